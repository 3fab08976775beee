/*
 * Shows a list popup inflated from popup_list, which the caller fills. createPopup styles and
 * displays the popup and returns the container that receives rows. init runs in the constructor
 * because every other method reaches its views through popupWindow. Pressing the add-selected
 * button runs the optional ProcessExecutor and then dismisses the popup; finishPopup dismisses it
 * without running anything.
 */
package com.syverio.gcl.activity.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syverio.gcl.R;
import com.syverio.gcl.activity.AbstractGCActivity;
import com.syverio.gcl.interfaces.ProcessExecutor;

public class Popup extends GCAbstractPopup {
  private ProcessExecutor processExecutor;
  private int backgroundResourceId;

  public Popup(AbstractGCActivity aContext, View anAlignWithView, ProcessExecutor aProcessExecutor, int aBackgroundResourceId) {
    super(aContext, anAlignWithView);
    alignWithView = anAlignWithView;
    processExecutor = aProcessExecutor;
    backgroundResourceId = aBackgroundResourceId;
    init();
  }

  public LinearLayout createPopup(int popupTitleResourceId){
    // The same resource also serves as the window background set in init.
    findViewByIdFromPopup(R.id.llPopupContainer).setBackgroundResource(backgroundResourceId);

    TextView tvPopListTitle = (TextView) findViewByIdFromPopup(R.id.tvPopListTitle);
    tvPopListTitle.setText(popupTitleResourceId);

    popupWindow.showAtLocation(alignWithView, Gravity.LEFT, 0, 10);

    // Because the add button is hidden here on every show, showAddItemButton must be called after
    // createPopup for the button to stay visible.
    hideAddItemButton();
    return (LinearLayout) findViewByIdFromPopup(R.id.layoutCompleteList);
  }

  public void showAddItemButton(OnClickListener listener) {
    ImageButton buttonAddItem = (ImageButton) findViewByIdFromPopup(R.id.ibButtonAddItem);
    buttonAddItem.setVisibility(View.VISIBLE);
    buttonAddItem.setOnClickListener(listener);
  }

  public void hideAddItemButton() {
    findViewByIdFromPopup(R.id.ibButtonAddItem).setVisibility(View.GONE);
  }

  private void init() {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    popup = layoutInflater.inflate(R.layout.popup_list, null, false);

    // Full width, with height wrapping the content. The final true makes the window focusable, so
    // it takes focus while shown.
    popupWindow = new PopupWindow(popup, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
        true);

    popupWindow.setBackgroundDrawable(context.getResources().getDrawable(backgroundResourceId));

    final Button buttonAddSelected = (Button) findViewByIdFromPopup(R.id.buttonAddSelected);
    buttonAddSelected.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        // A null executor is allowed; the button then only closes the popup.
        if (processExecutor != null) {
          processExecutor.execute();
        }
        popupWindow.dismiss();
      }
    });
  }

  public void finishPopup() {
    popupWindow.dismiss();
  }
}
