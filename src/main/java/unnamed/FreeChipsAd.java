/*
 * Runs the free-chips flow: a tap on the earn button starts a wait with a spinner and blocked
 * touches, then either asks the controller for a rewarded ad or, when offline, tops up directly.
 * The controller reports back through the AdCallback methods, which end the wait, pause or resume
 * music and award chips depending on how the ad ended. beginAdWait sets adInProgress, and
 * endAdWait clears it a second after being called, either from a callback or from the ten-second
 * timeout. While it is set, onEarnClicked ignores taps. Balances of 200 chips or less get a random
 * top-up when no ad can be shown.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.controllers.AdType;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;

public class FreeChipsAd implements AdCallback, FreeChipsListener {

    private GameController controller;
    private GameActivity activity;
    private boolean adInProgress = false;
    private Toast toast;

    public FreeChipsAd(GameController controller) {
        this.controller = controller;
        activity = (GameActivity) controller.activity;
    }

    public void requestFreeChips() {
        // Offline there is no ad to show, so a low balance is topped up at once and a higher one
        // only gets a toast telling the player to go online.
        if(!GameUtils.isNetworkAvailable(activity)) {
            if (controller.getChipBalance() <= 200) {
                grantChips(200);
            }
            else {
                toast = Toast.makeText(activity, R.string.go_online_to_free_chips, Toast.LENGTH_LONG);
                toast.show();
            }
            // No wait was started on this path; endAdWait still runs and only hides the spinner,
            // unchecks the button and clears the touch block.
            endAdWait();
        }
        else
        {
            beginAdWait();
            // This object is passed as the callback, so the outcome comes back through
            // onReadyChanged, then onAdStarted and onAdFinished, or onPlacementContentReady.
            activity.getController().showRewardedAd(this);
        }
    }

    private void showNoAdAvailable() {
        if (activity == null)
            return;

        // Cancelling the previous toast keeps several messages from queueing up one after another.
        if (toast != null) {
            toast.cancel();
        }
        // The check is <=, so a balance of exactly 200 still gets chips while 201 only sees the
        // no-ad toast.
        if (controller.getChipBalance() <= 200) {
            grantChips(200);
        }
        else {
            toast = Toast.makeText(activity, R.string.no_ad_available, Toast.LENGTH_LONG);
            toast.show();
        }
        endAdWait();
        activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        // No ad follows, so the music paused in onReadyChanged is resumed here.
        activity.getMusicPlayer().startMusicIfEnabled();
    }

    /**
     * maxBalance only sets the eligibility ceiling. The amount paid comes from
     * GameUtils.randomStep(200, 300, 100), not from maxBalance.
     */
    private void grantChips(long maxBalance) {
        long chips = GameUtils.randomStep(200, 300, 100);
        if (controller.getChipBalance() <= maxBalance) {
            controller.awardChips(chips);
        }
    }

    public boolean isAdInProgress() {
        return adInProgress;
    }

    void beginAdWait() {
        adInProgress = true;
        activity.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        // Returning true from onTouch consumes every touch on ui2, so the table can't be used
        // while an ad loads; endAdWait removes the listener.
        activity.findViewById(R.id.ui2).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        activity.getViewHolder().freeChipsButton.setChecked(true);

        // Safety timeout: if no callback has ended the wait after 10000 ms, endAdWait runs, which
        // needs another 1000 ms to restore the UI.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adInProgress)
                    endAdWait();
            }
        }, 10000);
    }

    void endAdWait() {
        // The restore is delayed by 1000 ms and posted to the UI thread, so adInProgress stays
        // true for at least that second and a quick second tap is still ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                        activity.getViewHolder().freeChipsButton.setChecked(false);
                        activity.findViewById(R.id.ui2).setOnTouchListener(null);
                        adInProgress = false;
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onEarnClicked() {
        if (!isAdInProgress()) {
            requestFreeChips();
        }
    }

    @Override
    public void onPurchaseClicked(int index) {
        activity.purchaseChip(index);
    }

    @Override
    public void onReadyChanged(boolean ready) {
        // Called before the placement is checked, whatever ready says; the music paused here is
        // resumed in onAdFinished or showNoAdAvailable.
        endAdWait();
        activity.getMusicPlayer().pauseMusic();
        controller.getAnalytics().logAd(false, AdType.VIDEO);
    }

    @Override
    public void onPlacementContentReady(UnityMonetization.PlacementContentState state) {
        // Reached only when the rewarded placement could not be shown; the state argument is not
        // looked at.
        showNoAdAvailable();
    }

    @Override
    public void onAdStarted() {

    }

    /**
     * Only a completed view plays the reward effect and awards GameUtils.adRewardChips chips. A
     * skipped or failed view falls back to the balance-gated top-up, with GameUtils.minChips
     * as the ceiling.
     */
    @Override
    public void onAdFinished(UnityAds.FinishState state) {
        if (state == UnityAds.FinishState.COMPLETED) {
            activity.animateConfetti(controller.getGame()).start();
            activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
            controller.awardChips(GameUtils.adRewardChips);
        } else {
            grantChips(GameUtils.minChips);
        }
        if (activity != null)
            activity.getMusicPlayer().startMusicIfEnabled();
    }

    @Override
    public void onShown() {}

    @Override
    public void onHidden() {}
}
