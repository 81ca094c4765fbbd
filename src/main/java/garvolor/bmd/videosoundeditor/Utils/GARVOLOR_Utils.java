/*
 * Holds app-wide mutable static state shared between screens (image and URI lists, selection
 * indices, filter, audio, font and frame choices, screen size) plus helpers for a storage path,
 * screen metrics, toasts and size scaling. The scaling helpers map design values from a 1080 by
 * 1920 reference onto the stored width and height, so those two fields must be assigned before any
 * scaling call; while they stay 0 every scaled size is 0.
 */
package garvolor.bmd.videosoundeditor.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import garvolor.bmd.videosoundeditor.R;

import java.util.ArrayList;

public class GARVOLOR_Utils {


    public static ArrayList<String> createImageList = new ArrayList<>();
    public static ArrayList<String> selectedImagesUri = new ArrayList<>();
    public static ArrayList<String> myUri = new ArrayList<>();

    public static int imgCount = 0;
    /**
     * Stays 0 until assigned from outside this class; w, setWidth and setHeight multiply by width
     * and height.
     */
    public static int width = 0;
    public static int height = 0;

    public static String Temp_URL;
    public static int Temp_Position = 0;
    public static Bitmap bitmap = null;
    public static String themeName = null;

    public static ArrayList<String> fileListanimation = new ArrayList<>();
    public static ArrayList<String> fileListanimation2 = new ArrayList<>();

////  text editor values
    public static final float DEFAULT_FONT_SCALE = 1.0f;
    public static String selectedText = "";
    public static int selectedPos = 0;

    public static Typeface tf;

    public static ArrayList<String> tempuri = new ArrayList<>();
    public static int framePostion = -1;


    //// filter
    public static int filterIndex = -1;


    public static int audioDuration = 0;
    public static int audioSelected = -1;

    public static int textFont = 0;

    public static int isoriginalimage = 0;

    public static int btnSelection = 0;
    public static int pos = -1;

    public static boolean isFromOnlineFrame =false;
    public static String onlineFramePath;
    /**
     * Builds a folder path under external storage named after the app_name string resource; it
     * only returns the string and does not create the folder.
     */
    public static String getPath(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_name);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * The cast truncates toward zero, e.g. 10 dp at density 2.75 gives 27.5, returned as 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Reads the DATA column of the first row; returns null when the query yields no rows, and
     * closes the cursor on both paths.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        } else {
            result = null;
        }
        cursor.close();

        return result;
    }

    public static int w(int size) {
        int ws = 0;
        // Multiplying before dividing keeps integer precision until the end, e.g. width 720 and
        // size 540 give 720 * 540 / 1080 = 360.
        ws = GARVOLOR_Utils.width * size / 1080;
        return ws;
    }

    /**
     * Takes width before height, unlike the four-argument overload, and scales each against its
     * own reference dimension.
     */
    public static void setSize(View view, int width, int height) {
        view.getLayoutParams().height = setHeight(height);
        view.getLayoutParams().width = setWidth(width);

    }

    public static int setHeight(int size) {
        int h;
        // For example, height 1280 and size 960 give 1280 * 960 / 1920 = 640.
        h = GARVOLOR_Utils.height * size / 1920;
        return h;
    }

    public static int setWidth(int size) {
        int h;
        h = GARVOLOR_Utils.width * size / 1080;
        return h;
    }

    /**
     * Here height comes before width; both dimensions are scaled by the same axis to keep their
     * ratio. With screen width 720, isWidth true, height 300 and width 200, the layout height
     * becomes 720 * 200 / 1080 = 133 and the layout width 720 * 300 / 1080 = 200.
     */
    public static void setSize(View view, int height, int width, boolean isWidth) {
        if (isWidth) {
            view.getLayoutParams().height = setWidth(width);
            view.getLayoutParams().width = setWidth(height);
        } else {
            view.getLayoutParams().height = setHeight(width);
            view.getLayoutParams().width = setHeight(height);
        }

    }
}
