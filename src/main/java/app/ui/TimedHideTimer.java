/*
 * Countdown timer whose kind code decides what it acts on. Kind 0, from the one-argument
 * MainActivity constructor, runs 30 seconds and hides the result panel if it is still visible. The
 * two-argument constructor runs 5 seconds with the given kind: kinds 1 and 2 re-show the main
 * activity's current toast on tick, then set bFirstExit or bFirstBack. The SpeechActivity
 * constructor sets kind 3 and runs 8 seconds, showing that activity's toast, then setting
 * backPressArmed. Since each interval equals its duration, onTick normally fires once, right at
 * start.
 */
package app.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import org.zalmezo.tfriends.MainActivity;
import org.zalmezo.tfriends.SpeechActivity;

import compat.HostActivity;

/** Activity countdowns: kind 0 hides the word popup when it ends, kinds 1 and 2 show the main
 *  activity's toast and set a flag when it ends, any other kind does the same for the speech activity. */
public final class TimedHideTimer extends CountDownTimer {

    public final int kind;
    public final HostActivity activity;

    public TimedHideTimer(MainActivity activity, int kind) {
        // Five seconds, with the caller choosing the kind; kind 0 through this constructor also
        // hides the panel, but after 5 seconds.
        super(5000, 5000);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        switch (kind) {
            case 0: {
                final MainActivity act = (MainActivity) activity;
                if (act.layoutSearchResults.getVisibility() == View.VISIBLE) {
                    act.layoutSearchResults.setVisibility(View.GONE);
                }
                break;
            }
            case 1:
                ((MainActivity) activity).bFirstExit = true;
                break;
            case 2:
                ((MainActivity) activity).bFirstBack = true;
                break;
            // Kind 3 from the SpeechActivity constructor lands here, and the activity is cast to
            // SpeechActivity.
            default: {
                final SpeechActivity sp = (SpeechActivity) activity;
                sp.backPressArmed = true;
                break;
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (kind) {
            case 0:
                break;
            case 1:
            case 2: {
                final Toast toast = ((MainActivity) activity).currentToast;
                if (toast != null) {
                    toast.show();
                }
                break;
            }
            default: {
                final SpeechActivity sp = (SpeechActivity) activity;
                final Toast toast = sp.toast;
                if (toast != null) {
                    toast.show();
                }
                break;
            }
        }
    }

    public TimedHideTimer(MainActivity activity) {
        super(30000, 30000);
        kind = 0;
        this.activity = activity;
    }

    public TimedHideTimer(SpeechActivity activity) {
        super(8000, 8000);
        kind = 3;
        this.activity = activity;
    }
}
