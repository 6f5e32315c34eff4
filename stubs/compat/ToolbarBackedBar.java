package compat;

import androidx.appcompat.widget.Toolbar;

import actionbar.ActionBarBase;

/** Stand-in for AppCompat's toolbar action bar: puts the title on the toolbar. */
public final class ToolbarBackedBar extends ActionBarBase {
  public final Toolbar toolbar;
  public final ActivityDelegate.WindowCallback menuCallback;

  public ToolbarBackedBar(Toolbar toolbar, CharSequence title, ActivityDelegate.WindowCallback callback) {
    this.toolbar = toolbar;
    this.menuCallback = callback;
    toolbar.setTitle(title);
  }
}
