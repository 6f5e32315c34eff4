/*
 * Unlike AndroidX, opening and closing switch the start drawer's visibility at once, with no
 * sliding or scrim. Only the start drawer closes, and listeners get one boolean call in place of
 * the real DrawerListener's four callbacks.
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX DrawerLayout: a child with start gravity is a drawer, shown only while
 * open.
 */
public class DrawerLayout extends FrameLayout {
  /** Told when a drawer opens or closes. */
  public interface DrawerListener {
    void onDrawerStateChanged(boolean open);
  }

  private final ArrayList<DrawerListener> listeners = new ArrayList<>();

  public DrawerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    if (isDrawer(child, Gravity.START)) {
      child.setVisibility(View.GONE);
    }
  }

  private static boolean isDrawer(View child, int gravity) {
    return (((LayoutParams) child.getLayoutParams()).gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == gravity;
  }

  public void addDrawerListener(DrawerListener listener) {
    listeners.add(listener);
  }

  public View findDrawerWithGravity(int gravity) {
    for (int i = 0; i < getChildCount(); i++) {
      if (isDrawer(getChildAt(i), gravity)) {
        return getChildAt(i);
      }
    }
    return null;
  }

  public boolean isDrawerOpen(View drawer) {
    return drawer.getVisibility() == View.VISIBLE;
  }

  public void openDrawer(View drawer) {
    drawer.setVisibility(View.VISIBLE);
    drawer.bringToFront();
    for (DrawerListener listener : listeners) {
      listener.onDrawerStateChanged(true);
    }
  }

  public void closeDrawers() {
    View drawer = findDrawerWithGravity(Gravity.START);
    if (drawer != null && isDrawerOpen(drawer)) {
      drawer.setVisibility(View.GONE);
      for (DrawerListener listener : listeners) {
        listener.onDrawerStateChanged(false);
      }
    }
  }
}
