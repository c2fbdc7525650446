/*
 * DragContainer variant with both view constructors; its drawDragShape only calls the parent, so
 * it draws the same trail and dragged image.
 */
package com.brisaro.offlineblackjack.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ChipDragContainer extends DragContainer {

	public ChipDragContainer(Context context) {
		super(context);
	}
	
	public ChipDragContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawDragShape(Canvas canvas) {
		super.drawDragShape(canvas);
	}
}
