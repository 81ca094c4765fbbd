/*
 * Plays the video whose path arrives in the launching intent and, when the user taps done, hands
 * that path to GARVOLOR_AsyncRemoveAudio, whose finish callback reports the saved output and opens
 * a preview of it. Playback runs through the VideoView with a seek bar and start label that
 * onEverySecond refreshes through the shared handler once a second while the video plays. The
 * isAsync flag is raised while processing runs so back presses are ignored, and the isskip extra
 * decides whether the input file is deleted after a save or on leaving. A banner and an
 * interstitial ad are loaded at creation; if the interstitial is ready when done is tapped,
 * processing starts only after the ad is closed.
 */
package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import garvolor.bmd.videosoundeditor.Async.GARVOLOR_AsyncRemoveAudio;
import garvolor.bmd.videosoundeditor.Async.GARVOLOR_OnProcessFinish;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.text.ParseException;

public class GARVOLOR_AudioRemove extends AppCompatActivity {

    /**
     * The activity itself, kept as a Context so anonymous listeners and helper calls can pass it
     * where this would mean the listener.
     */
    Context cn = this;
    VideoView videoView;
    ImageView btnplay,back,done;
    TextView tvstart, tvend,setproress;
    SeekBar seekBar;
    private int duration;
    String path;
    RelativeLayout layvideoview;
    ImageView imgoverprogress;
    CircleProgress circleProgress;
    LinearLayout layprogress;
    ProgressBar setprogressbar;
    /**
     * Defaults to true when the extra is absent; only when false is the file at path deleted and
     * rescanned, after a successful save or on back.
     */
    Boolean isskip;
    /**
     * True from the start of processing until onFinish runs; onBackPressed does nothing while it
     * is set.
     */
    boolean isAsync = false;
    int screenWidth;
    int screenHeight;

    InterstitialAd interstitialAd;

    private FrameLayout adContainerView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvolor_audio_remove);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        isskip = getIntent().getBooleanExtra("isskip", true);
        path = getIntent().getStringExtra("path");

        // init must come before click and the listeners below, because they dereference the views
        // it looks up; init also sizes them through resize.
        init();
        click();
        loadInterstitial();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // The banner AdView is built in code and added to this container, then gets its size and
        // request in loadBanner.
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);

        loadBanner();

        // The rotate_progress animation is started once here on the overlay image, so it is
        // already running when the progress layout is shown.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_progress);
        imgoverprogress.startAnimation(anim);
        Log.i("AAA", "Video Path : " + path);

        // The path is set two seconds after creation, so onPrepared, autoplay and the end time all
        // arrive after that delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(path);
            }
        },2000);

        // The video container is sized by getParamsL from a 1080 by 1080 reference before the
        // video is prepared.
        LinearLayout.LayoutParams paramsL = GARVOLOR_MyUtils.getParamsL(cn,1080,1080);
        layvideoview.setLayoutParams(paramsL);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();

                int layoutWidth = layvideoview.getWidth();
                // Height is also read from getWidth, so layoutProportion is 1 and the box is
                // treated as square.
                int layoutheight = layvideoview.getWidth();

                float layoutProportion = (float) layoutWidth / (float) layoutheight;

                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                // A wider video fills the width, a taller one fills the height; for a 1920 by 1080
                // video in a 1000 px box, the proportion is about 1.78, so the width is 1000 and
                // the height is 1000 / 1.78, about 562.
                if (videoProportion > layoutProportion) {
                    lp.width = layoutWidth;
                    lp.height = (int) ((float) layoutWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) layoutheight);
                    lp.height = layoutheight;
                }

                videoView.setLayoutParams(lp);

                // Nothing is playing yet, so this starts playback from the seek bar position,
                // which is 0 at first, and schedules the first tick.
                manageplaypause();
                duration = mp.getDuration();
                // Duration is in milliseconds and the seek bar max uses the same unit, so a video
                // position maps straight onto seek bar progress.
                seekBar.setMax(duration);
                try {tvend.setText(""+GARVOLOR_MyUtils.formatTimeUnit(duration));} catch (ParseException e) {e.printStackTrace();}
            }
        });

        //On Video Complete
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i("AAA","Video complete");
                // Rewinds the video, seek bar and start label to zero so the next play starts from
                // the beginning.
                videoView.seekTo(0);
                seekBar.setProgress(0);
                try {
                    tvstart.setText(""+GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress()));
                    btnplay.setImageResource(R.drawable.play);
                } catch (ParseException e) {e.printStackTrace();}
                // Stops the per-second refresh, since the video is no longer playing.
                handler.removeCallbacks(onEverySecond);
            }
        });

    }

    @Override
    protected void onPause() {
        // stopVideo only acts when the video is playing, pausing it and restoring the play icon.
        stopVideo();
        super.onPause();
    }

    void stopVideo(){
        if(videoView.isPlaying()){
            videoView.pause();
            btnplay.setImageResource(R.drawable.play);
        }
    }

    void click(){

        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageplaypause();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the interstitial has loaded, the same processing as the else branch is
                // deferred to onAdClosed; otherwise it starts at once.
                if (interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            videoView.pause();
                            stopVideo();
                            // Shows the progress overlay and sets isAsync so back presses are
                            // ignored until onFinish.
                            layprogress.setVisibility(View.VISIBLE);
                            isAsync = true;
                            new GARVOLOR_AsyncRemoveAudio(cn, path, new GARVOLOR_OnProcessFinish() {
                                @Override
                                public void onFinish(Boolean success,String outputpath) {
                                    if(success){
                                        GARVOLOR_MyUtils.Toast(cn,"Saved Removed Audio : " + outputpath);
                                        // On success, the output is opened in the preview, then
                                        // the input file is removed and rescanned only when isskip
                                        // is false.
                                        GARVOLOR_HomeActitvity.callPreview(cn,outputpath,true);
                                        if (!isskip){
                                            GARVOLOR_MyUtils.deleteFile(path);
                                            MediaScannerConnection.scanFile(cn, new String[] { path }, null, null);
                                        }

                                    }
                                    else {
                                        GARVOLOR_MyUtils.Toast(cn,"Remove Audio Fail");
                                    }
                                    // Cleared on both success and failure, so back works again and
                                    // the overlay is hidden.
                                    isAsync = false;
                                    layprogress.setVisibility(View.GONE);
                                }
                                @Override
                                public void onProgressUpdate(int progress) {
                                    // Progress values below 1 are dropped, so the bars and text
                                    // keep their last value.
                                    if (progress<1){
                                        return ;
                                    }
                                    circleProgress.setProgress(progress);
                                    setprogressbar.setProgress(progress);
                                    setproress.setText(progress+"%");
                                }
                            }).execute();

                        }
                    });
                    interstitialAd.show();
                }else {
                    videoView.pause();
                    stopVideo();
                    layprogress.setVisibility(View.VISIBLE);
                    isAsync = true;
                    new GARVOLOR_AsyncRemoveAudio(cn, path, new GARVOLOR_OnProcessFinish() {
                        @Override
                        public void onFinish(Boolean success,String outputpath) {
                            if(success){
                                GARVOLOR_MyUtils.Toast(cn,"Saved Removed Audio : " + outputpath);
                                GARVOLOR_HomeActitvity.callPreview(cn,outputpath,true);
                                if (!isskip){
                                    GARVOLOR_MyUtils.deleteFile(path);
                                    MediaScannerConnection.scanFile(cn, new String[] { path }, null, null);
                                }
                            }
                            else {
                                GARVOLOR_MyUtils.Toast(cn,"Remove Audio Fail");
                            }
                            isAsync = false;
                            layprogress.setVisibility(View.GONE);
                        }
                        @Override
                        public void onProgressUpdate(int progress) {
                            if (progress<1){
                                return ;
                            }
                            circleProgress.setProgress(progress);
                            setprogressbar.setProgress(progress);
                            setproress.setText(progress+"%");
                        }
                    }).execute();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the isAsync guard and input cleanup apply to
                // this button too.
                onBackPressed();
            }
        });
    }

    Handler handler = new Handler();
    /**
     * Copies the current playback position into the seek bar and start label, then reposts itself
     * one second later only while the video still plays, so the loop stops on its own after a
     * pause.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (seekBar != null) {
                seekBar.setProgress(videoView.getCurrentPosition());
                // One millisecond is added before formatting, so a position of 0 is formatted as
                // 1.
                try {tvstart.setText(""+GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress()+1));}
                catch (ParseException e) {e.printStackTrace();}
            }
            if (videoView.isPlaying()) {
                // Every tick goes through handler, so handler.removeCallbacks finds the queued one.
                handler.postDelayed(onEverySecond, 1000);
            }
        }
    };


    //Play Pause
    void manageplaypause(){
        if(!videoView.isPlaying()){
            // Resumes from the seek bar position, which the ticks keep in step with playback.
            videoView.seekTo(seekBar.getProgress());
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
            handler.postDelayed(onEverySecond,1000);
            btnplay.setImageResource(R.drawable.pause);
        }else {
            videoView.pause();
            // Drops the pending tick so the seek bar stops advancing while paused.
            handler.removeCallbacks(onEverySecond);
            btnplay.setImageResource(R.drawable.play);
        }
    }

    void init(){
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

        // resize uses the views looked up above, so it has to run after them.
        resize();

    }

    //scale views to the screen size
    void resize(){

        // Sizes scale from a 1080 px wide, 1920 px high reference using integer math; on a 720 px
        // wide screen, back and done become 80 * 720 / 1080 = 53 px square.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // One params object, centred in its parent, is shared by back and done, so both get the
        // same size.
        RelativeLayout.LayoutParams paramsTool = new RelativeLayout.LayoutParams(screenWidth*80/1080, screenWidth*80/1080);
        paramsTool.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(paramsTool);
        done.setLayoutParams(paramsTool);

        RelativeLayout.LayoutParams paramscircleprogress = GARVOLOR_MyUtils.getParamsRSquare(cn,380);
        paramscircleprogress.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleProgress.setLayoutParams(paramscircleprogress);

        // The overlay square uses 500 against 380 for the circle, and both are centred in their
        // parent.
        RelativeLayout.LayoutParams paramsimgoverprogress = GARVOLOR_MyUtils.getParamsRSquare(cn,500);
        paramsimgoverprogress.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgoverprogress.setLayoutParams(paramsimgoverprogress);


        RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(screenWidth*74/1080, screenWidth*74/1080);
        // The play button is 74 units wide on the same scale, with a top margin of 50 / 1920 of
        // the screen height, for example 33 px on a 1280 px high screen.
        paramsBtn.setMargins(0, screenHeight*50/1920, 0, 0);
        btnplay.setLayoutParams(paramsBtn);
    }

    @Override
    public void onBackPressed() {
        // While processing runs, back is ignored; otherwise the activity closes, and the input
        // file is deleted and rescanned when isskip is false.
        if (!isAsync){
            super.onBackPressed();
            if (!isskip){
                GARVOLOR_MyUtils.deleteFile(path);
                MediaScannerConnection.scanFile(cn, new String[] { path }, null, null);
            }
        }
    }

    /**
     * The interstitial is requested once at creation with the ConsentSDK request; the done handler
     * checks isLoaded and never reloads it.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }

    private void loadBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
