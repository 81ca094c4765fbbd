/*
 * SeekBar whose thumb, when inflated from XML, is the current_pointer image rescaled to a fraction
 * of the screen size.
 */
package life.knowledge4.videotrimmer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import life.knowledge4.videotrimmer.R;

public class FlexiThumb extends SeekBar {


    /**
     * The code-only constructor keeps the default thumb and applies no scaling.
     */
    public FlexiThumb(Context context) {
        super(context);
    }

    public FlexiThumb(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        Drawable thumb = resources.getDrawable(R.drawable.current_pointer);

        // Sizes are relative to a 1080x1920 screen, truncated: 1080x1920 gives 85x100, while
        // 720x1280 gives 56x66.
        int thumWIdth = 85 * getResources().getDisplayMetrics().widthPixels / 1080;
        int thumbHEight = 100 * getResources().getDisplayMetrics().heightPixels / 1920;

        // The cast requires current_pointer to resolve to a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable)thumb).getBitmap();

        bitmap = Bitmap.createScaledBitmap(bitmap,thumWIdth ,thumbHEight ,true);
        thumb = new BitmapDrawable(resources, bitmap);

        // Bounds are set to the scaled bitmap's intrinsic size.
        thumb.setBounds(0,0, thumb.getIntrinsicWidth(),thumb.getIntrinsicHeight());

        this.setThumb(thumb);
    }
}
