/*
 * Previews a video and then replaces its audio track with the MP3 at a fixed name in the app's
 * audio folder, using two FFmpeg runs. onCreate reads the video path from the intent, builds the
 * temp and output file paths, wires the views and starts loading the video after two seconds; the
 * prepared listener fits the video into its box and sets the seek bar range in milliseconds.
 * Tapping done, after an interstitial ad if one is loaded, pauses playback, shows the progress
 * layout and runs LoadRunningTask. That task strips the audio into a temp file, then muxes it with
 * the MP3, cut to the video's length. On success the preview screen opens with the output path and
 * this screen closes.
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

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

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

public class GARVOLOR_AddAudioNext extends AppCompatActivity {
    /**
     * Video length in milliseconds, taken in onPrepared and used as the seek bar maximum, so seek
     * bar progress and player position share one unit.
     */
    private int duration;
    SeekBar seekBar;
    VideoView videoView;
    String path;
    String videoName;
    ImageView btnplay, back, add, done, audioThumb;
    Boolean isskip;
    TextView tvend, tvstart;
    RelativeLayout layvideoview;
    InterstitialAd interstitialAd;
    Context cn = this;
    Handler handler = new Handler();
    /**
     * Copies the player position onto the seek bar and the start label, then reposts itself after
     * a second only while the video plays, so a pause or the end of the video ends the loop
     * without an explicit cancel.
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
    FFmpeg ffmpeg;
    int screenHeight;
    int screenWidth;
    /**
     * Audio input for the second FFmpeg run: the audio folder plus GARVOLOR_Constant.audioName
     * plus ".mp3".
     */
    String outPath;
    String music_path;
    /**
     * opath is the silent temp video in the RVideo folder and output is the final file in the
     * pAudioAdd folder; both are stamped with the time at onCreate, so each instance of this
     * screen writes its own pair of files.
     */
    String folder_path, output, opath;
    LinearLayout layprogress;
    CircleProgress circleProgress;
    ProgressBar setprogressbar;
    TextView setproress;
    ImageView imgoverprogress, btnshare, btndelete;
    /**
     * Set by the LoadRunningTask constructor and read in the first run's progress callback to turn
     * FFmpeg messages into a percent.
     */
    float videoLengthInSec;
    ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvolor_add_audio_next);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Starts loading the ad at once, so it may be ready by the time add or done is tapped;
        // each button falls back to acting without it.
        loadInterstitial();
        ffmpeg = FFmpeg.getInstance(cn);
        Log.e("Ffmpeg", "Ffmpeg status : " + ffmpeg.isSupported());
        new GARVOLOR_MyUtils(cn);

        isskip = getIntent().getBooleanExtra("isskip", true);
        path = getIntent().getStringExtra("path");

        // outPath depends only on the helper's audio folder and the fixed name, so any earlier
        // file with that name is the one mixed in.
        File mediafile = new File(GARVOLOR_Helper.getAudioFolderPath(cn));
        String audio_path = mediafile.getAbsolutePath();
        outPath = audio_path + "/" + GARVOLOR_Constant.audioName + ".mp3";

        folder_path = Environment.getExternalStorageDirectory() + "/" + cn.getResources().getString(R.string.app_name);
        File file = new File(folder_path + "/RVideo").getAbsoluteFile();
        // mkdir makes only the last directory, so this relies on the app folder under external
        // storage already existing.
        if (!file.exists()) {
            file.mkdir();
        }
        opath = file + File.separator + System.currentTimeMillis() + "temp.mp4";

        // Same pattern for the final output folder built from GARVOLOR_MyConstant paths.
        File media = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pAudioAdd);
        if (!media.exists()) {
            media.mkdir();
        }
        output = media + File.separator + System.currentTimeMillis() + "temp.mp4";

        // init must run before click, because click attaches listeners to views that init looks
        // up; init also sizes them through resize.
        init();
        click();

        Animation animrotate = AnimationUtils.loadAnimation(this, R.anim.rotate_progress);
        imgoverprogress.startAnimation(animrotate);

        // With the bar disabled the user cannot drag it, so its progress only ever comes from
        // onEverySecond or the completion reset.
        seekBar.setEnabled(false);

        // The path is set two seconds later on the main thread, after onCreate has attached the
        // error, prepared and completion listeners below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(path);
            }
        }, 2000);

        // On a load or playback error the user gets a toast and the screen closes.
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
            public void onPrepared(MediaPlayer mp) {
                // Fits the video into its box; the box height is read from getWidth too, so
                // screenRatio is 1. Example with a 1080 px box: a 1920x1080 video has ratio 1.78,
                // takes the first branch and gets 1080x607; a 720x1280 video has ratio 0.5625 and
                // gets 607x1080.
                float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                int width = layvideoview.getWidth();
                int height = layvideoview.getWidth();
                float screenRatio = width / (float) height;
                android.view.ViewGroup.LayoutParams scaleIt = videoView.getLayoutParams();

                if (videoRatio > screenRatio) {
                    scaleIt.width = width;
                    scaleIt.height = (int) (width / videoRatio);
                } else {
                    scaleIt.width = (int) (videoRatio * height);
                    scaleIt.height = height;
                }
                videoView.setLayoutParams(scaleIt);

                // On the first prepare the video is not yet playing, so this starts it from the
                // seek bar position, which is 0 then, and starts the one-second ticker.
                if (!videoView.isPlaying()) {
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

                seekBar.setMax(duration);
                try {
                    tvend.setText("" + GARVOLOR_MyUtils.formatTimeUnit(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // At the end, rewinds player and bar to 0, shows the play icon and stops the ticker, so
        // the next play tap starts from the beginning.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.seekTo(0);
                seekBar.setProgress(0);
                try {
                    tvstart.setText("" + GARVOLOR_MyUtils.formatTimeUnit(seekBar.getProgress()));
                    btnplay.setImageResource(R.drawable.play);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(onEverySecond);
            }
        });
        // Toggles playback; resuming seeks to the bar's value first, which is the last position
        // the ticker recorded, since the bar cannot be dragged.
        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoView.isPlaying()) {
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
     * Wires back, add and done; called from onCreate once init has found the views.
     */
    void click() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                onBackPressed();
            }
        });
        // Opens GARVOLOR_AddAudio, after the ad closes if one is loaded; a shown interstitial
        // cannot be shown again, so a new one is requested in that branch.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(getApplicationContext(), GARVOLOR_AddAudio.class));
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    startActivity(new Intent(getApplicationContext(), GARVOLOR_AddAudio.class));
                }
            }
        });
        // Both branches build the same task; with a loaded ad the work only starts in onAdClosed,
        // and a fresh ad is then requested.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            videoView.pause();
                            layprogress.setVisibility(View.VISIBLE);
                            // On success the preview gets the field output, the same value the
                            // task passes back as its path argument; the screen finishes so back
                            // does not return here.
                            LoadRunningTask mLoadRunningTask = new LoadRunningTask(cn, path, new GARVOLOR_OnProcessFinish() {
                                public void onFinish(Boolean success, String path) {
                                    if (!success) {
                                        GARVOLOR_MyUtils.Toast(cn, "Add Audio Fail");
                                        layprogress.setVisibility(View.GONE);
                                        return;
                                    }
                                    Intent i = new Intent(cn, GARVOLOR_AudioPreviewFfmpeg.class);
                                    i.putExtra("path", output);
                                    cn.startActivity(i);
                                    finish();
                                    layprogress.setVisibility(View.GONE);
                                }
                                @Override
                                public void onProgressUpdate(int progress) {
                                    // Values below 1 are skipped, so the circle, the bar and the
                                    // percent text keep the last value they showed.
                                    if (progress >= 1) {
                                        circleProgress.setProgress(progress);
                                        setprogressbar.setProgress(progress);
                                        setproress.setText(progress + "%");
                                    }
                                }
                            });
                            mLoadRunningTask.execute();
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                }
                else {
                    videoView.pause();
                    layprogress.setVisibility(View.VISIBLE);
                    LoadRunningTask mLoadRunningTask = new LoadRunningTask(cn, path, new GARVOLOR_OnProcessFinish() {
                        public void onFinish(Boolean success, String path) {
                            if (!success) {
                                GARVOLOR_MyUtils.Toast(cn, "Add Audio Fail");
                                layprogress.setVisibility(View.GONE);
                                return;
                            }
                            Intent i = new Intent(cn, GARVOLOR_AudioPreviewFfmpeg.class);
                            i.putExtra("path", output);
                            cn.startActivity(i);
                            finish();
                            layprogress.setVisibility(View.GONE);
                        }
                        @Override
                        public void onProgressUpdate(int progress) {
                            if (progress >= 1) {
                                circleProgress.setProgress(progress);
                                setprogressbar.setProgress(progress);
                                setproress.setText(progress + "%");
                            }
                        }
                    });
                    mLoadRunningTask.execute();
                }
            }
        });
    }
    /**
     * Playback is stopped rather than paused whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.onPause();
    }
    /**
     * Finds all views by id, then sizes them; resize uses back, done, circleProgress,
     * imgoverprogress, layvideoview, btnplay and add, so the lookups must come first.
     */
    void init() {
        add = (ImageView) findViewById(R.id.add);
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
    /**
     * Scales sizes from a 1080-wide, 1920-high design: a 720 px wide screen gets back and done
     * buttons of 720*80/1080 = 53 px. Back and done share one LayoutParams object.
     */
    void resize() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams rel_Param = new RelativeLayout.LayoutParams(screenWidth * 80 / 1080, screenWidth * 80 / 1080);
        rel_Param.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(rel_Param);
        done.setLayoutParams(rel_Param);

        // The circle and the rotating image above it get square sizes of 380 and 500 design units
        // through the helper; layvideoview gets 1080 by 1080.
        RelativeLayout.LayoutParams circleparam = GARVOLOR_MyUtils.getParamsRSquare(cn,380);
        circleparam.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleProgress.setLayoutParams(circleparam);

        RelativeLayout.LayoutParams imgoverParam = GARVOLOR_MyUtils.getParamsRSquare(cn,500);
        imgoverParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgoverprogress.setLayoutParams(imgoverParam);

        LinearLayout.LayoutParams layVideoviewParam = GARVOLOR_MyUtils.getParamsL(cn, 1080, 1080);
        layvideoview.setLayoutParams(layVideoviewParam);

        RelativeLayout.LayoutParams btnplayParam = new RelativeLayout.LayoutParams(screenWidth *  74 / 1080, screenWidth *  74 / 1080);
        // The top margin scales with screen height: a 1280 px high screen gives 1280*30/1920 = 20
        // px.
        btnplayParam.setMargins(0,getResources().getDisplayMetrics().heightPixels * 30 / 1920,0,0);
        btnplay.setLayoutParams(btnplayParam);

        // The add button is 430 by 130 design units wide and high, both scaled by width: on a 1440
        // px wide screen it is 573 by 173 px.
        LinearLayout.LayoutParams addParam = new LinearLayout.LayoutParams(screenWidth *  430 / 1080, screenWidth *  130 / 1080);
        addParam.gravity = Gravity.CENTER_HORIZONTAL;
        addParam.setMargins(0,0,0,screenHeight * 50/ 1920);
        add.setLayoutParams(addParam);
    }
    /**
     * Stops playback before leaving; finish after super keeps the screen closed either way.
     */
    @Override
    public void onBackPressed() {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        super.onBackPressed();
        finish();
    }
    /**
     * Reads the audio length in whole seconds, with milliseconds dropped by the integer division,
     * builds an output path in the Video folder named from videoName, and passes both to
     * GARVOLOR_AddMusic. Any failure to open or prepare the audio is caught and only printed.
     */
    public void addMusic(String audio) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(this, Uri.parse(audio));
            mp.prepare();
            final int duration = mp.getDuration() / 1000;
            mp.release();

            String folder_path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
            File file = new File(folder_path + "/Video").getAbsoluteFile();
            String output = file + File.separator + videoName + ".mp4";

            GARVOLOR_AddMusic adtemp = new GARVOLOR_AddMusic(this, "0", duration + "", audio, "0", outPath, duration + "", output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Formats milliseconds as [h:]m:ss with only seconds zero-padded; 65,000 gives "1:05" and
     * 3,725,000 gives "1:2:05". The task passes this string to FFmpeg as the -t length.
     */
    public static String getDuration(long millis) {
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        String time = (hours > 0 ? hours + ":" : "") + minutes + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);
        return time;
    }

    /**
     * Returns the length in milliseconds, or 0 if the file cannot be opened or prepared, because
     * the exception is caught; the player is released on both paths.
     */
    public static long getVideoDurationL(final String file) {
        long duration = 0;
        MediaPlayer mp = new MediaPlayer();

        try {
            mp.setDataSource(file);
            mp.prepare();
            duration = mp.getDuration();
            mp.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mp.release();

        return duration;
    }
    /**
     * A new InterstitialAd is made each time, with the request taken from ConsentSDK.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Runs the two FFmpeg commands in sequence: the second starts only from the first one's
     * onSuccess, and either failure reports false. doInBackground returns right after handing the
     * first command to FFmpeg, so results arrive only through the handler callbacks.
     */
    class LoadRunningTask extends AsyncTask<Void, Void, Void> {
        String input;
        private final Context cn;
        GARVOLOR_OnProcessFinish onProcessFinish;

        public LoadRunningTask(Context context, String input, GARVOLOR_OnProcessFinish onProcessFinish) {
            cn = context;
            this.input = input;
            this.onProcessFinish = onProcessFinish;
            // Runs in the constructor, on the thread that creates the task, and writes the
            // activity's videoLengthInSec.
            videoLengthInSec = GARVOLOR_AsyncUtils.getvideodur(this.input);
        }
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // The length comes from the activity's path field, which the done handler also passed
            // in as input.
            String d = GARVOLOR_AddAudioNext.getDuration(GARVOLOR_AddAudioNext.getVideoDurationL(path));

            // First run: copy the streams without re-encoding and drop audio with -an, writing the
            // silent temp file opath.
            String[] cmd = {"-i",
                    path,
                    "-c",
                    "copy",
                    "-an",
                    opath
            };
            ffmpeg = FFmpeg.getInstance(cn);
            ffmpeg.execute(cmd,new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("FFmpeg", "Create Video Start");
                }
                @Override
                public void onProgress(String message) {
                    Log.e("AAA", "FFmpeg Progress : " + message);
                    int percent = GARVOLOR_AsyncUtils.calculateProgress(cn,message, videoLengthInSec);
                    onProcessFinish.onProgressUpdate(percent);
                    Log.e("AAA", "FFmpeg Progress : " + percent);
                }
                @Override
                public void onFailure(String message) {
                    Log.e("FFmpeg", "Create Video Fail");
                    onProcessFinish.onFinish(false, null);
                }
                @Override
                public void onSuccess(String message) {
                    Log.e("FFmpeg", "Create Video in success");
                    // Second run: the silent video plus the MP3 from second 0; the video is
                    // copied, the audio is encoded to AAC, and -t d cuts the result to the video's
                    // length, so longer audio does not extend it.
                    String[] cmd = {"-i",
                            opath,
                            "-ss",
                            "0",
                            "-i",
                            outPath,
                            "-c:v",
                            "copy",
                            "-c:a",
                            "aac",
                            "-strict",
                            "experimental",
                            "-t",
                            d + "",
                            "-preset",
                            "ultrafast",
                            output
                    };
                    ffmpeg = FFmpeg.getInstance(cn);
                    ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onStart() {
                            Log.e("FFmpeg", "Create Video Start");
                        }
                        // The second run reports no progress, so the bars stay where the first run
                        // left them until onFinish.
                        @Override
                        public void onProgress(String message) {

                        }
                        @Override
                        public void onFailure(String message) {
                            Log.e("FFmpeg", message);
                            onProcessFinish.onFinish(false, null);
                        }
                        @Override
                        public void onSuccess(String message) {
                            // Either run's failure calls onFinish with false, which hides the
                            // progress layout and opens no preview.
                            onProcessFinish.onFinish(true, output);
                            Log.e("FFmpeg", "Create Video Success");
                        }
                        @Override
                        public void onFinish() {
                            Log.e("FFmpeg", "Create Video Finish");
                        }
                    });
                    // This is logged right after the second command is started, before that
                    // command finishes.
                    Log.e("FFmpeg", "Create Video Success");
                }
                @Override
                public void onFinish() {
                    Log.e("FFmpeg", "Create Video Finish");
                }
            });
            return null;
        }
    }

    public void setComplete(String path) {
    }
}
