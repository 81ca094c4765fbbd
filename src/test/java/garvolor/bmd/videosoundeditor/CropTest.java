/*
 * Runs the crop screen on the fixture video and lets the machine's ffmpeg produce a real output,
 * which ffprobe then checks for size and length. The first test sets the crop box with the ratio
 * buttons and a drag, and sets the time slice with the seek bar, before saving. The second test
 * shows the box layout following registered metadata, and shows the screen closing on a file with
 * no video size. drag is the shared touch helper, and the inputs, saved and probe come from
 * JobFixtures.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class CropTest extends JobFixtures {

    /**
     * Sends down, move and up with the same timestamp, and a single ACTION_MOVE jumps straight to
     * toX, so the view sees one step of toX - fromX along a fixed y.
     */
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
        // Robolectric's VideoView never prepares by itself, so the test calls the listener the
        // screen registered and passes a player really prepared on the fixture file.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);

        // portrait is twice as tall as wide, landscape twice as wide as tall
        screen.findViewById(R.id.ratio2).performClick();
        // The box edges are static fields read off GARVOLOR_CropImageView, not off the view
        // instance; ratio2 gives height divided by width of 2 within 0.01.
        assertEquals(2, (GARVOLOR_CropImageView.bottom - GARVOLOR_CropImageView.top) / (GARVOLOR_CropImageView.right - GARVOLOR_CropImageView.left), 0.01);
        screen.findViewById(R.id.ratio3).performClick();
        assertEquals(2, (GARVOLOR_CropImageView.right - GARVOLOR_CropImageView.left) / (GARVOLOR_CropImageView.bottom - GARVOLOR_CropImageView.top), 0.01);
        screen.findViewById(R.id.ratio1).performClick();
        GARVOLOR_CropImageView crop = screen.findViewById(R.id.cropperView);
        int width = crop.getWidth(), height = crop.getHeight();
        // The crop view takes the 320x240 shape of the video: a width of 480 gives a height of
        // 360.
        assertEquals(width * 240 / 320, height);
        float side = GARVOLOR_CropImageView.right - GARVOLOR_CropImageView.left;
        // ratio1 makes a square whose side equals the view height, within one pixel.
        assertEquals(height, side, 1);
        // Drags from the centre by one sixteenth of the width, starting inside the centred box.
        drag(crop, width / 2f, width / 2f + width / 16f, height / 2f);
        // The square started centred, so its left edge was (width - side) / 2 and has moved by the
        // drag: with width 480 and side 360 it goes from 60 to 90.
        assertEquals((width - side) / 2 + width / 16f, GARVOLOR_CropImageView.left, 1);

        GARVOLOR_VideoSliceSeekBarH slice = screen.findViewById(R.id.seek_bar);
        // Moves the left thumb from the track start by a fifth of the inner track width; on the 10
        // s video that is 2000 ms, so with the right end at 6000 the slice is 4 s long.
        drag(slice, slice.getPaddingLeft(), slice.getPaddingLeft() + (slice.getWidth() - 2 * slice.getPaddingLeft()) / 5f, 1);
        slice.setRightProgress(6000);
        assertEquals(2000, slice.getLeftProgress(), 100);

        // crops made earlier in the day at the clock times of the next two minutes stay
        List<File> earlier = new ArrayList<>();
        // Writes 120 files named for each clock second of the next two minutes, each holding 7
        // bytes. Whatever time the save falls on, a name collision must not overwrite them, and
        // the loop after saving checks that each file still has 7 bytes.
        for (int second = 0; second < 120; second++) {
            String time = GARVOLOR_MyUtils.gettimestring(System.currentTimeMillis() + second * 1000L, "hh_mm_ss");
            earlier.add(new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pCropped, "Video_" + time + ".mp4"));
            earlier.get(second).getParentFile().mkdirs();
            Files.writeString(earlier.get(second).toPath(), "earlier");
        }
        File out = saved(R.id.btn_createvideo, screen);
        for (File file : earlier) {
            assertEquals(file.getName(), "earlier".length(), file.length());
        }
        assertTrue(out.getPath().matches(".*/MyVideos/Cropped/Video_.*\\.mp4"));
        // Scales the box side from view pixels to video pixels: with side 360 and width 480, 360 *
        // 320 / 480 = 240, so ffprobe must print "240,240".
        int expected = (int) (side * 320 / width);
        assertEquals(expected + "," + expected, probe(out, "-select_streams", "v", "-show_entries", "stream=width,height"));
        // The 2000–6000 ms slice should give a 4 s output; 0.3 s of slack allows for cuts landing
        // on frame or keyframe boundaries.
        assertEquals(4, Double.parseDouble(probe(out, "-show_entries", "format=duration")), 0.3);
    }

    @Test
    public void theCropBoxFollowsTheVideosMetadata() throws Exception {
        // a small video turned a quarter: the box is as tall as the screen is wide, 160 by 120 turned
        File turned = new File(video.getParent(), "turned.mp4");
        Files.copy(video.toPath(), turned.toPath());
        // The copy is registered as 160x120 and then given a rotation of 90. This later entry
        // replaces the 0 that register set, so the screen sees a portrait video.
        register(turned.getPath(), 10000, 160, 120);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(turned.getPath()), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        Intent intent = new Intent(context, GARVOLOR_Video_Crop.class).putExtra("path", turned.getPath());
        GARVOLOR_Video_Crop screen = Robolectric.buildActivity(GARVOLOR_Video_Crop.class, intent).setup().get();
        View crop = screen.findViewById(R.id.cropperView);
        // On a turned video the box height is the screen width and its width is scaled by 120/160:
        // a 480-pixel-wide screen gives 480 by 360.
        int side = context.getResources().getDisplayMetrics().widthPixels;
        assertEquals(side, crop.getLayoutParams().height);
        assertEquals(side * 120 / 160, crop.getLayoutParams().width);
        assertFalse(screen.isFinishing());

        // a file with no video size can't be cropped: the screen says so and closes
        File tune = new File(song.getParent(), "tune.mp3");
        Files.copy(song.toPath(), tune.toPath());
        intent = new Intent(context, GARVOLOR_Video_Crop.class).putExtra("path", tune.getPath());
        screen = Robolectric.buildActivity(GARVOLOR_Video_Crop.class, intent).setup().get();
        assertEquals("Something Wrong try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
