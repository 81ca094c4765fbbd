package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar selecting a slice of 0..max ms with a left and a right thumb, never closer than
 * the minimum difference. While the video plays, a marker shows its position and the thumbs are
 * blocked. Every change is reported to the SeekBarChangeListener.
 */
public class GARVOLOR_VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private int maxValue = 100, leftProgress = 0, rightProgress = 100, progressMinDiff = 0;
    private int selectedThumb = 0, videoProgress = 0;
    private boolean videoStatusDisplayed = false, sliceBlocked = false;
    private SeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GARVOLOR_VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * 1 while the left thumb is dragged, 2 the right, 0 otherwise.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setLeftProgress(int progress) {
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        changed();
    }

    public void setRightProgress(int progress) {
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
        invalidate();
    }

    public void videoPlayingProgress(int progress) {
        videoStatusDisplayed = true;
        sliceBlocked = true;
        videoProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoStatusDisplayed = false;
        invalidate();
    }

    private float toX(int value) {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * (float) value / Math.max(1, maxValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked || getWidth() == 0) {
            return false;
        }
        int value = (int) ((event.getX() - getPaddingLeft()) * maxValue / (getWidth() - getPaddingLeft() - getPaddingRight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectedThumb = Math.abs(event.getX() - toX(leftProgress)) <= Math.abs(event.getX() - toX(rightProgress)) ? 1 : 2;
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    setLeftProgress(value);
                } else if (selectedThumb == 2) {
                    setRightProgress(value);
                }
                break;
            default:
                selectedThumb = 0;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, r = getHeight() / 4f;
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(toX(0), y, toX(maxValue), y, paint);
        paint.setColor(0xFFFF6D00);
        canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
        canvas.drawCircle(toX(leftProgress), y, r, paint);
        canvas.drawCircle(toX(rightProgress), y, r, paint);
        if (videoStatusDisplayed) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(toX(videoProgress), 0, toX(videoProgress), getHeight(), paint);
        }
    }
}
