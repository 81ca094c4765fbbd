/*
 * Stand-in for com.github.lzyzsd.circleprogress.CircleProgress, which no package registry serves:
 * a circle filled up to the progress, with the percentage written in it.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ignores layout attributes and always treats 100 as the maximum, whereas the library's view reads
 * its colours and maximum from attributes.
 */
public class CircleProgress extends View {

    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(0xFFFF6D00);
        canvas.drawArc(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r,
                -90, 360f * progress / 100, true, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + r / 6, paint);
    }
}
