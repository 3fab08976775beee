package com.syverio.gcl.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.syverio.gcl.GCConstants;
import com.syverio.gcl.R;
import com.syverio.gcl.activity.fragment.DatePickerFragment;
import com.syverio.gcl.activity.popup.Popup;
import com.syverio.gcl.helper.PasswordManager;
import com.syverio.gcl.interfaces.ProcessExecutor;
import com.syverio.gcl.model.AbstractGCModel;
import com.syverio.gcl.model.Listable;
import com.syverio.gcl.model.Person;
import com.syverio.gcl.util.Utilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Base class for Gymnastics Central Activities. Handles common functions and sets some global static
 * (constant) values.
 */
public abstract class AbstractGCActivity extends Activity implements GCConstants {

	/**
	 * -1 marks "none" because valid ids, list positions and section numbers are never negative.
	 */
	protected static final int GC_NO_ITEM_ID = -1;
	protected static final int GC_NO_POSITION_ID = -1;
	protected static final int GC_NO_SECTION_ID = -1;
	/**
	 * A constant for for determining if we come back from a camera picture.
	 */
	protected static final int GC_REQUEST_CODE_PHOTO_FROM_CAMERA = 1;
	/**
	 * A constant for for determining if we come back from the photo gallery.
	 */
	protected static final int GC_REQUEST_CODE_PHOTO_FROM_GALLERY = 2;
	/**
	 * A constant for for determining we have a selected record to display.
	 */
	protected static final int GC_REQUEST_CODE_EDIT_SELECTED_RECORD = 3;
	
	protected static final String GC_REQUEST_HAS_DATA_INDICATOR_KEY = "GC_REQUEST_HAS_DATA_INDICATOR";
	protected static final String GC_SELECTED_RECORD_KEY = "GC_SELECTED_RECORD_KEY";
	
	/**
	 * Reference to the action bar Menu object.
	 */
	protected Menu actionBarMenu;
	/**
	 * Flag the notes if you have created the database.
	 */
	protected boolean databaseCreated = false;
	/**
	 * Local reference for subclasses to track if user is logged in.
	 */
	protected static PasswordManager passwordManager;
	
	/**
	 * Entry i here and entry i of GC_THEMES_DRAWABLE form one color scheme. Both arrays are
	 * indexed by the same stored index, so keep them the same length and order when adding or
	 * removing a theme.
	 */
	protected static final int[] GC_THEMES = new int[] {
		R.style.SyverioAppTheme_Default,
		R.style.SyverioAppTheme_Black,
		R.style.SyverioAppTheme_Peach,
		R.style.SyverioAppTheme_LightPeach,
		R.style.SyverioAppTheme_Blue,
		R.style.SyverioAppTheme_LightBlue,
		R.style.SyverioAppTheme_Green,
		R.style.SyverioAppTheme_LightGreen
	};
	
	/**
	 * Parallel to GC_THEMES. Popups and themed buttons pick their background from here with the
	 * same index that selects the theme.
	 */
	protected static final int[] GC_THEMES_DRAWABLE = new int[] {
		R.drawable.bg_gradient_default,
		R.drawable.bg_gradient_black,
		R.drawable.bg_gradient_peach,
		R.drawable.bg_gradient_light_peach,
		R.drawable.bg_gradient_blue,
		R.drawable.bg_gradient_light_blue,
		R.drawable.bg_gradient_green,
		R.drawable.bg_gradient_light_green		
	};

	protected static final Class<CoachActivity> coachActivity = CoachActivity.class;
	protected static final Class<CoachListActivity> coachListActivity = CoachListActivity.class;
	protected static final Class<EventActivity> eventActivity = EventActivity.class;
	protected static final Class<EventListActivity> eventListActivity = EventListActivity.class;
	protected static final Class<GymnastActivity> gymnastActivity = GymnastActivity.class;
	protected static final Class<GymnastListActivity> gymnastListActivity = GymnastListActivity.class;
	protected static final Class<LevelActivity> levelActivity = LevelActivity.class;
	protected static final Class<LevelListActivity> levelListActivity = LevelListActivity.class;
	protected static final Class<MainActivity> mainActivity = MainActivity.class;
	protected static final Class<SchoolActivity> schoolActivity = SchoolActivity.class;
	protected static final Class<SchoolListActivity> schoolListActivity = SchoolListActivity.class;
	protected static final Class<SettingsActivity> settingsActivity = SettingsActivity.class;
	protected static final Class<TeamActivity> teamActivity = TeamActivity.class;
	protected static final Class<TeamListActivity> teamListActivity = TeamListActivity.class;
	protected static final Class<MeetActivity> meetActivity = MeetActivity.class;
	protected static final Class<MeetListActivity> meetListActivity = MeetListActivity.class;
	protected static final Class<MeetListForGymnastActivity> meetListForGymnastActivity = MeetListForGymnastActivity.class;
	protected static final Class<EventScoreActivity> eventScoreActivity = EventScoreActivity.class;
	protected static final Class<MeetTypeActivity> meetTypeActivity = MeetTypeActivity.class;
	protected static final Class<MeetTypeListActivity> meetTypeListActivity = MeetTypeListActivity.class;
	protected static final Class<MeetListForTeamActivity> meetListForTeamActivity = MeetListForTeamActivity.class;
	protected static final Class<GymnastListForTeamMeetActivity> gymnastListForTeamMeetActivity = GymnastListForTeamMeetActivity.class;
	protected static final Class<GymnastListForScoreOptionsActivity> gymnastListForScoreOptionsActivity = GymnastListForScoreOptionsActivity.class;
	protected static final Class<MeetListForScoreOptionsActivity> meetListForScoreOptionsActivity = MeetListForScoreOptionsActivity.class;
	protected static final Class<DisplayEventScoresActivity> displayEventScoresActivity = DisplayEventScoresActivity.class;
	protected static final Class<AboutActivity> aboutActivity = AboutActivity.class;
	protected static final Class<HelpActivity> helpActivity = HelpActivity.class;
		
	protected AbstractGCActivity context;

	/**
	 * Set the default theme.
	 * Instantiate password manager if one isn't already created.
	 * 
	 * Note: we are currently setting the theme ONLY from this method. To switch to different
	 * color schemes, we need to restart the entire Activity.
	 * 
	 * That is, we currently do not have a mechanism that lets the change of the theme trigger a 
	 * recreation of all the elements, so we are forcing each activity to call setTheme on every
	 * resume.
	 * 
	 * DO not be tempted to simply call setContentView(R.layout.activityXYZ) forcefully in the
	 * onResume method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must be assigned before getSelectedThemeIndex runs below, because that method reads
		// preferences and resources through context.
		context = this;
		super.onCreate(savedInstanceState);
		// Applying a theme or style must occur **BEFORE** super.setContentView.
		setTheme(GC_THEMES[getSelectedThemeIndex()]);
		
		// Static, so one instance is shared by every subclass. It is created by whichever activity
		// reaches onCreate first and reused afterwards.
		if (passwordManager == null) {
			passwordManager = new PasswordManager(context);			
		}
	}
	
	/**
	 * We are resetting the theme to the selected index, since if the color scheme has changed previous
	 * to this creation, we need to use that one - not the old one on the theme.
	 */
	@Override
	protected void onResume() {	
		super.onResume();	
		// The theme is applied again here so a scheme chosen while this activity was in the
		// background is used instead of the one set in onCreate.
		setTheme(GC_THEMES[getSelectedThemeIndex()]);		
	}

	/**
	 * Override this method to customize what elements you display as buttons on the action bar.
	 * 
	 * By default, we use the same action bar elements set on the xml menu file.
	 * 
	 * This method automatically calls the super method of onCreateOptionsMenu() returning that value.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Kept so changeExitLabel and displayHideActionBarButtons can change items later. Both
		// need this assignment to happen before they are called.
		actionBarMenu = menu;
		
		getMenuInflater().inflate(R.menu.action_bar_items, actionBarMenu);
		
		changeExitLabel();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {		
			actionBar.setHomeButtonEnabled(true);
		}
		
		displayHideActionBarButtons();
		
		return super.onCreateOptionsMenu(actionBarMenu);
	}

	/**
	 * This changes the menu label on the exit button. If the user is logged in, the button displays 
	 * a logout message. 
	 */
	protected void changeExitLabel() {
		if (actionBarMenu != null) {
			// Relies on onCreate having created passwordManager.
			if (passwordManager.isLoggedIn()) {
				actionBarMenu.findItem(R.id.action_exit).setTitle(getString(R.string.action_logout));					
			}
			else {
				actionBarMenu.findItem(R.id.action_exit).setTitle(getString(R.string.action_exit));				
			}
		}
	}

	
	/**
	 * We hide the elements that we are not currently using.
	 */
	protected void displayHideActionBarButtons() {
		
		// Assumes onCreateOptionsMenu has already stored actionBarMenu. Calling this earlier fails
		// on the null menu.
		actionBarMenu.findItem(R.id.action_add).setVisible(false);		
		actionBarMenu.findItem(R.id.action_save).setVisible(false);		
		actionBarMenu.findItem(R.id.action_delete).setVisible(false);		
		actionBarMenu.findItem(R.id.action_settings).setVisible(false);		
		actionBarMenu.findItem(R.id.action_search).setVisible(false);		
		actionBarMenu.findItem(R.id.action_email_scores).setVisible(false);		
		actionBarMenu.findItem(R.id.action_sms_scores).setVisible(false);
		actionBarMenu.findItem(R.id.action_search).setVisible(false);		
	}
	
	/**
	 * Override this method to change this functionality.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnValue = true;
		
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			goAppHome();
		}
		
		
		else if (itemId == R.id.action_settings) {
			// Go to Settings page.
			Intent intent = new Intent(getApplicationContext(), settingsActivity);
			startActivity(intent);
		}

		else if (itemId == R.id.action_levels) {
			// Go to Level Maintenance page.
			Intent intent = new Intent(getApplicationContext(), levelListActivity);
			startActivity(intent);
		}
		
		else if (itemId == R.id.action_meet_types) {
			// Go to Meet Type Maintenance page.
			Intent intent = new Intent(getApplicationContext(), meetTypeListActivity);
			startActivity(intent);
		}
			
		else if (itemId == R.id.action_events) {
			// Go to Event Maintenance page.
			Intent intent = new Intent(getApplicationContext(), eventListActivity);
			startActivity(intent);
		}
		
		else if (itemId == R.id.action_help) {
			// Go to Help page.
			Intent intent = new Intent(getApplicationContext(), helpActivity);
			startActivity(intent);
		}
		
		else if (itemId == R.id.action_about) {
			// Go to About page.
			Intent intent = new Intent(getApplicationContext(), aboutActivity);
			startActivity(intent);
		}

		else if (itemId == R.id.action_exit) {
			// Exit the application after logging out.
			passwordManager.logout();
			exitApp();
		}

		else {
			returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
	}
	
	/**
	 * Adds the prefix "For" to the subtitle bar on the action bar. 
	 */
	protected void setActionBarSubTitlePrefixFor(String partialText) {
		// getActionBar returns null when the current theme has no action bar, and the subtitle is
		// then skipped.
		if (getActionBar() != null) {
			String subTitle = getString(R.string.msg_for) + " "+ partialText; 
			getActionBar().setSubtitle(subTitle);
		}
	}

	/**
	 * Sets the complete subtitle on the action bar. 
	 */
	protected void setActionBarSubTitle(String subTitle) {
		if (getActionBar() != null) {
			getActionBar().setSubtitle(subTitle);
		}		
	}
	
	/**
	 * Creates a horizontal line with LinearLayout.LayoutParams set to
	 * ViewGroup.LayoutParams.MATCH_PARENT x 1 value.
	 */
	protected View getHorizontalLine() {
		return getHorizontalLine(GC_HORIZONTAL_LINE_THIN_HEIGHT);
	}
	
	/**
	 * Creates a horizontal line with LinearLayout.LayoutParams setting set to
	 * ViewGroup.LayoutParams.MATCH_PARENT x height 
	 */
	protected View getHorizontalLine(int height) {
		
		View line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		line.setBackgroundColor(GC_COLOR_LINE_BACKGROUND);
		return line;
	}

	/**
	 * Creates a horizontal line with LinearLayout.LayoutParams setting of 1x1x1. That is,
	 * each view with this separator will share the extra space.
	 */
	protected View getHorizontalDynamicSeparator() {
		
		View line = new View(context);
		// Width 1, height 1, weight 1. Sibling views with the same weight split the free space
		// evenly.
		line.setLayoutParams(new LinearLayout.LayoutParams(1, 1, 1));
		return line;
	}

	/**
	 * Creates a horizontal line with LinearLayout.LayoutParams setting of width x 1. Width is a
	 * a fixed number. 
	 */
	protected View getHorizontalStaticSeparator(int width) {
		
		View line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
		return line;
	}
	
	
	/**
	 * Creates an <b>Edit</b> button for the parameter item.
	 * 
	 * @param selectedItem This item must implement Serializable.
	 * @param activity The activity launched when the button is clicked.
	 * @return A new edit button for the item.
	 */
	protected ImageButton getEditItemButtonWithListener(Serializable selectedItem, Class<?> activity) {

		ImageButton ibEditEntry = new ImageButton(context); 
		ibEditEntry.setBackgroundResource(R.drawable.action_edit);
		ibEditEntry.setOnClickListener(getNewOnClickListener(selectedItem, activity));
		
		return ibEditEntry;
		
	}
	
	/**
	 * Returns a new "on editor action listener" finding and executing the clicks on the target 
	 * view when ENTER key is pressed.
	 * 
	 * @param view The target View to select.
	 */
	protected OnEditorActionListener getNewOnEditorActionListener(final View view) {

		OnEditorActionListener listener = new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Triggers on a hardware Enter key event or the IME_ACTION_DONE editor action.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
					view.performClick();
				}
				// Returning false leaves the event unconsumed, so default editor handling still
				// runs.
				return false;
			}
		};
		
		return listener;
	}

	protected OnClickListener getNewOnClickListener(Serializable selectedItem, Class<?> activity) {
		// A single item is wrapped so receivers always find a Serializable[] under
		// GC_SELECTED_RECORD_KEY.
		return getNewOnClickListener(new Serializable[] {selectedItem}, activity);
	}

	/**
	 * Returns a new on click listener which will pass an array of serializable objects to,
	 * and will open the passed activity.
	 * 
	 * @param serializables An array of serializable objects to pass to the activity, not null.
	 * @param activity An activity to open, not null.
	 * @return A new on click listener instance, never null.
	 */
	protected OnClickListener getNewOnClickListener(final Serializable[] serializables, final Class<?> activity) {
		
		OnClickListener listener = new OnClickListener() {

			public void onClick(View view) {
				
				Intent intent = new Intent(getApplicationContext(), activity);
				// The indicator's value is the name of the extra that holds the records.
				intent.putExtra(GC_REQUEST_HAS_DATA_INDICATOR_KEY, GC_SELECTED_RECORD_KEY);
				intent.putExtra(GC_SELECTED_RECORD_KEY, serializables);
				// The opened screen reports back through onActivityResult with
				// GC_REQUEST_CODE_EDIT_SELECTED_RECORD.
				startActivityForResult(intent, GC_REQUEST_CODE_EDIT_SELECTED_RECORD);
			}
		};
		
		return listener;
	}

	/**
	 * 
	 * Displays the parameter message on a popup dialog.
	 * 
	 * @param messageId The id of the message to display on the message box.
	 */
	public void showPopupMessageBox(int messageId) {
		showPopupMessageBox(getResources().getString(messageId));
	}

	/**
	 * 
	 * Displays the parameter message on a popup dialog.
	 * 
	 * @param message The message to display on the message box, must <em>not</em> be null or
	 * 					an empty string.
	 */
	protected void showPopupMessageBox(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.show();

	}

	/**
	 * Displays a toast message of the passed id if the method's boolean parameter is true.
	 * 
	 * @param status If true, a toast message is displayed.
	 * @param messageId The id of the message to display.
	 */
	protected void showToastMessageOnSuccess(boolean status, int messageId) {

		if (status) {
			showToastMessage(messageId);
		}
	}

	/**
	 * Displays a toast message of the passed id if the method's boolean parameter is true.
	 * In addition, after displaying the message, we return back to our caller activity.
	 * 
	 * @param status If true, a toast message is displayed.
	 * @param messageId The id of the message to display.
	 */
	protected void showToastMessageOnSuccessAndGoBack(boolean status, int messageId) {

		if (status) {
			showToastMessage(messageId);
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Displays a toast message of the passed id.
	 * 
	 * @param messageId The id of the message to display.
	 */
	protected void showToastMessage(int messageId) {
		Toast toast = Toast
				.makeText(getApplicationContext(),
						messageId,
						Toast.LENGTH_LONG);
		toast.show();

	}
	
	/**
	 * Returns a new click listener for the "ShowDatePicker" fragment. The date picker 
	 * is called for the EditText date field.  
	 */
	protected OnClickListener getShowDatePickerListener() {
		
		OnClickListener showDatePickerListener = new OnClickListener() {
			
			public void onClick(View view) {

				DatePickerFragment dpf = new DatePickerFragment();
				// The clicked view must be an EditText. The date picker writes the chosen date
				// into it.
				dpf.setSelectedDateField((EditText)view);
				dpf.show(getFragmentManager(), null);
			}
		};
		
		return showDatePickerListener;		
	}
	
	protected ImageView getImageView(int id) {
		return (ImageView)findViewById(id);
	}
	
	protected ImageView getImageViewForPhotoWithListener(int id) {
		
		ImageView imageView = getImageView(id);
		// id must exist in the current layout, or the listener call fails on null.
		imageView.setOnClickListener(getImageClickListener());

		return imageView;
	}
	
	private OnClickListener getImageClickListener() {
		
		OnClickListener listener = new OnClickListener() {
			
			public void onClick(View v) {
				
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
	            // Limits the picker to image content. The result arrives with
	            // GC_REQUEST_CODE_PHOTO_FROM_GALLERY.
	            photoPickerIntent.setType("image/*");				
	            startActivityForResult(photoPickerIntent, GC_REQUEST_CODE_PHOTO_FROM_GALLERY);
	            
			}
		};
		
		return listener;
	}


	/**
	 * Returns true only when a bitmap was obtained, resized and handed to setImageForPhoto. Other
	 * request codes return false without touching data. For the two photo codes, data must not be
	 * null.
	 */
	protected boolean checkForSelectedPhoto(int requestCode, int resultCode, Intent data) {
		
		Bitmap photo = null;
		
		if (requestCode == GC_REQUEST_CODE_PHOTO_FROM_CAMERA) {
            // Expects the bitmap under the "data" extra of the returned intent.
            photo = (Bitmap) data.getExtras().get("data"); 
		}
		
		else if (requestCode == GC_REQUEST_CODE_PHOTO_FROM_GALLERY) {
			
             Uri chosenImageUri = data.getData();

             try {
				// A failed load is only logged. photo stays null, so the method returns false and
				// the current image is kept.
				photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), chosenImageUri);
			} catch (FileNotFoundException e) {
				Utilities.log(Utilities.getMyName(this), e.toString(), e);
			} catch (IOException e) {
				Utilities.log(Utilities.getMyName(this), e.toString(), e);
			}
		}
		
		boolean receivedData = false;
		if (photo != null) {
			photo = resizeImage(photo);
			setImageForPhoto(photo);
			receivedData = true;
		}
		
		return receivedData;

	}
	
	/**
	 * Scales down only when a side exceeds 450, keeping the aspect ratio by integer math. For
	 * example, 900x600 becomes 450x300 (600*450/900), and 600x900 becomes 300x450. A square image
	 * falls through both branches and becomes 450x450. Multiplying before dividing keeps the
	 * truncation to a single step.
	 */
	private Bitmap resizeImage(Bitmap inputImage) {
		
		final int MAX_HEIGHT = 450;
		final int MAX_WIDTH = 450;
		
		Bitmap outputImage = inputImage;
		
		if (inputImage.getWidth() > MAX_WIDTH || inputImage.getHeight() > MAX_HEIGHT) {
		
			int height = MAX_HEIGHT;
			int width = MAX_WIDTH;
			
			if (inputImage.getWidth()>inputImage.getHeight()) {
				height = inputImage.getHeight()*width/inputImage.getWidth();
			}
			else if (inputImage.getHeight()>inputImage.getWidth()) {
				width = inputImage.getWidth()*height/inputImage.getHeight();
			}
			
			outputImage = Bitmap.createScaledBitmap(inputImage, width, height, true);				
		}
		
		
		return outputImage;
	}
	
	/**
	 * This method should be overridden to set and display the photo when it is selected.
	 * 
	 * @param photo The picture bitmap representation.
	 */
	protected void setImageForPhoto(Bitmap photo) {
		
	}


	protected ImageButton getImageButton(int id) {
		return (ImageButton)findViewById(id);
	}

	protected TextView getTextView(int id) {
		return (TextView)findViewById(id);
	}

	protected EditText getEditText(int id) {
		return (EditText)findViewById(id);
	}
	
	protected EditText getEditTextRequired(int id) {
		EditText et = getEditText(id);
		// The required label is appended to the hint from the layout and the combination is parsed
		// as HTML, so the label resource may contain markup.
		et.setHint(Html.fromHtml(et.getHint()+getResources().getString(R.string.lbl_required)));
		return et;
	}
	

	protected Spinner getSpinner(int id, String[] contents) {

		Spinner spinner = (Spinner)findViewById(id);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context,
				android.R.layout.simple_dropdown_item_1line, 
				contents);           
		
		spinner.setAdapter(adapter);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		
		spinner.setLayoutParams(params);
		// Allows the spinner to take focus on touch, so text fields lose focus when it is tapped.
		spinner.setFocusableInTouchMode(true);
		
		return spinner;
	}

	protected Spinner getGenderSpinner(int id, int resourceId) {
		String[] genderSelections = context.getResources().getStringArray(resourceId);
		return getSpinner(id, genderSelections);
	}
	
	protected LinearLayout getLinearLayout(int resourceId) {
		return (LinearLayout)findViewById(resourceId);
	}
	

	/**
	 * Creates a new image view for the parameter image, sized 90 x 90
	 * on its LinearLayout.LayoutParams instance.
	 * 
	 * @param drawable The image to display.
	 * @return A new ImageView instance, never null.
	 */
	protected ImageView getNewImageViewForList(Drawable drawable) {
				
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(drawable);
		// 90 x 90 pixels, matching the 90-pixel minimum height of list rows.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(GC_ROW_IMAGE_WIDTH, GC_ROW_IMAGE_HEIGHT));
		
		return imageView;
	}

	protected TextView getNewTextViewPlain(int resourceId) {
		return getNewTextViewPlain(getString(resourceId));
	}
	
	/**
	 * Creates a new TextView instance that contains the parameter text. No other settings are
	 * performed.
	 * 
	 * @return A new TextView instance, never null.
	 */
	protected TextView getNewTextViewPlain(String text) {
				
		TextView textView = new TextView(context);
		textView.setText(text);
				
		return textView;
	}
	
	/**
	 * Creates a new full width text view for the list, with a minimum height of 90.
	 * The text property is set to the string of the parameter resource.
	 * 
	 * @return A new TextView instance, never null.
	 */
	protected TextView getNewTextViewForListFullWidth(int resourceId) {
		TextView textView = getNewTextViewForList(getString(resourceId)); 
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setMinimumHeight(GC_ROW_MINIMUM_HEIGHT);		
		return textView;
	}
	
	/**
	 * Creates a new text view for the list, which is created with the weight set to 1.0
	 * on its LinearLayout.LayoutParams instance. The text property is set to the 
	 * string of the parameter resource.
	 * 
	 * @return A new TextView instance, never null.
	 */
	protected TextView getNewTextViewForList(int resourceId) {
		return getNewTextViewForList(getString(resourceId));
	}

	/**
	 * Creates a new text view for the list, which is created with the weight set to 1.0
	 * on its LinearLayout.LayoutParams instance. The text property is set to the 
	 * parameter text.
	 * 
	 * @return A new TextView instance, never null.
	 */
	protected TextView getNewTextViewForList(String text) {
				
		TextView textView = new TextView(context);
		textView.setPadding(2, 0, 0, 0);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		textView.setGravity(Gravity.CENTER);			
		textView.setText(text);
				
		return textView;
	}
	
	/**
	 * Creates a new numeric (right-justified) text view for the list, which is created 
	 * with the weight set to the default. The text property is set to the 
	 * parameter passed value.
	 * 
	 * @return A new TextView instance, never null.
	 */
	protected TextView getNewTextViewNumeric(String text) {
				
		TextView textView = new TextView(context);
		textView.setPadding(2, 0, 0, 0);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textView.setGravity(Gravity.RIGHT);			
		textView.setText(text);

		return textView;
	}
	
	protected EditText getNewNumericDecimalEditText(int hintId, int length) {
			
		EditText editText = getNewNumericEditText(hintId, length);
		// Replaces the "0" set by getNewNumericEditText so decimal fields start with a decimal
		// value.
		editText.setText("0.0");

		return editText;
	}
		
	/**
	 * Returns a new number input edit text.
	 */
	protected EditText getNewNumericEditText(int hintId, int length) {
				
		EditText editText = new EditText(context);
		editText.setGravity(Gravity.RIGHT);
		editText.setText("0");
		editText.setHint(getResources().getString(hintId));
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		// The width is based on the text size and the number of digits, with a minimum of 2.5 digits.
		final float extraSize = 2.5f;
		// A worked example with a text size of 30 px: length 4 gives (30+4)*4 = 136 px, and length
		// 1 is raised to 2.5, giving (30+2.5)*2.5 = 81.25, rounded to 81 px.
		float size = Math.max(extraSize, length);
		float sizeFloat = (editText.getTextSize() + size) * size;
		int width = Math.round(sizeFloat);
		editText.setLayoutParams(new LinearLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT));

		return editText;
	}

	
	protected LinearLayout getNewLinearLayoutRowForList() {
		
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(GC_ROW_MINIMUM_HEIGHT);
		
		return row;
		
	}
	
	/**
	 * Unlike configureStartActivityButton, there is no null check. resourceId must exist in the
	 * layout.
	 */
	protected void configureStartActivityButtonForResultWithNoInput(int resourceId, final Class<?> aClass, final int requestCode) {
		
		View view = findViewById(resourceId);
		view.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), aClass);
				startActivityForResult(intent, requestCode);
			}
		});		
	}
	
	protected void configureStartActivityButton(int id, final Class<?> aClass) {
		
		View view = findViewById(id);
		// A missing view is skipped silently, so shared code can call this for buttons that only
		// some layouts have.
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), aClass);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Does nothing by default. A list screen overrides it to remove the entry at position, within
	 * sectionId when sections are used.
	 */
	protected void performDeleteSelectedItemFromList(int position, int sectionId) {
	}
	
	/**
	 * Does nothing by default. An edit screen overrides it to delete the record it has open.
	 */
	protected void performDeleteOpenItem(long id) {
	}
	
	
	/**
	 * Configures the on click listener button to delete the item from the underlying list collection. 
	 */
	protected DialogInterface.OnClickListener getNewDeleteListenerSelectedItem(final int position) {	
		return getNewDeleteListenerSelectedItemWithSection(position, GC_NO_SECTION_ID);
	}

	protected DialogInterface.OnClickListener getNewDeleteListenerSelectedItemWithSection(final int position, final int sectionId) {	
		// The int sentinel GC_NO_ITEM_ID widens to the long id -1 and is ignored on the
		// list-delete path.
		return getNewDeleteListener(position, GC_NO_ITEM_ID, sectionId);
	}

	
	/**
	 * Configures the on click listener button to delete the open item. 
	 */
	protected DialogInterface.OnClickListener getNewDeleteListenerOpenItem(final long id) {	
		// The position sentinel routes the listener to performDeleteOpenItem.
		return getNewDeleteListener(GC_NO_POSITION_ID, id, GC_NO_SECTION_ID);
	}

	protected OnLongClickListener getLongClickForDelete(final String name, final DialogInterface.OnClickListener positiveListener) {
		
		OnLongClickListener listener = new OnLongClickListener() {
			public boolean onLongClick(View view) {
				confirmAndDelete(name, positiveListener);
				return true;
			}
		};
		
		return listener;
	}

	protected OnLongClickListener getLongClickForDeleteNotAllowed(final String name) {
		
		OnLongClickListener listener = new OnLongClickListener() {
			public boolean onLongClick(View view) {
				String msg = getResources().getString(R.string.msg_delete_and_update_not_allowed) + " ["+name+"]";
				showPopupMessageBox(msg);
				return true;
			}
		};
		
		return listener;
	}

	
	protected void confirmAndDelete(String name, DialogInterface.OnClickListener positiveListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// name must not be null. It is trimmed before going into the message.
		String message = getMessageForDeleteConfirmation(name.trim());
        builder.setMessage(message);
        // The dialog cannot be dismissed with back. The user has to answer yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.lbl_yes, positiveListener);
        builder.setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			}
		});
        builder.show();
		
	}

	protected String getMessageForDeleteConfirmation(String name) {
		// String.replace substitutes every "[x]" in the resource text, not only the first one.
		return getString(R.string.msg_confirm_delete).replace("[x]", name);
	}

	/**
	 * 
	 * @param position The position of the selected item.
	 * @param id The id of the open item.
	 * @param sectionId The section of the selected item.
	 * @return A new delete listener, never null.
	 */
	private DialogInterface.OnClickListener getNewDeleteListener(final int position, final long id, final int sectionId) {
		
		DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Only the position decides the path. Any position other than GC_NO_POSITION_ID
				// means a list delete, and sectionId is passed along with it.
				if (position != GC_NO_POSITION_ID) { // delete item selected from the item list
					performDeleteSelectedItemFromList(position, sectionId);
				}
				else { // delete the open (and only) item
					// Reached only through getNewDeleteListenerOpenItem, which is the only caller
					// passing a real id.
					performDeleteOpenItem(id);
				}
				
			}
		};
		
		return deleteListener;
	}

	/**
	 * Returns a new CheckBox instance with its on click listener set to add or remove the position in
	 * the list record to or from the parameter selected map.
	 * 
	 * @param positionId Position of the item on the list.
	 * @param selectedMap Map where to place the selected list record selected.
	 * @param list The source of the records that will be placed or not in the selected map.
	 * @return CheckBox instance.
	 */
	protected CheckBox getNewCheckBox(final int positionId, final Map<Long, ? extends AbstractGCModel> selectedMap, final List<? extends AbstractGCModel> list) {

		CheckBox checkbox = new CheckBox(context);
		
		checkbox.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				
				CheckBox cbox = (CheckBox)view;

				// Assumes the checkbox's parent is the row whose background marks the selection.
				View currentRow = (View)cbox.getParent();
				@SuppressWarnings("unchecked")
				Map<Long, AbstractGCModel> map = (Map<Long, AbstractGCModel>)selectedMap;
				// positionId is resolved against list at click time, so the list must still hold
				// the intended item at that index.
				AbstractGCModel item = list.get(positionId);
				if (cbox.isChecked()) {
					currentRow.setBackgroundColor(GC_COLOR_SELECTED_ROW_BGCOLOR);
					// The map is keyed by getId. Items sharing an id share one entry, and
					// unchecking either one removes it.
					map.put(item.getId(), list.get(positionId));					
				}
				else {
					currentRow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					map.remove(item.getId());
				}
				
				// Called after the map has been updated, so overrides see the new selection.
				performOnCheckBoxChanged(cbox);
			}
		});
		
		return checkbox;
	}

	protected void performOnCheckBoxChanged(CheckBox cbox) {
	}

	protected Button getEnterScoreButtonWithListener(Serializable selectedItem, Class<?> activity) {

		String text = getString(R.string.action_enter_n_score);
		Button bScores = new Button(context);
		bScores.setText(text);
		bScores.setGravity(Gravity.CENTER);
		bScores.setOnClickListener(getNewOnClickListener(selectedItem, activity));
		
		return bScores;		
	}


	/*
	 * 
	 * 
	 * 
	 * Utility Methods
	 * 
	 * 
	 * 
	 */
	
	protected void setError(EditText editText, int messageId) {
		editText.setError(getResources().getString(messageId));
	}

	protected String getValue(EditText editText) {
		return editText.getText().toString().trim();
	}

	private void goAppHome() {
		
		Intent intent = new Intent(getApplicationContext(), mainActivity);
		// With CLEAR_TOP, an existing MainActivity in the task is brought forward and every
		// activity above it is finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void exitApp() {

		// The order matters. First the task is cleared back to MainActivity, then the device home
		// screen is launched, then this activity finishes.
		goAppHome();
		
		// Send the user to the device home screen.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.addCategory(Intent.CATEGORY_HOME); 
	    startActivity(intent);
	    
		finish();
		
	}
	
	protected void configureButtonsCollapseAndExpand(final View showHideView, int buttonCollapseId, int buttonExpandId) {

		/*
		 * Collapse button
		 */
		final ImageButton buttonCollapse = getImageButton(buttonCollapseId);

		/*
		 * Expand button
		 */
		final ImageButton buttonExpand = getImageButton(buttonExpandId);

		/*
		 * Collapse Click Listener
		 */
		buttonCollapse.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				showHideView.setVisibility(View.GONE);
				buttonExpand.setVisibility(View.VISIBLE);
				buttonCollapse.setVisibility(View.GONE);
			}
		});

		/*
		 * Expand Click Listener
		 */
		buttonExpand.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				showHideView.setVisibility(View.VISIBLE);
				buttonExpand.setVisibility(View.GONE);
				buttonCollapse.setVisibility(View.VISIBLE);
			}
		});

		// Runs the expand listener once, so the section starts expanded with only the collapse
		// button visible.
		buttonExpand.performClick();
		
	}
	
	protected void displayListInSection(LinearLayout vllLayout, List<? extends Listable> modelList, int sectionId, Map<Long, ? extends Listable> modelMap) {

		// We need to clear the layout to clean up list.
		vllLayout.removeAllViews();
				
		TableLayout table = getNewTableLayout();
		vllLayout.addView(table);
		table.setColumnStretchable(0, true);
		
		if (modelList.isEmpty()) {
			// The empty-list message goes after the empty table, directly in vllLayout.
			vllLayout.addView(getNewTextViewForListFullWidth(R.string.msg_no_entries_use_add));
		}
		else {
			for (int i=0; i<modelList.size(); i++) {
											
				Listable listItem = modelList.get(i);
				@SuppressWarnings("unchecked")
				Map<Long, Listable> map = (Map<Long, Listable>)modelMap;
				// Every displayed item is stored under its id. The map is not cleared first, so
				// entries from earlier calls remain unless their id is reused.
				map.put(listItem.getId(), listItem);
				
				TableRow row = getNewTableRow();
				row.setPadding(5, 5, 5, 5);		
				
				OnLongClickListener longClickListener = getLongClickForDelete(listItem.getDisplayName(), 
						getNewDeleteListenerSelectedItemWithSection(i, sectionId));

				row.setOnLongClickListener(longClickListener);

				// Subclasses fill the row before it is added. The separator below spans
				// row.getChildCount(), so it must be computed after this call.
				customizeListRowForSection(table, row, modelList, i, sectionId);
				
				table.addView(row);
				table.addView(getLineForTableRow(0, row.getChildCount()));
			    table.addView(getHorizontalLine());
				
			}
			
		}

		vllLayout.addView(getHorizontalLine(GC_HORIZONTAL_LINE_THIN_HEIGHT));
		
	}
	
	protected void customizeListRowForSection(TableLayout rowParent, TableRow row, List<? extends Listable> modelList, int currentIndex, int sectionId) {
		
		Listable listItem = modelList.get(currentIndex);
		
		TextView tv = getNewTextViewForList(listItem.getDisplayName());
		// Places the text in column 0, the stretchable column set above.
		tv.setLayoutParams(new TableRow.LayoutParams(0));
		row.addView(tv);
	}

	/**
	 * Displays the parameter list of items on the view element. 
	 * 
	 * @param vllLayout
	 * @param modelList List of models to display.
	 * @param activity The class of activity that will be loaded when the item is clicked.
	 */
	protected void displayList(LinearLayout vllLayout, List<? extends Listable> modelList, Class<?> activity) {

		// Configuring to allow TextWatcher reset - and not add additional overlaping text watcher.
		configureSearchBox(vllLayout, modelList, activity);
		
		// We need to clear the layout to clean up list.
		vllLayout.removeAllViews();

		customizeListTitleRow(vllLayout);		
		
		if (modelList.isEmpty()) {
			vllLayout.addView(getNewTextViewForListFullWidth(R.string.msg_no_entries_use_add));
		}
		else {
			for (int i=0; i<modelList.size(); i++) {
											
				Listable listItem = modelList.get(i);
				
				LinearLayout row = getNewLinearLayoutRowForList();
				
				OnLongClickListener longClickListener = getLongClickForDelete(listItem.getDisplayName(), 
						getNewDeleteListenerSelectedItem(i));

				row.setOnLongClickListener(longClickListener);
				// listItem is passed where a Serializable is required, so Listable implementations
				// travel to the opened activity as a one-element array.
				row.setOnClickListener(getNewOnClickListener(listItem, activity));

				// The row is not added here. customizeListRow decides whether it is attached at
				// all, so overrides must add it themselves.
				customizeListRow(vllLayout, row, modelList, i);
				
			}
		}

		vllLayout.addView(getHorizontalLine(GC_HORIZONTAL_LINE_THIN_HEIGHT));
		
	}
	
	protected void customizeListTitleRow(LinearLayout rowParent) {
		
	}

	protected void customizeListRow(LinearLayout rowParent, LinearLayout row, List<? extends Listable> modelList, int currentIndex) {
		
		// NOTE we are passing the full list here and the current index
		// so that it is easier to do other grid looking representations
		Listable listItem = modelList.get(currentIndex);
		
		TextView tv = getNewTextViewForList(listItem.getDisplayName());
		row.addView(tv);
		
		/*
		 * 	Add the complete row if the current view has no text we are searching for or 
		 * 	the row name contains the search phrase.
		 */
		EditText etSearch = getEditText(R.id.etSearch);
		// With no search box in the layout, every row is shown.
		if (etSearch == null) {
			rowParent.addView(getHorizontalLine());
			rowParent.addView(row);
		}
		else {
			// The match is a case-insensitive substring test, so an empty phrase matches every
			// row.
			String searchPhrase = getValue(etSearch).toLowerCase();
			if (modelList.get(currentIndex).getDisplayName().toLowerCase().contains(searchPhrase)) {
				row.setVisibility(LinearLayout.VISIBLE);
				rowParent.addView(getHorizontalLine());
				rowParent.addView(row);
			}
			else {
				// Hide rows that do not match the search phrase
				row.setVisibility(LinearLayout.GONE);
			}
		}
	}
	
	/**
	 * Opens a popup window of the parameter list of items on the view element. The popup is anchored to the
	 * view element.
	 * 
	 * @param modelList List of models to display.
	 * @param modelMap Map of records that are already selected, cannot be null, but can be empty.
	 * @param popupLabelId Resource ID for the label of the popup.
	 * @param activityClass The class of activity that will be loaded when the add button in the popup. If null
	 * 						then no "add" button will be displayed.
	 * @param clickAddExecutor Executor that will be notified if a new item was added to be update.
	 * @param view Anchor view for the popup window instance.
	 */
	protected void openPopupWithList(List<? extends Listable> modelList, Map<Long, ? extends Listable> modelMap, int popupLabelId, Class<?> activityClass, ProcessExecutor clickAddExecutor, View view) {

		// The soft keyboard is hidden first so it does not cover the popup.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
		
		// The popup background uses the drawable at the current theme index.
		Popup popup = new Popup(context, view, clickAddExecutor, GC_THEMES_DRAWABLE[getSelectedThemeIndex()]);
		LinearLayout layout = popup.createPopup(popupLabelId);

		if (activityClass != null) {
			popup.showAddItemButton(getPopupAddItemClickListener(popup, activityClass));
		}
		
		// These casts are unchecked. The items must really be AbstractGCModel instances, or
		// getNewCheckBox fails with a ClassCastException when a row is clicked.
		@SuppressWarnings("unchecked")
		List<? extends AbstractGCModel> list = (List<? extends AbstractGCModel>)modelList;
		@SuppressWarnings("unchecked")
		Map<Long, ? extends AbstractGCModel> map = (Map<Long, ? extends AbstractGCModel>)modelMap;

		if (list.isEmpty()) {
			layout.addView(getNewTextViewForListFullWidth(R.string.msg_no_entries_use_add));
		}
		else {

			for (int i=0; i<list.size(); i++) {
											
				Listable listItem = modelList.get(i);
												
				LinearLayout row = getNewLinearLayoutRowForList();

				CheckBox checkBox = getNewCheckBox(i, map, list);
				
				row.addView(getNewTextViewForList(listItem.getDisplayName()));
				row.addView(checkBox);				
				
				// Clicking anywhere on the row acts like clicking the checkbox, which toggles it
				// and updates the selected map.
				row.setOnClickListener(getClonedOnClickListener(checkBox));
				
				// Items already in modelMap are shown checked and inserted at index 0, each with
				// its line placed above it. The second selected item therefore lands above the
				// first, so selected items appear in reverse list order, ahead of all unselected
				// ones.
				if (modelMap.containsKey(listItem.getId())) {
					// setChecked does not run the click listener, so modelMap is left as it is.
					// The item is already in it.
					checkBox.setChecked(true);
					row.setBackgroundColor(GC_COLOR_SELECTED_ROW_BGCOLOR);
					layout.addView(row, 0);
					layout.addView(getHorizontalLine(), 0);
				}
				else {
					layout.addView(getHorizontalLine());
					layout.addView(row);
				}
			}
		}

		layout.addView(getHorizontalLine(GC_HORIZONTAL_LINE_THIN_HEIGHT));

	}

	protected OnClickListener getClonedOnClickListener(final CheckBox checkBox) {
		OnClickListener onClickListener = new OnClickListener() {
			
			public void onClick(View v) {
				checkBox.performClick();
			}
		};
		return onClickListener;
	}

	protected OnClickListener getPopupAddItemClickListener(final Popup popup, final Class<?> activityClass) {

		OnClickListener actionItemClickListener =  new View.OnClickListener() {
			
			public void onClick(View v) {
				// The popup is closed before the add screen opens, so it does not stay above the
				// new activity.
				popup.finishPopup();
				Intent intent = new Intent(getApplicationContext(), activityClass);
				startActivity(intent);				
			}
		};
		
		return actionItemClickListener;
	}

	
	protected LinearLayout getNewTitleRow(int msgResourceId) {
		return getNewTitleRow(getString(msgResourceId));
	}
	
	protected LinearLayout getNewTitleRow(String text) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		row.setBackgroundColor(GC_COLOR_TITLE_MSG_ROW_BGCOLOR);
		TextView tv = getNewTextViewForList(text);
		tv.setTextColor(GC_COLOR_TITLE_MSG_ROW_TEXTCOLOR);
		row.addView(tv);
		
		return row;
		
	}
	
	/**
	 * Creates a new TableLayout instance set to LayoutParams.WRAP_CONTENT and LayoutParams.WRAP_CONTENT
	 * for its layout provided arguments.
	 */
	protected TableLayout getNewTableLayout() {
		TableLayout table = new TableLayout(context);
		table.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		return table;		
	}
	
	/**
	 * Creates a new TableRow instance set to MATCH_PARENT and WRAP_CONTENT with a weight of 1
	 * for its layout provided arguments.
	 */
	protected TableRow getNewTableRow() {
		TableRow tableRow = new TableRow(context);
		tableRow.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				 LayoutParams.WRAP_CONTENT, 1));
		return tableRow;
	}
	
	
	/**
	 * Return the current screen size.
	 */
	protected Point getScreenSize() {
	
	    Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    return size;
	}
	
	/**
	 * Return the current screen height in pixels.
	 */
	protected int getScreenHeight() {
	    return getScreenSize().y;
	}
	
	/**
	 * Return the current screen width in pixels.
	 */
	protected int getScreenWidth() {
	    return getScreenSize().x;
	}
	
	protected void removePhoto(Map<Long, Person> peopleMap) {
		
		// The values are copied into an array sized to the map, one Person per entry.
		Person[] people = new Person[peopleMap.values().size()];
		peopleMap.values().toArray(people);
		removePhoto(people);
		
	}
	
	protected void removePhoto(Person[] people) {
		
		for (Person person : people) {
			person.removePhoto();
		}
		
	}
	
	protected void configureShowHidePasswordButton(int buttonId, final EditText[] etObjects) {

		final Button showHideButton = getButton(buttonId);
		if (showHideButton != null) {
			showHideButton.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					String buttonText = showHideButton.getText().toString();
					// The current state is read from the button label, so the label must match one
					// of the two resource strings. Any other label makes the first click hide the
					// passwords.
					if (buttonText.equals(getString(R.string.action_show_password))) {
						for (EditText et : etObjects) {
							et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						}
						showHideButton.setText(getString(R.string.action_hide_password));						
					}
					else {
						for (EditText et : etObjects) {
							et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						showHideButton.setText(getString(R.string.action_show_password));						
					}					
				}
			});
		}		
	}

	/**
	 * Sets the theme based off the passed theme index.
	 */
	protected void setSelectedTheme(int selectedNewThemeIndex) {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		String keySelectedThemeIndex = context.getResources().getString(R.string.key_selected_theme_index); 
		
		editor.putInt(keySelectedThemeIndex, selectedNewThemeIndex);
		// commit writes synchronously, so a getSelectedThemeIndex call right after sees the new
		// value.
		editor.commit();				
	}

	/**
	 * Returns the index of the application theme, which matches the index of the GC_THEMES array. Can 
	 * be easily cross referenced for root drawables from GC_THEMES_DRAWABLE.
	 * 
	 * @return Index of the currently selected theme above, never invalid.
	 */
	protected int getSelectedThemeIndex() {
		
		String keySelectedThemeIndex = context.getResources().getString(R.string.key_selected_theme_index);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context); 
		// Whatever getInt returns, including its fallback, is used only if it indexes GC_THEMES.
		// Anything else becomes 0 and is written back, so the result can always index both
		// GC_THEMES and GC_THEMES_DRAWABLE.
		int selectedThemeIndex = sharedPrefs.getInt(keySelectedThemeIndex, GC_THEMES[0]);

		// Reading can write. An out-of-range value is replaced in the shared preferences, so the
		// next read finds 0 without correction.
		if (selectedThemeIndex < 0 || selectedThemeIndex >= GC_THEMES.length) {
			selectedThemeIndex = 0;
			setSelectedTheme(selectedThemeIndex);
		}
		
		return selectedThemeIndex;
		
	}

	protected void setSelectRandomTheme(boolean selectRandomTheme) {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		String keySelectRandomTheme = context.getResources().getString(R.string.key_select_random_theme); 
		
		editor.putBoolean(keySelectRandomTheme, selectRandomTheme);
		editor.commit();	
	
	}
	
	protected boolean isSelectRandomTheme() {
		
		String keySelectRandomTheme = context.getResources().getString(R.string.key_select_random_theme);
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context); 
		return sharedPrefs.getBoolean(keySelectRandomTheme, false);
		
	}

	protected OnFocusChangeListener getOnFocusChangedListener() {
		
		// Capitalizes the first letter of the text on focus change.
		OnFocusChangeListener listener = new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				
				EditText et = (EditText)v;
				String s = getValue(et);
				// Empty text is left untouched. Otherwise the value is trimmed and its first
				// letter upper-cased, on gaining as well as on losing focus, so "  foo bar "
				// becomes "Foo bar".
				if (s.length()>0) {
					String u = Character.toUpperCase(s.charAt(0)) + s.substring(1, s.length());
					et.setText(u);
				}
				
			}
		};
		
		return listener;
	}

	protected TableRow getLineForTableRow(int column, int columnSpan) {
		View line = new View(context);
	    line.setBackgroundColor(GC_COLOR_LINE_BACKGROUND);
		TableRow.LayoutParams tlp = new TableRow.LayoutParams();
		tlp.column = 0;
		// The line spans columnSpan cells, so it covers the whole row it is placed under.
		tlp.span = columnSpan;
		line.setLayoutParams(tlp);
		// A minimum height of 1 keeps the otherwise empty view visible as a one-pixel line.
		line.setMinimumHeight(GC_HORIZONTAL_LINE_THIN_HEIGHT);
		
		TableRow rowLine = getNewTableRow();
		rowLine.addView(line);
		
		return rowLine;
	}
	


	/*
	 * 
	 * 	Private Methods
	 * 
	 */

	
	/**
	 * Returns the button of the parameter id with its background set to the selected theme drawable.
	 */
	protected Button getButton(int id) {

		Button button = (Button)findViewById(id);
		// Each call reapplies the current theme background, so buttons fetched after a theme
		// change get the new color.
		button.setBackgroundResource(GC_THEMES_DRAWABLE[getSelectedThemeIndex()]);

		return button;
	}

	/**
	 * Creates a new text watcher and adds it to the search box.
	 */
	private void configureSearchBox(LinearLayout vllLayout, List<? extends Listable> modelList, Class<?> activity) {

		EditText etSearch = getEditText(R.id.etSearch);
		if (etSearch != null) {
			
			// We need to get the current watcher and if it exists, then remove it
			TextWatcher textWatcher = (TextWatcher) etSearch.getTag(R.id.etSearch);
			if (textWatcher != null) {
				// we using the shared id to save the watcher in the tag. So we can dettach it.
				etSearch.removeTextChangedListener(textWatcher);
			}
			textWatcher = getNewTextWatcher(vllLayout, modelList, activity);
			etSearch.setTag(R.id.etSearch, textWatcher);
			
			etSearch.addTextChangedListener(textWatcher);
			
			// The search box is hidden when there is nothing to filter and shown again once the
			// list has items.
			if (modelList.isEmpty()) {
				etSearch.setVisibility(LinearLayout.GONE);
			}
			else {
				etSearch.setVisibility(LinearLayout.VISIBLE);
			}
		}
		
	}

	/**
	 * Returns a new text watcher to help with searching through the collection of items displayed.
	 * 
	 * @return A new text watcher instance, never null.
	 */
	private TextWatcher getNewTextWatcher(LinearLayout aVllLayout, List<? extends Listable> aModelList, Class<?> anActivity) {

		TextWatcher watcher = new TextWatcher() {
			
			// The watcher captures the layout, list and target activity current when it was
			// created, and refreshes with exactly those.
			private LinearLayout vllLayout = aVllLayout;
			private List<? extends Listable> list = aModelList;
			private Class<?> activity = anActivity;
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			public void afterTextChanged(Editable s) {

				// Every text change rebuilds the whole list. Filtering happens inside
				// customizeListRow.
				displayList(vllLayout, list, activity);

			}
		};
		
		return watcher;		
	}

}
