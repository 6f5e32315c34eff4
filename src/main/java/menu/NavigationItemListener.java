/*
 * Chooses the action by the item's id: the speech item starts the speech screen with the current
 * dark-mode flag as an extra, while settings, share, review and developer call static helpers on
 * the main screen. The drawer is closed after any item, including an unknown id, and returning
 * true marks the item as handled.
 */
package menu;

import android.content.Intent;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.zalmezo.tfriends.MainActivity;
import org.zalmezo.tfriends.R;
import org.zalmezo.tfriends.SpeechActivity;

/** The drawer's items: each opens one of the main screen's pages, then the drawer closes. */
public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

  public final MainActivity activity;

  public NavigationItemListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    final int id = item.getItemId();
    if (id == R.id.nav_speech) {
      Intent intent = new Intent(activity, SpeechActivity.class);
      // MainActivityTest checks that this extra is true when darkMode is set.
      intent.putExtra("bDarkMode", activity.darkMode);
      activity.startActivity(intent);
    } else if (id == R.id.nav_settings) {
      MainActivity.showSettingsDialog(activity);
    } else if (id == R.id.nav_share) {
      MainActivity.shareResults(activity);
    } else if (id == R.id.nav_review) {
      MainActivity.openReviewPage(activity);
    } else if (id == R.id.nav_developer) {
      MainActivity.openDeveloperPage(activity);
    }
    ((DrawerLayout) activity.findViewById(R.id.drawervlayout)).closeDrawers();
    return true;
  }
}
