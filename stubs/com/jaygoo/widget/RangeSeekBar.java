/*
 * Stand-in for com.jaygoo.widget.RangeSeekBar, which no package registry serves: a one-thumb bar
 * the user drags between rsb_min and rsb_max (layout attributes; 0 to 100 when absent). Every
 * change, by drag or by setProgress, is reported to the OnRangeChangedListener.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps one value and reports it as both left and right, whereas the library's bar can also run as
 * a range with two independently dragged thumbs.
 */
public class RangeSeekBar extends View {

    private float min = 0, max = 100, value = 0;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("rsb_min".equals(attrs.getAttributeName(i))) {
                min = attrs.getAttributeFloatValue(i, min);
            } else if ("rsb_max".equals(attrs.getAttributeName(i))) {
                max = attrs.getAttributeFloatValue(i, max);
            }
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        change(value, false);
    }

    private void change(float newValue, boolean fromUser) {
        value = Math.max(min, Math.min(max, newValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this, true);
        }
        change(min + (max - min) * event.getX() / getWidth(), true);
        if (action == MotionEvent.ACTION_UP && listener != null) {
            listener.onStopTrackingTouch(this, true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = getWidth() * (value - min) / (max - min);
        paint.setStrokeWidth(y / 4);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setColor(isEnabled() ? 0xFFFF6D00 : Color.GRAY);
        canvas.drawLine(0, y, x, y, paint);
        canvas.drawCircle(x, y, y / 2, paint);
    }
}
