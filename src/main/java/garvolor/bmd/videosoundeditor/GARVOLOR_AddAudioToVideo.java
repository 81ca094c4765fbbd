/*
 * Plays the video whose path arrives in the launching intent, with a seek bar and elapsed and
 * total time labels. The done button runs GARVOLOR_AsyncRemoveAudio on that video and passes
 * the output to GARVOLOR_HomeActitvity.callNext. onCreate reads the intent extras, binds and
 * sizes views through init and resize, wires the buttons in click, and loads the video two seconds
 * later. The prepared listener then fits the view and starts playback, and the onEverySecond
 * runnable keeps the seek bar in step while it plays. When isskip is false the input file is
 * treated as disposable and is deleted after a successful save or on leaving.
 */
package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.circleprogress.CircleProgress;

import garvolor.bmd.videosoundeditor.Async.GARVOLOR_AsyncRemoveAudio;
import garvolor.bmd.videosoundeditor.Async.GARVOLOR_OnProcessFinish;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.text.ParseException;

public class GARVOLOR_AddAudioToVideo extends AppCompatActivity {


    ImageView add, done, back,btnplay;
    RelativeLayout layvideoview;
    VideoView videoView;
    SeekBar seekBar;
    TextView tvstart, tvend, tvMusicTrackName;
    /**
     * Set when the done tap starts processing and cleared in onFinish; while it is true,
     * onBackPressed does nothing.
     */
    boolean isAsync = false;
    String path;

    LinearLayout layprogress;
    TextView setproress;
    ProgressBar setprogressbar;


    TextView tvStartVideo2, tvEndVideo2;
    Handler handler = new Handler();
    MediaPlayer mp = null;
    int screenWidth;
    int screenHeight;
    public static final int RESULT_FROM_MuSIC = 99;
    /**
     * Length in milliseconds from the prepared player; it is also the seek bar maximum, so
     * progress values are positions in milliseconds.
     */
    private int duration;
    Context context = this;
    String musicFile = null;
    /**
     * False means the file at path is deleted and rescanned after a successful save or a back
     * press.
     */
    Boolean isskip;
    CircleProgress circleProgress;
    ImageView imgoverprogress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvolor_addaudiotovideo);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A missing extra defaults to true, so the input is only ever deleted when the caller
        // passes false explicitly.
        isskip = getIntent().getBooleanExtra("isskip", true);
        path = getIntent().getStringExtra("path");
        init();
        click();

        Animation animation= AnimationUtils.loadAnimation(this, R.anim.rotate_progress);
        imgoverprogress.startAnimation(animation);

        Log.i("AAA", "Video Path : " + path);
        // The path is set after a fixed 2000 ms delay, so preparation, fitting and autoplay all
        // happen no earlier than that; the rotating imgoverprogress animation started above runs
        // from creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(path);
            }
        }, 2000);

        LinearLayout.LayoutParams paramsL = GARVOLOR_MyUtils.getParamsL(context, 1080, 1080);
        // The container gets its size here, before preparation, so its width is already laid out
        // when onPrepared reads it.
        layvideoview.setLayoutParams(paramsL);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();

                int width = layvideoview.getWidth();
                // Both sides come from the container's width, so the fit below is computed against
                // a square box.
                int height = layvideoview.getWidth();

                float screenRatio = width / (float) height;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                // Example: a 1920x1080 video has a ratio of 1.78, against 1.0 for a 1080-wide box,
                // so it takes the full 1080 width and a height of 1080/1.78 = 607; a portrait
                // video takes the full height instead.
                if (videoRatio > screenRatio) {
                    lp.width = width;
                    lp.height = (int) ((float) width / videoRatio);
                } else {
                    lp.width = (int) (videoRatio * (float) height);
                    lp.height = height;
                }
                videoView.setLayoutParams(lp);
                // Autoplays on load; the video is not playing yet, so this starts from the seek
                // bar position, which is still 0.
                manageplaypause();
                duration = mp.getDuration();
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
                Log.i("AAA", "Video complete");
                // Rewinding and clearing the bar makes the next play tap restart from the
                // beginning, because manageplaypause seeks to the bar's progress.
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
    }

    @Override
    protected void onPause() {
        // stopVideo pauses only if playing, so leaving the screen never resumes anything.
        stopVideo();
        super.onPause();
    }

    void stopVideo()
    {
        if (videoView.isPlaying()) {
            videoView.pause();
            btnplay.setImageResource(R.drawable.plays);
        }
    }

    void click() {
        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageplaypause();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.pause();
                stopVideo();
                btnplay.setImageResource(R.drawable.plays);
                // The overlay is shown and isAsync is set before the task starts, so back presses
                // are ignored for the whole run.
                layprogress.setVisibility(View.VISIBLE);
                isAsync = true;
                new GARVOLOR_AsyncRemoveAudio(context, path, new GARVOLOR_OnProcessFinish() {
                    @Override
                    public void onProgressUpdate(int progress) {

                    }

                    @Override
                    public void onFinish(Boolean result, String outputPath) {
                        if (result) {
                            GARVOLOR_MyUtils.Toast(context, "Saved Removed Audio : " + outputPath);
                            GARVOLOR_HomeActitvity.callNext(context, outputPath, true);

                            // The source video was a temporary file; remove it once the result is saved
                            if (!isskip) {
                                GARVOLOR_MyUtils.deleteFile(path);
                                MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                            }
                        } else {
                            GARVOLOR_MyUtils.Toast(context, "Remove Audio Fail");
                        }
                        // Cleared in both branches, so after a failure the overlay hides and back
                        // navigation works again.
                        isAsync = false;
                        layprogress.setVisibility(View.GONE);
                    }
                }).execute();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens GARVOLOR_AddAudio with a plain startActivity; nothing is read back into
                // this screen.
                startActivity(new Intent(getApplicationContext(),
                        GARVOLOR_AddAudio.class));
            }
        });
    }

    /**
     * Toggles playback; the icon and the once-a-second ticker follow whichever state it switches
     * to.
     */
    void manageplaypause()
    {
        if (!videoView.isPlaying()) {
            // Resumes from the slider position; since the bar's units are milliseconds, its
            // progress can be passed straight to seekTo.
            videoView.seekTo(seekBar.getProgress());
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
            // The first tick comes one second after start; the runnable then schedules itself.
            handler.postDelayed(onEverySecond, 1000);
            btnplay.setImageResource(R.drawable.pause);
        } else {
            videoView.pause();
            handler.removeCallbacks(onEverySecond);
            btnplay.setImageResource(R.drawable.plays);
        }
    }

    void init() {
        add = findViewById(R.id.add);
        done = findViewById(R.id.done);
        back = findViewById(R.id.back);
        setproress = findViewById(R.id.setprogressvalue);
        layprogress = findViewById(R.id.layprogress);
        videoView = findViewById(R.id.videoview);
        layvideoview = findViewById(R.id.layvideoview);
        btnplay = findViewById(R.id.btnplay);
        tvstart = findViewById(R.id.tvStartVideo);
        tvend = findViewById(R.id.tvEndVideo);
        seekBar = findViewById(R.id.sbVideo);
        setprogressbar = findViewById(R.id.setprogress);

        circleProgress=findViewById(R.id.circle_progress);
        imgoverprogress=findViewById(R.id.imgoverprogress);

        resize();
    }

    void resize() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Sizes scale from a 1080-pixel-wide reference: on a 720-wide screen, 80 * 720 / 1080 = 53
        // pixels square for back and done.
        RelativeLayout.LayoutParams paramsRR0 = new RelativeLayout.LayoutParams(80 * screenWidth / 1080, 80 * screenWidth / 1080);
        paramsRR0.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(paramsRR0);
        done.setLayoutParams(paramsRR0);

        GARVOLOR_MyUtils.getParamsL(context, 150, 150);

        RelativeLayout.LayoutParams paramsRSquare = GARVOLOR_MyUtils.getParamsRSquare(context,  380);
        paramsRSquare.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleProgress.setLayoutParams(paramsRSquare);

        RelativeLayout.LayoutParams paramsRSquare2 = GARVOLOR_MyUtils.getParamsRSquare(context,  500);
        paramsRSquare2.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgoverprogress.setLayoutParams(paramsRSquare2);

        RelativeLayout.LayoutParams paramsR3 = new RelativeLayout.LayoutParams(74 * screenWidth / 1080, 74 * screenWidth / 1080);
        // The top margin scales against a 1920-pixel reference height, for example 50 * 2400 /
        // 1920 = 62 pixels on a 2400-tall display.
        paramsR3.setMargins(0, 50 * getResources().getDisplayMetrics().heightPixels / 1920, 0, 0);
        btnplay.setLayoutParams(paramsR3);
        LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(430 * screenWidth / 1080, 130 * screenWidth / 1080);
        paramsL.gravity = Gravity.CENTER_HORIZONTAL;
        paramsL.setMargins(0, 0, 0, 50 * screenHeight / 1920);
        add.setLayoutParams(paramsL);
    }

    /**
     * Copies the player position into the seek bar and refreshes the elapsed label.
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
            // It reschedules only while the video plays, so it stops on its own after a pause or
            // at the end.
            if (videoView.isPlaying())
                handler.postDelayed(onEverySecond, 1000);
        }
    };

    @Override
    public void onBackPressed() {
        // While processing runs the press is swallowed; otherwise the activity closes first, and
        // the input file is deleted and rescanned if isskip is false.
        if (!isAsync) {
            super.onBackPressed();
            if (!isskip) {
                GARVOLOR_MyUtils.deleteFile(path);
                MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            }
        }
    }
}
