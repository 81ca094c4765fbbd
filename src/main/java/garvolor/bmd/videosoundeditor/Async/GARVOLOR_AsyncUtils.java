/*
 * Helpers for the FFmpeg tasks: reading a video's length in seconds and turning FFmpeg progress
 * lines into percentages of it. calculateProgress stores its context in the static cn, which
 * getvideodur passes to MediaMetadataRetriever.
 */
package garvolor.bmd.videosoundeditor.Async;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class GARVOLOR_AsyncUtils {

    static String input;
    static Context cn;

    // Parses the "time=HH:MM:SS.xx" part of an FFmpeg progress line into a percentage of vduration.
    public static int calculateProgress(Context cn, String message, float vduration) {
        try {
            GARVOLOR_AsyncUtils.cn = cn;
            int progress;
            // Fields are read at fixed offsets after "time=", two digits each with one separator
            // between: "time=00:01:30.50" with vduration 180 gives 90.5 s and progress 50. Text
            // that fails to parse ends in the catch and gives 0.
            int start = message.trim().indexOf("time=") + 5;
            int end = start + 2;
            String hoursText = message.trim().substring(start, end);
            start = end + 1;
            end = start + 2;
            String minsText = message.trim().substring(start, end);
            start = end + 1;
            end = start + 2;
            String secText = message.trim().substring(start, end);
            start = end + 1;
            end = start + 2;
            String miliText = message.trim().substring(start, end);
            Log.i("here", "hrs: " + hoursText + "mins: " + minsText + "sec: " + secText + " milisec: " + miliText);
            float hours = Float.parseFloat(hoursText);
            hours = hours * 3600;
            float mins = Float.parseFloat(minsText);
            mins = mins * 60;
            float sec = Float.parseFloat(secText);
            // The last field is hundredths of a second: "05:00.50" adds 0.5s.
            float mili = Float.parseFloat(miliText);
            mili = mili / 100;
            sec = hours + mins + sec + mili;
            // A vduration of 0 gives Infinity or NaN, which the int cast turns into
            // Integer.MAX_VALUE or 0.
            progress = (int) (sec / vduration * 100);
            Log.i("percent pro ", progress + " " + vduration + " " + sec);
            return progress;
        } catch (Exception e) {
            return 0;
        }
    }

    public static float getvideodur(String input) {
        float timeInsec = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(cn, Uri.fromFile(new File(input)));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // The duration keeps its fraction of a second, so progress ends at 100.
            timeInsec = Long.parseLong(time) / 1000f;

            retriever.release();

        } catch (Throwable t) {
            // Any Throwable, checked or not, is rethrown unchanged, so the method declares none.
            throw sneakyThrow(t);
        }
        return timeInsec;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
