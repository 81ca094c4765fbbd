/*
 * Lets the user trim a video whose file path arrives as the "path" intent extra, then returns a
 * chosen path to the calling activity. onCreate reads the clip's duration, builds a timestamped
 * output file in the cropped folder, and configures the K4LVideoTrimmer view with that duration,
 * destination and source. The trimmer's listener either returns its own output, hands work to
 * trim() when it reports "other", or calls skip() on cancel. trim() runs GARVOLOR_AsyncTrim with
 * start and length strings, and every path ends by setting a result with "path" (plus "isskip"
 * from trim and skip) and finishing.
 */
package garvolor.bmd.videosoundeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import garvolor.bmd.videosoundeditor.Async.GARVOLOR_AsyncTrim;
import garvolor.bmd.videosoundeditor.Async.GARVOLOR_OnProcessFinish;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class GARVOLOR_K4LTrimPage extends AppCompatActivity {

    /**
     * Looked up in init(); onCreate configures it only when the lookup found the view.
     */
    K4LVideoTrimmer k4LVideoTrimmer;
    Context cn=this;
    LinearLayout layprogress;
    ImageView back;
    /**
     * Screen size in pixels, filled in setDesign() and used to scale the back button.
     */
    int w,h;
    /**
     * Used as the metadata source, the source of the output extension, the trimmer URI, the
     * GARVOLOR_AsyncTrim input and the result returned by skip().
     */
    String  path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.garvolor_k4_ltrim_page);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Built with the context before basepath, videoPath and pCropped are read further down.
        new GARVOLOR_MyConstant(cn);
        path=getIntent().getStringExtra("path");
        // init() has to run before click() and setDesign(), because both use views it looks up.
        init();
        click();
        setDesign();
        // Stays 0 if any retriever step throws, which makes the trimmer's max duration 0.
        long timeInMillisec=0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(cn, Uri.fromFile(new File(path)));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration makes parseLong throw, and the catch below keeps the 0.
            timeInMillisec = Long.parseLong(time);
            retriever.release();
        }catch (Exception e){
            Log.e("AAA",e.toString());
        }
        if(k4LVideoTrimmer!=null) {
            // Milliseconds become whole seconds by integer division, so 95,400 ms gives 95.
            k4LVideoTrimmer.setMaxDuration((int) (timeInMillisec / 1000));
            k4LVideoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {
                @Override
                public void getResult(final Uri uri) {
                    String value=uri.toString();
                    // The literal "other" means this activity does the trimming itself in trim().
                    if(value.equalsIgnoreCase("other")){
                        trim();
                    }else if (value==null){
                        GARVOLOR_MyUtils.Toast(cn,"Something Wrong try Again");
                        Intent h = new Intent(cn, GARVOLOR_HomeActitvity.class);
                        h.putExtra("path",value);
                        setResult(Activity.RESULT_CANCELED,h);
                        finish();
                    }else {
                        // Any other value is taken as the output path, scanned so media apps index
                        // it, and returned with RESULT_OK.
                        Log.e("AAA","Final Video Path : " + value);
                        MediaScannerConnection.scanFile(cn, new String[]{value},
                                new String[]{"mp4", "avi"}, null);
                        Intent h = new Intent(cn, GARVOLOR_HomeActitvity.class);
                        h.putExtra("path",value);
                        setResult(Activity.RESULT_OK,h);
                        finish();
                    }
                }

                @Override
                public void cancelAction() {
                    skip();
                }

                @Override
                public void onError(final String message) {
                    Log.e("AAA","ERROr");
                    GARVOLOR_MyUtils.Toast(cn,"Video not Supported");
                    finish();
                }

                @Override
                public void onTrimStarted() {

                }
            });
            if (!GARVOLOR_MyConstant.basepath.exists()) {
                GARVOLOR_MyConstant.basepath.mkdirs();
            }

            if (!GARVOLOR_MyConstant.videoPath.exists()) {
                GARVOLOR_MyConstant.videoPath.mkdirs();
            }

            File folder = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pCropped);
            folder.mkdirs();
            // Keeps the dot, so "/x/clip.mp4" gives ".mp4"; a path with no dot makes lastIndexOf
            // return -1 and substring throw.
            String ex=path.substring(path.lastIndexOf("."),path.length());
            // The name holds the date and the time to the second; any file already there is
            // deleted first.
            String filepath=folder+ File.separator+"Trim_"+GARVOLOR_MyUtils.gettimestring(System.currentTimeMillis(),"yyyy_MM_dd_HH_mm_ss")+ex;
            File c=new File(filepath);
            if(c.exists()){
                c.delete();
            }
            k4LVideoTrimmer.setDestinationPath(filepath);
            k4LVideoTrimmer.setVideoURI(Uri.parse(path));
            k4LVideoTrimmer.setVideoInformationVisibility(true);

            k4LVideoTrimmer.setOnK4LVideoListener(new OnK4LVideoListener() {
                @Override
                public void onVideoPrepared() {
                    Log.e("Done","complete Load...");
                }
            });
        }
    }
    private void setDesign() {
        w = this.getResources().getDisplayMetrics().widthPixels;
        h = this.getResources().getDisplayMetrics().heightPixels;
        // An 80-pixel square on a 1080-wide screen, scaled by integer math, so a 720-wide screen
        // gives 720*80/1080 = 53.
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(w * 80 / 1080, w * 80 / 1080);
        lay.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        back.setLayoutParams(lay);
    }


    void click(){
        layprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    void trim(){
        layprogress.setVisibility(View.VISIBLE);
        // Start is cut to whole seconds and formatted in GMT so no local offset is added, so
        // 75,500 ms becomes 75 and "00:01:15".
        int seconds = k4LVideoTrimmer.mStartPosition/1000;
        Date date = new Date(seconds*1000L);
        SimpleDateFormat  formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String starr = formatter.format(date);

        // Length is end minus start, cut to whole seconds, so start 75,500 and end 140,000 give
        // 64,500, then 64 and "00:01:04".
        seconds = (k4LVideoTrimmer.mEndPosition-k4LVideoTrimmer.mStartPosition)/1000;
        date = new Date(seconds*1000L);
        formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String len = formatter.format(date);


        // The task gets the start and length strings and the source path, and reports back with a
        // success flag and the output path.
        GARVOLOR_AsyncTrim asyncTrim=new GARVOLOR_AsyncTrim(cn, starr,len, path, new GARVOLOR_OnProcessFinish(){

            @Override
            public void onFinish(Boolean result,String opath) {
                Log.e("AAA","Trimming : " + result);
                if (!result) {
                    GARVOLOR_MyUtils.Toast(cn,"Something Wrong try Again");
                    Intent h = new Intent(cn, GARVOLOR_HomeActitvity.class);
                    h.putExtra("path",opath);
                    setResult(Activity.RESULT_CANCELED,h);
                    finish();
                } else {
                    // On success the trimmer is released before finishing, and "isskip" false
                    // marks a trimmed result.
                    k4LVideoTrimmer.destroy();
                    Log.e("AAA","Final Video Path : " + opath);
                    MediaScannerConnection.scanFile(cn, new String[]{opath},
                            new String[]{"mp4", "avi"}, null);
                    Intent h = new Intent(cn, GARVOLOR_HomeActitvity.class);
                    h.putExtra("path",opath);
                    h.putExtra("isskip",false);
                    setResult(Activity.RESULT_OK,h);
                    finish();
                }
            }

            @Override
            public void onProgressUpdate(int progress) {
                Log.e("AAA","Trimming Processs : " + progress);
            }
        });
        // Runs in the background, and layprogress stays shown until one of the callbacks finishes
        // the activity.
        asyncTrim.execute();
    }

    /**
     * Returns the untrimmed source path with "isskip" true and RESULT_OK, so the caller keeps the
     * whole video.
     */
    void skip(){
        Intent h = new Intent(cn, GARVOLOR_HomeActitvity.class);
        h.putExtra("path",path);
        h.putExtra("isskip",true);
        setResult(Activity.RESULT_OK,h);
        finish();
        k4LVideoTrimmer.destroy();
    }
    /**
     * Binds the back button, the trimmer view and the progress layout that the other methods use.
     */
    void init(){
        back=findViewById(R.id.back);
        k4LVideoTrimmer=findViewById(R.id.k4l);
        layprogress=findViewById(R.id.layprogress);
        // Runs after the lookups above, so it can use the bound views.
        resize();
    }
    void resize(){

    }

}
