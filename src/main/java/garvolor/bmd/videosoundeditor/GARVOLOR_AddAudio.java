package garvolor.bmd.videosoundeditor;

import android.os.Bundle;

import androidx.annotation.Nullable;

import garvolor.bmd.videosoundeditor.Adpater.GARVOLOR_AudioAdapter;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_Constant;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_Helper;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The audio list of the voice changer, picking the song that add audio puts into the video: the
 * song is copied to the fixed audio file that GARVOLOR_AddAudioNext reads, and the picker closes.
 */
public class GARVOLOR_AddAudio extends GARVOLOR_VoiceChangerAudioList {

    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        audioView.setAdapter(new GARVOLOR_AudioAdapter(context, audioList));
    }

    /**
     * Copies through a temporary file, so a song that can't be read leaves the earlier pick.
     */
    @Override
    public void CallGalleryAudioIntent(String s, String songname) {
        File audio = new File(GARVOLOR_Helper.getAudioFolderPath(context), GARVOLOR_Constant.audioName + ".mp3");
        File temp = new File(audio.getPath() + ".tmp");
        try (InputStream in = new FileInputStream(s); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            temp.delete();
            GARVOLOR_MyUtils.Toast(context, "Can't read " + songname);
            return;
        }
        temp.renameTo(audio);
        GARVOLOR_MyUtils.Toast(context, "Selected : " + songname);
        finish();
    }
}
