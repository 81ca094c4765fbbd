/*
 * AsyncTask that trims and crops a video with FFmpeg into a time-named mp4 in the cropped folder.
 * It then passes the output path, or null on failure, to resizeVideo on the GARVOLOR_Video_Crop
 * given as context. doInBackground only builds and starts the command; the result comes back
 * through the handler callbacks, and true is returned either way.
 */
package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class GARVOLOR_VideoCrop_Next extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    String start, duration, input, h, w, x, y;
    FFmpeg fFmpeg;
    String opath;

    /**
     * The arguments are w before h, then x and y, all strings put into the crop filter exactly as
     * given.
     */
    public GARVOLOR_VideoCrop_Next(Context mContext, String start, String duration, String input, String w, String h, String x, String y) {
        this.mContext = mContext;
        this.start = start;
        this.duration = duration;
        this.input = input;
        this.w = w;
        this.h = h;
        this.x = x;
        this.y = y;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fFmpeg = FFmpeg.getInstance(mContext);
        Log.e("FFFFF", "Ffmpeg status : " + fFmpeg.isSupported());
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Creates the parent folders first, so the cropped subfolder below can be made under them.
        if (!GARVOLOR_MyConstant.basepath.exists()) {
            GARVOLOR_MyConstant.basepath.mkdirs();
        }
        if (!GARVOLOR_MyConstant.videoPath.exists()) {
            GARVOLOR_MyConstant.videoPath.mkdirs();
        }

        File mPath = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pCropped);
        mPath.mkdirs();

        // The name carries the date and the time to the second; a file with the same name is
        // deleted below, and -y also lets FFmpeg overwrite it.
        opath = mPath + File.separator + "Video_" + GARVOLOR_MyUtils.gettimestring(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".mp4";
        File fout = new File(opath);
        if (fout.exists()) {
            fout.delete();
        }

        // The first -ss/-t pair seeks within the input and limits how much is read. The crop
        // filter, 15 fps and mpeg4 video at 256k are applied, and the audio stream is copied
        // unchanged.
        String[] command = {"-y", "-ss", start, "-t", duration, "-i", input, "-strict", "experimental", "-vf", "crop=w=" + w + ":h=" + h + ":x=" + x + ":y=" + y, "-r", "15", "-ab", "128k", "-vcodec", "mpeg4", "-acodec", "copy", "-b:v", "256k", "-sample_fmt", "s16", "-ss", "0", "-t", duration, opath};

        fFmpeg = FFmpeg.getInstance(mContext);
        try {
            fFmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String s) {
                    Log.e("AAA", "Success: " + s);
                    Log.e("CropVideo", "Complete");
                    // The static progress dialog is dismissed before resizeVideo is called; the
                    // cast throws a ClassCastException unless mContext is a
                    // GARVOLOR_Video_Crop.
                    GARVOLOR_Video_Crop.progress.dismiss();
                    ((GARVOLOR_Video_Crop) mContext).resizeVideo(opath);
                }

                @Override
                public void onProgress(String s) {
                    Log.e("AAA", "Progress ");
                }

                @Override
                public void onFailure(String s) {
                    Log.e("AAA", "Failure: " + s);
                    GARVOLOR_Video_Crop.progress.dismiss();
                    ((GARVOLOR_Video_Crop) mContext).resizeVideo(null);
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
            // If execute throws, no handler callback runs, so onPostExecute reports the failure.
            e.printStackTrace();
            fFmpeg = FFmpeg.getInstance(mContext);
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean started) {
        if (!started) {
            GARVOLOR_Video_Crop.progress.dismiss();
            ((GARVOLOR_Video_Crop) mContext).resizeVideo(null);
        }
    }
}
