/*
 * Extracts the audio of a video into a new timestamped file under the app's mp3 folder with
 * FFmpeg, reporting through a GARVOLOR_OnProcessFinish listener. The constructor stores the
 * arguments and reads the video length. onPreExecute prepares the folders and the output path, and
 * doInBackground builds and starts the command. Progress lines become percentages of the stored
 * length; the listener gets the path on success or null on failure.
 */
package garvolor.bmd.videosoundeditor.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class GARVOLOR_AsyncAudioFromMp4 extends AsyncTask<Void, Void, Void> {
    Context cn;
    String input;
    String ext;
    String kbps;
    GARVOLOR_OnProcessFinish onProcessFinish;
    FFmpeg fFmpeg;
    private String opath;
    float videoLengthInSec;

    /**
     * ext is the output extension with its dot, such as ".mp3", because it is appended to the file
     * name and compared with ".mp3"; bitrate goes to FFmpeg's -ab unchanged.
     */
    public GARVOLOR_AsyncAudioFromMp4(Context cn, String input, String ext, String bitrate, GARVOLOR_OnProcessFinish onProcessFinish) {
        this.cn = cn;
        this.input = input;
        this.ext = ext;
        this.kbps = bitrate;
        this.onProcessFinish = onProcessFinish;

        // Creating GARVOLOR_MyConstant sets up the static paths that onPreExecute reads.
        new GARVOLOR_MyConstant(cn);
        // Read once here, so every progress line is measured against the same length in seconds.
        videoLengthInSec = GARVOLOR_AsyncUtils.getvideodur(input);
        Log.e("iii", "kbps : " + bitrate);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fFmpeg = FFmpeg.getInstance(cn);
        Log.e("FFFFF", "Ffmpeg status : " + fFmpeg.isSupported());
        GARVOLOR_MyConstant.basepath.mkdirs();
        GARVOLOR_MyConstant.videoPath.mkdirs();
        File apath = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pMp3);
        apath.mkdirs();
        // The name carries the date and the time to the second, so an earlier output keeps its name.
        String currentTimeStamp = GARVOLOR_MyUtils.gettimestring(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
        opath = apath + "/Audio_" + currentTimeStamp + ext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        fFmpeg = FFmpeg.getInstance(cn);
        String[] command;
        // Only mp3 is re-encoded, at the requested bitrate; any other extension stream-copies the
        // audio, so the container named by ext must accept the source codec. -vn drops video in
        // both.
        if (ext.equalsIgnoreCase(".mp3")) {
            command = new String[]{"-i", input, "-f", "mp3", "-ab", kbps, "-vn", "-preset", "veryfast", opath};
        } else {
            command = new String[]{"-i", input, "-vn", "-c", "copy", "-preset", "veryfast", opath};
        }
        try {
            fFmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    Log.e("AAA", "FFmpeg Success : " + message);
                    onProcessFinish.onFinish(true, opath);
                }

                @Override
                public void onProgress(String message) {
                    Log.e("AAA", "FFmpeg Progress : " + message);
                    int progress = GARVOLOR_AsyncUtils.calculateProgress(cn, message, videoLengthInSec);
                    onProcessFinish.onProgressUpdate(progress);
                    Log.e("AAA", "FFmpeg Progress : " + progress);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("AAA", "FFmpeg Fail : " + message);
                    onProcessFinish.onFinish(false, null);
                }

                @Override
                public void onStart() {
                    Log.e("AAA", "FFmpeg Start");
                }

                @Override
                public void onFinish() {
                    Log.e("AAA", "FFmpeg Finish");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            fFmpeg = FFmpeg.getInstance(cn);
            Log.e("AAA", "FFmpeg Error");
        }
        // The result reaches the caller only through the callbacks, not through this return value.
        return null;
    }
}
