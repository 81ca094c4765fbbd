/*
 * Plays a video in a square preview and extracts its audio track to an MP3 or M4A file at a chosen
 * bitrate. onCreate reads the video path and the isskip flag from the intent, sizes and wires the
 * views, and loads the video two seconds later; onPrepared fits the picture and starts playback.
 * While it plays, onEverySecond moves the seek bar once a second through the shared handler. The
 * done button runs GARVOLOR_AsyncAudioFromMp4 with the ext and kbps fields, either once an
 * interstitial ad closes or at once, shows its progress, and may delete the source video
 * afterwards.
 */
package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import garvolor.bmd.videosoundeditor.Async.GARVOLOR_AsyncAudioFromMp4;
import garvolor.bmd.videosoundeditor.Async.GARVOLOR_OnProcessFinish;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.text.ParseException;

public class GARVOLOR_VideotoAudio extends AppCompatActivity {

    /**
     * The activity itself, kept as a Context for toasts, the converter and media scanning from
     * inside the anonymous listeners.
     */
    Context cn = GARVOLOR_VideotoAudio.this;
    TextView btnmp3, btnaac, tvstart, tvend, btn128, btn192, btn256, btn320, setproress;
    ImageView btnformat, btnkbps, btnplay, done, back, close1, close2, imgoverprogress;
    RelativeLayout layvideoview, layseek;
    VideoView videoView;
    int w, h;
    LinearLayout layformat, laybitrat, layprogress;
    SeekBar seekBar;
    CircleProgress circleProgress;

    InterstitialAd interstitialAd;

    /**
     * ext and kbps hold the current choices and are passed as they stand to the converter when
     * done is tapped; ext is ".mp3" or ".m4a", and kbps is one of the skbps strings.
     */
    String ext = ".mp3", kbps = "128000";
    int curkbps = 0;

    /**
     * True while a conversion is running; onBackPressed ignores the back key while it is set, and
     * onFinish clears it.
     */
    boolean isAsync = false;

    /**
     * Bitrates in bits per second, indexed in the same order as the 128, 192, 256 and 320 buttons,
     * so setbitrate(2) picks "256000".
     */
    String[] skbps = new String[]{"128000", "192000", "256000", "320000"};

    ProgressBar progressBar;
    String path;
    private int duration;

    /**
     * The single handler that both posts and removes onEverySecond; removeCallbacks only cancels
     * ticks posted through this same instance.
     */
    private Handler handler = new Handler();
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            // Update SeekBar every second
            if (seekBar != null) {
                // Seek bar max is the duration in milliseconds, so the playback position in
                // milliseconds maps straight onto progress.
                seekBar.setProgress(videoView.getCurrentPosition());
                try {
                    tvstart.setText("" + GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress() + 1));
                } catch (ParseException e) {
                    // formatTimeUnit can throw ParseException; the stack trace is printed and the
                    // label keeps its previous text.
                    e.printStackTrace();
                }
            }

            // Rescheduling stops by itself once the video is paused or finished, so a pause that
            // skips removeCallbacks still ends the loop after one more tick.
            if (videoView.isPlaying()) {
                // Every tick goes through handler, so handler.removeCallbacks finds the queued one.
                handler.postDelayed(onEverySecond, 1000);
            }
        }
    };

    /**
     * From the intent, defaulting to true when the extra is missing; when false, the source video
     * at path is deleted after a successful conversion or on leaving with back.
     */
    Boolean isskip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvolor_videoto_audio);
        // Hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        isskip = getIntent().getBooleanExtra("isskip", true);
        path = getIntent().getStringExtra("path");
        init();
        click();
        loadInterstitial();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_progress);
        imgoverprogress.startAnimation(anim);


        // Makes the preview container a square whose side is the screen width, for example 1080 by
        // 1080 on a 1080-pixel-wide screen.
        layvideoview.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        layvideoview.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;

        Log.i("AAA", "Video Path : " + path);

        // The path is set only after a two-second delay, so onPrepared and autoplay begin no
        // sooner than that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(path);
            }
        }, 2000);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                int width = layvideoview.getWidth();
                // The container was made square above, so its width is used for both dimensions.
                int height = layvideoview.getWidth();
                float screenProportion = (float) width / (float) height;
                ViewGroup.LayoutParams pp = videoView.getLayoutParams();

                // Fits the video inside the square keeping its aspect ratio. For a 1920x1080 video
                // in 1080x1080, the proportion 1.78 exceeds 1, giving 1080 wide and 1080/1.78 =
                // 607 high; a 720x1280 video has 0.5625, giving 607 wide and 1080 high.
                if (videoProportion > screenProportion) {
                    pp.width = width;
                    pp.height = (int) ((float) width / videoProportion);
                } else {
                    pp.width = (int) (videoProportion * (float) height);
                    pp.height = height;
                }
                videoView.setLayoutParams(pp);
                // Starts playback automatically once prepared, since the video is not playing yet.
                manageplaypause();

                duration = mp.getDuration();
                // Milliseconds again, matching the positions written by onEverySecond.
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
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.i("AAA", "Video complete");

                // Rewinds the player and the seek bar together, so the next play press starts from
                // zero because manageplaypause seeks to the seek bar's progress.
                videoView.seekTo(0);
                seekBar.setProgress(0);
                try {
                    tvstart.setText("" + GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress()));
                    btnplay.setImageResource(R.drawable.plays);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Drops any tick still queued so it cannot move the seek bar off zero.
                handler.removeCallbacks(onEverySecond);
            }
        });
    }

    @Override
    protected void onPause() {
        // Pauses playback when the activity leaves the foreground; the play icon is reset so it
        // matches the paused state.
        stopVideo();
        super.onPause();
    }

    /**
     * Does nothing if the video is not playing. It leaves onEverySecond queued, which runs once
     * more and then stops reposting.
     */
    void stopVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
            btnplay.setImageResource(R.drawable.plays);
        }
    }

    void click() {
        btnmp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ext = ".mp3";
                // Only the format buttons' highlight changes here; the chosen bitrate is kept as
                // it was.
                setmp3aacimg(0);
            }
        });
        btnaac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ext = ".m4a";
                setmp3aacimg(1);
            }
        });

        btn128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setbitrate(0);
            }
        });
        btn192.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setbitrate(1);
            }
        });
        btn256.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setbitrate(2);
            }
        });
        btn320.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setbitrate(3);
            }
        });

        // Opens the bitrate panel; close2 hides it again, and close1 does the same for the format
        // panel.
        btnkbps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laybitrat.setVisibility(View.VISIBLE);
            }
        });

        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageplaypause();
            }
        });

        btnformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layformat.setVisibility(View.VISIBLE);
            }
        });

        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layformat.setVisibility(View.INVISIBLE);
            }
        });
        close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laybitrat.setVisibility(View.INVISIBLE);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a loaded interstitial, conversion starts only after the user closes the ad;
                // otherwise it starts at once in the else branch.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            videoView.pause();

                            stopVideo();
                            btnplay.setImageResource(R.drawable.plays);
                            // Set before the task starts so back presses are ignored for the whole
                            // conversion.
                            isAsync = true;
                            layprogress.setVisibility(View.VISIBLE);
                            // Converts the video at path with the current ext and kbps; results
                            // come back through onFinish and onProgressUpdate.
                            new GARVOLOR_AsyncAudioFromMp4(cn, path, ext, kbps, new GARVOLOR_OnProcessFinish() {
                                @Override
                                public void onFinish(Boolean isFinish, String sPath) {
                                    if (isFinish) {
                                        GARVOLOR_MyUtils.Toast(cn, "Audio Saved : " + sPath);
                                        // Hands the saved file path to
                                        // GARVOLOR_HomeActitvity.callAudio.
                                        GARVOLOR_HomeActitvity.callAudio(cn, sPath, true);
                                        if (!isskip) {
                                            // The source video is removed only when isskip is
                                            // false, and the media scanner is then pointed at the
                                            // same path so the media store is updated for it.
                                            GARVOLOR_MyUtils.deleteFile(path);
                                            MediaScannerConnection.scanFile(cn,
                                                    new String[]{path},
                                                    null,
                                                    null);
                                        }

                                    } else
                                        GARVOLOR_MyUtils.Toast(cn, "Audio Saved Fail");
                                    // Cleared on success and on failure alike, so back works again
                                    // and the overlay hides either way.
                                    isAsync = false;
                                    layprogress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onProgressUpdate(int progress) {
                                    // Values below 1 are dropped, so a zero report leaves the
                                    // progress display unchanged.
                                    if (progress < 1)
                                        return;

                                    circleProgress.setProgress(progress);
                                    progressBar.setProgress(progress);
                                    setproress.setText(progress + "%");
                                }
                            }).execute();

                        }
                    });
                    interstitialAd.show();
                } else {
                    // The same steps as the ad-closed path, run immediately because no ad is
                    // ready.
                    videoView.pause();

                    stopVideo();
                    btnplay.setImageResource(R.drawable.plays);
                    isAsync = true;
                    layprogress.setVisibility(View.VISIBLE);
                    new GARVOLOR_AsyncAudioFromMp4(cn, path, ext, kbps, new GARVOLOR_OnProcessFinish() {
                        @Override
                        public void onFinish(Boolean isFinish, String sPath) {
                            if (isFinish) {
                                GARVOLOR_MyUtils.Toast(cn, "Audio Saved : " + sPath);
                                GARVOLOR_HomeActitvity.callAudio(cn, sPath, true);
                                if (!isskip) {
                                    GARVOLOR_MyUtils.deleteFile(path);
                                    MediaScannerConnection.scanFile(cn,
                                            new String[]{path},
                                            null,
                                            null);
                                }

                            } else
                                GARVOLOR_MyUtils.Toast(cn, "Audio Saved Fail");
                            isAsync = false;
                            layprogress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onProgressUpdate(int progress) {
                            if (progress < 1)
                                return;

                            circleProgress.setProgress(progress);
                            progressBar.setProgress(progress);
                            setproress.setText(progress + "%");
                        }
                    }).execute();
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the isAsync guard and the source deletion apply
                // here too.
                onBackPressed();
            }
        });

    }

    /**
     * Bitrate is changed only while MP3 is selected; with M4A a toast is shown and kbps keeps its
     * last value. req must be 0 to 3, because skbps[req] is read before the highlight branch and a
     * larger index would throw.
     */
    void setbitrate(int req) {
        if (ext.equalsIgnoreCase(".mp3")) {
            kbps = skbps[req];
            // Clears every highlight first so exactly one bitrate button stays marked.
            btn128.setBackgroundResource(0);
            btn192.setBackgroundResource(0);
            btn256.setBackgroundResource(0);
            btn320.setBackgroundResource(0);
            if (req == 0) {
                btn128.setBackgroundResource(R.drawable.formate_bitrate_btn);
            } else if (req == 1) {
                btn192.setBackgroundResource(R.drawable.formate_bitrate_btn);
            } else if (req == 2) {
                btn256.setBackgroundResource(R.drawable.formate_bitrate_btn);
            } else {
                btn320.setBackgroundResource(R.drawable.formate_bitrate_btn);
            }
        } else {
            GARVOLOR_MyUtils.Toast(cn, "Please Select MP3");
        }
    }

    /**
     * req 0 marks MP3 and any other value marks AAC; ext itself is set by the caller.
     */
    void setmp3aacimg(int req) {
        if (req == 0) {
            btnmp3.setBackgroundResource(R.drawable.formate_bitrate_btn);
            btnaac.setBackgroundResource(0);
        } else {
            btnmp3.setBackgroundResource(0);
            btnaac.setBackgroundResource(R.drawable.formate_bitrate_btn);
        }
    }

    @Override
    public void onBackPressed() {
        // While a conversion runs the press is swallowed entirely, so the activity cannot finish
        // mid-task.
        if (!isAsync) {
            super.onBackPressed();
            // Deletion happens after super.onBackPressed, under the same isskip rule as after a
            // successful conversion.
            if (!isskip) {
                GARVOLOR_MyUtils.deleteFile(path);
                MediaScannerConnection.scanFile(cn,
                        new String[]{path},
                        null,
                        null);
            }
        }
    }

    /**
     * Toggles playback. Starting seeks to the seek bar's position first, so playback resumes where
     * the bar shows, or from zero after completion; the first tick is posted one second later.
     */
    void manageplaypause() {
        if (!videoView.isPlaying()) {
            videoView.seekTo(seekBar.getProgress());
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
            handler.postDelayed(onEverySecond, 1000);
            btnplay.setImageResource(R.drawable.pause);
        } else {
            videoView.pause();
            // Cancels the pending tick so the seek bar stops at the paused position.
            handler.removeCallbacks(onEverySecond);
            btnplay.setImageResource(R.drawable.plays);
        }
    }

    void init() {
        done = findViewById(R.id.done);
        back = findViewById(R.id.back);
        setproress = findViewById(R.id.setprogressvalue);
        layprogress = findViewById(R.id.layprogress);
        videoView = findViewById(R.id.videoview);
        layvideoview = findViewById(R.id.layvideoview);

        btnplay = findViewById(R.id.btnplay);
        btnformat = findViewById(R.id.btnformat);
        btnkbps = findViewById(R.id.btnkbps);
        layseek = findViewById(R.id.layseek);

        tvstart = findViewById(R.id.tvStartVideo);
        tvend = findViewById(R.id.tvEndVideo);

        seekBar = findViewById(R.id.sbVideo);

        btnmp3 = findViewById(R.id.btnmp3);
        btnaac = findViewById(R.id.btnaac);
        btn128 = findViewById(R.id.btn128);
        btn192 = findViewById(R.id.btn192);
        btn256 = findViewById(R.id.btn256);
        btn320 = findViewById(R.id.btn320);
        close1 = findViewById(R.id.close1);
        close2 = findViewById(R.id.close2);

        layformat = findViewById(R.id.layformat);
        laybitrat = findViewById(R.id.laybitrat);
        progressBar = findViewById(R.id.setprogress);
        circleProgress = findViewById(R.id.circle_progress);
        imgoverprogress = findViewById(R.id.imgoverprogress);
        // Must run after every findViewById above, because resize sets layout params on these
        // views.
        resize();

    }

    void resize() {
        // Sizes below scale against a 1080x1920 reference screen; on a 720-pixel-wide screen the
        // 80-pixel buttons become 720*80/1080 = 53 pixels after integer division.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        // One params object is shared by back and done, so both get the same square size and
        // centring.
        RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(w * 80 / 1080, w * 80 / 1080);
        rel_btn.addRule(RelativeLayout.CENTER_IN_PARENT);

        back.setLayoutParams(rel_btn);
        done.setLayoutParams(rel_btn);

        // The same params object is set on all six format and bitrate buttons, so they share one
        // size.
        LinearLayout.LayoutParams param = GARVOLOR_MyUtils.getParamsL(cn, 186, 84);
        btnmp3.setLayoutParams(param);
        btnaac.setLayoutParams(param);
        btn128.setLayoutParams(param);
        btn192.setLayoutParams(param);
        btn256.setLayoutParams(param);
        btn320.setLayoutParams(param);

        LinearLayout.LayoutParams paramfo = GARVOLOR_MyUtils.getParamsL(cn, 502, 120);
        btnformat.setLayoutParams(paramfo);

        LinearLayout.LayoutParams paramk = GARVOLOR_MyUtils.getParamsL(cn, 388, 120);
        btnkbps.setLayoutParams(paramk);

        LinearLayout.LayoutParams atmclose = GARVOLOR_MyUtils.getParamsLSquare(cn, 85);
        close1.setLayoutParams(atmclose);
        close2.setLayoutParams(atmclose);

        RelativeLayout.LayoutParams atmpr = GARVOLOR_MyUtils.getParamsRSquare(cn, 380);
        atmpr.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleProgress.setLayoutParams(atmpr);
        RelativeLayout.LayoutParams atmpro = GARVOLOR_MyUtils.getParamsRSquare(cn, 500);
        atmpro.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgoverprogress.setLayoutParams(atmpro);

        RelativeLayout.LayoutParams relp = new RelativeLayout.LayoutParams(w * 74 / 1080, w * 74 / 1080);
        // Top margin scaled by screen height, for example 30 pixels when the height is 1920.
        relp.setMargins(0, h * 30 / 1920, 0, 0);
        btnplay.setLayoutParams(relp);
    }

    /**
     * Starts loading once in onCreate; done checks isLoaded when tapped and falls back to
     * converting directly if the ad is not ready.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        // The ad request comes from ConsentSDK.getAdRequest rather than being built here.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
