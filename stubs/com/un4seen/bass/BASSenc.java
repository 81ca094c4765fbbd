/*
 * Stand-in for BASSenc (com.un4seen.bass.BASSenc), which no package registry serves. Only the
 * PCM encoder is offered: it writes a 16-bit WAV file of everything BASS_ChannelGetData then reads
 * from the stream, and finishes the file when the stream is freed.
 */
package com.un4seen.bass;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BASSenc {

    public static final int BASS_ENCODE_PCM = 0x40;

    public static int BASS_Encode_Start(int handle, String file, int flags, Object proc, int user) {
        BASS.Stream stream = BASS.get(handle);
        if (stream == null) {
            return 0;
        }
        if ((flags & BASS_ENCODE_PCM) == 0) {
            BASS.error = BASS.BASS_ERROR_FILEFORM;
            return 0;
        }
        BASS.Stream s = stream.source != null ? stream.source : stream;
        try {
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) s.chans).putInt(s.freq).putInt(s.freq * s.chans * 2)
                    .putShort((short) (s.chans * 2)).putShort((short) 16).put("data".getBytes()).putInt(0);
            out.write(header.array());
            stream.encoder = out;
            return handle;
        } catch (IOException e) {
            BASS.error = 2;
            return 0;
        }
    }

    static void write(RandomAccessFile out, byte[] data, int offset, int length) {
        try {
            out.write(data, offset, length);
        } catch (IOException ignored) {
        }
    }

    /** Puts the sizes into the WAV header and closes the file. */
    static void finish(RandomAccessFile out) {
        try {
            long size = out.length();
            out.seek(4);
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) size - 8).array());
            out.seek(40);
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) size - 44).array());
            out.close();
        } catch (IOException ignored) {
        }
    }
}
