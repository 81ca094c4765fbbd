/*
 * Plays one media file, named by the launching intent's "path" extra, in a VideoView with a
 * play/pause button, a seek bar, elapsed and total time labels, and buttons to go back, share or
 * delete the file. onCreate first finds and sizes the views (init, which calls resize) and wires
 * the toolbar buttons (click), then loads the file. Once the player is prepared, it fits the view
 * to its frame, starts playback and sets the seek bar range to the duration. While playback runs,
 * the onEverySecond runnable reposts itself each second to copy the player position into the seek
 * bar and start label. Completion rewinds to zero, and a player error shows a message and closes
 * the screen.
 */
package garvolor.bmd.videosoundeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.io.File;
import java.text.ParseException;

public class GARVOLOR_AudioPreviewFfmpeg extends AppCompatActivity {

    Context context = this;
    String path;

    VideoView videoView;
    ImageView back, share, delete;
    TextView tvstart, tvend;
    /**
     * Length of the loaded file in milliseconds, as reported once the player is prepared.
     */
    private int duration;
    /**
     * Created during construction, so it posts to the main thread's looper, where the views may be
     * touched.
     */
    Handler handler = new Handler();
    ImageView btnplay;
    SeekBar seekBar;
    RelativeLayout layvideoview;
    RelativeLayout rootLayout;
    ImageView audioThumb;
    int width, height;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.garvolor_audio_preview_ffmpeg);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        new GARVOLOR_MyUtils(context);
        path = getIntent().getStringExtra("path");

        // init must run before click and before the listeners below, because all of them use the
        // view fields it fills.
        init();
        click();

        // The user cannot drag the bar. Its progress is set only by code, from the player
        // position.
        seekBar.setEnabled(false);
        // The thumbnail stays only when "mp3" occurs anywhere in the path, including folder names.
        if (!(path.contains("mp3")))
            audioThumb.setVisibility(View.GONE);

        videoView.setVideoPath(path);
        // Returning false tells MediaPlayer the error was not handled, so it also calls the
        // completion listener. finish has already been asked to close the screen.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                GARVOLOR_MyUtils.Toast(context, "Format is Not Supperted use any Player");
                finish();
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Example: a 1920x1080 video gives 1.78. With a 1000-pixel-wide frame, screenRatio
                // is 1.0, so the first branch sets the view to 1000 by 562.
                float videoRatio = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                int screenWidth = layvideoview.getWidth();
                int screenHeight = layvideoview.getWidth();

                float screenRatio = (float) screenWidth / (float) screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                if (videoRatio > screenRatio) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoRatio);
                } else {
                    lp.width = (int) ((float) screenHeight * videoRatio);
                    lp.height = screenHeight;
                }
                videoView.setLayoutParams(lp);

                // Playback starts by itself on prepare, from the seek bar progress, which is 0 on
                // first load.
                if (videoView.isPlaying() == false) {
                    videoView.seekTo(seekBar.getProgress());
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                    handler.postDelayed(onEverySecond, 1000);
                    btnplay.setImageResource(R.drawable.pause);

                } else {
                    videoView.pause();
                    handler.removeCallbacks(onEverySecond);
                    btnplay.setImageResource(R.drawable.play);

                }
                duration = mp.getDuration();
                // The bar's maximum is in milliseconds, so getCurrentPosition values can be set as
                // progress directly.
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
                // Rewinding both the player and the bar means the next play press starts from the
                // beginning.
                videoView.seekTo(0);
                seekBar.setProgress(0);
                try {
                    tvstart.setText("" + GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress()));
                    btnplay.setImageResource(R.drawable.play);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Stops the once-a-second updates, because nothing is playing.
                handler.removeCallbacks(onEverySecond);
            }
        });

        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying() == false) {
                    // Resumes from the bar's progress, which is the position written by the last
                    // tick or 0 after completion.
                    videoView.seekTo(seekBar.getProgress());
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                    handler.postDelayed(onEverySecond, 1000);
                    btnplay.setImageResource(R.drawable.pause);

                } else {
                    videoView.pause();
                    handler.removeCallbacks(onEverySecond);
                    btnplay.setImageResource(R.drawable.play);

                }
            }
        });
    }

    /**
     * Each run copies the current position into the bar and the elapsed-time label.
     */
    private Runnable onEverySecond = new Runnable() {
        @SuppressLint("WrongThread")
        @Override
        public void run() {
            if (seekBar != null) {
                seekBar.setProgress(videoView.getCurrentPosition());
                try {
                    tvstart.setText("" + GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress()
                            + 1
                    ));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // The runnable reposts itself only while playback continues, so a pause or completion
            // ends the loop without further calls.
            if (videoView.isPlaying()) {
                seekBar.postDelayed(onEverySecond, 1000);

            }
        }
    };

    void click() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback is stopped before leaving. onBackPressed checks isPlaying again, which
                // is then false.
                if (videoView.isPlaying())
                    videoView.stopPlayback();
                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GARVOLOR_MyUtils.shareAnyFile(context, new File(path), "video/*");
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is removed and the screen closes. The player does not reload the path
                // afterwards.
                File file = new File(path);
                file.delete();
                onBackPressed();
            }
        });
    }


    @Override
    protected void onPause() {
        // Playback is paused, not stopped, whenever the screen loses focus, so the player is kept
        // and play works again on return.
        if (videoView.isPlaying())
            videoView.pause();
        super.onPause();
    }

    void init() {
        rootLayout = findViewById(R.id.r222);

        videoView = findViewById(R.id.videoview);

        back = findViewById(R.id.back);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        tvstart = findViewById(R.id.tvStartVideo);
        tvend = findViewById(R.id.tvEndVideo);
        btnplay = findViewById(R.id.play_btn);
        seekBar = findViewById(R.id.sbVideo);
        layvideoview = findViewById(R.id.layvideoview);
        audioThumb=findViewById(R.id.audiothumb);

        resize();
    }

    void resize() {
        // Sizes scale with screen width from a 1080-pixel design. For example, on a 720-pixel-wide
        // screen, 80 * 720 / 1080 gives 53 pixels.
        back.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 80 / 1080;
        back.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 80 / 1080;

        delete.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 80 / 1080;
        delete.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 80 / 1080;

        share.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 80 / 1080;
        share.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 80 / 1080;

        btnplay.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels * 74 / 1080;
        btnplay.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 74 / 1080;

        RelativeLayout.LayoutParams layoutParams111=new  RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*150/1080,getResources().getDisplayMetrics().heightPixels*150/1920);
        layoutParams111.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The audio thumbnail box scales from 846x745 on a 1080x1920 design and is centred in its
        // parent.
        RelativeLayout.LayoutParams layoutParams=new  RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*846/1080,getResources().getDisplayMetrics().heightPixels*745/1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        audioThumb.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams11 = GARVOLOR_MyUtils.getParamsL(context, 1080, 1080);
        layvideoview.setLayoutParams(layoutParams11);

    }

    @Override
    public void onBackPressed() {

        // Stops playback before the activity finishes, so audio does not continue after the screen
        // closes.
        if (videoView.isPlaying())
            videoView.stopPlayback();
        super.onBackPressed();
    }
}
