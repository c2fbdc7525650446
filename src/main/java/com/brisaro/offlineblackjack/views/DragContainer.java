/*
 * Holds one child that fills it and, during a drag, draws over that child a gradient-filled curved
 * band from the drag's start to the current point plus a copy of the dragged view there.
 * dispatchDragEvent updates positions, path and shader for each event and invalidates;
 * dispatchDraw paints them only between the drag's start and end. Setting snapToDrop with dropX
 * and dropY pins the copy to a drop point at reduced scale.
 */
package com.brisaro.offlineblackjack.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import unnamed.TableLayout;

public class DragContainer extends ViewGroup {
	private float startX, startY;
	float dragWidth, dragHeight;
	/**
	 * When true, the copy is drawn at dropX, dropY, scaled by TableLayout.centerRatio, instead of
	 * following the pointer.
	 */
	public boolean snapToDrop;
	public float dropX, dropY;
	float dragScale = 1;
	private float dragX, dragY;
	private boolean dragging;
	private View dragTarget;
	private PointF controlPoint = new PointF();
	private PointF startPoint = new PointF();
	private PointF endPoint = new PointF();
	private Paint paint;
	private Path path;

	private LinearGradient dragGradient;

	public DragContainer(Context context) {
		super(context, null);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		path = new Path();
	}

	public DragContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DragContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		path = new Path();
	}
	
	public static double distance(PointF start, PointF end) {
		// Straight-line distance, e.g. 5 between (0, 0) and (3, 4).
		return Math.sqrt(Math.pow(start.x - end.x, 2) + Math.pow(start.y - end.y, 2));
	}
	
	public void setPoints(PointF from, PointF to) {
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() != 1) {
			throw new IllegalStateException("Only Support One Child");
		}

		measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		getChildAt(0).layout(0, 0, r - l, b - t);
	}
	
	public View getDragTarget() {
		return dragTarget;
	}

	private void setDragTarget(View v) {
		dragTarget = v;
		onDragTargetSet(v);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so trail and copy sit on top; save and restore undo the
		// translate and scale in drawDragShape.
		super.dispatchDraw(canvas);
		if (dragging && dragTarget != null) {
			canvas.save();
			drawDragShape(canvas);
			canvas.restore();
		}
	}


	
	

	protected void drawDragShape(Canvas canvas) {
		canvas.drawPath(path, paint);
		// Centres the copy on the drag point: a 100-pixel-wide target at scale 0.5 has dragWidth
		// 50, so it starts 25 pixels left of dragX and is 50 pixels wide.
		canvas.translate(dragX - dragWidth / 2, dragY - dragHeight / 2);
		canvas.scale(dragScale, dragScale);
		dragTarget.draw(canvas);
	}

	protected void onDragTargetSet(View v) {
	}

	protected float getDragX() {
		return dragX;
	}

	protected float getDragY() {
		return dragY;
	}

	@Override
	public boolean dispatchDragEvent(DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_STARTED:
			int[] xy = new int[2];
			// The container's screen position is subtracted from the event point; the trail starts
			// at that x on the bottom edge of the screen.
			this.getLocationOnScreen(xy);
			float eventTransformedX = event.getX() - xy[0];
			float eventTransformedY = event.getY() - xy[1];
			
			dragX = eventTransformedX;
			dragY = eventTransformedY;
			startX = eventTransformedX;
			startY = TableLayout.screenHeight;
			// The drag target is the view the drag carries as its local state.
			setDragTarget((View) event.getLocalState());
			
			dragging = true;
			break;
		case DragEvent.ACTION_DROP:
		// Drop and exit only move the drag point; the path keeps its last shape.
		case DragEvent.ACTION_DRAG_EXITED:

			int xy2[] = new int[2];
			this.getLocationOnScreen(xy2);
			float eventTransformedX2 = event.getX() - xy2[0];
			float eventTransformedY2 = event.getY() - xy2[1];
			
			dragX = eventTransformedX2;
			dragY = eventTransformedY2;
			
			break;
		default:
			// Rebuild the curved trail from the drag start to the current drag point
			if (snapToDrop) {
				dragX = dropX;
				dragY = dropY;
				dragScale = TableLayout.centerRatio;
			} else {
				dragX = event.getX();
				dragY = event.getY();
				dragScale = 1;
			}
			
			// A drag that carries no view has no target and no trail.
			if (dragTarget == null) {
				break;
			}
			dragWidth = dragTarget.getWidth() * dragScale;
			dragHeight = dragTarget.getHeight() * dragScale;
			
			startPoint.set(startX, startY);
			endPoint.set(dragX, dragY);

			// Start (100, 1000) to end (100, 600) are 400 apart, giving y = 600 + 200 - 100 = 700
			// and, since dragX is not left of startX, x = 100 + 0 - 100 = 0.
			controlPoint.y = (float) (endPoint.y + (startY - dragY)
					/ 2.f - distance(startPoint, endPoint) / 4.0);
			
			float targetWidth = dragTarget.getWidth();

			if (dragX < startX) {
				controlPoint.x = (float) (startPoint.x
						+ (dragX - startX) / 2.f + distance(startPoint, endPoint)
						/ 4.0);
			} else {
				controlPoint.x = (float) (startPoint.x
						+ (dragX - startX) / 2.f - distance(startPoint, endPoint)
						/ 4.0);
			}
			
			
			dragGradient = new LinearGradient(startX, startY, dragX, dragY,
					0x022210ff, 0xaa1010ff, Shader.TileMode.CLAMP);
			paint.setShader(dragGradient);
			
			path.reset();
			
			// The band runs along the curve to the drag point and back along the same curve
			// shifted by the target's width in x and y, then closes.
			path.moveTo(startPoint.x, startPoint.y);
			path.cubicTo(startPoint.x, startPoint.y, controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
			path.cubicTo(endPoint.x, endPoint.y, controlPoint.x + targetWidth, controlPoint.y + targetWidth, startPoint.x + targetWidth, startPoint.y);
			path.close();
			
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			dragging = false;
			break;
		}
		invalidate();
		// Always forwarded, so the child still receives drag events.
		return super.dispatchDragEvent(event);
	}
}
