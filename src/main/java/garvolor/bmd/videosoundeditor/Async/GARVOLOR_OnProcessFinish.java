/*
 * Callback for FFmpeg tasks: completion with an output path, and progress percentages.
 */
package garvolor.bmd.videosoundeditor.Async;

public interface GARVOLOR_OnProcessFinish {
    public void onFinish(Boolean isFinished, String outputPath);

    public void onProgressUpdate(int progress);
}
