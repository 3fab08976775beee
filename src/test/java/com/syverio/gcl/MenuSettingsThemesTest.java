/*
 * Checks the main screen's first start, its options menu, the settings screen, theme changes and
 * the about screen. Each test launches the app through Phone, then drives menus, preference rows
 * and buttons, reading started intents and shared preferences to see the result. The theme test
 * starts activities directly and sets the Robolectric clock to steer the random theme pick.
 */
package com.syverio.gcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syverio.gcl.activity.AboutActivity;
import com.syverio.gcl.activity.ChangeThemeActivity;
import com.syverio.gcl.activity.EventListActivity;
import com.syverio.gcl.activity.HelpActivity;
import com.syverio.gcl.activity.LevelListActivity;
import com.syverio.gcl.activity.MainActivity;
import com.syverio.gcl.activity.MeetTypeListActivity;
import com.syverio.gcl.activity.SettingsActivity;
import com.syverio.gcl.dao.EventsDao;
import com.syverio.gcl.model.Person;
import com.syverio.gcl.model.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuSettingsThemesTest {

	@Test
	public void firstStartUpdatesEventsAndHidesTheTempDataButton() throws Exception {
		Activity main = Phone.launch();
		EventsDao events = new EventsDao(main);
		// After the first start the event is stored as "Horizontal Bars" and Vault's gender is
		// Both.
		assertNull(events.getEventByName("Horizontal Bar"));
		assertNotNull(events.getEventByName("Horizontal Bars"));
		assertEquals(Person.Gender.Both, events.getEventByName("Vault").getGender());
		// The update flag's key is the status key, an underscore and the app version, so it is set
		// once per version.
		String key = main.getString(R.string.key_update_database_status) + "_" + main.getString(R.string.lbl_app_version);
		assertTrue(prefs(main).getBoolean(key, false));

		View tempData = main.findViewById(R.id.buttonCreateTempData);
		// The temp-data button must be both hidden and disabled.
		assertEquals(View.GONE, tempData.getVisibility());
		assertFalse(tempData.isEnabled());
	}

	@Test
	public void actionBarMenuOpensEachScreenAndExitLeaves() throws Exception {
		Activity main = Phone.launch();
		Menu menu = shadowOf(main).getOptionsMenu();
		assertTrue(menu.findItem(R.id.action_settings).isVisible());
		// Settings is visible while every add, save, delete, search and score-sending action is
		// hidden on the main screen.
		for (int hidden : new int[] {R.id.action_add, R.id.action_save, R.id.action_delete, R.id.action_search,
				R.id.action_email_scores, R.id.action_sms_scores}) {
			assertFalse(menu.findItem(hidden).isVisible());
		}
		assertEquals(main.getString(R.string.action_exit), menu.findItem(R.id.action_exit).getTitle().toString());

		// Parallel arrays: index i pairs a menu item with the activity it must start; the home
		// item starts MainActivity.
		int[] items = {R.id.action_settings, R.id.action_levels, R.id.action_meet_types, R.id.action_events,
				R.id.action_help, R.id.action_about, android.R.id.home};
		Class<?>[] screens = {SettingsActivity.class, LevelListActivity.class, MeetTypeListActivity.class,
				EventListActivity.class, HelpActivity.class, AboutActivity.class, MainActivity.class};
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(main).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// Exit queues two starts, a home-category intent and then one for MainActivity, and the
		// two reads below take them in that order; the main screen also finishes.
		shadowOf(main).clickMenuItem(R.id.action_exit);
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingsStoreTheEmailChoicesAndRollBackUsePassword() throws Exception {
		Activity main = Phone.launch();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = Phone.next(main);
		// The settings item is hidden on the settings screen itself.
		assertFalse(shadowOf(settings).getOptionsMenu().findItem(R.id.action_settings).isVisible());
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

		// Tapping the inline-HTML and CSV-attachment rows turns both on, while the HTML attachment
		// stays off, as read back through Settings.
		click(fragment, fragment.findPreference(settings.getString(R.string.key_inline_html)));
		click(fragment, fragment.findPreference(settings.getString(R.string.key_csv_attachment)));
		Settings stored = new Settings(settings);
		assertTrue(stored.isInlineHtml());
		assertTrue(stored.isCsvAttachment());
		assertFalse(stored.isHtmlAttachment());

		CheckBoxPreference usePassword = (CheckBoxPreference) fragment.findPreference(settings.getString(R.string.key_use_password));
		click(fragment, usePassword);
		// Tapping use-password unchecks it and stores false.
		assertFalse(prefs(settings).getBoolean(settings.getString(R.string.key_use_password), true));

		// Only top-level rows that carry an intent are tapped; the started activity read back must
		// be ChangeThemeActivity.
		for (int i = 0; i < fragment.getPreferenceScreen().getRootAdapter().getCount(); i++) {
			Preference preference = (Preference) fragment.getPreferenceScreen().getRootAdapter().getItem(i);
			if (preference.getIntent() != null) {
				click(fragment, preference);
			}
		}
		assertEquals(ChangeThemeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(instrumentedPackages = "com.syverio.gcl.activity") // so that MainActivity's clock is the test's
	public void changeThemePreviewsStoresAndThemesLaterScreens() throws Exception {
		Activity main = Phone.launch();
		ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
		// Theme rows use their theme index as view id; row 0 starts labeled as the current theme.
		assertEquals(main.getString(R.string.lbl_current_theme), ((TextView) themes.findViewById(0)).getText().toString());

		// Tapping row 4 relabels it as the new theme with the blue gradient, and save stores index
		// 4.
		themes.findViewById(4).performClick();
		assertEquals(themes.getString(R.string.lbl_new_theme), ((TextView) themes.findViewById(4)).getText().toString());
		assertEquals(R.drawable.bg_gradient_blue, shadowOf(themes.findViewById(4).getBackground()).getCreatedFromResId());
		Ui.submenu(themes, 0).performClick();
		assertTrue(themes.isFinishing());
		assertEquals(4, prefs(main).getInt(main.getString(R.string.key_selected_theme_index), -1));

		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A main screen started afterwards uses the Blue theme style and the blue gradient on its
		// buttons.
		assertEquals(R.style.SyverioAppTheme_Blue, next.getThemeResId());
		assertEquals(R.drawable.bg_gradient_blue, shadowOf(next.findViewById(R.id.buttonMeetList).getBackground()).getCreatedFromResId());

		themes = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
		ViewGroup rows = themes.findViewById(R.id.vllList);
		// The random-theme checkbox is the list's last child.
		CheckBox random = (CheckBox) rows.getChildAt(rows.getChildCount() - 1);
		random.performClick();
		assertTrue(prefs(main).getBoolean(main.getString(R.string.key_select_random_theme), false));
		// With the clock at this value, the next main start is expected to store index 5.
		SystemClock.setCurrentTimeMillis(1_000_000_005L);
		next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(5,
				prefs(main).getInt(main.getString(R.string.key_selected_theme_index), -1));
		// the whole main screen shows the pick on the start that makes it, not the previous Blue
		assertEquals(R.drawable.bg_gradient_light_blue, shadowOf(next.getWindow().getDecorView().getBackground()).getCreatedFromResId());
	}

	@Test
	public void aboutOpensHelpTheStoreOrItsPageAndTheMailChooser() throws Exception {
		Activity main = Phone.launch();
		Application app = main.getApplication();
		shadowOf(main).clickMenuItem(R.id.action_about);
		AboutActivity about = Phone.next(main);

		// The site button opens HelpActivity, whose WebView loads the app URL with JavaScript on.
		HelpActivity help = Phone.open(about, about.findViewById(R.id.buttonSiteUrl));
		WebView web = help.findViewById(R.id.wvHelp);
		assertEquals(help.getString(R.string.action_app_url), shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		about.findViewById(R.id.buttonGCLSiteUrl).performClick();
		assertEquals(Uri.parse(about.getString(R.string.action_gcl_app_url_google_market)), shadowOf(about).getNextStartedActivity().getData());
		// The mail app's component is recorded first, so it can be removed from the package
		// manager below.
		ComponentName mailApp = Ui.mailApp();
		about.findViewById(R.id.buttonRequestFeature).performClick();
		// Request-feature starts a chooser for a result; the mail intent rides in its EXTRA_INTENT
		// with subject "name [version]".
		Intent mail = shadowOf(about).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(about.getString(R.string.lbl_app_name) + " [" + about.getString(R.string.lbl_app_version) + "]",
				mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// a phone with no store and no mail app: the web page opens, and the mail button says why it can't
		shadowOf(app.getPackageManager()).removeActivity(mailApp);
		// With checkActivities on, starting an intent that no activity resolves throws instead of
		// being recorded, so only the registered browser makes the page open.
		shadowOf(app).checkActivities(true);
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(about.getString(R.string.action_gc_app_url_https)));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, browser);
		about.findViewById(R.id.buttonGCSiteUrl).performClick();
		assertEquals(page.getData(), shadowOf(app).getNextStartedActivity().getData());
		// With no mail app left, the button shows the no-email alert.
		about.findViewById(R.id.buttonRequestFeature).performClick();
		assertEquals(about.getString(R.string.msg_no_email_app),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Default shared preferences, the same store whichever activity of the app is passed.
	 */
	static SharedPreferences prefs(Activity activity) {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/** Taps a preference's row in the settings list. */
	private static void click(PreferenceFragment fragment, Preference preference) {
		ListView list = fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row for " + preference.getKey());
	}
}
