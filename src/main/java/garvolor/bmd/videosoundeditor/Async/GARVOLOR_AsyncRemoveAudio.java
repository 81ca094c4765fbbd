/*
 * Writes a copy of a video with its audio removed to a timestamped file in the app's audio-removed
 * folder, using FFmpeg and a GARVOLOR_OnProcessFinish listener. The constructor reads the video
 * length, and onPreExecute creates the folders, the FFmpeg instance and the output path that
 * doInBackground then uses. Progress percentages come from FFmpeg's time stamps against that
 * length.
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

public class GARVOLOR_AsyncRemoveAudio extends AsyncTask<Void, Void, Void> {
    String input;
    Context cn;
    GARVOLOR_OnProcessFinish onProcessFinish;
    FFmpeg fFmpeg;
    Float videoLengthInSec;
    private String opath;

    public GARVOLOR_AsyncRemoveAudio(Context cn, String input, GARVOLOR_OnProcessFinish onProcessFinish) {
        this.cn = cn;
        this.input = input;
        this.onProcessFinish = onProcessFinish;

        // Static paths from GARVOLOR_MyConstant must be ready before onPreExecute builds the
        // output folder.
        new GARVOLOR_MyConstant(cn);
        videoLengthInSec = GARVOLOR_AsyncUtils.getvideodur(input);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fFmpeg = FFmpeg.getInstance(cn);
        Log.e("FFFFF", "Ffmpeg status : " + fFmpeg.isSupported());
        GARVOLOR_MyConstant.basepath.mkdirs();
        GARVOLOR_MyConstant.videoPath.mkdirs();
        File vpath = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pAudioRemoved);
        vpath.mkdirs();
        // The output keeps the input's extension from its last dot: "/x/clip.mp4" gives ".mp4". A
        // path without a dot makes lastIndexOf return -1 and substring throw.
        String ext2 = input.substring(input.lastIndexOf("."), input.length());
        String timestamp = GARVOLOR_MyUtils.gettimestring(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
        opath = vpath + "/NoAudio_" + timestamp + ext2;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // "-c copy" keeps the remaining streams without re-encoding and "-an" leaves all audio
        // out.
        String command[] = new String[]{"-i", input, "-c", "copy", "-an", opath};
        try {
            // fFmpeg is the instance set in onPreExecute, which AsyncTask runs before
            // doInBackground.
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
                    // On failure the listener gets false with a null path.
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
        return null;
    }
}
