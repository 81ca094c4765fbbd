package garvolor.bmd.videosoundeditor.Utils;

import java.util.Locale;

public class GARVOLOR_TimeUtils {

    /**
     * Formats milliseconds as mm:ss, with the hours in front when there are any.
     */
    public static String toFormattedTime(int millis) {
        int seconds = millis / 1000;
        String time = String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
        return seconds >= 3600 ? seconds / 3600 + ":" + time : time;
    }
}
