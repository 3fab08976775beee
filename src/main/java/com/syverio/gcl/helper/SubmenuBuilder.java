/*
 * Builds a horizontal row of icon buttons, one per command, for a submenu. addToSubmenu creates
 * each button once and wraps it in its own horizontal layout between two fixed spaces.
 * createSubmenu then fills a given layout with those wrappers in the order they were added.
 * setVisibility shows or hides a wrapper together with its spacing.
 */
package com.syverio.gcl.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import com.syverio.gcl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmenuBuilder {
	/**
	 * The order of these commands must match the icons array, which is indexed by ordinal. Adding
	 * or moving a command means doing the same to its icon.
	 */
	public enum SubmenuButtonCommands {Add, Cancel, Delete, Edit, Email, List, Ok, Save, Search, Send, Set_as, Share, SMS, View};

	private Context context = null;
	
	private Map<SubmenuButtonCommands, Button> commandToButtonMap = null;
	private Map<SubmenuButtonCommands, LinearLayout> commandToButtonWithSpacesMap = null;
	
	private List<Button> submenuButtons = null;
	private List<LinearLayout> submenuButtonsWithSpaces = null;
	
	private int buttonDimen =0;
	private int spaceDimen = 0;
	
	private int[] icons = new int[] {android.R.drawable.ic_menu_add,
			android.R.drawable.ic_menu_close_clear_cancel,
			android.R.drawable.ic_menu_delete,
			android.R.drawable.ic_menu_edit,
			android.R.drawable.sym_action_email,
			R.drawable.actions_list,
			R.drawable.actions_ok,
			android.R.drawable.ic_menu_save,
			android.R.drawable.ic_menu_search,
			android.R.drawable.ic_menu_send,
			android.R.drawable.ic_menu_set_as,
			android.R.drawable.ic_menu_share,
			android.R.drawable.sym_action_chat,
			android.R.drawable.ic_menu_view
	};
	
	public SubmenuBuilder(Context aContext) {
		context = aContext;
		commandToButtonMap = new HashMap<SubmenuButtonCommands, Button>();
		commandToButtonWithSpacesMap = new HashMap<SubmenuButtonCommands, LinearLayout>();
		submenuButtons = new ArrayList<Button>();
		submenuButtonsWithSpaces = new ArrayList<LinearLayout>();
		
		// getDimension gives pixels as a float, and the cast drops any fraction.
		buttonDimen = (int)context.getResources().getDimension(R.dimen.gc_submenu_button_dimen);
		spaceDimen = (int)context.getResources().getDimension(R.dimen.gc_submenu_button_space);
	}

	

	/**
	 * For a command already added, this returns the existing button and keeps its first listener,
	 * so a repeated call adds no duplicate and does not change the click handler.
	 */
	public Button addToSubmenu(SubmenuButtonCommands command, View.OnClickListener listener) {
		Button submenuButton = null;
		
		submenuButton = commandToButtonMap.get(command);
			
		if (submenuButton == null) {
				submenuButton = new Button(context);
				submenuButton.setLayoutParams(new LinearLayout.LayoutParams(buttonDimen, buttonDimen));
				submenuButton.setBackgroundResource(icons[command.ordinal()]);
				submenuButton.setOnClickListener(listener);
				submenuButtons.add(submenuButton);
				commandToButtonMap.put(command, submenuButton);
			
			LinearLayout hllButtonWithSpaces = new LinearLayout(context);
			hllButtonWithSpaces.setOrientation(LinearLayout.HORIZONTAL);
			hllButtonWithSpaces.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Space spaceBefore = new Space(context);
			Space spaceAfter = new Space(context);
			spaceBefore.setLayoutParams(new LinearLayout.LayoutParams(spaceDimen, spaceDimen));
			spaceAfter.setLayoutParams(new LinearLayout.LayoutParams(spaceDimen, spaceDimen));
			hllButtonWithSpaces.addView(spaceBefore);
			hllButtonWithSpaces.addView(submenuButton);
			hllButtonWithSpaces.addView(spaceAfter);
			submenuButtonsWithSpaces.add(hllButtonWithSpaces);
			
			commandToButtonWithSpacesMap.put(command, hllButtonWithSpaces);

		}
		
		return submenuButton;
	}
	
	/**
	 * Visibility is applied even when the button already existed, so this can also re-show or hide
	 * a command.
	 */
	public Button addToSubmenu(SubmenuButtonCommands command, View.OnClickListener listener, int visibility) {
		Button submenuButton;
		
		submenuButton = addToSubmenu(command, listener);
		
		setVisibility(command, visibility);
		
		return submenuButton;
	}
	
	/**
	 * Clears the target first, so calling this again rebuilds the row instead of duplicating it.
	 * Each wrapper is attached as a child, so it must not still belong to another layout.
	 */
	public void createSubmenu(LinearLayout hllSubmenu) {
		hllSubmenu.removeAllViews();
		
		for (LinearLayout hllButtonWithSpaces : submenuButtonsWithSpaces) {
			hllSubmenu.addView(hllButtonWithSpaces);
		}
	}

	public Button getButton(SubmenuButtonCommands command) {
		return commandToButtonMap.get(command);
	}
	
	public LinearLayout getButtonWithSpaces(SubmenuButtonCommands command) {
		return commandToButtonWithSpacesMap.get(command);
	}
	
	/**
	 * Acts on the wrapper, so hiding with GONE also removes the spaces around the button. A
	 * command that was never added is ignored.
	 */
	public void setVisibility(SubmenuButtonCommands command, int visibility) {
		LinearLayout hllButtonWithSpaces;
		
		hllButtonWithSpaces = commandToButtonWithSpacesMap.get(command);
		if (hllButtonWithSpaces != null) {
			hllButtonWithSpaces.setVisibility(visibility);
		}
	}
}
