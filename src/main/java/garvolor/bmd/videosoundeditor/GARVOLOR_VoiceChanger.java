/*
 * Plays the audio file whose path arrives in the launching intent alongside a second file copied
 * out of the app's assets, lets the user change the intent file's tempo, pitch and effects, and
 * exports that result as an MP3. onCreate runs init, which copies assets, opens both files as
 * decoding streams wrapped in BASS_FX tempo channels, starts them and starts a 100 ms timer that
 * moves the seek bar along the shorter channel. The voice fragment calls back into the listener
 * methods, which push profiles and slider values onto chan2 and track the added effects in
 * handles. Saving pauses playback, then an AsyncTask decodes the intent file again with chan2's
 * current settings, encodes it and opens a preview screen with the new path.
 */
package garvolor.bmd.videosoundeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalSeekBar;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSmix;

import garvolor.bmd.videosoundeditor.Adpater.GARVOLOR_ViewPagerAdapter;
import garvolor.bmd.videosoundeditor.Fragment.GARVOLOR_VoiceChangeFragment;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_AudioProfile;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Serves as the listener for the music seek bar and for the voice fragment; the RangeSeekBar
 * callbacks do nothing.
 */
public class GARVOLOR_VoiceChanger extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, OnRangeChangedListener, GARVOLOR_VoiceChangeFragment.VoiceChangeListener {



    private static final String TAG = "GARVOLOR_VoiceChanger";
    Context mContext;

    ViewPager effectViewPager;
    ImageView playPause, back, done;
    SeekBar musicSeekBar;
    RelativeLayout card1;

    /**
     * Starts true because initMusicFiles begins playback during onCreate; playMusic and onPause
     * flip it so the play button and the channels stay in step.
     */
    boolean isMusicPlaying = true;
    int screenWidth, screenHeight;

    /**
     * After initMusicFiles these hold tempo channel handles, not the raw decoders; each was
     * created with FREESOURCE, so freeing it also frees the decoder under it.
     */
    int chan1, chan2;
    /**
     * Whichever of chan1 and chan2 has the smaller byte length, chan1 on a tie; the seek bar
     * maximum and the timer's progress are measured in this channel's bytes.
     */
    int shortestChannel;
    int reverbHandle, chorusbHandle, voiceChangeHandle;
    String musicPath1, musicPath2;
    BASS.BASS_DX8_CHORUS chorus = new BASS.BASS_DX8_CHORUS();
    private BASS.BASS_DX8_PARAMEQ dx8Parameq = new BASS.BASS_DX8_PARAMEQ();
    BASS_FX.BASS_BFX_FREEVERB freeverb = new BASS_FX.BASS_BFX_FREEVERB();
    BASS.BASS_CHANNELINFO info1 = new BASS.BASS_CHANNELINFO(); // channel info structure
    BASS.BASS_CHANNELINFO info2 = new BASS.BASS_CHANNELINFO(); // channel info structure
    protected int MAXDURATION;

    int bpmChan = 0;
    /**
     * A new timer is made by every reScheduleTimer call, and pauseAllEvents cancels the current
     * one, so only one runs while playing.
     */
    Timer timerBeatPos;
    timerTask_BeatPos timerTaskBeatPos;
    boolean isChorusEnabled = false;
    boolean isFreeverbEnabled = false;
    boolean isHighPassEnabled = false;
    boolean isLowPassEnabled = false;
    int highPassHandle, lowPassHandle;
    boolean isVoiceChangeEnabled = false;

    //ffmpeg related stuffs
    GARVOLOR_AudioProfile audioProfile;
    FFmpeg fFmpeg;

    //voice change parms
    float tempoPitch = 0f;
    float tempoRate = 0f;

    ImageView voiceChangerButton, reverbButton, duetButton;
    LinearLayout buttonContainer;
    ConstraintLayout voiceOneContainer, beatVoiceContainer;
    TextView voiceOneText, beatText;
    VerticalSeekBar voiceTwoSeek;

    /*ad section*/
    InterstitialAd interstitialAd;
    GARVOLOR_VoiceChangeFragment voiceChangeFragment;
    /**
     * Nine slots, one per effect kind in a fixed order: autowah 0, chorus 1, DX8 chorus 2,
     * distortion 3, flanger 4, parametric EQ 5, DX8 reverb 6, echo 7, freeverb 8.
     * applyAudioProfiles writes the handle it gets into its slot and setDefaultAudioProfile
     * removes every slot from chan2.
     */
    ArrayList<Integer> handles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.garvolor_activity_voice_changer);
        mContext = GARVOLOR_VoiceChanger.this;
        // init must run before setSize because setSize resizes views that init looks up; init also
        // loads and starts the audio.
        init();
        setSize();
        loadInterstitial();

    }

    /**
     * Scales the views from a 1080 by 1920 design: sizes and horizontal margins use the screen
     * width, vertical margins the screen height. Each value multiplies before dividing so integer
     * division loses little; on a 720 px wide screen back and done become 80 * 720 / 1080 = 53 px
     * square.
     */
    private void setSize() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;


        // One params object is shared by back and done, so both get the same size and centring.
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(80 * screenWidth / 1080, 80 * screenWidth / 1080);
        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(btnParams);
        done.setLayoutParams(btnParams);

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(1007 * screenWidth / 1080, 326 * screenWidth / 1080);
        cardParams.gravity = Gravity.CENTER_HORIZONTAL;
        cardParams.setMargins(0, 70 * screenHeight / 1920, 0, 0);
        card1.setLayoutParams(cardParams);

        RelativeLayout.LayoutParams playPauseParams = new RelativeLayout.LayoutParams(111 * screenWidth / 1080, 111 * screenWidth / 1080);
        playPauseParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        playPauseParams.setMargins(0, 45 * screenHeight / 1920, 0, 0);
        playPause.setLayoutParams(playPauseParams);

        RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekParams.addRule(RelativeLayout.BELOW, R.id.playPause);
        seekParams.setMargins(20 * screenWidth / 1080, 70 * screenHeight / 1920, 20 * screenWidth / 1080, 0);
        musicSeekBar.setLayoutParams(seekParams);


    }

    private void init() {
        effectViewPager = findViewById(R.id.voiceViewPager);
        playPause = findViewById(R.id.playPause);
        card1 = findViewById(R.id.card1);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        musicSeekBar = findViewById(R.id.musicSeekBar);

        // Must run before musicPath1 is used, since that path points into the folder the assets
        // are copied to.
        copyFilesToSdCard();

        musicPath1 = "/sdcard/appname/voices/silent.mp3";
        // The file the user picked; this is the only file that gets effects and is exported.
        musicPath2 = getIntent().getStringExtra("path");
        if (musicPath2 == null || musicPath1 == null) {
            Toast.makeText(mContext, "Something went wrong please try again", Toast.LENGTH_LONG).show();
            finish();
        }
        initMusicFiles();
        initAudioSettings();
        initViewPagerAdapter();
        musicSeekBar.setOnSeekBarChangeListener(this);
        fFmpeg = FFmpeg.getInstance(this);


        if (!fFmpeg.isSupported()) {
            pauseAllEvents();
            Toast.makeText(mContext, "Sorry your device is not supported", Toast.LENGTH_LONG).show();
            finish();
        }

        // Fills the nine handle slots with 0 so applyAudioProfiles can call set on indices 0 to 8;
        // set on an empty ArrayList throws IndexOutOfBoundsException.
        for (int i = 0; i < 9; i++) {
            handles.add(0);
        }


        effectViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void initViewPagerAdapter() {
        GARVOLOR_ViewPagerAdapter viewPagerAdapter = new GARVOLOR_ViewPagerAdapter(getSupportFragmentManager());
        voiceChangeFragment = new GARVOLOR_VoiceChangeFragment();
        voiceChangeFragment.setOnChangeListener(this);

        viewPagerAdapter.addFragment(voiceChangeFragment, "");
        // The adapter holds just the one voice fragment added above.
        effectViewPager.setOffscreenPageLimit(1);
        effectViewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        int max = seekBar.getMax();
        // Only drags by the user seek; the timer's setProgress calls arrive with fromUser false,
        // so its updates don't seek the channels again.
        if (seekBar.getId() == R.id.musicSeekBar) {
            if (fromUser)
                setChannelProgress(progress);
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        int id = view.getId();

    }


    /**
     * Sets BASS's volume attribute, where 0 is silent and 1 is full; initMusicFiles starts both
     * channels at 0.5.
     */
    public void changeVolumeOfChannel(int chan, float volume) {
        BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, volume);
    }


    @Override
    public void onPause() {
        // Pauses only when playing and clears the flag, so the next press of the play button
        // resumes instead of pausing twice.
        if (isMusicPlaying) {
            isMusicPlaying = false;
            pauseAllEvents();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees both tempo channels; with FREESOURCE their source decoders go with them.
        BASS.BASS_StreamFree(chan1);
        BASS.BASS_StreamFree(chan2);
        super.onDestroy();
    }


    public void pauseAllEvents() {
        pauseAllMusic();
        pauseVisualizerAnim();
        // The timer is made only once the song plays, so a song that failed to load has none.
        if (timerBeatPos != null)
            timerBeatPos.cancel();


    }





    /**
     * Initialises BASS on device 1 at 44100 Hz, opens each path as a decoding stream (falling back
     * to a music module), wraps both in looping tempo channels, sets half volume, picks the
     * shorter one for the seek bar, starts playback and the progress timer. A failure at any stage
     * shows a toast and calls finish.
     */
    public void initMusicFiles() {
        // A failed init is only logged; loading goes on.
        if (!BASS.BASS_Init(1, 44100, 0))
            Log.e(TAG, "init: failed to init BASS " + BASS.BASS_ErrorGetCode());


        // Frees any earlier streams so the handles below don't replace ones still open.
        BASS_FX.BASS_FX_BPM_Free(bpmChan);
        BASS.BASS_StreamFree(chan1);
        BASS.BASS_StreamFree(chan2);


        // A DECODE stream can't be played on its own; it only feeds the tempo channel made from it
        // further down.
        chan1 = BASS.BASS_StreamCreateFile(musicPath1, 0, 0, BASS.BASS_STREAM_DECODE);
        if (chan1 == 0) {
            // not a stream, try loading it as a music module
            if (chan1 == 0) chan1 = BASS.BASS_MusicLoad(musicPath1, 0, 0,
                    2228736, 1);

            if (chan1 == 0) {
                printErrorMsg("isn't playable");

                Toast.makeText(mContext, "Failed to load file first ", Toast.LENGTH_LONG).show();
                finish();
            }

        }

        chan2 = BASS.BASS_StreamCreateFile(musicPath2, 0, 0, BASS.BASS_STREAM_DECODE);
        if (chan2 == 0) {
            // not a stream, try loading it as a music module
            if (chan2 == 0) chan2 = BASS.BASS_MusicLoad(musicPath2, 0, 0,
                    2228736, 1);

            if (chan2 == 0) {
                printErrorMsg("isn't playable");

                Toast.makeText(mContext, "Failed to load file second ", Toast.LENGTH_LONG).show();
                finish();
            }

        }


        BASS.BASS_ChannelGetInfo(chan1, info1);

        BASS.BASS_ChannelGetInfo(chan2, info2);

        // TempoCreate returns a new playable handle that replaces the decoder handle in chan1 and
        // chan2; BASS_SAMPLE_LOOP makes each restart at its end.
        chan1 = BASS_FX.BASS_FX_TempoCreate(chan1, BASS_FX.BASS_FX_FREESOURCE | BASS.BASS_SAMPLE_LOOP);
        chan2 = BASS_FX.BASS_FX_TempoCreate(chan2, BASS_FX.BASS_FX_FREESOURCE | BASS.BASS_SAMPLE_LOOP);


        // if both tempo channels were created, set them to half volume
        if ((chan1 != 0) && (chan2 != 0)) {
            BASS.BASS_ChannelSetAttribute(chan1, BASS.BASS_ATTRIB_VOL, 0.5f);
            BASS.BASS_ChannelSetAttribute(chan2, BASS.BASS_ATTRIB_VOL, 0.5f);

            playVisualizerAnim();
            // Lengths are in bytes. If chan1 is 1,000,000 bytes and chan2 800,000, chan2 becomes
            // shortestChannel and the seek bar max is 800,000; the cast to int limits this to
            // about 2 GB.
            long pos1 = BASS.BASS_ChannelGetLength(chan1, 0);
            long pos2 = BASS.BASS_ChannelGetLength(chan2, 0);


            if (pos1 > pos2) {
                shortestChannel = chan2;
                musicSeekBar.setMax((int) pos2);
            } else {
                shortestChannel = chan1;
                musicSeekBar.setMax((int) pos1);
            }


            // Both are started back to back with restart false so they begin together from their
            // current positions.
            BASS.BASS_ChannelPlay(chan1, false);
            printErrorMsg("playing channel 1");
            BASS.BASS_ChannelPlay(chan2, false);
            printErrorMsg("playing channel 2");
            int streamHandle = BASSmix.BASS_Mixer_StreamCreate(44100, 1, 0);

            BASS.BASS_ChannelSetAttribute(streamHandle, 86016, 2);
            BASS.BASS_StreamFree(streamHandle);
            // The timer is started only on this path, so a failed load leaves timerBeatPos null.
            reScheduleTimer();


        } else {
            printErrorMsg("Failed to create new stream");
            BASS.BASS_StreamFree(chan1);
            BASS.BASS_StreamFree(chan2);
            Toast.makeText(mContext, "Failed to load file second", Toast.LENGTH_LONG).show();
            finish();
        }


    }

    //reusable print error function, if int val = BASS.BASS_ErrorGetCode(); is error than print error macro
    public void printErrorMsg(String msg) {
        // Reads the error code of the last BASS call on this thread: a positive code is logged as
        // an error, 0 as success, and a negative code logs nothing.
        int val = BASS.BASS_ErrorGetCode();
        if (val > 0) {
            String message = msg + "::" + String.valueOf(val);
            Log.e(TAG, "printErrorMsg: error message " + message);
        }
        if (val == 0) {
            Log.i(TAG, "printErrorMsg: No error in " + msg);
        }
    }


    /**
     * Takes a byte position in shortestChannel's units and seeks both channels to the same byte
     * offset with mode 0, so dragging the bar to 400,000 sets each channel to byte 400,000.
     */
    public void setChannelProgress(int duration) {
        Log.i(TAG, "setChannelProgress: " + duration);
        long pos = duration;
        BASS.BASS_ChannelSetPosition(chan1, pos, 0);
        printErrorMsg("channel 1 seek error");
        BASS.BASS_ChannelSetPosition(chan2, pos, 0);
        printErrorMsg("channel 2 seek error");
    }

    public void reScheduleTimer() {
        // A daemon timer, so it doesn't keep the process alive; the task first runs after 100 ms
        // and then every 100 ms.
        timerBeatPos = new Timer("alertTimer", true);
        timerTaskBeatPos = new timerTask_BeatPos();
        timerBeatPos.schedule(timerTaskBeatPos, 100, 100);
    }




    /**
     * These presets set only tempo rate and pitch and don't remove earlier effects; in BASS_FX the
     * rate is a percent change and the pitch is in semitones, so female is 5 percent faster and 5
     * semitones higher.
     */
    @Override
    public void onFemaleButtonClick() {
        audioProfile = new GARVOLOR_AudioProfile();
        audioProfile.setTempoRate(5);
        audioProfile.setTempoPitch(5);
        applyAudioProfiles(audioProfile);

    }

    @Override
    public void onMaleButtonClick() {
        audioProfile = new GARVOLOR_AudioProfile();
        audioProfile.setTempoRate(0);
        audioProfile.setTempoPitch(-2);
        applyAudioProfiles(audioProfile);
    }

    @Override
    public void onMinionButtonClick() {

        audioProfile = new GARVOLOR_AudioProfile();
        audioProfile.setTempoRate(70);
        audioProfile.setTempoPitch(11);
        applyAudioProfiles(audioProfile);
    }

    @Override
    public void onChipMunkButtonClick() {
        audioProfile = new GARVOLOR_AudioProfile();
        audioProfile.setTempoRate(70.4f);
        audioProfile.setTempoPitch(12.1f);
        applyAudioProfiles(audioProfile);
    }

    /**
     * For each effect the profile carries, adds it to chan2 at priority 0, stores the handle in
     * that effect's slot and sets its parameters. An older handle in the same slot is overwritten,
     * so callers that change profiles remove the old effects first, as onVoiceItemClick does.
     * Tempo pitch and rate are always applied, even when the profile carries no effects.
     */
    void applyAudioProfiles(GARVOLOR_AudioProfile audioProfile) {
        if (audioProfile.getAutowah() != null) {
            handles.set(0, BASS.BASS_ChannelSetFX(chan2, 65545, 0));
            BASS.BASS_FXSetParameters(handles.get(0), audioProfile.getAutowah());
            printErrorMsg("autoWah");

        }

        if (audioProfile.getChorus() != null) {
            handles.set(1, BASS.BASS_ChannelSetFX(chan2, 65549, 0));
            BASS.BASS_FXSetParameters(handles.get(1), audioProfile.getChorus());
            printErrorMsg("chorus");

        }
        if (audioProfile.getDx8Chorus() != null) {
            handles.set(2, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_CHORUS, 0));
            BASS.BASS_FXSetParameters(handles.get(2), audioProfile.getDx8Chorus());
            printErrorMsg("dx8chrous");

        }

        if (audioProfile.getDx8Distortion() != null) {
            handles.set(3, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_DISTORTION, 0));
            BASS.BASS_FXSetParameters(handles.get(3), audioProfile.getDx8Distortion());
            printErrorMsg("dx8 distort");

        }
        if (audioProfile.getDx8Flanger() != null) {
            handles.set(4, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_FLANGER, 0));
            BASS.BASS_FXSetParameters(handles.get(4), audioProfile.getDx8Flanger());
            printErrorMsg("flanger");

        }
        if (audioProfile.getDx8Parameq() != null) {
            handles.set(5, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_PARAMEQ, 0));
            BASS.BASS_FXSetParameters(handles.get(5), audioProfile.getDx8Parameq());
            printErrorMsg("dx8param");

        }
        if (audioProfile.getDx8Reverb() != null) {
            handles.set(6, BASS.BASS_ChannelSetFX(chan2, BASS.BASS_FX_DX8_REVERB, 0));
            BASS.BASS_FXSetParameters(handles.get(6), audioProfile.getDx8Reverb());
            printErrorMsg("dx8reverb");

        }
        if (audioProfile.getEcho2() != null) {
            handles.set(7, BASS.BASS_ChannelSetFX(chan2, 65546, 0));
            BASS.BASS_FXSetParameters(handles.get(7), audioProfile.getEcho2());
            printErrorMsg("echo2");

        }

        if (audioProfile.getFreeverb() != null) {
            handles.set(8, BASS.BASS_ChannelSetFX(chan2, 65558, 0));
            BASS.BASS_FXSetParameters(handles.get(8), audioProfile.getFreeverb());
            printErrorMsg("freeverb");

        }

        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, audioProfile.getTempoPitch());
        printErrorMsg("TempoPitch");
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO, audioProfile.getTempoRate());
        printErrorMsg("TempoRate");


    }

    @Override
    public void onTempoPitchChange(float pitch) {
        Log.i(TAG, "onTempoPitchChange: pitch " + pitch);
        tempoPitch = pitch;
        applyVoiceChangeFilter();


    }

    @Override
    public void onTempoRateChange(float rate) {
        Log.i(TAG, "onTempoRateChange: rate " + rate);
        tempoRate = rate;
        applyVoiceChangeFilter();

    }

    @Override
    public void onVoiceSwitchChange(boolean isChecked) {
        isVoiceChangeEnabled = isChecked;

        if (isChecked) {
            applyVoiceChangeFilter();
        } else {

            applyVoiceChangeFilter(0, 0);
        }
    }

    @Override
    public void onVoiceItemClick(GARVOLOR_AudioProfile newAudioProfile, int position) {
        audioProfile = newAudioProfile;
        setDefaultAudioProfile();
        applyAudioProfiles(newAudioProfile);
        recalculateMaxPosition();


    }

    int maxDuration = 0;

    /**
     * Removes from chan2 every handle stored in the nine slots; slots still at 0 are passed along
     * as they are.
     */
    private void setDefaultAudioProfile() {

        for (int i = 0; i < handles.size(); i++) {
            BASS.BASS_ChannelRemoveFX(chan2, handles.get(i));

        }
    }

    /**
     * Divides MAXDURATION by chan2's rate ratio and truncates to int: with MAXDURATION 1000 and a
     * ratio of 2 the result is 500.
     */
    private void recalculateMaxPosition() {

            maxDuration = (int) (MAXDURATION /
                    BASS_FX.BASS_FX_TempoGetRateRatio(chan2));

        Log.i(TAG, "recalculateMaxPosition: maxduration " + maxDuration);

    }

    /**
     * Re-sends the stored slider values to chan2.
     */
    private void applyVoiceChangeFilter() {

        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, tempoPitch);
        printErrorMsg("TempoPitch");
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO, tempoRate);
        printErrorMsg("TempoRate");


    }

    /**
     * Sends explicit values instead of the stored ones; onVoiceSwitchChange passes 0 and 0 to
     * reset the voice.
     */
    private void applyVoiceChangeFilter(float pitch, float rate) {
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitch);
        printErrorMsg("TempoPitch");
        BASS.BASS_ChannelSetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO, rate);
        printErrorMsg("TempoRate");
    }


    /**
     * Fills the freeverb, chorus and parametric EQ structures with fixed values; freeverb acts on
     * all channels, and an EQ gain of 0 dB leaves its band unchanged.
     */
    private void initAudioSettings() {


        freeverb.fRoomSize = 0.5f;
        freeverb.fWidth = 1f;
        freeverb.fDamp = 0.5f;
        freeverb.fWetMix = 0.9f;
        freeverb.fDryMix = 0.3f;
        freeverb.lMode = 0;
        freeverb.lChannel = BASS_FX.BASS_BFX_CHANALL;


        chorus.lWaveform = 1; /* 0=triangle, 1=sine */
        chorus.lPhase = 4;
        chorus.fWetDryMix = 50f;
        chorus.fFrequency = 5.8f;
        chorus.fFeedback = -50f;
        chorus.fDepth = 100f;
        chorus.fDelay = 5f;

        dx8Parameq.fGain = 0f;
        dx8Parameq.fBandwidth = 18f;
        dx8Parameq.fCenter = 100f;


    }

    /**
     * Click handler for the play button that toggles between pausing and resuming everything.
     */
    public void playMusic(View v) {
        if (isMusicPlaying) {
            isMusicPlaying = false;
            pauseAllEvents();
        } else {
            isMusicPlaying = true;
            playAllEvents();
        }
    }

    public void playAllEvents() {
        playAllMusic();
        playVisualizerAnim();
        // A new timer is needed because pauseAllEvents cancelled the last one, and a cancelled
        // Timer can't schedule again.
        reScheduleTimer();
    }

    public void playVisualizerAnim() {

    }

    public void pauseVisualizerAnim() {

    }

    public void playAllMusic() {
        playPause.setImageResource(R.drawable.voicechang_pause);
        BASS.BASS_ChannelPlay(chan1, false);
        printErrorMsg("playing channel 1");
        BASS.BASS_ChannelPlay(chan2, false);
        printErrorMsg("playing channel 2");
    }

    public void pauseAllMusic() {
        playPause.setImageResource(R.drawable.voicechange_play);
        BASS.BASS_ChannelPause(chan1);
        BASS.BASS_ChannelPause(chan2);
    }

    public void setPage(int pageNumber) {
        effectViewPager.setCurrentItem(pageNumber);
    }

    /**
     * Runs on the timer thread every 100 ms. It converts shortestChannel's length and position to
     * seconds and, when they are within 0.05 s, seeks both channels to 0 so they restart together:
     * a length of 10.00 s and position of 9.97 s gives 0.03 and triggers the restart. The seek bar
     * update is posted to the UI thread, since views may only be changed there.
     */
    private class timerTask_BeatPos extends TimerTask {
        @Override
        public void run() {
            long len = BASS.BASS_ChannelGetLength(shortestChannel, 0);
            final long pos = BASS.BASS_ChannelGetPosition(shortestChannel, 0);




            double totalTime = BASS.BASS_ChannelBytes2Seconds(shortestChannel, len);
            double elapsedTime = BASS.BASS_ChannelBytes2Seconds(shortestChannel, pos);


            if ((Math.abs(totalTime - elapsedTime)) < 0.05) {
                setChannelProgress(0);

            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // pos was read before any restart, so the bar can show the end until the next
                    // tick.
                    musicSeekBar.setProgress((int) pos);

                }
            });
        }
    }

    /**
     * Pauses playback first so audio stops before the screen goes back.
     */
    public void back(View v) {
        pauseAllEvents();
        onBackPressed();
    }

    public void option(View v) {

        // With an ad ready, saving starts only when the ad is closed; otherwise it starts at once.
        // Both paths clear isMusicPlaying so the play button resumes afterwards.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    isMusicPlaying = false;
                    pauseAllEvents();
                    new saveAudio().execute();
                }
            });
            interstitialAd.show();
        } else {
            isMusicPlaying = false;
            pauseAllEvents();
            new saveAudio().execute();

        }


    }

    /**
     * Runs on the AsyncTask's background thread. It writes to MyVideos/GARVOLOR_VoiceChanger under
     * the app's name folder in external storage, naming the file by current milliseconds, so a
     * save at 1700000000000 gives 1700000000000.mp3. Returns the file path, or null after showing
     * a toast when the stream or encoder can't be started or decoding throws.
     */
    private String saveAudio2() {
        int streamHandle = 0;

        final String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/MyVideos";
        File dir = new File(path + "/GARVOLOR_VoiceChanger");
        File sent = new File(dir.getAbsoluteFile() + File.separator + System.currentTimeMillis() + ".mp3");
        // The folder is created before the encoder opens the file inside it.
        if (!dir.exists()) {
            dir.mkdirs();
        }


        // The export decodes the source file again instead of reusing chan2, so every effect has
        // to be applied again to this new stream, and the tempo and pitch are read from chan2.
        streamHandle = BASS.BASS_StreamCreateFile(musicPath2, 0, 0, BASS.BASS_STREAM_DECODE);
        printErrorMsg("stream create");
        if (streamHandle == 0) {
            BASS.BASS_StreamFree(streamHandle);
            // This runs in doInBackground, so the toast goes to the UI thread.
            runOnUiThread(() -> Toast.makeText(mContext, "Failed to save", Toast.LENGTH_SHORT).show());
            // A null return tells onPostExecute that nothing was saved.
            return null;
        }
        // The tempo channel is itself a DECODE channel, so nothing plays while exporting;
        // FREESOURCE lets one free release both.
        streamHandle = BASS_FX.BASS_FX_TempoCreate(streamHandle,
                BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);


        long len = BASS.BASS_ChannelGetLength(streamHandle, 0);
        double length = BASS.BASS_ChannelBytes2Seconds(streamHandle, len);

        // The player's tempo and pitch: the sliders', the last voice's, or 0 while the switch is off.
        BASS.FloatValue pitch = new BASS.FloatValue(), rate = new BASS.FloatValue();
        BASS.BASS_ChannelGetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitch);
        BASS.BASS_ChannelGetAttribute(chan2, BASS_FX.BASS_ATTRIB_TEMPO, rate);
        BASS.BASS_ChannelSetAttribute(streamHandle, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitch.value);
        BASS.BASS_ChannelSetAttribute(streamHandle, BASS_FX.BASS_ATTRIB_TEMPO, rate.value);

        // With no profile chosen, no effect is added.
        if (audioProfile != null) {

            if (audioProfile.getAutowah() != null) {
                BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(streamHandle, 65545, 0), audioProfile.getAutowah());

            }
            if (audioProfile.getChorus() != null) {
                BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(streamHandle, 65549, 0), audioProfile.getChorus());

            }

            if (audioProfile.getFreeverb() != null) {
                BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(streamHandle, 65558, 0), audioProfile.getFreeverb());

            }

            if (audioProfile.getDx8Chorus() != null)
                BASS.BASS_FXSetParameters(
                        BASS.BASS_ChannelSetFX(streamHandle, BASS.BASS_FX_DX8_CHORUS, 0),
                        audioProfile.getDx8Chorus());
            if (audioProfile.getDx8Distortion() != null)
                BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(streamHandle, BASS.BASS_FX_DX8_DISTORTION, 0),
                        audioProfile.getDx8Distortion());
            if (audioProfile.getDx8Flanger() != null)
                BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(streamHandle, BASS.BASS_FX_DX8_FLANGER, 0),
                        audioProfile.getDx8Flanger());

            if (audioProfile.getDx8Parameq() != null)
                BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(streamHandle, BASS.BASS_FX_DX8_PARAMEQ, 0),
                        audioProfile.getDx8Parameq());


            if (audioProfile.getDx8Reverb() != null)
                BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(streamHandle, BASS.BASS_FX_DX8_REVERB, 0),
                        audioProfile.getDx8Reverb());

            if (audioProfile.getEcho2() != null)
                BASS.BASS_FXSetParameters(BASS.BASS_ChannelSetFX(streamHandle, 65546, 0), audioProfile.getEcho2());
        }


        // The encoder is attached to the decoding channel and receives every block that
        // BASS_ChannelGetData pulls through it, writing to the chosen file.
        int encHandlewav = BASSenc.BASS_Encode_Start(streamHandle,
                sent.getAbsolutePath(),
                262208, null, 0);


        if (encHandlewav != 0) {


            printErrorMsg("save start");
            try {
                // A direct buffer is reused for each read; its contents are thrown away because
                // only the encoder needs the data.
                ByteBuffer buffer = ByteBuffer.allocateDirect(20000);
                int read = 0;

                // decoding the whole stream drives the encoder
                while (read != -1) {
                    // BASS_ChannelGetData returns -1 at the end of the stream or on an error,
                    // which ends the loop.
                    read = BASS.BASS_ChannelGetData(streamHandle, buffer, buffer.capacity());
                }
            } catch (Exception exception) {
                printErrorMsg("save failed");
                runOnUiThread(() -> Toast.makeText(mContext, "Failed to save", Toast.LENGTH_SHORT).show());

                exception.printStackTrace();
                BASS.BASS_StreamFree(streamHandle);
                return null;
            }
        } else {
            printErrorMsg("save start");
            runOnUiThread(() -> Toast.makeText(mContext, "Failed to save", Toast.LENGTH_SHORT).show());
            BASS.BASS_StreamFree(streamHandle);
            return null;
        }


        BASS.BASS_StreamFree(streamHandle);

        // The path is returned only after the whole stream has been pulled through the encoder.
        return sent.getAbsolutePath();
    }


    /**
     * onPreExecute runs on the UI thread and shows a dialog the user can't dismiss, then
     * doInBackground calls saveAudio2 off the UI thread, and onPostExecute dismisses the dialog
     * and opens the preview only when a path came back.
     */
    private class saveAudio extends AsyncTask<Void, Void, String> {
        LinearLayout parent;
        TextView loadingAudioText;
        ImageView loadingAnimation;
        Dialog savingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            savingDialog = new Dialog(mContext);
            savingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            savingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            savingDialog.setContentView(R.layout.garvolor_loading_aduio);
            savingDialog.setCancelable(false);

            parent = savingDialog.findViewById(R.id.loadinAudioParent);
            loadingAudioText = savingDialog.findViewById(R.id.loadingAudioText);
            loadingAnimation = savingDialog.findViewById(R.id.loadingAnimation);
            loadingAudioText.setText("Saving Audio...");
            GARVOLOR_Utils.setSize(loadingAnimation, 800, 600, true);
            // The loading animation is a GIF read from the app's assets through Glide.
            Glide.with(mContext).load("file:///android_asset/mygif.gif").into(loadingAnimation);
            savingDialog.show();
            // Pauses again in case playback was resumed between the click and the task starting.
            pauseAllEvents();

        }

        @Override
        protected String doInBackground(Void... params) {
            String selectedPath = saveAudio2();
            return selectedPath;

        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            savingDialog.dismiss();
            if (path == null) return;
            Toast.makeText(mContext, "Audio saved", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, GARVOLOR_AudioPreviewFfmpeg.class);
            intent.putExtra("path", path);
            // The preview screen gets the saved file path and is told it wasn't opened from the
            // creations list.
            intent.putExtra("fromCreation", false);
            startActivity(intent);
        }
    }


    private void copyFilesToSdCard() {
        // An empty path means the root of the assets folder.
        copyFileOrDir(""); // copy all files in the assets folder
    }


    /**
     * Walks the assets tree depth first. AssetManager.list returns an empty array for a file,
     * which is then copied; a directory is created under the voices folder and each child is
     * visited. Names are built with a slash, so from the root, a folder a holding b.mp3 leads to
     * copyFileOrDir("a"), which creates voices/a, then copyFileOrDir("a/b.mp3"), which copies the
     * file. A directory whose path starts with images, sounds or webkit is neither created nor
     * entered.
     */
    private void copyFileOrDir(String path) {
        AssetManager assetManager = this.getAssets();
        String assets[] = null;
        try {
            Log.i("tag", "copyFileOrDir() " + path);
            assets = assetManager.list(path);
            if (assets.length == 0) {
                copyFile(path);
            } else {
                String fullPath = "/sdcard/appname/voices/" + path;
                Log.i("tag", "path=" + fullPath);
                File dir = new File(fullPath);


                if (!dir.exists() && !path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                    if (!dir.mkdirs()) {
                        Log.i("tag", "could not create dir " + fullPath);
                    }

                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // At the root the prefix stays empty so child paths don't begin with a slash.
                    if (path.equals(""))
                        p = "";
                    else
                        p = path + "/";

                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                        copyFileOrDir(p + assets[i]);
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Copies one asset to the voices folder in 1 KB chunks, dropping a .jpg suffix from the target
     * name, so x.jpg is saved as voices/x. Streams are set to null once closed so the finally
     * block closes only what is still open; any failure is only logged.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = this.getAssets();

        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;
        try {
            Log.i("tag", "copyFile() " + filename);
            in = assetManager.open(filename);
            if (filename.endsWith(".jpg"))
                newFileName = "/sdcard/appname/voices/" + filename.substring(0, filename.length() - 4);
            else
                newFileName = "/sdcard/appname/voices/" + filename;
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
            Log.e("tag", "Exception in copyFile() of " + newFileName);
            Log.e("tag", "Exception in copyFile() " + e.toString());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e("tag", "Exception in copyFile() " + e.toString());
            }
        }

    }


    /**
     * A callback shape that carries success, failure and progress messages as strings.
     */
    interface FfmpegEventListener {
        void onSucces(String success);

        void onFailure(String failure);

        void onProgress(String progress);
    }

    /**
     * Loading runs asynchronously with a request built by ConsentSDK; option checks isLoaded
     * before showing the ad and saves straight away if it isn't ready.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        // Request for Ads
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

}
