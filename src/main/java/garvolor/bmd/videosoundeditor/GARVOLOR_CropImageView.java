package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with a crop rectangle the user drags: inside it moves the rectangle, near an edge or a
 * corner it pulls that edge or corner. It starts as the whole image; with a fixed aspect ratio it
 * keeps that shape. The edges, in the view's pixels, are kept in the static fields that the crop
 * screen scales to the video.
 */
public class GARVOLOR_CropImageView extends AppCompatImageView {

    public static float left, top, right, bottom;

    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1, aspectRatioY = 1;
    private int handle;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GARVOLOR_CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        reset();
    }

    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /**
     * The whole image, or the largest centred rectangle of the fixed ratio.
     */
    private void reset() {
        float w = getWidth(), h = getHeight();
        if (fixedAspectRatio) {
            if (w * aspectRatioY / aspectRatioX <= h) {
                h = w * aspectRatioY / aspectRatioX;
            } else {
                w = h * aspectRatioX / aspectRatioY;
            }
        }
        left = (getWidth() - w) / 2;
        top = (getHeight() - h) / 2;
        right = left + w;
        bottom = top + h;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float touch = getResources().getDisplayMetrics().density * 24;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = 0;
                if (Math.abs(x - left) < touch) handle |= LEFT;
                if (Math.abs(x - right) < touch) handle |= RIGHT;
                if (Math.abs(y - top) < touch) handle |= TOP;
                if (Math.abs(y - bottom) < touch) handle |= BOTTOM;
                if (handle == 0 && x > left && x < right && y > top && y < bottom) handle = MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                break;
            default:
                handle = 0;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void drag(float dx, float dy) {
        float[] old = {left, top, right, bottom};
        float min = getResources().getDisplayMetrics().density * 32;
        if (handle == MOVE) {
            dx = Math.max(-left, Math.min(getWidth() - right, dx));
            dy = Math.max(-top, Math.min(getHeight() - bottom, dy));
            left += dx;
            right += dx;
            top += dy;
            bottom += dy;
        } else {
            if ((handle & LEFT) != 0) left = Math.max(0, Math.min(right - min, left + dx));
            if ((handle & RIGHT) != 0) right = Math.min(getWidth(), Math.max(left + min, right + dx));
            if ((handle & TOP) != 0) top = Math.max(0, Math.min(bottom - min, top + dy));
            if ((handle & BOTTOM) != 0) bottom = Math.min(getHeight(), Math.max(top + min, bottom + dy));
            if (fixedAspectRatio) {
                float w = right - left, h = bottom - top;
                if ((handle & (LEFT | RIGHT)) != 0) h = w * aspectRatioY / aspectRatioX;
                else w = h * aspectRatioX / aspectRatioY;
                if ((handle & TOP) != 0) top = bottom - h;
                else bottom = top + h;
                if ((handle & LEFT) != 0) left = right - w;
                else right = left + w;
                if (left < 0 || top < 0 || right > getWidth() || bottom > getHeight()) {
                    left = old[0];
                    top = old[1];
                    right = old[2];
                    bottom = old[3];
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, getWidth(), bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
