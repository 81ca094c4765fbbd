/*
 * Reads single columns from the current row of a media Cursor, returning the audio ID as text or
 * an integer column as a raw or time-formatted value.
 */
package garvolor.bmd.videosoundeditor.Utils;

import android.database.Cursor;
import android.provider.MediaStore;

public class GARVOLOR_ContentUtill {

    public static String getLong(Cursor cursor){
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no _ID column.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        return id+"";
    }

    public static String getTime(Cursor cursor,String time) {
        int len = getInt(cursor, time);

        return GARVOLOR_TimeUtils.toFormattedTime(len);
    }

    public static int getInt(Cursor cursor,String time) {

        int columnIndex = cursor.getColumnIndexOrThrow(time);
        int column = cursor.getInt(columnIndex);
        return column;
    }

}
