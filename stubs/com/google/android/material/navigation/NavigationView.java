/*
 * Unlike Material's NavigationView, rows are plain TextViews with no icons, header or checked
 * state. The icon tint is only stored, and the listener's return value is ignored rather than used
 * to mark the item checked.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Stand-in for Material's NavigationView: lists the items of the menu that its layout names
 * (app:menu) and calls the listener with the item tapped.
 */
public class NavigationView extends LinearLayout {
  /** Told which item was tapped. */
  public interface OnNavigationItemSelectedListener {
    boolean onNavigationItemSelected(MenuItem item);
  }

  public final Menu menu;
  public ColorStateList itemIconTintList;
  private OnNavigationItemSelectedListener listener;

  public NavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    menu = new PopupMenu(context, this).getMenu();
    int menuId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0);
    if (menuId != 0) {
      new android.view.MenuInflater(context).inflate(menuId, menu);
    }
    TypedArray theme = context.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
    ColorStateList textColor = theme.getColorStateList(0);
    theme.recycle();
    for (int i = 0; i < menu.size(); i++) {
      final MenuItem item = menu.getItem(i);
      TextView row = new TextView(context);
      row.setText(item.getTitle());
      row.setTextColor(textColor);
      row.setPadding(32, 24, 32, 24);
      row.setOnClickListener(view -> {
        if (listener != null) {
          listener.onNavigationItemSelected(item);
        }
      });
      addView(row);
    }
  }

  public void setItemIconTintList(ColorStateList tint) {
    itemIconTintList = tint;
  }

  public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
    this.listener = listener;
  }
}
