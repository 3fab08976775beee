/*
 * Lists every event with its photo, filtered by the search text, with thick lines between gender
 * groups. init loads the events from EventsDao and hands them to the base displayList with
 * eventActivity. customizeListRow decides for each row whether it is shown and what it holds. The
 * list reloads when the add screen returns RESULT_OK.
 */
package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.EventsDao;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.Listable;

import java.util.List;

public class EventListActivity extends AbstractGCActivity {
    private EditText etSearch = null;

    private LinearLayout vllEvents = null;

    private List<Event> events = null;

    private EventsDao eventsDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_list);

        init();
    }

    private void init() {
        vllEvents = getLinearLayout(R.id.vllList);
        etSearch = getEditText(R.id.etSearch);

        eventsDao = new EventsDao(context);

        loadEvents();
    }

    @Override
    protected void displayHideActionBarButtons() {
        super.displayHideActionBarButtons();
        actionBarMenu.findItem(R.id.action_settings).setVisible(true);
    }

    private void loadEvents() {
        events = eventsDao.getAllEvents();
        displayList(vllEvents, events, eventActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Reloads the list after the add screen returns RESULT_OK.
            if (requestCode == GC_REQUEST_CODE_EDIT_SELECTED_RECORD) {
                loadEvents();
            }
        }
    }

    @Override
    protected void customizeListRow(LinearLayout rowParent, LinearLayout row, List <? extends Listable> modelList, int currentIndex) {
        Event event = (Event)modelList.get(currentIndex);

        String searchPhrase = getValue(etSearch).toLowerCase();

        if (event.getDisplayName().toLowerCase().contains(searchPhrase)) {
            // The long-press handler comes from the base class and is given the event's name.
            row.setOnLongClickListener(getLongClickForDeleteNotAllowed(event.getDisplayName()));
            row.addView(getNewTextViewForList(event.getDisplayName()));
            row.addView(getNewImageViewForList(event.getPhotoAsDrawable()));

            // Starting from 0 means the first event gets a thick line above it only when its
            // gender number is not 0. Later events compare with the previous item in modelList,
            // even if the search hid that item.
            int lastGenderId = 0;

            if (currentIndex > 0) {
                Event lastEvent = (Event)modelList.get(currentIndex - 1);
                lastGenderId = lastEvent.getGenderAsInt();
            }

            if (lastGenderId != event.getGenderAsInt()) {
                //add a line to separate the gender groups
                rowParent.addView(getHorizontalLine(GC_HORIZONTAL_LINE_THICK_HEIGHT));
            }

            row.setVisibility(View.VISIBLE);

            // A thin line goes above each shown row.
            rowParent.addView(getHorizontalLine());
            rowParent.addView(row);
        } else {
            // Rows that don't match are hidden and never added to rowParent.
            row.setVisibility(View.GONE);
        }
    }
}
