/*
 * Stand-in for BASS_FX (com.un4seen.bass.BASS_FX), which no package registry serves: a tempo
 * stream wraps another stream; its tempo and pitch are applied when its data is read (see BASS).
 */
package com.un4seen.bass;

public class BASS_FX {

    public static final int BASS_FX_FREESOURCE = 0x10000;
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_BFX_CHANALL = -1;

    public static class BASS_BFX_AUTOWAH {
        public float fDryMix, fWetMix, fFeedback, fRate, fRange, fFreq;
        public int lChannel;
    }

    public static class BASS_BFX_CHORUS {
        public float fDryMix, fWetMix, fFeedback, fMinSweep, fMaxSweep, fRate;
        public int lChannel;
    }

    public static class BASS_BFX_ECHO2 {
        public float fDryMix, fWetMix, fFeedback, fDelay;
        public int lChannel;
    }

    public static class BASS_BFX_FREEVERB {
        public float fDryMix, fWetMix, fRoomSize, fDamp, fWidth;
        public int lMode, lChannel;
    }

    public static int BASS_FX_TempoCreate(int handle, int flags) {
        BASS.Stream source = BASS.get(handle);
        if (source == null) {
            return 0;
        }
        BASS.Stream tempo = new BASS.Stream();
        tempo.source = source;
        tempo.flags = flags;
        return BASS.add(tempo);
    }

    /** The speed the tempo attribute gives: 1 at tempo 0, 2 at +100 percent. */
    public static float BASS_FX_TempoGetRateRatio(int handle) {
        BASS.Stream stream = BASS.get(handle);
        return stream == null ? 0 : 1 + stream.tempo / 100f;
    }

    /** No BPM detection runs, so there is nothing to free. */
    public static boolean BASS_FX_BPM_Free(int handle) {
        return true;
    }
}
