/*
 * Shows a video picked earlier, passed in the "path" extra, in a fitted VideoView, and on "done"
 * uses FFmpeg to mix it with the audio file at outPath into a new MP4, then opens the preview
 * screen on that result. Playback is driven by the play button and by onEverySecond, which copies
 * the player position into a disabled seek bar counted in milliseconds. LoadRunningTask builds the
 * FFmpeg command from this activity's fields (path, outPath, output, audio_ratio) and sends its
 * progress and result back through a GARVOLOR_OnProcessFinish callback. An adaptive banner ad is
 * set up at the start of onCreate.
 */
package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import garvolor.bmd.videosoundeditor.Async.GARVOLOR_AddMusic;
import garvolor.bmd.videosoundeditor.Async.GARVOLOR_AsyncUtils;
import garvolor.bmd.videosoundeditor.Async.GARVOLOR_OnProcessFinish;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_Constant;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_Helper;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.io.File;
import java.text.ParseException;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class GARVOLOR_MixAudioNext extends AppCompatActivity {

    Context cn = this;
    /**
     * Created while the activity is built on the main thread, so it posts to the main looper,
     * where onEverySecond may touch views.
     */
    Handler handler = new Handler();
    VideoView videoView;
    ImageView back;
    SeekBar seekBar;
    /**
     * Length in milliseconds from the prepared player; it is also the seek bar maximum, so seek
     * bar progress and seekTo use the same unit.
     */
    private int duration;
    RelativeLayout layvideoview;
    ImageView audioThumb;
    String opath;
    TextView tvstart, tvend;
    /**
     * Set by the LoadRunningTask constructor and read when FFmpeg progress lines are turned into a
     * percentage.
     */
    float videoLengthInSec;
    ImageView btnplay;
    ImageView done;
    String output, path,
            music_path,
            outPath, videoName, folder_path;
    int screenHeight, screenWidth;
    /**
     * Appended as digits after "0." in the volume filter, so 50 gives volume=0.50 on the added
     * audio track; being static, it is shared by every instance.
     */
    public static int audio_ratio = 50;
    LinearLayout layprogress;
    CircleProgress circleProgress;
    ProgressBar setprogressbar;
    TextView setproress;
    ImageView imgoverprogress;
    private FrameLayout adContainerView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvolor_mix_audio_next);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        // The ad view goes into its container first; loadBanner then sets the size before loading,
        // which an AdView needs before loadAd.
        adContainerView.addView(adView);
        loadBanner();

        Log.e("FFFFF", "Ffmpeg status : " + FFmpeg.getInstance(cn).isSupported());

        new GARVOLOR_MyUtils(cn);

        path = getIntent().getStringExtra("path");
        String audioFolder = GARVOLOR_Helper.getAudioFolderPath(cn);
        // The audio file used as the second FFmpeg input, named by a shared constant inside the
        // helper's audio folder.
        outPath = new File(audioFolder).getAbsolutePath() + "/" + GARVOLOR_Constant.audioName + ".mp3";
        folder_path = Environment.getExternalStorageDirectory() + "/" + cn.getResources().getString(R.string.app_name);

        File file = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pMixAudioAdd);
        // mkdir creates only the last folder level, so the parent video folder must already exist
        // for this to succeed.
        if (!file.exists()) {
            file.mkdir();
        }
        // The current-millisecond prefix gives each run its own output name inside the mix folder.
        output = file + File.separator + System.currentTimeMillis() + "temp.mp4";

        getDuration(getVideoDurationL(path));

        // Views must be looked up before the click handlers and player listeners below use them.
        init();
        click();
        Animation rotate_progress = AnimationUtils.loadAnimation(this, R.anim.rotate_progress);
        imgoverprogress.startAnimation(rotate_progress);
        // Disabled so the bar only mirrors playback position and the user cannot drag it.
        seekBar.setEnabled(false);

        path.contains("mp3");

        videoView.setVideoPath(path);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                GARVOLOR_MyUtils.Toast(cn, "Format is Not Supperted use any Player");
                finish();
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Fits the video inside the square container while keeping its shape: a 1920x1080
                // video in a 1080-wide container has proportion 1.78 > 1, so it becomes 1080 wide
                // and 607 high.
                float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                int screenWidth = layvideoview.getWidth();
                int screenHeight = layvideoview.getWidth();
                float screenProportion = (float) screenWidth / (float) screenHeight;
                android.view.ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }
                videoView.setLayoutParams(lp);
                // Playback starts on its own once prepared, from the seek bar position, and the
                // once-a-second position updates begin.
                if (!videoView.isPlaying()) {
                    videoView.seekTo(seekBar.getProgress());
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                    handler.postDelayed(onEverySecond, 1000);
                    btnplay.setImageResource(R.drawable.pause);
                } else {
                    videoView.pause();
                    handler.removeCallbacks(onEverySecond);
                    btnplay.setImageResource(R.drawable.plays);
                }
                // Set after playback starts, so the bar maximum and end label use the player's own
                // duration.
                duration = mediaPlayer.getDuration();
                seekBar.setMax(duration);
                try {
                    tvend.setText("" + GARVOLOR_MyUtils.formatTimeUnit(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds player, bar and start label to zero and stops the position updates,
                // leaving the play icon ready for a restart.
                videoView.seekTo(0);
                seekBar.setProgress(0);
                try {
                    tvstart.setText("" + GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress()));
                    btnplay.setImageResource(R.drawable.plays);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(onEverySecond);
            }
        });
        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles playback; resuming seeks to the bar position first so play picks up
                // where the bar shows.
                if (!videoView.isPlaying()) {
                    videoView.seekTo(seekBar.getProgress());
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                    handler.postDelayed(onEverySecond, 1000);
                    btnplay.setImageResource(R.drawable.pause);
                } else {
                    videoView.pause();
                    handler.removeCallbacks(onEverySecond);
                    btnplay.setImageResource(R.drawable.plays);
                }
            }
        });
    }

    void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused so the player is idle while FFmpeg reads the same video file.
                videoView.pause();

                layprogress.setVisibility(View.VISIBLE);
                new LoadRunningTask(cn, path, new GARVOLOR_OnProcessFinish() {
                    @Override
                    public void onFinish(Boolean success, String message) {
                        // On failure the progress overlay is hidden and the user stays on this
                        // screen to try again.
                        if (!success) {
                            GARVOLOR_MyUtils.Toast(cn, "Mix Audio Fail");
                            layprogress.setVisibility(View.GONE);
                            return;
                        }
                        // The preview receives the output path built in onCreate, not the message
                        // passed to onFinish.
                        Intent intent = new Intent(cn, GARVOLOR_AudioPreviewFfmpeg.class);
                        intent.putExtra("path", output);
                        cn.startActivity(intent);
                        finish();
                        layprogress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        // Values below 1 are dropped so an unparsed progress line does not reset
                        // the displayed percentage to zero.
                        if (progress < 1) return;
                        circleProgress.setProgress(progress);
                        setprogressbar.setProgress(progress);
                        setproress.setText(progress + "%");
                    }
                }).execute();
            }
        });
    }

    @Override
    protected void onPause() {
        // Stopping playback here ends the VideoView's player whenever the screen leaves the
        // foreground.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.onPause();
    }

    /**
     * Looks up every view this screen uses and then sizes them; must run before click() and the
     * listeners in onCreate.
     */
    void init() {
        videoView = (VideoView) findViewById(R.id.videoview);
        back = (ImageView) findViewById(R.id.back);
        tvstart = (TextView) findViewById(R.id.tvStartVideo);
        tvend = (TextView) findViewById(R.id.tvEndVideo);
        btnplay = (ImageView) findViewById(R.id.btnplay);
        seekBar = (SeekBar) findViewById(R.id.sbVideo);
        layvideoview = (RelativeLayout) findViewById(R.id.layvideoview);
        audioThumb = (ImageView) findViewById(R.id.audiothumb);
        done = (ImageView) findViewById(R.id.done);
        layprogress = (LinearLayout) findViewById(R.id.layprogress);
        circleProgress = (CircleProgress) findViewById(R.id.circle_progress);
        setprogressbar = (ProgressBar) findViewById(R.id.setprogress);
        setproress = (TextView) findViewById(R.id.setprogressvalue);
        imgoverprogress = (ImageView) findViewById(R.id.imgoverprogress);

        resize();
    }

    void resize() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Sizes are scaled from a 1080-pixel-wide reference: on a 720-pixel-wide screen this gives
        // 720*80/1080 = 53 pixels, shared by back and done.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth * 80 / 1080, screenWidth * 80 / 1080);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(param);

        done.setLayoutParams(param);

        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 150 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        param2.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout.LayoutParams paramL = GARVOLOR_MyUtils.getParamsL(cn, 1080, 1080);
        layvideoview.setLayoutParams(paramL);

        RelativeLayout.LayoutParams paramR = GARVOLOR_MyUtils.getParamsRSquare(cn, 380);
        paramR.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleProgress.setLayoutParams(paramR);


        // The play button is sized the same way at 74/1080 of the width, with a top margin of
        // 30/1920 of the screen height.
        RelativeLayout.LayoutParams paramR1 = new RelativeLayout.LayoutParams(screenWidth * 74 / 1080, screenWidth * 74 / 1080);
        paramR1.setMargins(0, getResources().getDisplayMetrics().heightPixels * 30 / 1920, 0, 0);
        btnplay.setLayoutParams(paramR1);

        RelativeLayout.LayoutParams paramR2 = GARVOLOR_MyUtils.getParamsRSquare(cn, 500);
        paramR2.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgoverprogress.setLayoutParams(paramR2);
    }

    @Override
    public void onBackPressed() {

        // Playback is stopped before the default back handling closes the activity.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Reads the song length with a temporary MediaPlayer, then builds a GARVOLOR_AddMusic from
     * that length, the song, outPath and an output under the app's Video folder; any failure is
     * printed and swallowed.
     */
    public void addMusic(String strtym) {
        long songduraion = 0;
        MediaPlayer mp = new MediaPlayer();
        try {
            Uri uri = Uri.parse(strtym);
            mp.setDataSource(this, uri);
            mp.prepare();
            songduraion = mp.getDuration();
            mp.release();
            // Integer division drops the fraction, so 95,400 ms becomes 95 seconds.
            songduraion /= 1000;
            String videoEnd = "" + songduraion;
            String outputFolderPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
            File file = new File(outputFolderPath + "/Video");
            String output = file.getAbsoluteFile() + File.separator + videoName + ".mp4";
            GARVOLOR_AddMusic addMusic = new GARVOLOR_AddMusic(this, "0", "" + songduraion, strtym, "0", outPath, videoEnd, output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the player position into the seek bar and start label, then reposts itself through
     * the seek bar once a second only while the video is still playing.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (seekBar != null) {
                seekBar.setProgress(videoView.getCurrentPosition());
                try {
                    tvstart.setText("" + GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress() + 1));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (videoView.isPlaying()) {
                seekBar.postDelayed(onEverySecond, 1000);
            }
        }
    };

    /**
     * Formats milliseconds as [h:]m:ss; for example 3,725,000 ms gives hours 1, minutes 2, seconds
     * 5, so "1:2:05". Hours appear only when above zero, and minutes are not zero-padded.
     */
    public static String getDuration(long milliSeconds) {
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        // The cast applies to the remainder before dividing, so minutes are whole minutes left
        // after removing hours.
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        return ((hours > 0) ? hours + ":" : "") +
                minutes + ":" + ((seconds < 10) ? "0" + seconds : ""
                + seconds);
    }

    /**
     * Opens the file with a throwaway MediaPlayer to read its length in milliseconds; if the
     * source cannot be set or prepared, the exception is printed and 0 is returned.
     */
    public static long getVideoDurationL(String videoPath) {
        long videoDuration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            videoDuration = mediaPlayer.getDuration();
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block on both the success and the error path, so the temporary player
        // is released either way.
        mediaPlayer.release();
        return videoDuration;
    }

    public void setComplete(String opath) {

    }

    /**
     * Inner task that reads the enclosing activity's paths and ratio to run the mix, and reports
     * only through the given callback.
     */
    class LoadRunningTask extends AsyncTask<Void, Void, Void> {

        private final Context cn;
        String input;
        GARVOLOR_OnProcessFinish onProcessFinish;

        public LoadRunningTask(Context tmp_cn, String tmp_input, GARVOLOR_OnProcessFinish tmp_onProcessFinish) {
            cn = tmp_cn;
            input = tmp_input;
            onProcessFinish = tmp_onProcessFinish;
            // Measured once up front so each progress line can be turned into a percentage without
            // probing the file again.
            videoLengthInSec = GARVOLOR_AsyncUtils.getvideodur(input);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Input 0 is the video and input 1 the audio: the audio is scaled, padded with silence
            // by apad so it never ends first, and merged by amerge with the video's own audio; the
            // video stream is copied without re-encoding, and -y overwrites any file at output.
            String[] command = {"-i", path, "-i", outPath, "-filter_complex", "[1:a]volume=0." + audio_ratio + ",apad[A];[0:a][A]amerge[out]", "-c:v", "copy", "-map", "0:v", "-map", "[out]", "-y", output};
            // Results come back only through the handler callbacks below, so doInBackground
            // returning null says nothing about success.
            FFmpeg.getInstance(cn).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("FFmpeg", "Create Video Start");
                }

                @Override
                public void onProgress(String message) {
                    Log.e("AAA", "FFmpeg Progress : " + message);
                    // The helper turns the FFmpeg status text and the measured video length into a
                    // progress value for the callback.
                    int time = GARVOLOR_AsyncUtils.calculateProgress(cn, message, videoLengthInSec);
                    onProcessFinish.onProgressUpdate(time);
                    Log.e("AAA", "FFmpeg Progress : " + time);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("FFmpeg", message);
                    // Failure carries no message, so the caller only shows a generic toast.
                    onProcessFinish.onFinish(false, null);
                }

                @Override
                public void onSuccess(String message) {
                    onProcessFinish.onFinish(true, opath);
                    Log.e("FFmpeg", "Create Video Success");

                }

                @Override
                public void onFinish() {
                    Log.e("FFmpeg", "Create Video Finish");

                }
            });
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * The adaptive size must be set before loadAd; the request comes from the consent helper.
     */
    private void loadBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banners take their width in dp: 1080 pixels at density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
