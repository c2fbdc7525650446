/*
 * A plain FrameLayout subclass that adds only a context constructor.
 */
package com.brisaro.offlineblackjack.views;

import android.content.Context;
import android.widget.FrameLayout;

public class LevelView extends FrameLayout {

    public LevelView(Context context) {
        super(context);
    }
}
