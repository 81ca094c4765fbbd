package garvolor.bmd.videosoundeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_PathUtil;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_Utils;

/**
 * The launcher: one button a tool. A video tool picks a video, sends it through the trim page and
 * opens the tool chosen (GARVOLOR_Utils.btnSelection) with its "path" and "isskip".
 */
public class GARVOLOR_HomeActitvity extends AppCompatActivity {

    Class<?>[] videoTools = {GARVOLOR_AudioRemove.class, GARVOLOR_AddAudioToVideo.class,
            GARVOLOR_AddMixAudioToVideo.class, GARVOLOR_VideotoAudio.class};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvolor_activity_home);
        new GARVOLOR_MyConstant(this);
        GARVOLOR_Utils.width = getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = getResources().getDisplayMetrics().heightPixels;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public void onToolClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCrop) {
            pickVideo(GARVOLOR_MyConstant.ReqVideoCrop);
        } else if (id == R.id.btnVoice) {
            startActivity(new Intent(this, GARVOLOR_VoiceChangerAudioList.class));
        } else if (id == R.id.btnCreation) {
            startActivity(new Intent(this, GARVOLOR_MyCreationActivity.class));
        } else if (id == R.id.btnPolicy) {
            startActivity(new Intent(this, GARVOLOR_PolicyActivity.class));
        } else {
            GARVOLOR_Utils.btnSelection = Integer.parseInt((String) v.getTag());
            pickVideo(GARVOLOR_MyConstant.ReqVideo);
        }
    }

    void pickVideo(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == GARVOLOR_MyConstant.ReqVideoTrim) {
            Intent tool = new Intent(this, videoTools[GARVOLOR_Utils.btnSelection]);
            tool.putExtra("path", data.getStringExtra("path"));
            tool.putExtra("isskip", data.getBooleanExtra("isskip", true));
            startActivity(tool);
            return;
        }
        String path;
        try {
            path = GARVOLOR_PathUtil.getPath(this, data.getData());
        } catch (Exception e) {
            path = null;
        }
        if (path == null) {
            GARVOLOR_MyUtils.Toast(this, "Video not Supported");
        } else if (requestCode == GARVOLOR_MyConstant.ReqVideoCrop) {
            open(this, GARVOLOR_Video_Crop.class, path, false);
        } else if (requestCode == GARVOLOR_MyConstant.ReqVideo) {
            Intent trim = new Intent(this, GARVOLOR_K4LTrimPage.class);
            trim.putExtra("path", path);
            startActivityForResult(trim, GARVOLOR_MyConstant.ReqVideoTrim);
        }
    }

    /**
     * Opens the preview of a saved file; true closes the calling screen.
     */
    public static void callPreview(Context context, String path, boolean finish) {
        open(context, GARVOLOR_AudioPreviewFfmpeg.class, path, finish);
    }

    public static void callAudio(Context context, String path, boolean finish) {
        open(context, GARVOLOR_AudioPreviewFfmpeg.class, path, finish);
    }

    /**
     * Opens the audio step of add audio with the muted video.
     */
    public static void callNext(Context context, String path, boolean finish) {
        open(context, GARVOLOR_AddAudioNext.class, path, finish);
    }

    static void open(Context context, Class<?> screen, String path, boolean finish) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("path", path);
        context.startActivity(intent);
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
