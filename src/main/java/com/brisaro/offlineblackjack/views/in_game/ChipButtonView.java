/*
 * Image view for one chip, with click sound effects turned off. fireTap hands the view's tag to
 * the registered tap listener and does nothing when no listener is set.
 */
package com.brisaro.offlineblackjack.views.in_game;

import android.content.Context;
import android.view.MotionEvent;

import com.brisaro.offlineblackjack.views.ShadowImageView;

import unnamed.ChipClickListener;
import unnamed.ChipTapListener;

/**
 * ChipButtonView
 *
 * desc: extends shadowimageview, represents a chip drawable
 *
 */
public class ChipButtonView extends ShadowImageView {
    private ChipClickListener chipClickListener;
    private ChipTapListener tapListener;

    public ChipButtonView(Context c) {
        super(c);
        setSoundEffectsEnabled(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    public void setOnTapListener(ChipTapListener l) {
        tapListener = l;
    }

    /**
     * Whatever object was stored with setTag is passed on, so listeners can tell chips apart by
     * it; touches handled in this class do not call fireTap.
     */
    public void fireTap() {
        if (tapListener != null) {
            tapListener.onChipTap(getTag());
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    public void setOnChipClickListener(final ChipClickListener chipClickListener) {
        this.chipClickListener=chipClickListener;

    }
}
