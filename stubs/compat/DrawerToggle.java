/*
 * Unlike AppCompat's toggle, the icon is a blank 48 by 48 GradientDrawable with no
 * hamburger-to-arrow animation, and the content description is always "Menu".
 */
package compat;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/** Stand-in for AppCompat's drawer toggle: the toolbar's navigation button opens and closes the drawer. */
public final class DrawerToggle implements DrawerLayout.DrawerListener {
  public final GradientDrawable arrow = new GradientDrawable();
  public final DrawerLayout drawer;
  public final Toolbar toolbar;

  public DrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar) {
    this.drawer = drawer;
    this.toolbar = toolbar;
    arrow.setSize(48, 48);
    toolbar.setNavigationContentDescription("Menu");
    toolbar.setNavigationOnClickListener(view -> {
      View start = drawer.findDrawerWithGravity(GravityCompat.START);
      if (drawer.isDrawerOpen(start)) {
        drawer.closeDrawers();
      } else {
        drawer.openDrawer(start);
      }
    });
  }

  public void syncState() {
    toolbar.setNavigationIcon(arrow);
  }

  @Override
  public void onDrawerStateChanged(boolean open) {
    syncState();
  }
}
