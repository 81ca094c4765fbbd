package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_Helper;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AddAudioTest extends JobFixtures {

    /** Opens the picker the screen started and taps the song, the one MediaStore row. */
    void pickSong(Activity screen, Class<? extends Activity> picker) throws Exception {
        screen.findViewById(R.id.add).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(picker, intent).setup().get();
        ListView songs = list.findViewById(R.id.songView);
        songs.getChildAt(0).findViewById(R.id.llmusic).performClick();
        assertTrue(list.isFinishing());
        File picked = new File(GARVOLOR_Helper.getAudioFolderPath(context), "audio.mp3");
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(picked.toPath()));
    }

    @Test
    public void thePickedSongReplacesTheVideosAudio() throws Exception {
        Intent intent = new Intent(context, GARVOLOR_AddAudioToVideo.class).putExtra("path", video.getPath());
        GARVOLOR_AddAudioToVideo first = Robolectric.buildActivity(GARVOLOR_AddAudioToVideo.class, intent).setup().get();
        pickSong(first, GARVOLOR_AddAudio.class);
        first.findViewById(R.id.done).performClick();
        waitFor(first::isFinishing);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(GARVOLOR_AddAudioNext.class.getName(), next.getComponent().getClassName());
        register(next.getStringExtra("path"), 10000, 320, 240);

        File out = saved(R.id.done, Robolectric.buildActivity(GARVOLOR_AddAudioNext.class, next).setup().get());
        assertTrue(out.getPath().matches(".*/MyVideos/Add Audio In Video/\\d+temp\\.mp4"));
        assertEquals("video\naudio", probe(out, "-show_entries", "stream=codec_type"));
        assertEquals(5, Double.parseDouble(probe(out, "-select_streams", "a", "-show_entries", "stream=duration")), 0.2);
    }

    @Test
    public void theMixHasTheVideosAudioAndThePickedSong() throws Exception {
        GARVOLOR_MyConstant.videoPath.mkdirs(); // as the trim step before every video tool leaves it
        Intent intent = new Intent(context, GARVOLOR_AddMixAudioToVideo.class).putExtra("path", video.getPath());
        GARVOLOR_AddMixAudioToVideo first = Robolectric.buildActivity(GARVOLOR_AddMixAudioToVideo.class, intent).setup().get();
        pickSong(first, GARVOLOR_AddAudioForMixAudio.class);
        first.findViewById(R.id.done).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(GARVOLOR_MixAudioNext.class.getName(), next.getComponent().getClassName());

        File out = saved(R.id.done, Robolectric.buildActivity(GARVOLOR_MixAudioNext.class, next).setup().get());
        assertTrue(out.getPath().matches(".*/MyVideos/Mixing/\\d+temp\\.mp4"));
        // amerge puts the video's mono tone and the mono song side by side, for the video's length
        assertEquals("2", probe(out, "-select_streams", "a", "-show_entries", "stream=channels"));
        assertEquals(10, Double.parseDouble(probe(out, "-select_streams", "a", "-show_entries", "stream=duration")), 0.3);
    }

    /** Runs the screen's done on the input, waits for the message and checks that nothing opened. */
    static void fails(Class<? extends Activity> screen, String input, String message) throws Exception {
        Activity next = Robolectric.buildActivity(screen, new Intent().putExtra("path", input)).setup().get();
        ShadowToast.reset();
        next.findViewById(R.id.done).performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, next.findViewById(R.id.layprogress).getVisibility());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void aRunThatFailsHidesTheProgressAndSaysSo() throws Exception {
        GARVOLOR_MyConstant.videoPath.mkdirs();
        // no song picked: the second pass of add audio and the mix fail
        fails(GARVOLOR_AddAudioNext.class, video.getPath(), "Add Audio Fail");
        fails(GARVOLOR_MixAudioNext.class, video.getPath(), "Mix Audio Fail");
        // a video that ffmpeg can't read: the first pass fails
        File notes = new File(video.getParent(), "notes.mp4");
        Files.writeString(notes.toPath(), "not a video");
        register(notes.getPath(), 10000, 320, 240);
        fails(GARVOLOR_AddAudioNext.class, notes.getPath(), "Add Audio Fail");
    }

    @Test
    public void addMusicPutsTheSongUnderTheVideoAndReportsOnlySuccess() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(video.getPath())), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = new Intent().putExtra("path", video.getPath());
        GARVOLOR_AddAudioNext next = Robolectric.buildActivity(GARVOLOR_AddAudioNext.class, intent).setup().get();
        // no song picked: the merge fails and is not reported done
        GARVOLOR_Utils_next.complete = false;
        next.addMusic(video.getPath());
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GARVOLOR_Utils_next.complete);

        Files.copy(song.toPath(), new File(GARVOLOR_Helper.getAudioFolderPath(context), "audio.mp3").toPath());
        new File(GARVOLOR_MyConstant.basepath, "Video").mkdirs();
        next.addMusic(video.getPath());
        waitFor(() -> GARVOLOR_Utils_next.complete);
        // the song's 5 s, not the video's own 10 s tone
        assertEquals(5, Double.parseDouble(probe(new File(GARVOLOR_Utils_next.video_url), "-select_streams", "a", "-show_entries", "stream=duration")), 0.2);
    }
}
