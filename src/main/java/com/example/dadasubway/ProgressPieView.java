/*
 * Draws a dark full circle and, over it, a clockwise slice from twelve o'clock sized to the
 * progress, with the text centred on top; each setter redraws the view.
 */
package com.example.dadasubway;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a download's progress (0 to 100) as a pie slice, with a text drawn over it.
 */
public class ProgressPieView extends View {

	private int progress;
	private String text = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressPieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		paint.setColor(0x99000000);
		canvas.drawOval(bounds, paint);
		paint.setColor(0xFF33B5E5);
		// The sweep is progress/100 of a full turn starting at -90 degrees (straight up): 25 gives
		// a 90-degree quarter slice, and values above 100 sweep more than a full circle.
		canvas.drawArc(bounds, -90, progress * 360 / 100f, true, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getHeight() / 4f);
		// The ascent is negative, so (height - ascent - descent)/2 puts the text's vertical middle
		// at the view's centre; at height 100, text size is 25.
		canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
