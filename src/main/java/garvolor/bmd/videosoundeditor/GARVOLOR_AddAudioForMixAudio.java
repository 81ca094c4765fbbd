package garvolor.bmd.videosoundeditor;

import android.os.Bundle;

import androidx.annotation.Nullable;

import garvolor.bmd.videosoundeditor.Adpater.GARVOLOR_AudioAdapterMix;

/**
 * The same audio picker for mix audio, read by GARVOLOR_MixAudioNext.
 */
public class GARVOLOR_AddAudioForMixAudio extends GARVOLOR_AddAudio {

    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        audioView.setAdapter(new GARVOLOR_AudioAdapterMix(context, audioList));
    }
}
