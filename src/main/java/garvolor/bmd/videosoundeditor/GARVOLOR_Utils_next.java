/*
 * Holds mutable static state, such as a Uri, bitmaps, a photo list, flags and strings, that any
 * class can read or write. Values last for the life of the process, and nothing here resets them.
 */
package garvolor.bmd.videosoundeditor;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class GARVOLOR_Utils_next {

    public static Uri uri;
    public static Bitmap save;
    public static ArrayList<String> photos = new ArrayList<>();
    public static boolean complete = false;

    public static String name_extra;
    public static String category_extra;
    public static int count = 0;
    public static boolean fromclass = false;
    public static boolean yesfromnot = false;
    public static String st;
    public static String video_url;
    public static String old_string = "";

    public static Bitmap selected_Bitmap;
}
