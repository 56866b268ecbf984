// Stands in for the ebanx swipe-button library (com.ebanx:swipe-button, not served by any registry);
// own code written from the app's callers.
package com.ebanx.swipebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track with a square knob at its start: dragging the knob to the end (past 90% of the width)
 * reports onStateChange(true); letting go earlier springs the knob back and reports nothing.
 */
public class SwipeButton extends View {

    private static final String TEXT = "Swipe to unlock";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private OnStateChangeListener listener;
    private float knobLeft = 0;
    private float grabOffset = 0;

    public SwipeButton(Context context) {
        this(context, null);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        // Only View reads attrs here, so text, colours and height are fixed; the library reads its
        // own XML attributes.
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize(height, heightSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float knob = getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // only a touch on the knob starts a swipe
                if (event.getX() < knobLeft || event.getX() > knobLeft + knob) {
                    return false;
                }
                grabOffset = event.getX() - knobLeft;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                knobLeft = Math.max(0, Math.min(getWidth() - knob, event.getX() - grabOffset));
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    boolean done = knobLeft + knob >= getWidth() * 0.9f;
                    knobLeft = 0;
                    if (done && listener != null) {
                        // Only true is ever reported; the library also reports false.
                        listener.onStateChange(true);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                knobLeft = 0;
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        paint.setColor(0x66FFFFFF);
        track.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(TEXT, getWidth() / 2f, h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        canvas.drawCircle(knobLeft + h / 2, h / 2, h / 2 - 4, paint);
    }
}
