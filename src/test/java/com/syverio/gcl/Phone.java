package com.syverio.gcl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What a phone gives the app before it starts: a device id (Robolectric's device has none) and,
 * as in a new process, none of the app's static state from an earlier run in this JVM.
 */
public final class Phone {

	private Phone() {
	}

	public static Application boot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		resetStatic("com.syverio.gcl.activity.AbstractGCActivity", "passwordManager", null);
		resetStatic("com.syverio.gcl.dao.EventsDao", "eventsCache", null);
		resetStatic("com.syverio.gcl.dao.LevelsDao", "levelsCache", null);
		resetStatic("com.syverio.gcl.dao.MeetTypesDao", "meetTypesCache", null);
		resetStatic("com.syverio.gcl.helper.PasswordManager", "loginStatus", "Logged_off");
		return app;
	}

	/** Starts the manifest's launcher activity, as the home screen does. */
	public static Activity launch() throws Exception {
		Application app = boot();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Taps a view of {@code from} and starts the screen that the tap asks for. */
	public static <T extends Activity> T open(Activity from, View tap) throws Exception {
		tap.performClick();
		return next(from);
	}

	/** Starts the activity that {@code from} last asked for, with the intent it sent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void resetStatic(String className, String field, String enumConstant) throws Exception {
		java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		Object value = null;
		if (enumConstant != null) {
			for (Object constant : f.getType().getEnumConstants()) {
				if (constant.toString().equals(enumConstant)) {
					value = constant;
				}
			}
		}
		f.set(null, value);
	}
}
