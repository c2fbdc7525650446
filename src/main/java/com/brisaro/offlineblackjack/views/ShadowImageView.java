/*
 * An ImageView that keeps its context and draws exactly as ImageView does.
 */
package com.brisaro.offlineblackjack.views;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class ShadowImageView extends ImageView {

	private final Context context;

	public ShadowImageView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}
}
