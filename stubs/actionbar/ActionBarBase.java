package actionbar;

/** Stand-in for AppCompat's action bar base class. */
public abstract class ActionBarBase {
  public void destroy() {
  }
}
