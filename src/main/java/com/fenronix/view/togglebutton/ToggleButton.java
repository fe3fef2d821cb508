/*
 * Keeps the on/off state in one field and draws from it on every onDraw, so each change calls
 * invalidate to show up on the next frame.
 */
package com.fenronix.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener; toggleOn/toggleOff only set the state.
 */
public class ToggleButton extends View {

	private boolean toggleOn = false;
	private OnToggleChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChangedListener listener) {
		this.listener = listener;
	}

	public void toggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void toggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		rect.set(0, 0, getWidth(), h);
		// A corner radius of h/2 makes the track's ends semicircles; the knob, of radius h/2 − 3,
		// is centred h/2 from the left when off and h/2 from the right when on. A 100×40 view puts
		// the knob at x 20 or x 80 with radius 17.
		paint.setColor(toggleOn ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(toggleOn ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}
