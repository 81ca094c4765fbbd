package garvolor.bmd.videosoundeditor.Utils;

import android.content.Context;

/**
 * Where the picked audio is kept: the app's music folder, created by GARVOLOR_FileUtils.
 */
public class GARVOLOR_Helper {

    public static String getAudioFolderPath(Context context) {
        new GARVOLOR_FileUtils(context);
        return GARVOLOR_FileUtils.musicPath;
    }
}
