package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Inputs the job tests make with the machine's ffmpeg (a 10 s 320x240 video with a 440 Hz tone, a
 * 5 s 880 Hz MP3), registered with Robolectric's media shadows as a device would read them, and a
 * MediaStore provider listing the song.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobFixtures {

    /**
     * Set anew by makeInputs before each test; subclasses use them as screen inputs and as folders
     * for derived files.
     */
    protected Context context;
    protected File video, song;

    @Before
    public void makeInputs() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The instance is thrown away; tests afterwards read GARVOLOR_MyConstant's static fields
        // such as videoPath and the folder names.
        new GARVOLOR_MyConstant(context);
        File dir = new File(Environment.getExternalStorageDirectory(), "Inputs");
        dir.mkdirs();
        video = new File(dir, "input.mp4");
        song = new File(dir, "song.mp3");
        // Makes a lavfi test pattern with a 440 Hz sine cut to 10 s. At 25 fps, -g 25 puts a
        // keyframe every second, and the audio is mono AAC.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", "10", "-g", "25", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-ac", "1", video.getPath());
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=880", "-t", "5", "-ac", "1", song.getPath());
        // The registered figures match what ffmpeg made: 10000 ms at 320x240 for the video, and
        // for the song 5000 ms with 0x0, meaning no picture.
        register(video.getPath(), 10000, 320, 240);
        register(song.getPath(), 5000, 0, 0);
        // The provider reads this static field when queried, so it must be set before any screen
        // queries MediaStore.
        SongProvider.song = song;
        // Registered under the authority "media", so MediaStore queries from the app reach
        // SongProvider.
        Robolectric.setupContentProvider(SongProvider.class, "media");
    }

    /** Tells Robolectric's MediaMetadataRetriever and MediaPlayer what a device would read. */
    public static void register(String path, int millis, int width, int height) {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the same facts for the plain path and for its file URI, since a screen may
        // open the media either way.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(path),
                DataSource.toDataSource(context, Uri.fromFile(new File(path)))}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
            // Rotation defaults to 0; a test can add another value after calling this, as CropTest
            // does.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            // MediaInfo takes the duration and a preparation delay of 0, so a shadow MediaPlayer
            // on this source prepares at once.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }

    public static void ffmpeg(String... args) throws Exception {
        // Puts four fixed arguments before the caller's: errors only, and -y to overwrite an
        // existing output without prompting. A nonzero exit fails the test.
        String[] command = new String[args.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        command[3] = "-y";
        System.arraycopy(args, 0, command, 4, args.length);
        // inheritIO sends ffmpeg's error lines to the test output.
        assertTrue(new ProcessBuilder(command).inheritIO().start().waitFor() == 0);
    }

    /** What ffprobe prints of the file for the arguments, e.g. "-show_entries", "format=duration". */
    public static String probe(File file, String... args) throws Exception {
        // Six slots are added around the caller's arguments: ffprobe, -v and error in front, and
        // -of csv=p=0 and the file at the end. csv=p=0 prints bare comma-separated values such as
        // "240,240".
        String[] command = new String[args.length + 6];
        command[0] = "ffprobe";
        command[1] = "-v";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        command[args.length + 3] = "-of";
        command[args.length + 4] = "csv=p=0";
        command[args.length + 5] = file.getPath();
        Process process = new ProcessBuilder(command).start();
        // Stdout is read to the end before waitFor so a full pipe cannot stall the process; trim
        // removes the trailing newline.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        process.waitFor();
        return out;
    }

    /** Runs the main looper until the condition holds, as ffmpeg's callbacks arrive there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 60 s deadline. Each round sleeps 20 ms of real time so background ffmpeg work can
        // progress, then runs 20 ms of the paused main looper so posted callbacks are delivered.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Presses the button that saves, waits for the preview and returns the file it shows. */
    static File saved(int button, Activity screen) throws Exception {
        screen.findViewById(button).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call below still takes it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(GARVOLOR_AudioPreviewFfmpeg.class.getName(), preview.getComponent().getClassName());
        return new File(preview.getStringExtra("path"));
    }

    /** The device's MediaStore, listing the test's song as its one audio row. */
    public static class SongProvider extends ContentProvider {
        static File song;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "_size",
                    "duration", "date_added", "album", "album_id"});
            if (uri.getPath().contains("audio")) {
                cursor.addRow(new Object[]{1, song.getPath(), "song.mp3", song.length(), 5000, 1, "Album", 1});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
