/*
 * An ImageView that scales itself with pinch gestures, keeping the total zoom between 1 and 4.
 */
package com.example.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The big picture: pinch to zoom it, between its own size and four times that.
 */
public class PhotoView extends ImageView {

	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The zoom accumulates across gestures and is clamped, so 3 times a factor of 1.5
				// gives 4.5, which is held at 4.
				scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the scale detector.
		return detector.onTouchEvent(event);
	}
}
