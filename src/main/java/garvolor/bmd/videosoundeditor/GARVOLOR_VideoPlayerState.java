package garvolor.bmd.videosoundeditor;

/**
 * The crop screen's video: its file, the playback position and the selected slice, all in ms.
 */
public class GARVOLOR_VideoPlayerState {

    private String filename;
    private int currentTime, start, stop;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    /**
     * The length of the selected slice.
     */
    public int getDuration() {
        return stop - start;
    }
}
