/*
 * Checks the video-to-audio screen. Picking 192 saves an MP3 under MyVideos/Mp3 that probes at
 * 192000 bit/s, and picking AAC saves an .m4a instead. Tapping a bitrate while AAC is chosen only
 * shows a toast and leaves kbps at 128000.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoToAudioTest extends JobFixtures {

    GARVOLOR_VideotoAudio open() {
        Intent intent = new Intent(context, GARVOLOR_VideotoAudio.class).putExtra("path", video.getPath());
        return Robolectric.buildActivity(GARVOLOR_VideotoAudio.class, intent).setup().get();
    }

    @Test
    public void savesAnMp3AtTheChosenBitrateOrAnM4a() throws Exception {
        GARVOLOR_VideotoAudio screen = open();
        screen.findViewById(R.id.btn192).performClick();
        File mp3 = saved(R.id.done, screen);
        assertTrue(mp3.getPath().matches(".*/MyVideos/Mp3/Audio_.*\\.mp3"));
        // The probe output joins the requested fields with a comma, so codec and bit rate are
        // checked in one string.
        assertEquals("mp3,192000", probe(mp3, "-show_entries", "stream=codec_name,bit_rate"));

        screen = open();
        screen.findViewById(R.id.btnaac).performClick();
        File m4a = saved(R.id.done, screen);
        assertTrue(m4a.getPath().endsWith(".m4a"));
        assertEquals("aac", probe(m4a, "-show_entries", "stream=codec_name"));
    }

    @Test
    public void theBitrateStaysWhileM4aIsChosen() {
        GARVOLOR_VideotoAudio screen = open();
        screen.findViewById(R.id.btnaac).performClick();
        // This 320 tap is the one that must be refused, so kbps still reads the 128000 it had
        // before any bitrate was picked.
        screen.findViewById(R.id.btn320).performClick();
        assertEquals("Please Select MP3", ShadowToast.getTextOfLatestToast());
        assertEquals("128000", screen.kbps);
    }
}
