/*
 * Lets the user preview and pick an app theme from swatches laid out two per row, plus a checkbox
 * for random theme selection. Tapping a swatch applies that theme to this screen at once by
 * re-inflating the layout and rebuilding the submenu and list, while the pick is held in
 * selectedNewThemeIndex. Only the Ok button stores the pick, and it then closes the screen; the
 * random checkbox value is stored as soon as it is clicked.
 */
package com.syverio.gcl.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.syverio.gcl.R;
import com.syverio.gcl.helper.SubmenuBuilder;

/**
 * Allows the user to select a new theme. 
 * (Only themes listed in AbstractGCActivity.GC_THEMES_DRAWABLE are included)
 * Changes to the selected theme are immediately visible to the user on this 
 * screen. 
 * After clicking {@link ChangeThemeActivity#getNewOkOnClickListener()} user 
 * leaves the screen and, if a new theme was picked, it becomes the selected theme. 
 *
 */
public class ChangeThemeActivity extends AbstractGCActivity {

	/**
	 * -1 means no swatch was tapped yet; otherwise it is an index into both GC_THEMES and
	 * GC_THEMES_DRAWABLE, which must line up entry for entry.
	 */
	private int selectedNewThemeIndex = -1;
	
	/*
	 * 
	 * ACTIVITY METHODS
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_list);
		init();
		displayThemeList();
	}
	
	/*
	 * 
	 * UI METHODS
	 * 
	 */
	private void init() {
		createSubmenu();
	}
		
	private void createSubmenu() {
		SubmenuBuilder sb = new SubmenuBuilder(context);
		sb.addToSubmenu(SubmenuBuilder.SubmenuButtonCommands.Ok, getNewOkOnClickListener());

        LinearLayout hllSubmenu = getLinearLayout(R.id.hllSubmenu);
        sb.createSubmenu(hllSubmenu);
	}
	
	private void displayThemeList() {
		LinearLayout llColorRows = getLinearLayout(R.id.vllList);
		llColorRows.removeAllViews();
		
		int currentSelectedThemeIndex = getSelectedThemeIndex();
		LinearLayout llColorRow = null;
		
		int heightAndWidth = 200;
		
	    // A new row starts on each even index, so five themes give rows of two, two and one; the
	    // row is always created at index 0 before it is used.
	    for (int i = 0; i < GC_THEMES_DRAWABLE.length; i++) {
	    	if (i%2 == 0) {
	    		llColorRow = getNewLinearLayoutRowForList();
	    		llColorRows.addView(llColorRow);
	    	}
	    	
	    	TextView tvColor = new TextView(context);
	    	tvColor.setLayoutParams(new LayoutParams(heightAndWidth, heightAndWidth, 1.0f));
	    	tvColor.setGravity(Gravity.CENTER);
	    	// The view id carries the theme index, which the swatch listener reads back.
	    	tvColor.setId(i);
	    	tvColor.setOnClickListener(getColorOnClickListener());
	    	tvColor.setBackgroundResource(GC_THEMES_DRAWABLE[i]);
	    	
	    	// The current theme label wins, so picking the theme already in use shows no new theme
	    	// label.
	    	if (currentSelectedThemeIndex == i) {
	    		tvColor.setText(R.string.lbl_current_theme);
	    	}
	    	else {
	    		if (selectedNewThemeIndex == i) {
	    			tvColor.setText(getString(R.string.lbl_new_theme));
	    		}
	    		else {	    			
	    			tvColor.setText("");
	    		}
	    	}
	    	
	    	llColorRow.addView(tvColor);
	    }
	    
	    CheckBox cbRandomSelect = new CheckBox(context);
	    cbRandomSelect.setOnClickListener(getRandomSelectOnClickListener());
	    cbRandomSelect.setChecked(isSelectRandomTheme());
	    cbRandomSelect.setText(R.string.action_select_random_theme);
	    cbRandomSelect.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, heightAndWidth));
	    cbRandomSelect.setGravity(Gravity.CENTER);
		// Enlarges the checkbox label by 15 pixels over its default size.
		cbRandomSelect.setTextSize(TypedValue.COMPLEX_UNIT_PX, cbRandomSelect.getTextSize()+15f);
	    
	    llColorRows.addView(cbRandomSelect);
	}
	
	/*
	 * 
	 * EVENT METHODS
	 * 
	 */
	private OnClickListener getColorOnClickListener() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedNewThemeIndex = view.getId();
				// setTheme must come before setContentView, because only views inflated afterwards
				// take the new theme.
				setTheme(GC_THEMES[selectedNewThemeIndex]);
				setContentView(R.layout.activity_all_list);
				init();
				displayThemeList();
				getWindow().setBackgroundDrawableResource(GC_THEMES_DRAWABLE[selectedNewThemeIndex]);
				getActionBar().setBackgroundDrawable(getResources().getDrawable(GC_THEMES_DRAWABLE[selectedNewThemeIndex]));
			}
		};
				
		return listener;
	}	
	
	private OnClickListener getNewOkOnClickListener() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A pick outside GC_THEMES is ignored and the stored theme stays as it was.
				if(selectedNewThemeIndex > -1 && selectedNewThemeIndex < GC_THEMES.length) {
					setSelectedTheme(selectedNewThemeIndex);
					}
				selectedNewThemeIndex = -1;
				finish();
			}
		};
		
		return listener;
	}
	
	private OnClickListener getRandomSelectOnClickListener() {
		OnClickListener listener = new OnClickListener() {
			@Override
		      public void onClick(View v) {
		        CheckBox cbox = (CheckBox) v;
		        setSelectRandomTheme(cbox.isChecked());
		      }
		};
		
		return listener;
	}

}
