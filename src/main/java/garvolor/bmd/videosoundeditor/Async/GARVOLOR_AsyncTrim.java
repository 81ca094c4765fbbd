/*
 * Cuts a section out of a video with FFmpeg, stream-copying it into a timestamped file in the
 * app's cropped folder and reporting to a GARVOLOR_OnProcessFinish listener. onPreExecute must run
 * first: it gets the FFmpeg instance, makes sure the folders exist and fixes the output path that
 * doInBackground uses. No percentage is computed; only success or failure is reported.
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

public class GARVOLOR_AsyncTrim extends AsyncTask<Void, Void, Void> {

    Context mContext;
    String start;
    String duration;
    String input;
    String opath;
    FFmpeg fFmpeg;
    GARVOLOR_OnProcessFinish onProcessFinish;

    /**
     * start and duration go to FFmpeg's -ss and -t as given, so any time form FFmpeg accepts, such
     * as seconds or HH:MM:SS, works.
     */
    public GARVOLOR_AsyncTrim(Context mContext, String start, String duration, String input, GARVOLOR_OnProcessFinish onProcessFinish) {
        this.mContext = mContext;
        this.start = start;
        this.duration = duration;
        this.input = input;
        this.onProcessFinish = onProcessFinish;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fFmpeg = FFmpeg.getInstance(mContext);
        Log.e("FFFFF", "Ffmpeg status : " + fFmpeg.isSupported());
        // Unlike the other tasks, this one does not create GARVOLOR_MyConstant itself; it
        // relies on the static paths being already set.
        if (!GARVOLOR_MyConstant.basepath.exists()) {
            GARVOLOR_MyConstant.basepath.mkdirs();
        }
        if (!GARVOLOR_MyConstant.videoPath.exists()) {
            GARVOLOR_MyConstant.videoPath.mkdirs();
        }
        File trimvidpath = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pCropped);
        trimvidpath.mkdirs();
        // Keeps the input's extension, so "clip.mp4" gives a ".mp4" output; an input with no dot
        // makes substring throw.
        String ext2 = input.substring(input.lastIndexOf("."), input.length());
        String timestamp = GARVOLOR_MyUtils.gettimestring(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss");
        opath = trimvidpath + File.separator + "Trim_" + timestamp + ext2;
        // Names resolve only to the second, so a second trim within the same second hits the same
        // file; it is deleted first.
        File fileop = new File(opath);
        if (fileop.exists()) {
            fileop.delete();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.e("AAA", "st : " + start + " dur : " + duration);
        // With -ss after -i, the seek applies to the output: FFmpeg reads from the beginning and
        // discards until start, then -t stops after duration.
        String command[] = new String[]{"-i", input, "-ss", start, "-t", duration, "-c", "copy", "-preset", "veryfast", opath};
        try {
            fFmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String message) {
                    Log.e("AAA", "Success: " + message);
                    Log.e("CropVideo", "Complete");
                    onProcessFinish.onFinish(true, opath);
                }

                @Override
                public void onProgress(String message) {
                    Log.e("AAA", "Progress ");
                }

                @Override
                public void onFailure(String message) {
                    Log.e("AAA", "Failure: " + message);
                    // Unlike the other tasks, failure passes the output path rather than null, so
                    // callers must check the flag first.
                    onProcessFinish.onFinish(false, opath);
                }

                @Override
                public void onStart() {
                    Log.e("AAA", "Start");
                }

                @Override
                public void onFinish() {
                    Log.e("AAA", "Finish: ");
                }
            });
        } catch (Exception e) {
            fFmpeg = FFmpeg.getInstance(mContext);
            e.printStackTrace();
        }
        return null;
    }
}
