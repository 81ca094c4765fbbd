/*
 * Turns a content or file Uri into a filesystem path string, or returns null when it cannot. On
 * API 19 and later, storage-framework document URIs are first handled according to their provider.
 * External storage documents map straight to a path. Downloads and media documents are rewritten
 * to a content URI, with a selection added for media, and the shared query below resolves it by
 * reading the DATA column of the first row. Plain file URIs return their path; other schemes
 * return null.
 */
package garvolor.bmd.videosoundeditor.Utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GARVOLOR_PathUtil {


    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) throws URISyntaxException {

        // DocumentsContract calls run only when this is true, which is why the NewApi lint warning
        // is suppressed.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        Uri uriLocal = uri;
        if (isKitKat && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids have the form "volume:relative path"; the primary volume is external
                // storage, any other volume (a removable card) is mounted under /storage.
                final String[] split = docId.split(":");

                // Example: document id 1234-ABCD:Music/a.mp3 gives /storage/1234-ABCD/Music/a.mp3,
                // and primary:DCIM/b.jpg gives the external storage directory plus /DCIM/b.jpg. An
                // id without a colon makes split[1] throw ArrayIndexOutOfBoundsException.
                if (!"primary".equalsIgnoreCase(split[0])) {
                    return "/storage/" + split[0] + "/" + split[1];
                }
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {

                final String id = DocumentsContract.getDocumentId(uri);
                // The document id must parse as a long. Long.valueOf throws NumberFormatException
                // otherwise, and this happens outside the try below, so the exception reaches the
                // caller.
                uriLocal = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A media id has the form type:rowId; for example, image:42 leads to the Images
                // collection queried with _id=42.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uriLocal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uriLocal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uriLocal = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // This is set even when the type is none of the three; the original document URI
                // is then queried with this selection.
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // Downloads and media documents arrive here with uriLocal rewritten; other content URIs
        // are queried as passed in.
        if ("content".equalsIgnoreCase(uriLocal.getScheme())) {
            String[] projection = {
                    MediaStore.Video.VideoColumns.DATA
            };
            Cursor cursor = null;
            try {
                // A null cursor, a missing DATA column or any query failure lands in the empty
                // catch, and the method falls through to return null. An empty result also returns
                // null, because moveToFirst is false.
                cursor = context.getContentResolver().query(uriLocal, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                if (cursor.moveToFirst()) {
                    String filePath=cursor.getString(column_index);
                    return filePath;
                }
            } catch (Exception e) {
            } finally {
                // Closes the cursor on every path, including the early return above.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uriLocal.getScheme())) {
            return uriLocal.getPath();
        }

        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns local time as day-month-year-hour-minute-second with a month abbreviation from the
     * default locale; any space that the locale text brings in is removed.
     */
    public static String getCurrentDate() {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy-HH-mm-ss", Locale.getDefault());
        String formattedDate = df.format(c.getTime());
        formattedDate = formattedDate.replace(" ", "");

        return formattedDate;
    }

}
