/*
 * Stand-in for BASSmix (com.un4seen.bass.BASSmix), which no package registry serves: a mixer is
 * an empty stream, as no source is ever added to one.
 */
package com.un4seen.bass;

public class BASSmix {

    public static int BASS_Mixer_StreamCreate(int freq, int chans, int flags) {
        BASS.Stream mixer = new BASS.Stream();
        mixer.freq = freq;
        mixer.chans = chans;
        mixer.flags = flags;
        return BASS.add(mixer);
    }
}
