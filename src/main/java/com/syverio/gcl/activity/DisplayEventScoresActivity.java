/*
 * Shows a table of scores by meet and event for each gymnast passed in the launching intent,
 * filtered by a name search box, with an Email button in the submenu. onCreate runs init first,
 * which finds the views, sets up the number format, loads every event and builds the submenu. It
 * then runs loadSelectedData, which reads the chosen gymnasts and meets, asks MeetsDao for their
 * meet info and calls displayScores. createReport rebuilds every table from scratch; the search
 * field calls it again after each edit. For each gymnast, a score matrix and a map of used event
 * columns drive createHeaderRow and createTableRows.
 */
package com.syverio.gcl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.EventsDao;
import com.syverio.gcl.dao.MeetsDao;
import com.syverio.gcl.helper.EmailScoresHelper;
import com.syverio.gcl.helper.ScoreFormatter;
import com.syverio.gcl.helper.ScoreFormatterByGymnast;
import com.syverio.gcl.helper.ScoreFormatterMatrixBuilder;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.GymnastMeetInfo;
import com.syverio.gcl.model.Meet;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DisplayEventScoresActivity extends AbstractGCActivity {
    /**
     * Created in displayScores only when at least one gymnast was passed. For each gymnast,
     * createReport reads the used-events map right after the getMatrix call, so the map belongs to
     * that gymnast's matrix.
     */
    private ScoreFormatterMatrixBuilder matrixBuilder = null;
    private LinearLayout vllAllScores = null;
    private NumberFormat numberFormat = null;
    /**
     * Every event, loaded once in init. Its size bounds the header's column scan, and it is handed
     * to the matrix builder and to the email formatter.
     */
    private List<Event> allEventsStaticList = null;
    /**
     * Holds every passed gymnast, whatever the search text, so email always covers all of them.
     */
    private List<Gymnast> gymnastList = null;
    private EditText etSearch;

    private EmailScoresHelper emailScoresHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_list);

        init();

        // init must run first, because loadSelectedData ends in displayScores, which writes into
        // the list layout and search field and uses the event list that init sets.
        loadSelectedData();
    }

    @Override
    protected void displayHideActionBarButtons() {
        super.displayHideActionBarButtons();
        // Adds the settings item to whatever the base class already shows.
        actionBarMenu.findItem(R.id.action_settings).setVisible(true);
    }

    private void init() {
        vllAllScores = getLinearLayout(R.id.vllList);
        etSearch = getEditText(R.id.etSearch);
        // Each edit to the search text rebuilds the whole report through createReport.
        etSearch.addTextChangedListener(getNewTextWatcher());

        numberFormat = NumberFormat.getInstance();

        // Scores print with two to three decimals, so 9.4 shows as "9.40" and 9.4567 as "9.457";
        // the separator follows the default locale.
        numberFormat.setMaximumFractionDigits(3);
        numberFormat.setMinimumFractionDigits(2);

        EventsDao eventsDao = new EventsDao(context);
        allEventsStaticList = eventsDao.getAllEvents();

        createSubmenu();
    }

    private void createSubmenu() {
        SubmenuBuilder sb = new SubmenuBuilder(context);

        // This is the only submenu button; a click formats and mails the scores of the loaded
        // gymnasts.
        sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Email, getNewEmailOnClickListener());

        LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);

        sb.createSubmenu(hllSubmenu);
    }



    /**
     * The extra named GC_REQUEST_HAS_DATA_INDICATOR_KEY holds the key of a second extra. That extra
     * is an Object[] whose element 0 is the gymnast array and element 1 is the meet array. If the
     * indicator is absent, nothing is shown and gymnastList stays null.
     */
    protected void loadSelectedData() {
        String requestWithDataKey;
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null) {

            requestWithDataKey = extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);

            Object[] selectedGymnastsAndMeets = (Object[])extras.get(requestWithDataKey);

            Object[] selectedGymnasts = (Object[])selectedGymnastsAndMeets[0];
            Object[] selectedMeets = (Object[])selectedGymnastsAndMeets[1];

            gymnastList = new ArrayList<>();
            List<Meet> meetList = new ArrayList<>();

            for (Object gymnast : selectedGymnasts) {
                gymnastList.add((Gymnast)gymnast);
            }
            for (Object meet : selectedMeets) {
                meetList.add((Meet)meet);
            }

            MeetsDao meetsDao = new MeetsDao(context);
            // createReport later reads each gymnast's meets from gymnast.getGymnastMeetInfos, not
            // from meetList.
            meetsDao.getGymnastMeetInfo(gymnastList, meetList);

            displayScores();
        }
    }

    private void displayScores() {
        vllAllScores.removeAllViews();

        // With no gymnasts, the search field is hidden and only a no-entries message shows, so no
        // matrix builder is made.
        if (gymnastList.isEmpty()) {
            etSearch.setVisibility(View.GONE);
            vllAllScores.addView(getNewTextViewForListFullWidth(R.string.msg_no_entries));
        }
        else {
            matrixBuilder = new ScoreFormatterMatrixBuilder(allEventsStaticList);
            etSearch.setVisibility(View.VISIBLE);
            createReport();
        }
    }

    private void createReport() {
        double[][][] matrix;
        Map<Integer, Event> usedEventsColumnMap;

        String searchPhrase;

        TextView tvGymnastName;
        TableLayout table;
        TableRow trTitleRow;

        vllAllScores.removeAllViews();

        for (Gymnast gymnast : gymnastList) {
            // Matching is a lower-case substring test, so an empty search shows every gymnast and
            // "ann" matches "Joanne".
            searchPhrase = getValue(etSearch).toLowerCase();

            if (gymnast.getDisplayName().toLowerCase().contains(searchPhrase)) {
                table = getNewTableLayout();
                table.setColumnStretchable(0, true);

                vllAllScores.addView(table);

                // Matrix row i belongs to meet info i of the same list, which createTableRows
                // relies on when it pairs matrix[i] with gymnastMeetInfos.get(i).
                matrix = matrixBuilder.getMatrix(gymnast.getGymnastMeetInfos());
                usedEventsColumnMap = matrixBuilder.getUsedEventsColumnMap();

                trTitleRow = getNewTableRow();
                trTitleRow.setBackgroundColor(GC_COLOR_TITLE_MSG_ROW_BGCOLOR);
                trTitleRow.setGravity(Gravity.CENTER);

                tvGymnastName = getNewTextViewPlain(gymnast.getDisplayName());
                tvGymnastName.setText(gymnast.getDisplayName());
                tvGymnastName.setTextColor(GC_COLOR_TITLE_MSG_ROW_TEXTCOLOR);
                tvGymnastName.setGravity(Gravity.CENTER);

                trTitleRow.addView(tvGymnastName);

                table.addView(trTitleRow);

                if (usedEventsColumnMap.size() > 0) {
                    TableRow.LayoutParams tlp = new TableRow.LayoutParams();
                    tlp.column = 0;
                    // The title cell starts at column 0 and spans one column per used event; with
                    // three used events it spans three.
                    tlp.span = usedEventsColumnMap.size();

                    tvGymnastName.setLayoutParams(tlp);

                    createHeaderRow(table, allEventsStaticList, usedEventsColumnMap);

                    createTableRows(table, gymnast.getGymnastMeetInfos(), matrix, usedEventsColumnMap);
                }
                else {
                    // With no used events the table keeps only its title row, and the no-entries
                    // message goes below it in the outer list, not inside the table.
                    vllAllScores.addView(getNewTextViewForList(R.string.msg_no_entries));
                }

                vllAllScores.addView(getHorizontalLine(GC_HORIZONTAL_LINE_THIN_HEIGHT));
            }
        }

    }

    /**
     * Builds two header rows. Row one has the meet-name label, a photo for each used event and the
     * all-around label. Row two has a blank cell, then a place marker under each photo and under
     * the total.
     */
    private TableRow createHeaderRow(TableLayout table,
                                     List<Event> allEvents,
                                     Map<Integer, Event> usedEventsColumnMap) {
        // two header rows: event photos / labels, then place markers
        TableRow headerRow1 = getNewTableRow();
        TableRow headerRow2 = getNewTableRow();

        headerRow1.setPadding(5, 5, 5, 5);
        headerRow2.setPadding(5, 5, 5, 5);

        int columnNumber = 0;
        TextView tvMeetNameHeader = getNewTextViewPlain(R.string.lbl_meet_name);
        tvMeetNameHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMeetNameHeader.setLayoutParams(new TableRow.LayoutParams(columnNumber));

        headerRow1.addView(tvMeetNameHeader);

        headerRow2.addView(getNewTextViewPlain(""));

        // Keys of usedEventsColumnMap are matrix columns counted from 1, so every possible key up
        // to the event count is checked and unused events get no header cell.
        for (int i = 1; i <= allEvents.size(); i++) {
            Event event = usedEventsColumnMap.get(i);

            if (event != null) {
                ImageView ivPhoto = new ImageView(context);
                ivPhoto.setImageDrawable(event.getPhotoAsDrawable());
                ivPhoto.setLayoutParams(new TableRow.LayoutParams(columnNumber++));

                headerRow1.addView(ivPhoto);

                TextView tvPlace = getNewTextViewPlain("[" + getString(R.string.lbl_place_p) + "]");
                tvPlace.setGravity(Gravity.CENTER_HORIZONTAL);

                headerRow2.addView(tvPlace);
            }
        }

        TextView tvTotalScoreLabel = getNewTextViewPlain(getString(R.string.lbl_aa_score));
        tvTotalScoreLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        // The total column is made stretchable. With two used events, columnNumber is 2 after the
        // loop, so the total label gets column 3 and columnNumber ends at 4, the value passed to
        // the separator line.
        table.setColumnStretchable(++columnNumber, true);
        tvTotalScoreLabel.setLayoutParams(new TableRow.LayoutParams(columnNumber++));
        
        TextView tvPlace = getNewTextViewPlain("[" + getString(R.string.lbl_place_p) + "]");
        tvPlace.setGravity(Gravity.CENTER_HORIZONTAL);

        headerRow1.addView(tvTotalScoreLabel);
        headerRow2.addView(tvPlace);

        table.addView(headerRow1);
        table.addView(headerRow2);
        table.addView(getLineForTableRow(0, columnNumber));

        return headerRow1;
    }

    // created rows with overall score and place
    public void createTableRows(TableLayout table,
                                List<GymnastMeetInfo> gymnastMeetInfos,
                                double[][][] matrix,
                                Map<Integer, Event> usedEventsColumnMap) {
        TableRow tr;
        int columnNumber;
        String meetName;

        // Each meet info becomes one row and reads matrix row i.
        for (int i = 0; i < gymnastMeetInfos.size(); i++) {
            columnNumber = 0;
            tr = getNewTableRow();

            GymnastMeetInfo gmi = gymnastMeetInfos.get(i);

            meetName = gmi.getMeet().getName();
            int maxLength = 12;

            // A name longer than 12 characters is split at the last space within its first 12.
            // "Spring Invitational Open" has "Spring Invit" as its head, whose last space is at 6,
            // so it becomes "Spring\nInvitational Open".
            if (meetName.length() > maxLength) {
                String meetName1 = meetName.substring(0, maxLength);
                String meetName2 = meetName.substring(maxLength, meetName.length());

                int indexOfSpace = meetName1.lastIndexOf(" ");

                // When the first 12 characters have no space, or only a leading one, the name
                // stays on one line.
                if (indexOfSpace > 0) {
                    meetName = meetName1.substring(0, indexOfSpace) + "\n" + meetName1.substring(indexOfSpace+1, meetName1.length()) + meetName2;
                }
            }

            TextView tvMeetName = getNewTextViewPlain(meetName);
            tvMeetName.setLayoutParams(new TableRow.LayoutParams(columnNumber++));
            tvMeetName.setGravity(Gravity.LEFT);

            tr.addView(tvMeetName);

            tr.setPadding(5, 5, 5, 5);

            // one column with score and place per used event (matrix column 0 holds the total)
            for (int j = 1; j < matrix[i].length; j++) {
                // In [i][j], element 0 is the score and element 1 is the place. A negative score
                // adds an empty cell in a column that another meet uses, as ScoreFormatter does,
                // and a zero score shows the lbl_na text. Score 9.45 with place 2.0 shows
                // "9.45\n[2]".
                if (matrix[i][j][0] < 0 && usedEventsColumnMap.get(j) != null) {
                    tr.addView(getNewTextViewPlain(""), new TableRow.LayoutParams(columnNumber++));
                } else if (matrix[i][j][0] >= 0) {
                    String scoreAndPlace = getString(R.string.lbl_na);

                    if (matrix[i][j][0] > 0) {
                        scoreAndPlace = numberFormat.format(matrix[i][j][0]) + "\n";

                        if (matrix[i][j][1] > 0) {
                            scoreAndPlace += "[" + Math.round(matrix[i][j][1]) + "]";
                        }
                    }

                    TextView tvScoreAndPlace = getNewTextViewPlain(scoreAndPlace);
                    tvScoreAndPlace.setLayoutParams(new TableRow.LayoutParams(columnNumber++));
                    tvScoreAndPlace.setGravity(Gravity.CENTER_HORIZONTAL);
                    tvScoreAndPlace.setPadding(3, 0, 3, 0);

                    tr.addView(tvScoreAndPlace);
                }
            }

            // A row is added only when its total is above zero, so a meet with no total is left
            // out even though its event cells were built. The place shown comes from the meet
            // info, not from the matrix.
            if (matrix[i][0][0] > 0) {
                String totalAndPlace = numberFormat.format(matrix[i][0][0]) + "\n";

                if (gmi.getPlace() > 0) {
                    totalAndPlace += "[" + gmi.getPlace() + "]";
                }

                TextView tvTotalAndPlace = getNewTextViewPlain(totalAndPlace);
                tvTotalAndPlace.setLayoutParams(new TableRow.LayoutParams(columnNumber++));
                tvTotalAndPlace.setGravity(Gravity.CENTER_HORIZONTAL);
                tvTotalAndPlace.setPadding(3, 0, 3, 0);

                tr.addView(tvTotalAndPlace);

                table.addView(tr);
                // A separator line follows each added row, spanning columns 0 to columnNumber.
                table.addView(getLineForTableRow(0, columnNumber));
            }
        }
    }

    /**
     * Format the scores for the gymnasts passed in and mail the output
     */
    private void emailScores() {
        // FormatType.BOTH and the full gymnast list are passed, so the mail ignores the search
        // filter.
        ScoreFormatterByGymnast scoreFormatter = new ScoreFormatterByGymnast(context, allEventsStaticList, gymnastList, ScoreFormatter.FormatType.BOTH);
        // Kept in a field so onActivityResult can call cleanUp after the mail app returns.
        emailScoresHelper = new EmailScoresHelper(context);
        emailScoresHelper.sendEmail(scoreFormatter);
    }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Calls cleanUp for GC_EMAIL_SENT whatever the result code is. The helper is set
            // only in emailScores, so a screen made again while the mail app was open has none.
            if (requestCode == GC_EMAIL_SENT && emailScoresHelper != null) {
                emailScoresHelper.cleanUp();
            }
        }

    private TextWatcher getNewTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds every table on each change; the other two callbacks do nothing.
                createReport();
            }
        };
    }

    private View.OnClickListener getNewEmailOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailScores();
            }
        };
    }

}
