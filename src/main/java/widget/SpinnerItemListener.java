package widget;

import android.view.View;
import android.widget.AdapterView;

import org.zalmezo.tfriends.MainActivity;

/** Picking a history entry puts it in the search box and searches it again. */
public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

  public final int action;
  public final MainActivity activity;

  public SpinnerItemListener(int action, MainActivity activity) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Index 0 is the blank entry the spinner rests on.
    if (position > 0) {
      final String word = activity.myHistory.get(position);
      activity.etSearch.setText(word);
      activity.spnHistory.setSelection(0);
      activity.runSearch(word);
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
