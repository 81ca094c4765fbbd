/*
 * Builds the app's folder paths into static fields and creates any that are missing. The
 * constructor must run first. It fills every path from the Context: an external storage folder
 * named after the app, with Musics and Videos inside, plus a temp folder and its tempMusics child
 * in app-private storage. It then calls createFoldersifNotExist. Until the constructor runs, the
 * static getters read null fields.
 */
package garvolor.bmd.videosoundeditor.Utils;

import android.content.Context;
import android.os.Environment;

import garvolor.bmd.videosoundeditor.R;

import java.io.File;

public class GARVOLOR_FileUtils {

    public static String defaultPath;
    public static  String musicPath;
    public static String tempfiles;
    private static  String tempMusics;
    public static  String videoPath;

    public GARVOLOR_FileUtils(Context context) {
        defaultPath = Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.app_name);
        musicPath = defaultPath+File.separator+"Musics";
        videoPath = defaultPath+File.separator+"Videos";
        tempfiles = context.getFilesDir().getPath()+"/temp";
        tempMusics = tempfiles +"/tempMusics";

        createFoldersifNotExist();
    }
    /**
     * mkdirs also creates any missing parent folders; its boolean result is not checked here.
     */
    public static void createFoldersifNotExist()
    {
        File rootFolder = new File(defaultPath);
        File mFolder = new File(musicPath);
        File vFolder = new File(videoPath);
        File tFolder= new File(tempfiles);
        File tMusicFolder= new File(tempMusics);

        if(!rootFolder.exists())
            rootFolder.mkdirs();
        if(!mFolder.exists())
            mFolder.mkdirs();
        if(!vFolder.exists())
            vFolder.mkdirs();
        if(!tFolder.exists())
            tFolder.mkdirs();
        if(!tMusicFolder.exists())
            tMusicFolder.mkdirs();
    }
    /**
     * Returns the music folder with a trailing separator, not defaultPath.
     */
    public static String getDefaultPath() {
        return musicPath+File.separator;
    }
    public static String getTempfiles() {
        return tempfiles+File.separator;
    }

    public static String getTempMusics() {
        return tempMusics+File.separator;
    }
}
