/*
 * Holds app-wide state in public static fields that any code can read or overwrite, plus helpers
 * for screen size, dp conversion, toasts and resolving a media path. The helpers read display
 * metrics from the system resources, so they need no view. The w() scaler depends on the width
 * field, which must be assigned first.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.ArrayList;

public class Utils {

    public static final float DEFAULT_FONT_SCALE = 1.0F;
    public static int Temp_Position;
    public static String Temp_URL;
    public static int btnSelection;
    public static int height;
    public static int imgCount;
    public static boolean isFromOnlineFrame;
    public static String onlineFramePath;
    public static int selectedPos;
    public static int textFont;
    public static Typeface tf;
    public static int width;
    public static ArrayList<String> createImageList = new ArrayList<>();
    public static ArrayList<String> selectedImagesUri = new ArrayList<>();
    public static ArrayList<String> myUri = new ArrayList<>();
    public static ArrayList<String> tempuri = new ArrayList<>();
    public static ArrayList<String> fileListanimation = new ArrayList<>();
    public static ArrayList<String> fileListanimation2 = new ArrayList<>();
    public static Bitmap bitmap = null;
    public static int pos = -1;
    public static int filterIndex = -1;
    public static int framePostion = -1;
    public static int audioDuration = 0;
    public static int audioSelected = -1;
    public static String themeName = null;
    public static int isoriginalimage = 0;
    public static String selectedText = "";

    /**
     * Reads the system-wide display metrics rather than a Context's, so the value may not reflect
     * a window's size.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The cast truncates: 10 dp at density 2.75 gives 27.5, which becomes 27.
     */
    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Asks the content resolver for only the media DATA column and reads it from the first row;
     * the result stays null when the query has no rows.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String result = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(columnIndex);
        }
        // The cursor is closed on both paths, including when no row was found.
        cursor.close();
        return result;
    }

    // Scales a size given for a 1080px-wide layout to the stored width.
    public static int w(int w) {
        // Multiplication comes before the integer division to keep precision; with width 720,
        // w(100) gives 72000 / 1080 = 66. While width is still 0, every result is 0.
        return (width * w) / 1080;
    }
}
