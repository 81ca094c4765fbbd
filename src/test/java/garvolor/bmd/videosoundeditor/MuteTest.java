/*
 * Runs the mute screen with ffmpeg twice: once on the fixture video, then on a text file that is
 * registered as a video but cannot be decoded. Both runs go through the done button; the first
 * checks the saved file, and the second checks the progress layout and the fail toast.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MuteTest extends JobFixtures {

    @Test
    public void doneSavesTheVideoWithoutAudioAndOpensThePreview() throws Exception {
        Intent intent = new Intent(context, GARVOLOR_AudioRemove.class).putExtra("path", video.getPath());
        GARVOLOR_AudioRemove screen = Robolectric.buildActivity(GARVOLOR_AudioRemove.class, intent).setup().get();
        File out = saved(R.id.done, screen);
        // The output lands in the Removed Audio folder under a NoAudio_ name.
        assertTrue(out.getPath().matches(".*/MyVideos/Removed Audio/NoAudio_.*\\.mp4"));
        // ffprobe lists one stream type per line, so a lone "video" means the audio stream is
        // gone; the input must stay in place.
        assertEquals("video", probe(out, "-show_entries", "stream=codec_type"));
        assertTrue(video.exists());
    }

    @Test
    public void anUnreadableVideoEndsInTheFailToast() throws Exception {
        File broken = new File(video.getParent(), "broken.mp4");
        // Writes plain text but registers it as a valid 10 s 320x240 video, so the screen accepts
        // the file and only ffmpeg fails.
        java.nio.file.Files.write(broken.toPath(), "not a video".getBytes());
        register(broken.getPath(), 10000, 320, 240);
        Intent intent = new Intent(context, GARVOLOR_AudioRemove.class).putExtra("path", broken.getPath());
        GARVOLOR_AudioRemove screen = Robolectric.buildActivity(GARVOLOR_AudioRemove.class, intent).setup().get();
        screen.findViewById(R.id.done).performClick();
        // The progress layout shows as soon as done is clicked and must hide again once the
        // failure arrives.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layprogress).getVisibility());
        waitFor(() -> "Remove Audio Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.layprogress).getVisibility());
    }
}
