package garvolor.bmd.videosoundeditor.Async;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import garvolor.bmd.videosoundeditor.GARVOLOR_AddAudioNext;
import garvolor.bmd.videosoundeditor.GARVOLOR_Utils_next;
import garvolor.bmd.videosoundeditor.R;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Builds and starts one FFmpeg job that muxes the video stream of inputFile with audio from
 * audioPathName, all from the constructor.
 */
public class GARVOLOR_AddMusic {
    String folder_path;
    Context mContext;
    String startVideo, vduration, inputFile, auduiStart, audioPathName, VideoEnd, outputPath;


    public GARVOLOR_AddMusic(final Context mContext, String startVideo, String vduration, String inputFile, String auduiStart, String audioPathName, String VideoEnd, final String outputPath) {
        this.mContext = mContext;

        this.startVideo = startVideo;
        this.vduration = vduration;
        this.inputFile = inputFile;
        this.auduiStart = auduiStart;
        this.audioPathName = audioPathName;
        this.VideoEnd = VideoEnd;
        this.outputPath = outputPath;

        folder_path = Environment.getExternalStorageDirectory() + "/" + mContext.getResources().getString(R.string.app_name);


        // Any earlier file at outputPath is removed first so FFmpeg does not stop on its overwrite
        // prompt.
        File Output_Path = new File(outputPath);

        if (Output_Path.exists()) {
            Output_Path.delete();
        }


        // "-ss" comes before the second "-i", so it seeks only in the audio input; "-t" caps the
        // output length at VideoEnd seconds. The maps take the video of the first input and the
        // audio of the second, whatever audio the video already has.
        String compress_cmd[] = new String[]{"-i", inputFile, "-ss", auduiStart + "", "-i", audioPathName,
                "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-t", VideoEnd + "",
                outputPath};

        FFmpeg ffmpeg = FFmpeg.getInstance(mContext);

        // The handler runs after the constructor returns; mContext must stay valid until onFinish.
        ffmpeg.execute(compress_cmd, new ExecuteBinaryResponseHandler() {


            @Override
            public void onSuccess(final String message) {
                GARVOLOR_Utils_next.video_url = outputPath;
                GARVOLOR_Utils_next.complete = true;

                ((GARVOLOR_AddAudioNext) mContext).setComplete(outputPath);
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
            }

            // onFinish runs after success and after failure alike; the completion flags and
            // setComplete are set in onSuccess only.
            @Override
            public void onFinish() {
                Log.e("FFmpeg", "Add Music Finish");

                // The temp folder under the app folder is removed only after the job ends, because
                // it may hold this job's inputs.
                File folder_path1 = new File(folder_path + "/" + mContext.getString(R.string.temp_folder));
                deleteRecursive(folder_path1);
            }

            @Override
            public void onStart() {
                Log.e("FFmpeg", "Add Music Start");

            }

            @Override
            public void onProgress(String message) {

            }


        });
    }

    /**
     * Depth-first delete: children go first because a directory can be deleted only when empty.
     * listFiles() returns null on an I/O error, so the loop would throw.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

}
