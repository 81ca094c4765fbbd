/*
 * Exercises the voice changer under Robolectric: a preset picked from the song list, the star
 * echo, the tempo and pitch sliders, an unreadable song and two failed saves. Results are checked
 * from the saved file itself, using its RIFF header, its probed duration, its raw 16-bit samples
 * after the 44-byte WAV header, and zero crossings that estimate its pitch. Each test builds its
 * own activity from an intent carrying the song path.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VoiceChangerTest extends JobFixtures {

    /** The 16-bit mono samples of a saved WAV file, after its 44-byte header. */
    static short[] samples(File wav) throws Exception {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // (capacity − 44) / 2 samples: a file of 44 + 882000 bytes gives 441000 samples, which is
        // 10 s of mono at 44.1 kHz; integer division drops an odd trailing byte.
        short[] samples = new short[(data.capacity() - 44) / 2];
        // The short view starts at the buffer's position, so it begins at byte 44, and it keeps
        // the little-endian order set above.
        data.position(44);
        data.asShortBuffer().get(samples);
        return samples;
    }

    @Test
    public void aPresetSavesTheChangedVoice() throws Exception {
        GARVOLOR_VoiceChangerAudioList list = Robolectric.buildActivity(GARVOLOR_VoiceChangerAudioList.class).setup().get();
        ListView songs = list.findViewById(R.id.songView);
        // Tapping the first row's llmusic view must start the changer for that song, which the
        // intent's path extra confirms.
        songs.getChildAt(0).findViewById(R.id.llmusic).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(song.getPath(), intent.getStringExtra("path"));

        GARVOLOR_VoiceChanger changer = Robolectric.buildActivity(GARVOLOR_VoiceChanger.class, intent).setup().get();
        // the seek bar spans the song (5 s of 16-bit mono at 44.1 kHz), the shorter of it and the silence
        assertEquals(5 * 44100 * 2, ((SeekBar) changer.findViewById(R.id.musicSeekBar)).getMax(), 4410);
        // Each effect test turns the switch on first, before any preset or slider is used.
        changer.findViewById(R.id.voiceChangeSwitch).performClick();
        changer.findViewById(R.id.chipmunk).performClick();
        File saved = saved(R.id.done, changer);
        assertTrue(saved.getPath().matches(".*/MyVideos/GARVOLOR_VoiceChanger/\\d+\\.mp3"));
        // The file is named .mp3 but holds WAV data, so its first four bytes read RIFF.
        try (RandomAccessFile wav = new RandomAccessFile(saved, "r")) {
            byte[] riff = new byte[4];
            wav.readFully(riff);
            assertEquals("RIFF", new String(riff));
        }
        // chipmunk plays 70.4 % faster: 5 s become 5 / 1.704 s
        assertEquals(5 / 1.704, Double.parseDouble(probe(saved, "-show_entries", "format=duration")), 0.1);
    }

    @Test
    public void starSavesItsEcho() throws Exception {
        // The 0.3 s sine is written next to the song, so anything loud after 0.32 s can only come
        // from the echo.
        File beep = new File(song.getParentFile(), "beep.mp3");
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=1000:duration=0.3", beep.getPath());
        Intent intent = new Intent(context, GARVOLOR_VoiceChanger.class).putExtra("path", beep.getPath());
        GARVOLOR_VoiceChanger changer = Robolectric.buildActivity(GARVOLOR_VoiceChanger.class, intent).setup().get();
        changer.findViewById(R.id.voiceChangeSwitch).performClick();
        changer.findViewById(R.id.star).performClick();

        short[] saved = samples(saved(R.id.done, changer));
        int loudest = 0;
        // Scanning starts at 0.32 × 44100, about sample 14112, just past the beep's end, so only
        // the tail is measured.
        for (int i = (int) (0.32 * 44100); i < saved.length; i++) {
            loudest = Math.max(loudest, Math.abs(saved[i]));
        }
        // Above 100 out of 32767 counts as audible, while silence decodes to values near zero.
        assertTrue("no echo after the beep", loudest > 100);
    }

    /** Taps the slider at the given share of its width, as a finger would. */
    static void slide(View bar, float share) {
        // A down and an up at one point with one timestamp make a tap at that x, placed at the
        // bar's vertical middle.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() * share, bar.getHeight() / 2f, 0));
        }
    }

    @Test
    public void theSlidersTempoAndPitchAreSaved() throws Exception {
        Intent intent = new Intent(context, GARVOLOR_VoiceChanger.class).putExtra("path", song.getPath());
        GARVOLOR_VoiceChanger changer = Robolectric.buildActivity(GARVOLOR_VoiceChanger.class, intent).setup().get();
        changer.findViewById(R.id.voiceChangeSwitch).performClick();
        slide(changer.findViewById(R.id.voiceTempoRate), 0.75f);  // +25 % of -50..50
        slide(changer.findViewById(R.id.voiceTempoPitch), 0.25f); // -6 semitones of -12..12

        short[] saved = samples(saved(R.id.done, changer));
        // A +25 % tempo shortens the 5 s song to 5 / 1.25 = 4 s, and the pitch change must not
        // alter that length.
        assertEquals(5 / 1.25, saved.length / 44100.0, 0.1);
        int crossings = 0;
        // A sine crosses zero twice per cycle, so crossings / 2 / seconds estimates its frequency:
        // −6 semitones should give 880 / √2, about 622 Hz, within 15 Hz.
        for (int i = 1; i < saved.length; i++) {
            crossings += (saved[i - 1] < 0) != (saved[i] < 0) ? 1 : 0;
        }
        // the 880 Hz song half an octave down
        assertEquals(880 / Math.sqrt(2), crossings / 2.0 / (saved.length / 44100.0), 15);
    }

    @Test
    public void aSongThatCannotBeReadClosesTheScreen() throws Exception {
        File notes = new File(song.getParentFile(), "notes.mp3");
        // Text under an .mp3 name, so reading fails on the content, not on the name.
        Files.writeString(notes.toPath(), "not a song");
        Intent intent = new Intent(context, GARVOLOR_VoiceChanger.class).putExtra("path", notes.getPath());
        ActivityController<GARVOLOR_VoiceChanger> screen = Robolectric.buildActivity(GARVOLOR_VoiceChanger.class, intent).setup();
        // setup() has already run, so the screen must have asked to finish during creation.
        assertTrue(screen.get().isFinishing());
        // The rest of the lifecycle still has to run without errors for a screen that never loaded
        // a song.
        screen.pause().stop().destroy();
    }

    /** Saves, waits for the dialog to close, and checks that it failed and opened nothing. */
    static void failsToSave(GARVOLOR_VoiceChanger changer) throws Exception {
        // Resetting toasts first keeps an earlier Failed to save from satisfying the wait.
        ShadowToast.reset();
        changer.findViewById(R.id.done).performClick();
        // Both conditions are needed, because the toast alone could arrive while the latest dialog
        // is still showing.
        waitFor(() -> "Failed to save".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
        // No started activity means no preview screen was opened after the failure.
        assertNull(shadowOf(changer).getNextStartedActivity());
    }

    @Test
    public void aSaveThatFailsSaysSoAndOpensNoPreview() throws Exception {
        Intent intent = new Intent(context, GARVOLOR_VoiceChanger.class).putExtra("path", song.getPath());
        GARVOLOR_VoiceChanger changer = Robolectric.buildActivity(GARVOLOR_VoiceChanger.class, intent).setup().get();
        // a file where the output folder goes, so the encoder cannot start
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/MyVideos/GARVOLOR_VoiceChanger");
        // mkdirs creates the folders above the output folder, then createNewFile puts a plain file
        // where the output folder would go.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        failsToSave(changer);
        // The blocking file is removed so that the second failure comes only from the missing
        // song.
        folder.delete();
        // the song is gone before it is saved
        song.delete();
        // The same screen is reused, so this save fails only because its song was deleted after
        // loading.
        failsToSave(changer);
    }
}
