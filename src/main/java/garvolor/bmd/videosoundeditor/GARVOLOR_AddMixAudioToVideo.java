/*
 * Previews the video whose path arrives in the launching intent, plays it with a seek bar and time
 * labels that follow playback, and leads on to the next mixing screen, either directly or after an
 * interstitial ad closes. onCreate reads the extras, then init binds and sizes the views, click
 * wires the buttons and loadInterstitial requests the first ad. The video path is set two seconds
 * later, and onPrepared then fits the video into its container, starts playback and sets the seek
 * bar range. While playing, the onEverySecond runnable copies the player position into the seek
 * bar once a second.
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

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.text.ParseException;

public class GARVOLOR_AddMixAudioToVideo extends AppCompatActivity {
    VideoView videoView;
    ImageView btnplay, back, done, add;
    Context cn = this;
    String path;
    /**
     * While this is true, a back press does nothing at all, not even closing the screen.
     */
    boolean isAsync = false;
    /**
     * Defaults to true when the extra is absent; false makes a back press delete the file at path.
     */
    Boolean isskip;
    TextView setproress, tvstart, tvend;
    SeekBar seekBar;
    /**
     * Shared by manageplaypause and the completion listener to post and remove onEverySecond.
     */
    Handler handler = new Handler();
    MediaPlayer mp = null;
    /**
     * Player duration in milliseconds; it becomes the seek bar maximum, so seek bar progress and
     * playback position share one unit.
     */
    private int duration;
    RelativeLayout layvideoview;
    CircleProgress circleProgress;
    ProgressBar setprogressbar;
    LinearLayout layprogress;
    int screenWidth, screenHeight;
    ImageView imgoverprogress;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvolor_addmixaudiotovideo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        isskip = getIntent().getBooleanExtra("isskip", true);
        path = getIntent().getStringExtra("path");
        // init must run before click because the listeners use the views it binds, and
        // loadInterstitial must run before any tap so interstitialAd is not null in the done and
        // add handlers.
        init();
        click();
        loadInterstitial();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_progress);
        imgoverprogress.startAnimation(anim);
        Log.i("AAA", "Video Path : " + path);
        // The path is only set after two seconds, so onPrepared cannot fire before then and the
        // rotating progress image is all that shows meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(path);
            }
        }, 2000);
        LinearLayout.LayoutParams pw = GARVOLOR_MyUtils.getParamsL(this, 1080, 1080);
        layvideoview.setLayoutParams(pw);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fit the video into the container while keeping its aspect ratio
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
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

                // The video is not playing yet, so this starts it from the seek bar position,
                // which is 0 on first preparation.
                manageplaypause();
                duration = mp.getDuration();
                seekBar.setMax(duration);
                try {
                    // On ParseException the trace is printed and the end label keeps its previous
                    // text.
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
                // Rewinding both the video and the seek bar matters because manageplaypause seeks
                // to the seek bar progress on the next play.
                videoView.seekTo(0);
                seekBar.setProgress(0);
                try {
                    tvstart.setText("" + GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress()));
                    btnplay.setImageResource(R.drawable.plays);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Stops the once-a-second position updates now that playback has ended.
                handler.removeCallbacks(onEverySecond);
            }
        });
    }

    @Override
    protected void onPause() {
        // Pausing before super keeps the video from playing while the screen is hidden and
        // restores the play icon.
        stopVideo();
        super.onPause();
    }

    /**
     * Only acts when the video is playing; otherwise nothing changes.
     */
    void stopVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
            btnplay.setImageResource(R.drawable.plays);
        }
    }

    void click() {
        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageplaypause();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a loaded ad, navigation waits for onAdClosed and a fresh ad is requested
                // for the next tap; without one, navigation happens at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            videoView.pause();
                            stopVideo();
                            Intent i = new Intent(cn, GARVOLOR_MixAudioNext.class);
                            i.putExtra("path", path);
                            cn.startActivity(i);
                            // Finishing removes this screen from the back stack, so returning from
                            // the next screen skips it; only the video path is forwarded.
                            finish();
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                } else {
                    videoView.pause();
                    stopVideo();
                    Intent i = new Intent(cn, GARVOLOR_MixAudioNext.class);
                    i.putExtra("path", path);
                    cn.startActivity(i);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike done, this screen is not finished and no extras are passed, so the audio
                // picker opens on top of it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(getApplicationContext(), GARVOLOR_AddAudioForMixAudio.class));
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(getApplicationContext(), GARVOLOR_AddAudioForMixAudio.class));
                }
            }
        });
    }

    /**
     * Toggles playback: starting seeks to the position last written to the seek bar, which can
     * trail the real position by up to one second.
     */
    void manageplaypause() {
        if (!videoView.isPlaying()) {
            videoView.seekTo(seekBar.getProgress());
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
            // The first position update runs one second after playback starts.
            handler.postDelayed(onEverySecond, 1000);
            btnplay.setImageResource(R.drawable.pause);
        } else {
            videoView.pause();
            handler.removeCallbacks(onEverySecond);
            btnplay.setImageResource(R.drawable.plays);
        }
    }

    /**
     * Copies the current position in milliseconds into the seek bar and start label, then posts
     * itself again only while the video plays, so the chain ends by itself once playback stops.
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
        circleProgress = findViewById(R.id.circle_progress);
        imgoverprogress = findViewById(R.id.imgoverprogress);
        // Sizing needs the views bound above, so resize must come last here.
        resize();
    }

    /**
     * Sizes are scaled from a 1080x1920 reference with integer division; e.g. on a 720 px wide
     * screen the back and done buttons get 720*80/1080 = 53 px.
     */
    void resize() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The same params object is given to both back and done, so both get identical square size
        // and centring.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth * 80 / 1080,
                screenWidth * 80 / 1080);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(rlp);
        done.setLayoutParams(rlp);

        RelativeLayout.LayoutParams rlpp = GARVOLOR_MyUtils.getParamsRSquare(cn, 380);
        rlpp.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleProgress.setLayoutParams(rlpp);

        RelativeLayout.LayoutParams over = GARVOLOR_MyUtils.getParamsRSquare(cn, 500);
        over.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgoverprogress.setLayoutParams(over);

        RelativeLayout.LayoutParams imgp = new RelativeLayout.LayoutParams(screenWidth * 74 / 1080,
                screenWidth * 74 / 1080);
        imgp.setMargins(0, getResources().getDisplayMetrics().heightPixels * 30 / 1920, 0, 0);
        btnplay.setLayoutParams(imgp);

        // The add button uses 430x130 of the 1080 reference width; on a 1440 px wide screen that
        // is 573x173 px.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(screenWidth * 430 / 1080, screenWidth * 130 / 1080);
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        lp1.setMargins(0, 0, 0, screenHeight * 50 / 1920);
        add.setLayoutParams(lp1);
    }

    @Override
    public void onBackPressed() {
        // When isskip is false, the file is deleted after the screen closes and the media scanner
        // is told to rescan the path so gallery listings drop it.
        if (!isAsync) {
            super.onBackPressed();
            if (!isskip) {
                GARVOLOR_MyUtils.deleteFile(path);
                MediaScannerConnection.scanFile(cn, new String[]{path}, null, null);
            }
        }
    }

    /**
     * Each call replaces interstitialAd with a new object and starts a new load; the request
     * itself comes from ConsentSDK.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
