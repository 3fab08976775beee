/*
 * Shows an event's name, gender and photo from the launching intent in read-only form; if no event
 * is passed, the fields stay empty and enabled. onCreate calls init to find the views and hide the
 * submenu, then loadSelectedEvent fills and disables them. setImageForPhoto puts a given bitmap
 * into the event's image view.
 */
package com.syverio.gcl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.syverio.gcl.R;
import com.syverio.gcl.model.Event;

public class EventActivity extends AbstractGCActivity {
    private EditText etEventName = null;

    private ImageView ivEventPhoto = null;

    private Spinner spinnerGenderWithBoth = null;

    private Event selectedEvent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        init();

        loadSelectedEvent();
    }

    @Override
    protected void setImageForPhoto(Bitmap photo) {
        ivEventPhoto.setImageBitmap(photo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only deal with photo if OK to use
        if (resultCode == RESULT_OK) {
            checkForSelectedPhoto(requestCode, resultCode, data);
        }
    }

    @Override
    protected void displayHideActionBarButtons() {
        super.displayHideActionBarButtons();
        actionBarMenu.findItem(R.id.action_settings).setVisible(true);
    }

    private void init() {
        etEventName = getEditText(R.id.etEventName);

        findViewById(R.id.hllSubmenu).setVisibility(View.GONE);

        ivEventPhoto = getImageViewForPhotoWithListener(R.id.ivEventPhoto);
        spinnerGenderWithBoth = getGenderSpinner(R.id.spinnerGenderWithBoth, R.array.genderValuesWithBoth);
    }

    private void loadSelectedEvent() {
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null) {
            String requestWithDataKey = extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
            // Element 0 of the Object[] extra is the event.
            Object[] objects = (Object[])extras.get(requestWithDataKey);
            selectedEvent = (Event) objects[0];

            if (selectedEvent != null) {
                // The context is set on the event before its photo drawable is read.
                selectedEvent.setContext(context);

                etEventName.setText(selectedEvent.getName());
                // The gender number is used directly as the spinner position in the
                // genderValuesWithBoth list.
                spinnerGenderWithBoth.setSelection(selectedEvent.getGenderAsInt());

                ivEventPhoto.setImageDrawable(selectedEvent.getPhotoAsDrawable());

                // All three inputs are disabled, so a passed event can be viewed but not edited.
                etEventName.setEnabled(false);
                ivEventPhoto.setEnabled(false);
                spinnerGenderWithBoth.setEnabled(false);
            }
        }
    }
}
