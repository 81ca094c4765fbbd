/*
 * Holds request codes for picking and editing media, folder-name strings for each editing feature,
 * and two base folders. The constructor stores the Context in a static field. It sets basepath to
 * the app-named folder on external storage and videoPath to its MyVideos subfolder; both stay null
 * until an instance is made.
 */
package garvolor.bmd.videosoundeditor.Utils;

import android.content.Context;
import android.os.Environment;

import garvolor.bmd.videosoundeditor.R;

import java.io.File;

public class GARVOLOR_MyConstant {
    public static final int ReqImage = 12;
    /**
     * ReqVideo and ReqVideoCrop are not final, unlike the other codes; the five codes 10 to 14 are
     * all distinct.
     */
    public static int ReqVideo = 10;
    public static int ReqVideoCrop = 11;
    public static final int ReqVideoTrim = 14;
    public static final int Req_textBitmap = 13;

    public static File basepath;

    public static File videoPath;

    public static String pCropped="Cropped";

    public static String pReverse="Reverse Video";

    public static String pCompressVideo="Compress Video";
    public static String pVoiceChanger="GARVOLOR_VoiceChanger";
    public static String pOverlay="Overlay";
    public static String pMixAudioAdd="Mixing";
    public static String pAudioAdd="Add Audio In Video";
    public static String pAudioRemoved="Removed Audio";

    public static String pMp3="Mp3";
    public static String pSlowFast="SlowFast";
    public static String pVideoFormat="Video Format";

    static Context context;

    public GARVOLOR_MyConstant(Context context1) {
        context = context1;
        basepath =
                new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name)).getAbsoluteFile();

        // Only builds File objects; no folder is created here.
        videoPath =
                new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name)+ "/MyVideos").getAbsoluteFile();

    }

}
