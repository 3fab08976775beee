/*
 * Base for popups anchored to a view. The constructor reads the anchor's position on screen and
 * the display size once, so these values describe the moment of construction, not later moves or
 * rotations. Subclasses must assign popupWindow before calling findViewByIdFromPopup, which
 * searches the popup's content view. findViewById searches the activity instead.
 */
package com.syverio.gcl.activity.popup;

import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syverio.gcl.GCConstants;
import com.syverio.gcl.activity.AbstractGCActivity;

public abstract class GCAbstractPopup implements GCConstants {
  /**
   * Static and non-final, so a change here affects every popup built afterward.
   */
  protected static int GC_TOP_GAP = 40;
  protected static int GC_POPUP_HEIGHT = 250;

  protected AbstractGCActivity context;

  protected View popup;
  protected View alignWithView;
  protected int alignWithViewX;
  protected int alignWithViewY;

  protected int clickedAtY;
  protected int screenWidth;
  protected int screenHeight;

  protected PopupWindow popupWindow;

  public GCAbstractPopup(AbstractGCActivity aContext, View anAlignWithView) {
    context = aContext;
    alignWithView = anAlignWithView;
    int[] location = new int[2];
    alignWithView.getLocationOnScreen(location);
    alignWithViewX = location[0];
    alignWithViewY = location[1];

    // Example: an anchor at screen y 300 gives clickedAtY 260.
    clickedAtY = alignWithViewY - GC_TOP_GAP;

    Display display = context.getWindowManager().getDefaultDisplay();

    Point size = new Point();
    display.getSize(size);
    screenWidth = size.x;
    screenHeight = size.y;
  }

  protected View findViewById(int id) {
    return context.findViewById(id);
  }

  protected View findViewByIdFromPopup(int id) {
    return popupWindow.getContentView().findViewById(id);
  }

  protected TextView getNewTextViewForList(String text) {
    TextView textView = new TextView(context);
    textView.setPadding(2, 0, 0, 0);
    // Width and height wrap the text. Weight 1 shares spare row space equally among sibling views
    // in a LinearLayout.
    textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
    textView.setGravity(Gravity.CENTER);
    textView.setText(text);
    return textView;
  }
}
