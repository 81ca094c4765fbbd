/*
 * Stand-in for the BASS audio engine (com.un4seen.bass.BASS), which no package registry serves.
 * No sound device is rebuilt. A stream is its file decoded to 16-bit PCM by the machine's ffmpeg;
 * lengths and positions are in those bytes, which are kept only once they are read. Playing only moves the position with the clock, so a
 * seek bar can follow it. What BASS_ChannelGetData reads has the stream's tempo, pitch and effects
 * applied through ffmpeg filters: echo2 as aecho, chorus and DX8 chorus as chorus, DX8 flanger as
 * flanger, DX8 parameq as equalizer, DX8 reverb and freeverb as aecho. Autowah and DX8 distortion
 * are kept but not applied. Data read from a stream with an encoder (BASSenc) is written to it.
 */
package com.un4seen.bass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BASS {

    public static final int BASS_SAMPLE_LOOP = 4;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_FX_DX8_CHORUS = 0;
    public static final int BASS_FX_DX8_DISTORTION = 2;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_ENDED = 45;

    public static class FloatValue {
        public float value;
    }

    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
    }

    public static class BASS_DX8_CHORUS {
        public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay;
        public int lWaveform, lPhase;
    }

    public static class BASS_DX8_DISTORTION {
        public float fGain, fEdge, fPostEQCenterFrequency, fPostEQBandwidth, fPreLowpassCutoff;
    }

    public static class BASS_DX8_FLANGER {
        public float fWetDryMix, fDepth, fFeedback, fFrequency, fDelay;
        public int lWaveform, lPhase;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter, fBandwidth, fGain;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain, fReverbMix, fReverbTime, fHighFreqRTRatio;
    }

    /** One decoded file, a tempo stream over another stream, or an empty mixer. */
    static class Stream {
        String file;
        long bytes;
        int freq = 44100, chans = 2, flags;
        Stream source;
        float tempo, pitch;
        Map<Integer, Object[]> fx = new LinkedHashMap<>();
        long pos, playStart;
        boolean playing;
        byte[] rendered;
        RandomAccessFile encoder;

        long length() {
            return source != null ? source.length() : bytes;
        }

        int bytesPerSecond() {
            Stream s = source != null ? source : this;
            return s.freq * s.chans * 2;
        }

        long position() {
            if (!playing || length() == 0) {
                return pos;
            }
            long p = pos + (System.nanoTime() - playStart) / 1000000L * bytesPerSecond() / 1000 / 4 * 4;
            return (flags & BASS_SAMPLE_LOOP) != 0 ? p % length() : Math.min(p, length());
        }
    }

    static final Map<Integer, Stream> streams = new HashMap<>();
    static final Map<Integer, Integer> fxOwners = new HashMap<>();
    static int nextHandle = 1;
    /**
     * This one error code is shared by all threads, unlike BASS, which keeps the error code per
     * thread.
     */
    static int error;

    static synchronized int add(Stream stream) {
        streams.put(nextHandle, stream);
        error = 0;
        return nextHandle++;
    }

    static synchronized Stream get(int handle) {
        Stream stream = streams.get(handle);
        error = stream == null ? BASS_ERROR_HANDLE : 0;
        return stream;
    }

    /**
     * Opens no output device and always succeeds, unlike BASS, which fails when the device cannot
     * be initialised.
     */
    public static boolean BASS_Init(int device, int freq, int flags) {
        error = 0;
        return true;
    }

    public static int BASS_ErrorGetCode() {
        return error;
    }

    /** Decodes the whole file with ffmpeg to count its 16-bit PCM bytes; 0 when ffmpeg can't read it. */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        // offset and length are ignored and the whole file is always decoded, whereas BASS opens
        // only the given part of the file.
        try {
            Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file, "-vn", "-f", "wav", "-")
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            InputStream in = process.getInputStream();
            byte[] wav = in.readNBytes(4096);
            Stream stream = new Stream();
            stream.file = file;
            stream.flags = flags;
            ByteBuffer buffer = ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            for (int at = 12; at + 8 <= wav.length; ) {
                String id = new String(wav, at, 4, "US-ASCII");
                int size = buffer.getInt(at + 4);
                if (id.equals("fmt ")) {
                    stream.chans = buffer.getShort(at + 10);
                    stream.freq = buffer.getInt(at + 12);
                } else if (id.equals("data")) {
                    stream.bytes = wav.length - at - 8 + in.transferTo(java.io.OutputStream.nullOutputStream());
                    if (process.waitFor() != 0) {
                        break;
                    }
                    return add(stream);
                }
                at += 8 + size;
            }
            throw new IllegalArgumentException("no audio in " + file);
        } catch (Exception e) {
            error = BASS_ERROR_FILEFORM;
            return 0;
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[65536];
        for (int n; (n = in.read(chunk)) != -1; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /** Module music is not supported: loads nothing. */
    public static int BASS_MusicLoad(String file, long offset, int length, int flags, int freq) {
        error = BASS_ERROR_FILEFORM;
        return 0;
    }

    /** Frees the stream, its source and finishes its encoder's WAV file. */
    public static synchronized boolean BASS_StreamFree(int handle) {
        Stream stream = streams.remove(handle);
        if (stream == null) {
            error = BASS_ERROR_HANDLE;
            return false;
        }
        if (stream.encoder != null) {
            BASSenc.finish(stream.encoder);
        }
        for (Map.Entry<Integer, Stream> other : new ArrayList<>(streams.entrySet())) {
            if (other.getValue() == stream.source) {
                BASS_StreamFree(other.getKey());
            }
        }
        error = 0;
        return true;
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Stream stream = get(handle);
        if (stream == null) {
            return false;
        }
        Stream s = stream.source != null ? stream.source : stream;
        info.freq = s.freq;
        info.chans = s.chans;
        return true;
    }

    /** Tempo (percent) and pitch (semitones) change what is read; other attributes are kept out. */
    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Stream stream = get(handle);
        if (stream == null) {
            return false;
        }
        // Volume is accepted and returns true but is neither stored nor applied, unlike BASS,
        // which applies it to playback.
        if (attrib == BASS_FX.BASS_ATTRIB_TEMPO) {
            stream.tempo = value;
        } else if (attrib == BASS_FX.BASS_ATTRIB_TEMPO_PITCH) {
            stream.pitch = value;
        }
        stream.rendered = null;
        return true;
    }

    public static boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Stream stream = get(handle);
        if (stream == null) {
            return false;
        }
        // Attributes other than tempo and pitch read as 0, where BASS would return the current
        // value, such as a volume of 1 by default.
        value.value = attrib == BASS_FX.BASS_ATTRIB_TEMPO ? stream.tempo : attrib == BASS_FX.BASS_ATTRIB_TEMPO_PITCH ? stream.pitch : 0;
        return true;
    }

    public static long BASS_ChannelGetLength(int handle, int mode) {
        // mode is ignored, so the length is always the decoded byte count, whatever mode is asked
        // for.
        Stream stream = get(handle);
        return stream == null ? -1 : stream.length();
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Stream stream = get(handle);
        return stream == null ? -1 : (double) pos / stream.bytesPerSecond();
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Stream stream = get(handle);
        if (stream == null) {
            return false;
        }
        stream.pos = restart ? 0 : stream.position();
        stream.playStart = System.nanoTime();
        stream.playing = true;
        return true;
    }

    public static boolean BASS_ChannelPause(int handle) {
        Stream stream = get(handle);
        if (stream == null) {
            return false;
        }
        stream.pos = stream.position();
        stream.playing = false;
        return true;
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Stream stream = get(handle);
        if (stream == null) {
            return false;
        }
        // Positions past the end are clamped rather than refused, unlike BASS, which returns false
        // for an invalid position; mode is ignored.
        stream.pos = Math.max(0, Math.min(pos, stream.length())) / 4 * 4;
        stream.playStart = System.nanoTime();
        return true;
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        Stream stream = get(handle);
        return stream == null ? -1 : stream.position();
    }

    public static synchronized int BASS_ChannelSetFX(int handle, int type, int priority) {
        Stream stream = get(handle);
        if (stream == null) {
            return 0;
        }
        // priority is ignored and effects are rendered in the order they were set, unlike BASS,
        // where higher priority runs first.
        int fx = nextHandle++;
        stream.fx.put(fx, new Object[]{type, null});
        stream.rendered = null;
        fxOwners.put(fx, handle);
        return fx;
    }

    public static synchronized boolean BASS_FXSetParameters(int fx, Object params) {
        Integer owner = fxOwners.get(fx);
        Stream stream = owner == null ? null : get(owner);
        if (stream == null) {
            error = BASS_ERROR_HANDLE;
            return false;
        }
        stream.fx.get(fx)[1] = params;
        stream.rendered = null;
        return true;
    }

    public static synchronized boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Stream stream = get(handle);
        if (stream == null || stream.fx.remove(fx) == null) {
            error = BASS_ERROR_HANDLE;
            return false;
        }
        fxOwners.remove(fx);
        stream.rendered = null;
        return true;
    }

    /**
     * Reads the next bytes of processed PCM into the buffer; -1 once the stream has ended. The
     * processing (tempo, pitch, effects) runs through ffmpeg on the first read after a change.
     */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Stream stream = get(handle);
        if (stream == null) {
            return -1;
        }
        try {
            if (stream.rendered == null) {
                stream.rendered = render(stream);
            }
        } catch (Exception e) {
            error = BASS_ERROR_FILEFORM;
            return -1;
        }
        // length is used only as a byte count, so BASS's flag values for FFT or float data are not
        // handled.
        int n = (int) Math.min(Math.min(length, buffer.capacity()), stream.rendered.length - stream.pos);
        if (n <= 0) {
            error = BASS_ERROR_ENDED;
            return -1;
        }
        buffer.clear();
        buffer.put(stream.rendered, (int) stream.pos, n);
        if (stream.encoder != null) {
            BASSenc.write(stream.encoder, stream.rendered, (int) stream.pos, n);
        }
        stream.pos += n;
        return n;
    }

    static byte[] render(Stream stream) throws Exception {
        Stream source = stream.source != null ? stream.source : stream;
        List<String> filters = new ArrayList<>();
        double pitchRatio = Math.pow(2, stream.pitch / 12.0);
        if (stream.pitch != 0) {
            filters.add(String.format(Locale.US, "asetrate=%d,aresample=%d", Math.round(source.freq * pitchRatio), source.freq));
        }
        double speed = (1 + stream.tempo / 100.0) / pitchRatio;
        while (speed < 0.5) {
            filters.add("atempo=0.5");
            speed /= 0.5;
        }
        if (Math.abs(speed - 1) > 1e-6) {
            filters.add(String.format(Locale.US, "atempo=%.6f", Math.min(speed, 100)));
        }
        for (Object[] fx : stream.fx.values()) {
            String filter = filterOf((Integer) fx[0], fx[1]);
            if (filter != null) {
                filters.add(filter);
            }
        }
        if (filters.isEmpty()) {
            filters.add("anull");
        }
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", source.file, "-vn",
                "-af", String.join(",", filters), "-ar", "" + source.freq, "-ac", "" + source.chans, "-f", "s16le", "-")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        byte[] pcm = readAll(process.getInputStream());
        if (process.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg filters failed: " + filters);
        }
        return pcm;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    /** The nearest ffmpeg filter of one effect, or null where ffmpeg has none. */
    static String filterOf(int type, Object p) {
        if (p instanceof BASS_FX.BASS_BFX_ECHO2) {
            BASS_FX.BASS_BFX_ECHO2 e = (BASS_FX.BASS_BFX_ECHO2) p;
            return String.format(Locale.US, "aecho=%.2f:%.2f:%.0f:%.2f", clamp(e.fDryMix, 0, 1),
                    clamp(e.fWetMix, 0, 1), clamp(e.fDelay * 1000, 1, 90000), clamp(Math.abs(e.fFeedback), 0.01f, 1));
        } else if (p instanceof BASS_FX.BASS_BFX_CHORUS) {
            BASS_FX.BASS_BFX_CHORUS c = (BASS_FX.BASS_BFX_CHORUS) p;
            return String.format(Locale.US, "chorus=%.2f:%.2f:%.0f:%.2f:%.2f:2", clamp(c.fDryMix, 0, 1),
                    clamp(c.fWetMix, 0, 1), clamp(c.fMaxSweep, 1, 100), clamp(Math.abs(c.fFeedback), 0.01f, 1), clamp(c.fRate, 0.1f, 10));
        } else if (p instanceof BASS_DX8_CHORUS) {
            BASS_DX8_CHORUS c = (BASS_DX8_CHORUS) p;
            return String.format(Locale.US, "chorus=1:%.2f:%.0f:%.2f:%.2f:%.2f", clamp(c.fWetDryMix / 100, 0, 1),
                    clamp(c.fDelay, 1, 20), clamp(Math.abs(c.fFeedback) / 100, 0.01f, 1), clamp(c.fFrequency, 0.1f, 10), clamp(c.fDepth / 10, 0.1f, 10));
        } else if (p instanceof BASS_DX8_FLANGER) {
            BASS_DX8_FLANGER f = (BASS_DX8_FLANGER) p;
            return String.format(Locale.US, "flanger=delay=%.1f:depth=%.1f:regen=%.0f:width=%.0f:speed=%.1f",
                    clamp(f.fDelay, 0, 30), clamp(f.fDepth / 10, 0, 10), clamp(f.fFeedback, -95, 95), clamp(f.fWetDryMix, 0, 100), clamp(f.fFrequency, 0.1f, 10));
        } else if (p instanceof BASS_DX8_PARAMEQ) {
            BASS_DX8_PARAMEQ q = (BASS_DX8_PARAMEQ) p;
            return String.format(Locale.US, "equalizer=f=%.0f:t=o:w=%.2f:g=%.1f", clamp(q.fCenter, 80, 16000),
                    clamp(q.fBandwidth / 12, 0.1f, 3), clamp(q.fGain, -15, 15));
        } else if (p instanceof BASS_DX8_REVERB) {
            BASS_DX8_REVERB r = (BASS_DX8_REVERB) p;
            float wet = (float) Math.pow(10, clamp(r.fReverbMix, -96, 0) / 20);
            return String.format(Locale.US, "aecho=1:%.2f:%.0f|%.0f:0.5|0.3", clamp(wet, 0.01f, 1),
                    clamp(r.fReverbTime / 20, 1, 1000), clamp(r.fReverbTime / 10, 1, 2000));
        } else if (p instanceof BASS_FX.BASS_BFX_FREEVERB) {
            BASS_FX.BASS_BFX_FREEVERB r = (BASS_FX.BASS_BFX_FREEVERB) p;
            return String.format(Locale.US, "aecho=%.2f:%.2f:%.0f|%.0f:%.2f|%.2f", clamp(r.fDryMix, 0, 1),
                    clamp(r.fWetMix, 0.01f, 1), 20 + r.fRoomSize * 40, 40 + r.fRoomSize * 80,
                    clamp(1 - r.fDamp, 0.05f, 0.9f), clamp((1 - r.fDamp) / 2, 0.05f, 0.9f));
        }
        return null;
    }
}
