/*
 * Lets the user pick a time range and a rectangular region of a video, then passes both to a crop
 * task. onCreate reads the "path" extra, makes the preview container a square the width of the
 * screen, wires the views in FindByID and runs initVideoView. initVideoView reads the frame size
 * and rotation from metadata, fits the crop view and its preview image to that square, and arms
 * the range seek bar once the player is prepared. The play button starts a handler loop that
 * tracks position and stops at the right thumb. Create maps the crop rectangle to video pixels in
 * setRealPosition, then CompressTask passes the range and rectangle through make to
 * GARVOLOR_VideoCrop_Next; resizeVideo takes the finished file path.
 */
package garvolor.bmd.videosoundeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.io.File;

import nl.bravobit.ffmpeg.FFmpeg;

public class GARVOLOR_Video_Crop extends Activity{

    TextView btnr0, btnr1, btnr2, btnr3, btnr4;
    /**
     * Crop edges in video pixels; setRealPosition writes them on the UI thread and CompressTask
     * reads them afterwards in the background.
     */
    int tempLeft,tempRight,tempTop,tempBottom;
    int leftTopX, leftTopY, rightTopX, rightTopY, leftBottomX, leftBottomY, rightBottomX, rightBottomY;
    public static Activity mActivity;
    Context cn = this;
    String video_name;
    private TextView tv_videoName;
    private TextView textViewLeft, textViewRight;
    /**
     * startTime and endTime hold "mm:ss" text from getTimeForTrackFormat; the seek bar listener
     * rewrites them whenever a thumb moves.
     */
    String path ,startTime="00",endTime,fromactivity;
    /**
     * oVWidth and oVHeight are the stored frame size from metadata, before rotation;
     * rotatiobDegree is the rotation tag, taken as 0 on older platforms.
     */
    int rx,ry,oVWidth,oVHeight,rotatiobDegree,screenWidth;
    ImageView videoControlBtn,ivScreen;
    VideoView videoView;
    /**
     * Static, so it holds the dialog of the last created instance; it is created in onCreate and
     * shown by the create button.
     */
    public static ProgressDialog progress;
    GARVOLOR_VideoSliceSeekBarH videoSliceSeekBar;
    GARVOLOR_CropImageView cropView;
    String outputfile;

    /**
     * Formats milliseconds as minutes and two-digit seconds. For example, 125000 gives 2 minutes
     * and 5 seconds, which becomes "02:05" with includeMillis and "2:05" without; despite its
     * name, the flag only pads minutes under ten with a zero.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean includeMillis) {
        int minutes = timeInMills / 60000;
        // remaining seconds after whole minutes
        timeInMills = (timeInMills - (minutes * 60) * 1000) / 1000;
        String result = "";

        if (includeMillis) {
            result = minutes < 10 ? "0" : "";
        }

        // minutes % 60 drops whole hours, so 3,660,000 ms (61 minutes) shows as "1:00".
        result = result + (minutes % 60) + ":";

        if (timeInMills < 10) {
            result = result + "0" + timeInMills;
        } else {
            result = result + timeInMills;
        }
        Log.e("","Display Result"+result);
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Returns to the position saved in onPause; videoPlayerState is set by its field
        // initializer, so it is never null here.
        videoView.seekTo(videoPlayerState.getCurrentTime());
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Set before the player is prepared again, so onPrepared keeps the chosen thumb positions
        // instead of resetting them to the full length.
        isPaused = true;
        super.onPause();
        // Saved after super.onPause so onResume and a retained instance can seek back to the same
        // point.
        videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvolor_video_crop);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FFmpeg.getInstance(cn);

        GARVOLOR_MyConstant myConstant = new GARVOLOR_MyConstant(cn);

        btnr0 = (TextView) findViewById(R.id.ratio0);
        btnr1 = (TextView) findViewById(R.id.ratio1);
        btnr2 = (TextView) findViewById(R.id.ratio2);
        btnr3 = (TextView) findViewById(R.id.ratio3);
        btnr4 = (TextView) findViewById(R.id.ratio4);

        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setCancelable(false);

        // The intent must carry a "path" extra; its last name segment becomes the title shown in
        // FindByID.
        path = getIntent().getStringExtra( "path");
        rx = getIntent().getIntExtra("rx",1);
        ry = getIntent().getIntExtra("ry",1);
        video_name = new File(path).getName();

        RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.rl_container);
        LinearLayout.LayoutParams p11 = (LinearLayout.LayoutParams) rl2.getLayoutParams();
        screenWidth = cn.getResources().getDisplayMetrics().widthPixels;
        // Square container with the screen width as its side; initVideoView fits the crop view
        // inside this square.
        p11.height = p11.width = screenWidth;
        rl2.setLayoutParams(p11);

        // cropView must be found before FindByID, which calls setRatioOriginal, and FindByID must
        // run before initVideoView, which uses the seek bar, play button and preview image it
        // looks up.
        cropView = (GARVOLOR_CropImageView) findViewById(R.id.cropperView);
        FindByID();

        initVideoView();

        mActivity = this;

        btnr0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setratio(0);
            }
        });

        btnr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setratio(1);
            }
        });

        btnr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setratio(2);
            }
        });

        btnr3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setratio(3);
            }
        });

        btnr4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setratio(4);
            }
        });

    }

    /**
     * Clears every ratio button's background, then highlights the chosen one and applies its
     * ratio: 0 free, 1 square, 2 portrait 1:2, 3 landscape 2:1, 4 three by two. Any other value
     * leaves all buttons unhighlighted and keeps the current ratio.
     */
    public void setratio(int pos){
        btnr0.setBackgroundResource(0);
        btnr1.setBackgroundResource(0);
        btnr2.setBackgroundResource(0);
        btnr3.setBackgroundResource(0);
        btnr4.setBackgroundResource(0);

        if(pos == 0){
            btnr0.setBackgroundResource(R.drawable.orange_rounded);
            setRatioOriginal();
        }else if(pos == 1){
            btnr1.setBackgroundResource(R.drawable.orange_rounded);
            setRatioSqaure();
        }else if(pos == 2){
            btnr2.setBackgroundResource(R.drawable.orange_rounded);
            setRatioPort();
        }else if(pos == 3){
            btnr3.setBackgroundResource(R.drawable.orange_rounded);
            setRatioLand();
        }else if(pos == 4){
            btnr4.setBackgroundResource(R.drawable.orange_rounded);
            setRatioThree();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.e("Focus debug", "Focus changed !");
        // When the window loses focus, it broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which asks the
        // system to close its dialogs and panels.
        if(!hasFocus) {
            Log.e("Focus debug", "Lost focus !");
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }
    private GARVOLOR_VideoPlayerState videoPlayerState = new GARVOLOR_VideoPlayerState();

    @Override
    public Object onRetainNonConfigurationInstance() {

        return videoPlayerState;
    }

    private void FindByID(){
        tv_videoName = (TextView) findViewById(R.id.tv_videoName);
        tv_videoName.setText(video_name);

        ImageView btnBack = (ImageView)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout.LayoutParams p4 = GARVOLOR_MyUtils.getParamsL(cn, 1080,136);
        tv_videoName.setLayoutParams(p4);

        textViewLeft = (TextView) findViewById(R.id.left_pointer);
        textViewRight = (TextView) findViewById(R.id.right_pointer);
        videoSliceSeekBar = (GARVOLOR_VideoSliceSeekBarH) findViewById(R.id.seek_bar);

        TextView title = (TextView) findViewById(R.id.toolbar_title);

        ivScreen = (ImageView) findViewById(R.id.ivScreen);
        videoControlBtn = (ImageView) findViewById(R.id.buttonply);
        videoControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before performVideoViewClick toggles playback,
                // so a playing video gets the play icon and the still preview covers it again.
                if(videoView != null && videoView.isPlaying()){
                    ivScreen.setVisibility(View.VISIBLE);
                    videoControlBtn.setImageResource(R.drawable.plays);
                }else{
                    videoControlBtn.setImageResource(R.drawable.pause);
                    ivScreen.setVisibility(View.GONE);
                }

                performVideoViewClick();
            }
        });

        Object object = getLastNonConfigurationInstance();

        // A retained state keeps its earlier filename, start and stop; only a fresh start records
        // the path.
        if (object != null) {
            videoPlayerState = (GARVOLOR_VideoPlayerState) object;
        } else {
            videoPlayerState.setFilename(path);
        }

        final ImageView btnCreate = (ImageView) findViewById(R.id.btn_createvideo);
        btnCreate.setOnClickListener(onclickCreate);

        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;

        // Sizes scale from a 1080 by 1920 reference layout. On a screen 1440 px wide, size is
        // 1440*160/1080 = 213 px and size2 is 53 px.
        int size = deviceWidth * 160 / 1080;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnBack.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnCreate.setLayoutParams(params);

        int size2 = deviceWidth * 40 / 1080;
        params = new RelativeLayout.LayoutParams(size2, deviceHeight * 50 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoControlBtn.setLayoutParams(params);

        // Starts in free-form crop mode, although no ratio button is highlighted yet.
        setRatioOriginal();

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, deviceHeight * 86 / 1920);

        btnr0.setLayoutParams(p);
        btnr1.setLayoutParams(p);
        btnr2.setLayoutParams(p);
        btnr3.setLayoutParams(p);
        btnr4.setLayoutParams(p);
    }

    private void initVideoView(){
        try {
            videoView = (VideoView) findViewById(R.id.videoview);
            videoView.setVideoPath(path);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    videoControlBtn.setImageResource(R.drawable.plays);
                }
            });

            // This duration is only provisional; onPrepared recomputes endTime from the prepared
            // player.
            endTime = getTimeForTrackFormat(videoView.getDuration(),true);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // Integer.valueOf throws if the metadata is missing. The surrounding catch then tells
            // the user and closes the screen, as the rest of the setup never ran.
            oVWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            oVHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Rotation is read only above JELLY_BEAN, because METADATA_KEY_VIDEO_ROTATION is not
            // available before API 17.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                rotatiobDegree = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } else {
                rotatiobDegree = 0;
            }

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) cropView.getLayoutParams();

            // For 90 or 270 degrees the displayed frame is oVHeight wide and oVWidth tall, so the
            // roles are swapped. In every branch the longer displayed side becomes screenWidth,
            // and the two inner formulas give the same proportion. For example, 1920x1080 with no
            // rotation on a 1080 px screen gives 1080x607; with rotation 90 it gives 607x1080.
            if (rotatiobDegree == 90 || rotatiobDegree == 270) {

                if(oVWidth>=oVHeight){
                    if(oVWidth>=screenWidth){

                        p.height = screenWidth;
                        p.width = (int)(p.height / ((float)oVWidth / (float)oVHeight));

                    }else {

                        p.height = screenWidth;
                        p.width = (int)(p.height * (float)oVHeight / (float)oVWidth);
                    }

                }else {
                    if(oVHeight >= screenWidth){

                        p.width = screenWidth;
                        p.height = (int)(p.width / ((float)oVHeight / (float)oVWidth));
                    }
                    else {

                        p.width = screenWidth;
                        p.height = (int)(p.width * (float)oVWidth / (float)oVHeight);
                    }


                }

            }else{
                if(oVWidth>=oVHeight){
                    if(oVWidth>=screenWidth){

                        p.width = screenWidth;
                        p.height = (int)(p.width / ((float)oVWidth / (float)oVHeight));

                    }else {

                        p.width = screenWidth;
                        p.height = (int)(p.width * (float)oVHeight / (float)oVWidth);
                    }

                }else {
                    if(oVHeight >= screenWidth){

                        p.height = screenWidth;
                        p.width = (int)(p.height / ((float)oVHeight / (float)oVWidth));
                    }
                    else {

                        p.height = screenWidth;
                        p.width = (int)(p.height * (float)oVWidth / (float)oVHeight);
                    }

                }
            }

            cropView.setLayoutParams(p);

            // A blank bitmap the exact size of the fitted box. The crop view's pixel size then
            // matches the box, which setRealPosition divides by.
            Bitmap b=Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888);
            cropView.setImageBitmap(b);
            // A thumbnail lookup failure is ignored; the screen still works, but without the still
            // preview.
            try{
                SearchVideo(getApplicationContext(),path,p.width,p.height);
            }catch (Exception e)
            {
            }
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    GARVOLOR_VideoSliceSeekBarH.SeekBarChangeListener vv = new GARVOLOR_VideoSliceSeekBarH.
                            SeekBarChangeListener() {
                        @Override
                        public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                            // Only while the thumb reported as 1 is dragged does the video follow,
                            // seeking to the left progress.
                            if (videoSliceSeekBar.getSelectedThumb() == 1) {
                                videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                            }

                            textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                            textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                            startTime = getTimeForTrackFormat(leftThumb,true);
                            // videoPlayerState keeps the range in milliseconds; CompressTask later
                            // reads the start from it.
                            videoPlayerState.setStart(leftThumb);
                            endTime = getTimeForTrackFormat(rightThumb,true);
                            videoPlayerState.setStop(rightThumb);
                        }
                    };

                    videoSliceSeekBar.setSeekBarChangeListener(vv);

                    endTime = getTimeForTrackFormat(mp.getDuration(), true);

                    videoSliceSeekBar.setMaxValue(mp.getDuration());
                    // On the first prepare, the thumbs span the whole video. After a pause,
                    // prepare fires again and the earlier range is kept; isPaused is then cleared
                    // for the next time.
                    if (!isPaused) {
                        videoSliceSeekBar.setLeftProgress(0);
                        videoSliceSeekBar.setRightProgress(mp.getDuration());
                    }
                    isPaused = false;
                    videoSliceSeekBar.setProgressMinDiff(0);
                }
            });
        }catch (Exception e){
            e.toString();
            GARVOLOR_MyUtils.Toast(cn, "Something Wrong try Again");
            finish();
        }
    }

    /**
     * Pausing unblocks the range slider and removes the position marker. Playing always restarts
     * from the left thumb, not from the paused point, and starts the progress loop.
     */
    private void performVideoViewClick()
    {
        if (videoView.isPlaying())
        {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        }
        else
        {
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }

    private StateObserver videoStateObserver = new StateObserver();
    /**
     * Created with the activity on the main thread, so its messages and posted runnables run on
     * the UI thread and may touch views.
     */
    private class StateObserver extends Handler
    {
        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving()
        {
            // alreadyStarted stops a second loop from being queued when play is pressed again
            // while a tick is pending. handleMessage clears the flag so the delayed runnable can
            // arm the next tick.
            if (!alreadyStarted)
            {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // Each tick, about every 50 ms, moves the marker. The loop ends once playback stops or
            // the position reaches the right thumb; in that case the video is paused and the play
            // icon and still preview return.
            if (videoView.isPlaying() &&
                    videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress())
            {
                postDelayed(observerWork, 50);
            }
            else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoControlBtn.setImageResource(R.drawable.plays);
                    ivScreen.setVisibility(View.VISIBLE);
                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }
    }

    boolean isPaused = false;

    /**
     * Creates the base output directory if it is absent; mkdir creates only the last level. It
     * then runs GARVOLOR_VideoCrop_Next with the start, the length in seconds, the input and the
     * crop width, height, x and y as strings.
     */
    void make(final String Starttime, String seconds, String inputPath,
              String outputPath, String w, String h, String x, String y){
        if(!GARVOLOR_MyConstant.basepath.exists()){
            GARVOLOR_MyConstant.basepath.mkdir();
        }
        GARVOLOR_VideoCrop_Next crop = new GARVOLOR_VideoCrop_Next(GARVOLOR_Video_Crop.this,Starttime,seconds,
                inputPath,w,h,x,y);
        crop.execute();

    }

    @SuppressLint("NewApi")
    private class CompressTask extends AsyncTask<Void, Void, Void> {

        String inputFileName ;
        private String outputformat;

        public CompressTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(Void... voids) {

            // Builds the rectangle's corners from the edges that setRealPosition stored, so that
            // method must run first, as onclickCreate ensures.
            leftTopX = tempLeft;
            leftTopY = tempTop;
            rightTopX = tempRight;
            rightTopY = tempTop;
            leftBottomX = tempLeft;
            leftBottomY = tempBottom;
            rightBottomX = tempRight;
            rightBottomY = tempBottom;

            // For example, edges left 100, top 50, right 740 and bottom 410 give a 640x360 crop at
            // offset (100, 50).
            int width = rightTopX - leftTopX;
            int height = leftBottomY - leftTopY;
            Log.i(" create width", width + " " + height);

            // Integer division truncates to whole seconds, so a start at 12500 ms becomes "12".
            String startt = String.valueOf(videoPlayerState.getStart() / 1000);
            String endt = String.valueOf(videoPlayerState.getDuration() / 1000);
            inputFileName = path;
            try {
                make(startt, endt, inputFileName, outputfile, "" + width, "" + height, "" + leftTopX, "" + leftTopY);
            } catch (Exception e) {
                e.toString();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Scales the crop view's rectangle, read from static fields on GARVOLOR_CropImageView, into
     * video pixels, swapping width and height for 90 or 270 degrees. For example, with a 1920x1080
     * video in a 1080x607 view, left 270 becomes 270*1920/1080 = 480 and top 100 becomes
     * 100*1080/607 = 177 after truncation. The view must already be laid out so that its width and
     * height are not zero.
     */
    private void setRealPosition(){

        if(rotatiobDegree == 90 || rotatiobDegree == 270){
            float oWidth  = oVHeight;
            float oHeight = oVWidth;

            float imageViewWidth  = cropView.getWidth();
            float imageViewHeight = cropView.getHeight();

            tempLeft = (int)((double)(GARVOLOR_CropImageView.left * oWidth) / (double)imageViewWidth);
            tempRight = (int)((double)(GARVOLOR_CropImageView.right * oWidth) / (double)imageViewWidth);
            tempTop = (int)((double)(GARVOLOR_CropImageView.top * oHeight) / (double)imageViewHeight);
            tempBottom = (int)((double)(GARVOLOR_CropImageView.bottom * oHeight) / (double)imageViewHeight);

        }else{
            float oWidth  = oVWidth;
            float oHeight = oVHeight;

            float imageViewWidth  = cropView.getWidth();
            float imageViewHeight = cropView.getHeight();

            tempLeft = (int)((double)(GARVOLOR_CropImageView.left * oWidth) / (double)imageViewWidth);
            tempRight = (int)((double)(GARVOLOR_CropImageView.right * oWidth) / (double)imageViewWidth);
            tempTop = (int)((double)(GARVOLOR_CropImageView.top * oHeight) / (double)imageViewHeight);
            tempBottom = (int)((double)(GARVOLOR_CropImageView.bottom * oHeight) / (double)imageViewHeight);

        }

    }

    View.OnClickListener onclickCreate = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            progress.show();
            final Handler mHandler = new Handler();
            // The work runs from a posted runnable at least 100 ms later, so show returns and the
            // dialog can be drawn first. Playback is paused so the observer loop winds down before
            // the crop starts.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (videoView != null && videoView.isPlaying()) {
                        videoView.pause();
                    }
                    setRealPosition();

                    CompressTask compressTask;
                    compressTask = new CompressTask();
                    compressTask.execute();
                }
            }, 100);


        }
    };

    public void continue_crop(View v){
    }

    /**
     * Receives the output path of the crop. When it is null, the screen shows a message, returns
     * RESULT_CANCELED and closes. Otherwise the file is passed to the media scanner so the
     * MediaStore lists it, and then it opens in preview.
     */
    public void resizeVideo(String AudPath){
        if (AudPath == null) {
            GARVOLOR_MyUtils.Toast(cn, "Something Wrong try Again");
            Intent in = new Intent(cn,GARVOLOR_HomeActitvity.class);
            in.putExtra("path", AudPath);
            setResult(Activity.RESULT_CANCELED, in);
            finish();
        } else {
            Log.e("AAA", "Final Video Path : "+AudPath);
            MediaScannerConnection.scanFile(cn, new String[]{AudPath},
                    new String[]{"mp4"}, null);
            GARVOLOR_HomeActitvity.callPreview(cn, AudPath, true);
        }
    }

    /**
     * Returns a listener instead of applying the ratio at once; the 5:4 ratio takes effect only
     * when that listener is clicked.
     */
    public View.OnClickListener setRatioFive(){
        View.OnClickListener on5 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 4);
            }
        };
        return on5;
    }
    public void setRatioSqaure(){
        cropView.setFixedAspectRatio(true);
        // 2:2 gives the same square as 1:1.
        cropView.setAspectRatio(2, 2);
    }

    public void setRatioOriginal(){
        cropView.setFixedAspectRatio(false);
    }

    public void setRatioPort(){
        cropView.setFixedAspectRatio(true);
        // 8:16 is a portrait 1:2 frame; setRatioLand below uses the landscape 2:1 counterpart.
        cropView.setAspectRatio(8, 16);
    }
    public void setRatioLand(){
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(16, 8);
    }
    public void setRatioThree(){
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(3, 2);
    }

    /**
     * Like setRatioFive, this only builds a listener that locks 16:9 when clicked; setRatioSeven
     * does the same for 7:5.
     */
    public View.OnClickListener setRatioEight(){
        View.OnClickListener on8 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16,9);
            }
        };
        return on8;
    }

    public View.OnClickListener setRatioSeven(){
        View.OnClickListener on9 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(7,5);
            }
        };
        return on9;
    }

    /**
     * Finds the MediaStore video whose DATA path contains imagePath, taking the highest _ID when
     * several match. It then sizes ivScreen to the fitted box and shows that row's MINI_KIND
     * thumbnail as the still frame over the video. With no match, ivScreen is left unchanged. The
     * cursor comes from managedQuery, so the activity manages its lifecycle.
     */
    public void SearchVideo(Context context, String imagePath , int width, int height)
    {
        String where = MediaStore.Video.Media.DATA + "  like ?";
        String[] selectionArgs = new String[] {"%"+ imagePath +"%"};
        String sortOrder = " " + MediaStore.Video.Media._ID + " DESC";
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String [] {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID }, where, selectionArgs, sortOrder);
        int numrows = cursor.getCount();
        Log.e("","count"+numrows);
        if(numrows>0)
        {
            cursor.moveToFirst();
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

            Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);

            ViewGroup.LayoutParams p2 = ivScreen.getLayoutParams();
            p2.width = width;
            p2.height = height;
            ivScreen.setLayoutParams(p2);
            ivScreen.setImageBitmap(curThumb);

            cursor.moveToNext();
        }

    }

}
