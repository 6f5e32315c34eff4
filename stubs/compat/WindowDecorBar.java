package compat;

import actionbar.ActionBarBase;

/** Stand-in for AppCompat's action bar that the window decor supplies. */
public final class WindowDecorBar extends ActionBarBase {
}
