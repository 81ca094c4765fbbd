package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CropTest extends JobFixtures {

    static void drag(View view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void createCropsTheRectangleAndTheSlice() throws Exception {
        Intent intent = new Intent(context, GARVOLOR_Video_Crop.class).putExtra("path", video.getPath());
        GARVOLOR_Video_Crop screen = Robolectric.buildActivity(GARVOLOR_Video_Crop.class, intent).setup().get();
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        VideoView videoView = screen.findViewById(R.id.videoview);
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);

        screen.findViewById(R.id.ratio1).performClick();
        GARVOLOR_CropImageView crop = screen.findViewById(R.id.cropperView);
        int width = crop.getWidth(), height = crop.getHeight();
        assertEquals(width * 240 / 320, height);
        float side = GARVOLOR_CropImageView.right - GARVOLOR_CropImageView.left;
        assertEquals(height, side, 1);
        drag(crop, width / 2f, width / 2f + width / 16f, height / 2f);
        assertEquals((width - side) / 2 + width / 16f, GARVOLOR_CropImageView.left, 1);

        GARVOLOR_VideoSliceSeekBarH slice = screen.findViewById(R.id.seek_bar);
        drag(slice, slice.getPaddingLeft(), slice.getPaddingLeft() + (slice.getWidth() - 2 * slice.getPaddingLeft()) / 5f, 1);
        slice.setRightProgress(6000);
        assertEquals(2000, slice.getLeftProgress(), 100);

        File out = saved(R.id.btn_createvideo, screen);
        assertTrue(out.getPath().matches(".*/MyVideos/Cropped/Video_.*\\.mp4"));
        int expected = (int) (side * 320 / width);
        assertEquals(expected + "," + expected, probe(out, "-select_streams", "v", "-show_entries", "stream=width,height"));
        assertEquals(4, Double.parseDouble(probe(out, "-show_entries", "format=duration")), 0.3);
    }
}
