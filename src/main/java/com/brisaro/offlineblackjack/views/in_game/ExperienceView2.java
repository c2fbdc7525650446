/*
 * A plain view whose only visible effect is a blue background; onDraw adds nothing beyond the
 * default drawing.
 */
package com.brisaro.offlineblackjack.views.in_game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class ExperienceView2 extends View {
    public ExperienceView2(final Context context) {
        super(context);
        setBackgroundColor(Color.BLUE);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }
}
