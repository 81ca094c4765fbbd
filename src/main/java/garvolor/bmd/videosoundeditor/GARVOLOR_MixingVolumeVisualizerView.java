/*
 * Draws a rounded bar from near the bottom of the view up to a height set by animationPart, a
 * fraction of the view height, and draws the image on top of it. While animating, onDraw nudges
 * the level by up to 5 hundredths each frame and schedules the next frame, so the bar wobbles
 * around the set level until setAnimate(false) resets the wobble.
 */
package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class GARVOLOR_MixingVolumeVisualizerView extends AppCompatImageView {

    private Paint paint;
    private float animationPart;
    private boolean animating;
    private int direction;
    /**
     * Wobble step in hundredths of the height; it moves one step per frame and stays between -5
     * and 5.
     */
    private int offset;
    private float horizontalInset;
    private float minTop;
    private float bottomInset;
    private final RectF rect;

    public GARVOLOR_MixingVolumeVisualizerView(Context context) {
        super(context);

        animationPart = 0;
        direction = 1;
        offset = 0;
        rect = new RectF();
        initialize();
    }

    public GARVOLOR_MixingVolumeVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        animationPart = 0;
        direction = 1;
        offset = 0;
        rect = new RectF();
        initialize();
    }

    public GARVOLOR_MixingVolumeVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        animationPart = 0;
        direction = 1;
        offset = 0;
        rect = new RectF();
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorAccent));

        horizontalInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());
        minTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());
        bottomInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
    }

    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
    }

    public void setAnimationPart(float animationPart) {
        this.animationPart = animationPart;
        invalidate();
    }

    public void setAnimate(boolean animate) {
        animating = animate;
        if(!animating) {
            offset = 0;
            direction = 1;
        }
        postInvalidateOnAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // With height 200, animationPart 0.5 and offset 3 the top is 200 * (1 - 0.53) = 94; it is
        // then clamped between minTop and the bar bottom so the bar never runs past the view or
        // inverts.
        float top = getHeight() * (1.0f - (animationPart + (offset * 0.01f)));
        if(minTop > top) top = minTop;
        if(top > getHeight() - bottomInset) top = getHeight() - bottomInset;
        rect.top = top;
        rect.left = horizontalInset;
        rect.bottom = getHeight() - bottomInset;
        rect.right = getWidth() - horizontalInset;
        canvas.drawRoundRect(rect, 3, 3, paint);

        // The bar is drawn before the image, so the image appears over it.
        super.onDraw(canvas);

        if(animating) {
            // Direction flips once the step reaches 5 either way, so offsets run 0..5, back to -5
            // and up again.
            if (Math.abs(offset) >= 5) {
                direction *= -1;
            }
            offset = offset + 1 * direction;
            postInvalidateOnAnimation();
        }
    }
}
