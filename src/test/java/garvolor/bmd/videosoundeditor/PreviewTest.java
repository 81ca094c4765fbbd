/*
 * Opens the preview screen on the fixture song. The first test checks the share and delete
 * buttons; the second checks that pausing and resuming the activity leaves the player paused, not
 * stopped.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

public class PreviewTest extends JobFixtures {

    @Test
    public void shareSendsTheFileAndDeleteRemovesIt() throws Exception {
        Intent intent = new Intent(context, GARVOLOR_AudioPreviewFfmpeg.class).putExtra("path", song.getPath());
        GARVOLOR_AudioPreviewFfmpeg preview = Robolectric.buildActivity(GARVOLOR_AudioPreviewFfmpeg.class, intent).setup().get();
        // An audio file shows the audio thumbnail but still plays through the VideoView with the
        // song's path.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.audiothumb).getVisibility());
        assertEquals(song.getPath(), shadowOf((android.widget.VideoView) preview.findViewById(R.id.videoview)).getVideoPath());

        preview.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // Share wraps an ACTION_SEND in a chooser; the file goes as a content URI under the app's
        // provider authority, and its path ends with the file's own location.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("garvolor.bmd.videosoundeditor.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Inputs/song.mp3"));

        // Delete removes the file on disk and closes the screen.
        preview.findViewById(R.id.delete).performClick();
        assertFalse(song.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void leavingPausesSoPlayGoesOnOnReturn() {
        Intent intent = new Intent(context, GARVOLOR_AudioPreviewFfmpeg.class).putExtra("path", song.getPath());
        ActivityController<GARVOLOR_AudioPreviewFfmpeg> screen = Robolectric.buildActivity(GARVOLOR_AudioPreviewFfmpeg.class, intent).setup();
        VideoView player = screen.get().findViewById(R.id.videoview);
        player.start();
        // a stopped VideoView has released its player and can't start again
        screen.pause().resume();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player).getCurrentVideoState());
    }
}
