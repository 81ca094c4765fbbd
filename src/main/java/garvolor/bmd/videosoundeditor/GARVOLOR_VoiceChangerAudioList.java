/*
 * Lists every audio file in the device's shared media store, newest first, and sends the one the
 * user picks on to GARVOLOR_VoiceChanger. onCreate sets up the layout, the back button and an
 * adaptive banner ad. It then reads MediaStore into GARVOLOR_AudioData rows, each with an mm:ss
 * duration and a readable size, and binds them through GARVOLOR_AudioAdapterVoiceChanger.
 * CallGalleryAudioIntent saves the chosen path and name in sPath and sName, and onActivityResult
 * reads those fields back to build the result it returns under MusicFile.
 */
package garvolor.bmd.videosoundeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_ContentUtill;
import garvolor.bmd.videosoundeditor.model.GARVOLOR_AudioData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GARVOLOR_VoiceChangerAudioList extends AppCompatActivity {
    Context context;
    ListView audioView;
    ArrayList<GARVOLOR_AudioData> audioList ;
    int seconds,REQUEST_CROP=101;
    String sPath,sName;
    private FrameLayout adContainerView;
    AdView adView;



    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.garvolor_activity_addmusic);
        context=this;
        // init must run before resize and click, because both use the back view that init looks
        // up; calling them first would throw a NullPointerException.
        init();
        resize();
        click();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The AdView is built in code and attached to the container before loadBanner gives it a
        // size and requests an ad.
        adContainerView = findViewById(R.id.ad_view_container);
        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        loadBanner();

        audioList = new ArrayList<>();
        audioView = findViewById(R.id.songView);

        Cursor cursor;

        String[] colum = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME};
        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, colum, null, null, null);
        if (cursor != null) cursor.close();
        String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.Media.DURATION,MediaStore.Audio.AudioColumns.DATE_ADDED,MediaStore.Audio.AudioColumns.ALBUM,MediaStore.Audio.AudioColumns.ALBUM_ID};
        // Sorting by DATE_ADDED descending puts the most recently added audio at the top of the
        // list.
        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC");

        // An empty result skips the loop and leaves audioList empty, so the list shows no rows.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, GARVOLOR_ContentUtill.getLong(cursor));

                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                @SuppressLint("Range") String audioPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long audioDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // Splits the millisecond duration into whole minutes and leftover seconds. For
                // example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". At 100
                // minutes or more the minutes field just grows wider.
                @SuppressLint("DefaultLocale") String videoDuration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(audioDuration), TimeUnit.MILLISECONDS.toSeconds(audioDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(audioDuration)));
                // Size is shown in SI units, so 3456789 bytes becomes "3.5 MB".
                int size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                Long album_id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));

                GARVOLOR_AudioData videoNameModel = new GARVOLOR_AudioData(title, audioPath, videoDuration,
                        humanReadableByteCount(size, true), 0, false, album_id);

                audioList.add(videoNameModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        GARVOLOR_AudioAdapterVoiceChanger videoAdapter =
                new GARVOLOR_AudioAdapterVoiceChanger(context, audioList);
        audioView.setAdapter(videoAdapter);
    }
    /**
     * Finds the largest power of the unit not above the byte count and prints the count in that
     * unit with one decimal and its prefix. With si false, 1536 gives unit 1024, exp 1, prefix
     * "Ki" and "1.5 KiB". With si true, 999 is below 1000 and prints "999 B". The decimal
     * separator follows the default locale.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Saves the chosen path and name for onActivityResult, then opens GARVOLOR_VoiceChanger
     * with the path and the seconds field under request code REQUEST_CROP (101).
     */
    public void CallGalleryAudioIntent(String s,String songname) {

        sPath=s;
        sName=songname;

        Intent intent=new Intent(context, GARVOLOR_VoiceChanger.class);
        intent.putExtra("path",sPath);
        intent.putExtra("second",seconds);
        startActivityForResult(intent,REQUEST_CROP);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result that still carries data returns the originally picked file as
        // RESULT_OK, with its name under the key e rather than audioname. A cancel with no data
        // leaves this screen open.
        if (resultCode != RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("MusicFile", sPath);
                    intent.putExtra("e", sName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            sPath = data.getStringExtra("cutaudio");
            Intent intent = new Intent();
            intent.putExtra("MusicFile", sPath);
            intent.putExtra("audioname", sName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    ImageView back;
    private void click() {
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    int screenHeight,screenWidth;
    private void resize() {
        screenWidth= getResources().getDisplayMetrics().widthPixels;
        screenHeight= getResources().getDisplayMetrics().heightPixels;

        // The back button is a square 80/1080 of the screen width. On a 720 px wide screen that is
        // 720 * 80 / 1080 = 53 px, with integer division dropping the fraction.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth*80/1080,screenWidth*80/1080);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(param);
    }


    private void init() {
        back = findViewById(R.id.back);
    }

    private void loadBanner() {
        // Create an ad request and start loading the ad.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }
    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.625 gives 411 dp after truncation to an int.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }

}
