// Stand-in for the voice-changer JNI library (org.tecunhuman.AndroidJNI): a plain resampler over a
// 16-bit PCM WAV; pitch (semitones) and rate (%) raise the voice, and with tempo (%) speed it up.
package org.tecunhuman;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidJNI {
    public static final SoundStretch soundStretch = new SoundStretch();

    public static class SoundStretch {
        /** Writes dstWav synchronously; returns 0, or -1 when the source cannot be read or written. */
        public int process(String srcWav, String dstWav, float tempo, float pitch, float rate) {
            try {
                byte[] wav = readAll(new File(srcWav));
                int dataAt = 12;
                int dataLen = 0;
                int sampleRate = 16000;
                int channels = 1;
                while (dataAt + 8 <= wav.length) {
                    String id = new String(wav, dataAt, 4, "US-ASCII");
                    int len = le32(wav, dataAt + 4);
                    if (id.equals("fmt ")) {
                        channels = le16(wav, dataAt + 10);
                        sampleRate = le32(wav, dataAt + 12);
                    } else if (id.equals("data")) {
                        dataLen = Math.min(len, wav.length - dataAt - 8);
                        break;
                    }
                    dataAt += 8 + len;
                }
                dataAt += 8;
                int frames = dataLen / (2 * channels);
                // Tempo, pitch and rate all fold into one resampling step, so each of them changes
                // both speed and pitch. For example, pitch 12 with tempo and rate at 0 gives a
                // step of 2, which keeps every second frame: the voice goes an octave up and plays
                // twice as fast. SoundTouch's SoundStretch, whose options these mirror, changes
                // tempo and pitch separately, and only its rate changes both.
                double step = (1 + rate / 100.0) * Math.pow(2, pitch / 12.0) * (1 + tempo / 100.0);
                int outFrames = (int) (frames / step);
                byte[] out = new byte[outFrames * 2 * channels];
                for (int i = 0; i < outFrames; i++) {
                    int src = (int) (i * step);
                    for (int c = 0; c < channels; c++) {
                        int from = dataAt + (src * channels + c) * 2;
                        out[(i * channels + c) * 2] = wav[from];
                        out[(i * channels + c) * 2 + 1] = wav[from + 1];
                    }
                }
                File dst = new File(dstWav);
                if (dst.getParentFile() != null) {
                    dst.getParentFile().mkdirs();
                }
                OutputStream os = new FileOutputStream(dst);
                try {
                    os.write(header(out.length, sampleRate, channels));
                    os.write(out);
                } finally {
                    os.close();
                }
                return 0;
            } catch (IOException e) {
                return -1;
            } catch (RuntimeException e) {
                return -1;
            }
        }
    }

    private static byte[] readAll(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    private static int le16(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    private static int le32(byte[] b, int at) {
        return le16(b, at) | le16(b, at + 2) << 16;
    }

    static byte[] header(int dataLen, int sampleRate, int channels) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        put32(h, 4, 36 + dataLen);
        put(h, 8, "WAVEfmt ");
        put32(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) channels;
        put32(h, 24, sampleRate);
        put32(h, 28, sampleRate * channels * 2);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        put(h, 36, "data");
        put32(h, 40, dataLen);
        return h;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void put32(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
