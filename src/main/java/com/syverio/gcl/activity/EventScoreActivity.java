/*
 * Edits one gymnast's results for one meet (the meet's level, the overall place, and a score and
 * place for each event), saves them, and sends them by share, SMS or email. onCreate builds views
 * and DAOs in init, loads the gymnast-meet record named by the launching intent, then wires the
 * submenu and the add-event popup. Event rows work by position: gymnastEventsList sets their
 * order, each row's id is its index, and collectEnteredScores reads them back into
 * gymnastEventScoresList and the total. Typing in any text field, or adding or removing an event,
 * clears scoresSaved. A successful save sets it, and the three send actions run only while it is
 * set.
 */
package com.syverio.gcl.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syverio.gcl.R;
import com.syverio.gcl.dao.EventsDao;
import com.syverio.gcl.dao.MeetsDao;
import com.syverio.gcl.helper.EmailScoresHelper;
import com.syverio.gcl.helper.LevelHelper;
import com.syverio.gcl.helper.ScoreFormatter;
import com.syverio.gcl.helper.ScoreFormatterByGymnast;
import com.syverio.gcl.helper.SubmenuBuilder;
import com.syverio.gcl.interfaces.ProcessExecutor;
import com.syverio.gcl.model.Event;
import com.syverio.gcl.model.EventScore;
import com.syverio.gcl.model.Gymnast;
import com.syverio.gcl.model.GymnastMeetInfo;
import com.syverio.gcl.model.Listable;
import com.syverio.gcl.model.Meet;
import com.syverio.gcl.model.Person;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event and score maps use Long keys in a HashMap, which this lint check would otherwise flag.
 */
@SuppressLint("UseSparseArrays")
public class EventScoreActivity extends AbstractGCActivity {
	/**
	 * Passed to displayListInSection and handed back to the delete and row callbacks, where it
	 * names the event score section.
	 */
	protected final static int GC_SECTION_ID_EVENT_SCORES = 1;

	private EmailScoresHelper emailScoresHelper;

	private NumberFormat numberFormat;

	private TextView tvGymnastName = null;
	private TextView tvMeetName = null;
	private Spinner spinnerLevel = null;
	private EditText etPlaceInMeet = null;

	private LinearLayout vllEventScores = null;

	/**
	 * Set only by loadSelectedData; saving and sending dereference it, so they need an intent that
	 * carried both ids.
	 */
	private GymnastMeetInfo selectedGymnastMeetInfo = null;

	/**
	 * Every event from the database, loaded once in init; it is the source for both the add popup
	 * and the gender-filtered row list.
	 */
	private List<Event> allEventsStaticList = null;
	/**
	 * Row order on screen: index i here is the row whose id is i.
	 */
	private List<Event> gymnastEventsList = new ArrayList<Event>();
	private Map<Long, Event> gymnastEventsMap = null;
	private List<EventScore> gymnastEventScoresList = new ArrayList<EventScore>();
	/**
	 * Keyed by event id and never cleared, so a removed event keeps its last entry and shows those
	 * values again if it is added back.
	 */
	private Map<Long, EventScore> gymnastEventScoresMap = new HashMap<Long, EventScore>();

	private LevelHelper levelHelper = null;
	private EventsDao eventsDao = null;
	private MeetsDao meetsDao = null;

	/**
	 * Gates share, SMS and email; it is true only after a load or a successful save with no
	 * typing, adding or removing since.
	 */
	private boolean scoresSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meet_event_scores);

		// init must run first, because loadSelectedData writes into the views and uses the DAOs
		// and level helper that init creates.
		init();
		loadSelectedData();
		// Added after loadSelectedData has filled the place field, so the loaded text does not
		// count as an unsaved change.
		etPlaceInMeet.addTextChangedListener(getUnsavedChangesWatcher());
		createSubmenu();
		configureButtonAddEvent();
		configureButtonsCollapseAndExpand(vllEventScores,
				R.id.ibButtonCollapseEventScores,
				R.id.ibButtonExpandEventScores);
	}

	@Override
	protected void performDeleteSelectedItemFromList(int position, int sectionId) {
		// TODO prevent deletion of events for which scores are entered in the
		// database, USE THE APP TO ENFORCE DATA INTEGRITY
		// Rows are read by position, so what is typed is kept before the event leaves the list.
		collectEnteredScores();
		createGymnastEventScoresMap();
		// Removed from the list by position and then from the map by id, so the rows and the
		// popup's selection stay in step.
		Event removedEvent = gymnastEventsList.remove(position);
		gymnastEventsMap.remove(removedEvent.getId());
		displayListInSection(vllEventScores, gymnastEventsList,
				GC_SECTION_ID_EVENT_SCORES, gymnastEventsMap);
		// Reads the rebuilt rows to recompute the total without the removed event.
		collectEnteredScores();
		scoresSaved = false;
		showToastMessage(R.string.msg_select_save_for_changes);

	}

	@Override
	protected void displayHideActionBarButtons() {
		super.displayHideActionBarButtons();
		actionBarMenu.findItem(R.id.action_settings).setVisible(true);
	}

	private void init() {
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(3);
		numberFormat.setMinimumFractionDigits(1);
		
		tvGymnastName = getTextView(R.id.tvGymnastName);
		tvMeetName = getTextView(R.id.tvMeetName);
		etPlaceInMeet = getEditText(R.id.etPlaceInMeet);
		etPlaceInMeet.setWidth(GC_2_DIGIT_WIDTH);

		eventsDao = new EventsDao(context);
		meetsDao = new MeetsDao(context);
		gymnastEventsMap = new HashMap<Long, Event>();

		// Get levels from database
		levelHelper = new LevelHelper(context);
		// Fills the spinner with level names; loadSelectedData later selects one by level id.
		spinnerLevel = getSpinner(R.id.spinnerLevel,
				levelHelper.getLevelNames());

		// Get all available events
		allEventsStaticList = eventsDao.getAllEvents();

		vllEventScores = getLinearLayout(R.id.vllEventScoreList);
		// Shows the section while the list is still empty; titles appear only once a first row is
		// built.
		displayListInSection(vllEventScores, gymnastEventsList,
				GC_SECTION_ID_EVENT_SCORES, gymnastEventsMap);
	}

	/**
	 * The extra GC_REQUEST_HAS_DATA_INDICATOR_KEY holds the key of another extra. That extra is an
	 * Object[] with the gymnast id at index 0 and the meet id at index 1. Both are parsed through
	 * toString, so Long or String values both work.
	 */
	protected void loadSelectedData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY) != null) {
				String requestWithDataKey = extras
						.getString(GC_REQUEST_HAS_DATA_INDICATOR_KEY);
				Object[] objects = (Object[]) extras.get(requestWithDataKey);

				if (objects[0] != null && objects[1] != null) {
					long gymnastId = Long.parseLong(objects[0].toString());
					long meetId = Long.parseLong(objects[1].toString());

					selectedGymnastMeetInfo = meetsDao.getGymnastMeetInfo(
							gymnastId, meetId);
					Gymnast selectedGymnast = selectedGymnastMeetInfo
							.getGymnast();
					Meet selectedMeet = selectedGymnastMeetInfo.getMeet();

					tvGymnastName.setText(selectedGymnast.getDisplayName());
					tvMeetName.setText(selectedMeet.getName());
					etPlaceInMeet.setText(selectedGymnastMeetInfo
							.getPlaceAsString());

					setActionBarSubTitlePrefixFor(selectedGymnast
							.getDisplayName());

					// Set level to Gymnast level default or Meet level specific
					if (selectedGymnastMeetInfo.getLevel().getId() == 0L) {
						// Level of the gymnast is the default level in
						// activity
						levelHelper.setSpinner(spinnerLevel,
								selectedGymnast.getLevel().getId());
					} else {
						// Level was used for this meet and it is displayed
						levelHelper.setSpinner(spinnerLevel,
								selectedGymnastMeetInfo.getLevel().getId());
					}

					gymnastEventScoresList = selectedGymnastMeetInfo
							.getEventScores();
					// Indexes the stored scores by event id so that the rows built next can show
					// them.
					createGymnastEventScoresMap();
					prepareEventsForDisplay();
					displayListInSection(vllEventScores, gymnastEventsList,
							GC_SECTION_ID_EVENT_SCORES, gymnastEventsMap);
					// Sets the total from the freshly built rows; scoresSaved is then true because
					// the screen matches what is stored.
					collectEnteredScores();
					scoresSaved = true;
				}
			}
		}
	}

	private void createSubmenu() {
		SubmenuBuilder sb = new SubmenuBuilder(context);

		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Save, getNewSaveOnClickListener());
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Share,
				getNewShareOnClickListener());
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.SMS, getNewSMSOnClickListener());
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Email,
				getNewEmailOnClickListener());

		LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
		sb.createSubmenu(hllSubmenu);
	}

	private void saveGymnastMeetScores() {
		collectEnteredScores();
		selectedGymnastMeetInfo.setLevel(levelHelper
				.getSelectedLevel(spinnerLevel));
		// The overall place goes through the same getValue as the event scores and places.
		selectedGymnastMeetInfo.setPlace(getValue(etPlaceInMeet));
		// A failed save leaves scoresSaved false, so sending stays blocked until a save succeeds.
		scoresSaved = meetsDao.setGymnastMeetEventScores(selectedGymnastMeetInfo);
		if(scoresSaved) {
			showToastMessageOnSuccess(scoresSaved, R.string.msg_save_successful);
		} else {
			showToastMessage(R.string.msg_unexpected_error);
		}
	}

	private void configureButtonAddEvent() {
		ImageButton buttonAddEvent = getImageButton(R.id.ibButtonAddEvent);
		buttonAddEvent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup toggles events in gymnastEventsMap; the executor then rebuilds the
				// rows from that map.
				openPopupWithList(allEventsStaticList, gymnastEventsMap,
						R.string.lbl_select_deselect_event,
						AbstractGCActivity.eventActivity, getAddEventExecutor(),
						v);
			}
		});
	}

	private ProcessExecutor getAddEventExecutor() {
		return new ProcessExecutor() {
			@Override
			public void execute() {
				// The list is rebuilt from gymnastEventsMap values, so rows follow HashMap order,
				// not the order of allEventsStaticList.
				// What is typed is kept, so the rebuilt rows and the total show it.
				collectEnteredScores();
				// Stores the typed values by event id so the rebuilt rows, whose positions change,
				// show them against the right event.
				createGymnastEventScoresMap();
				gymnastEventsList.clear();
				gymnastEventsList.addAll(gymnastEventsMap.values());
				displayListInSection(vllEventScores, gymnastEventsList,
						GC_SECTION_ID_EVENT_SCORES, gymnastEventsMap);
				collectEnteredScores();
				scoresSaved = false;
			}
		};
	}

	@Override
	protected void customizeListRowForSection(TableLayout rowParent, TableRow row,
			List<? extends Listable> modelList, int currentIndex, int sectionId) {
		int column = 0;

		// The title row is added to the table when the first event row is built, so it appears
		// once, above all rows.
		if (currentIndex == 0) {
			createListTitles(rowParent);
		}
		// collectEnteredScores finds this row again through this id, which is the event's index in
		// gymnastEventsList.
		row.setId(currentIndex);

		Event event = (Event) modelList.get(currentIndex);
		TextView tvEventName = getNewTextViewForList(event.getName());
		// Columns 0, 1 and 2 follow the order the views are added below; collectEnteredScores
		// reads the score and place as children 1 and 2.
		tvEventName.setLayoutParams(new TableRow.LayoutParams(column++));
		tvEventName.setGravity(Gravity.LEFT);

		EditText etEventScore = getNewNumericDecimalEditText(
				R.string.lbl_event_score, 4);
		etEventScore.setLayoutParams(new TableRow.LayoutParams(column++));
		// Leaving a score field refreshes the total.
		etEventScore.setOnFocusChangeListener(getScoreOnFocusChangeListener());
		EditText etEventPlace = getNewNumericEditText(R.string.lbl_event_place,
				1);
		etEventPlace.setLayoutParams(new TableRow.LayoutParams(column++));
		etEventPlace.setPadding(20, 0, 25, 0);

		etEventScore.setSelectAllOnFocus(true);
		etEventPlace.setSelectAllOnFocus(true);

		EventScore es = gymnastEventScoresMap.get(event.getId());
		if (es != null) {
			// numberFormat shows one to three decimals: 9 becomes "9.0", 9.5 stays "9.5", 9.1234
			// becomes "9.123".
			etEventScore.setText(numberFormat.format(es.getScore()));
			etEventPlace.setText(es.getPlaceAsString());
		}
		// Added after the stored values are shown, so only what is typed counts as unsaved.
		etEventScore.addTextChangedListener(getUnsavedChangesWatcher());
		etEventPlace.addTextChangedListener(getUnsavedChangesWatcher());

		row.addView(tvEventName);
		row.addView(etEventScore);
		row.addView(etEventPlace);
	}

	/**
	 * Builds the grey header row with black labels, in the same three columns as the event rows.
	 */
	protected void createListTitles(TableLayout rowParent) {
		TableRow row = getNewTableRow();

		int column = 0;

		TextView tvEventName = getNewTextViewForList(R.string.lbl_event_name);
		tvEventName.setLayoutParams(new TableRow.LayoutParams(column++));

		TextView tvEventScore = getNewTextViewForList(R.string.lbl_score);
		tvEventScore.setLayoutParams(new TableRow.LayoutParams(column++));

		TextView tvEventPlace = getNewTextViewForList(R.string.lbl_event_place);
		tvEventPlace.setLayoutParams(new TableRow.LayoutParams(column++));
		tvEventPlace.setPadding(20, 0, 5, 0);

		row.setBackgroundColor(Color.GRAY);

		tvEventName.setTextColor(Color.BLACK);
		tvEventScore.setTextColor(Color.BLACK);
		tvEventPlace.setTextColor(Color.BLACK);

		row.addView(tvEventName);
		row.addView(tvEventScore);
		row.addView(tvEventPlace);

		rowParent.addView(row);
	}

	/**
	 * Later entries for the same event id overwrite earlier ones; nothing is removed.
	 */
	private void createGymnastEventScoresMap() {
		for (EventScore es : this.gymnastEventScoresList) {
			gymnastEventScoresMap.put(es.getEvent().getId(), es);
		}
	}

	/**
	 * Lists the events that fit the gymnast's gender (Both or an exact match) in the order of
	 * allEventsStaticList, using the scored event object where a score exists. Scores for events
	 * the filter skipped are appended at the end. For a female gymnast with a score on a Male-only
	 * event, that event is skipped in the loop but still added after it, so no stored score is
	 * hidden.
	 */
	private void prepareEventsForDisplay() {
		// A copy, so removing matched scores leaves the field map whole for the row builder.
		Map<Long, EventScore> tempMap = new HashMap<Long, EventScore>();
		tempMap.putAll(this.gymnastEventScoresMap);
		EventScore es;

		for (Event event : this.allEventsStaticList) {
			if (event.getGender().equals(Person.Gender.Both)
					|| event.getGender().equals(
							selectedGymnastMeetInfo.getGymnast().getGender())) {

				es = tempMap.remove(event.getId());
				if (es == null) {
					gymnastEventsList.add(event);
				} else {
					gymnastEventsList.add(es.getEvent());
				}
			}
		}
		Collection<EventScore> eventScores = tempMap.values();
		for (EventScore eventScore : eventScores) {
			gymnastEventsList.add(eventScore.getEvent());
		}
	}

	private View.OnFocusChangeListener getScoreOnFocusChangeListener() {
		View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only losing focus counts, so the total is recomputed once per edited field
				// rather than on every keystroke.
				if (hasFocus == false) {
					collectEnteredScores();
				}
			}
		};
		return listener;
	}

	/**
	 * What is typed differs from what is stored until the next save, so sending waits for it.
	 */
	private TextWatcher getUnsavedChangesWatcher() {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				scoresSaved = false;
			}
		};
	}

	private void collectEnteredScores() {
		// The list is rebuilt from the rows each time, so it holds exactly the events that are
		// shown.
		gymnastEventScoresList.clear();
		float totalScore = 0;

		for (int i = 0; i < gymnastEventsList.size(); i++) {
			Event event = gymnastEventsList.get(i);
			// TableRow is a LinearLayout, so the row whose id equals this index is found here; a
			// row that cannot be found is skipped and adds nothing.
			LinearLayout row = getLinearLayout(i);
			if(row != null) {
				EditText etScore = (EditText) row.getChildAt(1);
				EditText etPlace = (EditText) row.getChildAt(2);

				// Each score starts with id 0 and takes the value and place from the row's fields.
				EventScore es = new EventScore(0, event);	// TODO Add scoreId if score for gymnast exists
				es.setScore(getValue(etScore));
				es.setPlace(getValue(etPlace));
				gymnastEventScoresList.add(es);

				// Example: rows of 9.5 and 9.25 give a total of 18.75; an empty row adds whatever
				// getValue returns for it.
				totalScore += es.getScore();
			}
		}

		TextView tv = getTextView(R.id.tvTotalScore);
		tv.setText(numberFormat.format(totalScore));
	}

	private void emailScores() {
		if (scoresSaved == true) {
			Gymnast selectedGymnast = selectedGymnastMeetInfo.getGymnast();
			// The formatter gets the gymnast and all events but not the typed values, which is why
			// sending waits for a save. Email uses FormatType.BOTH, while share and SMS use PLAIN.
			ScoreFormatterByGymnast scoreFormatter = new ScoreFormatterByGymnast(
					context, allEventsStaticList, selectedGymnast,
					ScoreFormatter.FormatType.BOTH);
			// Kept in a field so onActivityResult can call cleanUp on the same helper once the
			// mail app returns.
			emailScoresHelper = new EmailScoresHelper(context);
			emailScoresHelper.sendEmail(scoreFormatter);
		} else {
			showToastMessage(R.string.msg_save_scores_before_sending);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// emailScoresHelper is assigned only in emailScores, so a screen made again while the mail
		// app was open has none to clean up.
		if (requestCode == GC_EMAIL_SENT && emailScoresHelper != null) {
			emailScoresHelper.cleanUp();
		}
	}

	private void smsScores() {
		if (scoresSaved == true) {
			// Opens the SMS composer by MIME type with the text in the sms_body extra; if no app
			// handles it, a message box is shown instead.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", getPlainTextScores());
			sendIntent.setType("vnd.android-dir/mms-sms");
			try {
				startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
				showPopupMessageBox(R.string.msg_no_sms_app);
			}
		} else {
			showToastMessage(R.string.msg_save_scores_before_sending);
		}
	}

	private void shareScores() {
		if (scoresSaved == true) {
			// Share goes through a chooser, so the user picks any app that accepts plain text.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getPlainTextScores());
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, getResources()
					.getString(R.string.action_share_scores)));
		} else {
			showToastMessage(R.string.msg_save_scores_before_sending);
		}
	}

	private String getPlainTextScores() {
		// Builds the plain-text form shared by the share and SMS actions.
		Gymnast selectedGymnast = selectedGymnastMeetInfo.getGymnast();
		ScoreFormatterByGymnast scoreFormatter = new ScoreFormatterByGymnast(
				context, allEventsStaticList, selectedGymnast,
				ScoreFormatter.FormatType.PLAIN);
		return scoreFormatter.getPlainTextFormat();
	}

	/**
	 * Each of these four factories wraps a single action for the submenu that createSubmenu
	 * builds.
	 */
	private View.OnClickListener getNewSaveOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveGymnastMeetScores();
			}
		};
	}

	private View.OnClickListener getNewShareOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareScores();
			}
		};
	}

	private View.OnClickListener getNewSMSOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsScores();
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
