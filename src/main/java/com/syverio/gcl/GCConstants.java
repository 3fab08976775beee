package com.syverio.gcl;

import android.graphics.Color;

public interface GCConstants {
	
	public static final int GC_ROW_MINIMUM_HEIGHT = 90;
	public static final int GC_ROW_IMAGE_HEIGHT = 90;
	public static final int GC_ROW_IMAGE_WIDTH = 90;
	public static final int GC_2_DIGIT_WIDTH = 120;
	public static final int GC_HORIZONTAL_SPACE_WIDTH = 20;
	public static final int GC_HORIZONTAL_LINE_THIN_HEIGHT = 1;
	public static final int GC_HORIZONTAL_LINE_THICK_HEIGHT = 3;
	public static final int GC_COLOR_SELECTED_ROW_BGCOLOR = Color.GRAY;
	public static final int GC_COLOR_LINE_BACKGROUND = Color.DKGRAY;
	public static final int GC_COLOR_TITLE_MSG_ROW_BGCOLOR = Color.GRAY;
	public static final int GC_COLOR_TITLE_MSG_ROW_TEXTCOLOR = Color.BLACK;
	
	/**
	 * Request code for the mail chooser opened from the About and score screens; keep it distinct from
	 * request codes in use, such as 3.
	 */
	public static final int GC_EMAIL_SENT = 1222;
}
