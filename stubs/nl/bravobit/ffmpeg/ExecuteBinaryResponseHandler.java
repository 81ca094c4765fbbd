/*
 * Stand-in for nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler: the callbacks of one ffmpeg run,
 * each empty until the caller overrides it. See FFmpeg for when each is called.
 */
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
