package com.syverio.gcl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What a person does on a screen: read its text, tap a row, a submenu button or a popup row. */
public final class Ui {

	private Ui() {
	}

	/** Every text shown under view, depth first. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/** The direct child of list whose texts include one that starts with text. */
	public static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			for (String shown : texts(list.getChildAt(i))) {
				if (shown.startsWith(text)) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The index-th button of the screen's submenu (Add, Save, Delete, ...) in the order the screen added them. */
	public static Button submenu(Activity activity, int index) {
		ViewGroup submenu = activity.findViewById(R.id.hllSubmenu);
		return (Button) ((ViewGroup) submenu.getChildAt(index)).getChildAt(1);
	}

	/** Hands the result of a finished screen back to the screen that opened it, as Android does. */
	public static void back(Activity from, Activity finished) {
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens the popup of the add button, ticks the rows that start with names, and adds them. */
	public static void pick(View addButton, String... names) {
		addButton.performClick();
		View popup = popup().getContentView();
		ViewGroup list = popup.findViewById(R.id.layoutCompleteList);
		for (String name : names) {
			row(list, name).performClick();
		}
		popup.findViewById(R.id.buttonAddSelected).performClick();
	}

	/** Installs an app that takes text mail with attachments, as a phone's mail app does. */
	public static ComponentName mailApp() throws Exception {
		ComponentName mail = new ComponentName("mail", "mail.Compose");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND_MULTIPLE, "text/*");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
		return mail;
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Long-presses a row and answers the delete confirmation with yes; returns its message. */
	public static String deleteByLongPress(View row) {
		row.performLongClick();
		return confirm();
	}

	/** Answers the open confirmation with yes and returns its message. */
	public static String confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return message;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
