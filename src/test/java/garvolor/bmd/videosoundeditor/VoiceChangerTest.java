package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VoiceChangerTest extends JobFixtures {

    @Test
    public void aPresetSavesTheChangedVoice() throws Exception {
        GARVOLOR_VoiceChangerAudioList list = Robolectric.buildActivity(GARVOLOR_VoiceChangerAudioList.class).setup().get();
        ListView songs = list.findViewById(R.id.songView);
        songs.getChildAt(0).findViewById(R.id.llmusic).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(song.getPath(), intent.getStringExtra("path"));

        GARVOLOR_VoiceChanger changer = Robolectric.buildActivity(GARVOLOR_VoiceChanger.class, intent).setup().get();
        changer.findViewById(R.id.voiceChangeSwitch).performClick();
        changer.findViewById(R.id.chipmunk).performClick();
        changer.findViewById(R.id.done).performClick();
        waitFor(() -> shadowOf(changer).peekNextStartedActivity() != null);
        Intent preview = shadowOf(changer).getNextStartedActivity();
        assertEquals(GARVOLOR_AudioPreviewFfmpeg.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("path"));
        assertTrue(saved.getPath().matches(".*/MyVideos/GARVOLOR_VoiceChanger/\\d+\\.mp3"));
        try (RandomAccessFile wav = new RandomAccessFile(saved, "r")) {
            byte[] riff = new byte[4];
            wav.readFully(riff);
            assertEquals("RIFF", new String(riff));
        }
        // chipmunk plays 70.4 % faster: 5 s become 5 / 1.704 s
        assertEquals(5 / 1.704, Double.parseDouble(probe(saved, "-show_entries", "format=duration")), 0.1);
    }
}
