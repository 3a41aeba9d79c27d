/*
 * Tests Track's tables by packing track records with a local encoder, loading them with
 * Track.unpack and reading back the WAV bytes that Track.data builds. The WAV checks cover the
 * header fields, the data length, the tone's shape, loop repeats and the delay that shifts voices.
 * Track's state is static, so each test unpacks its own tracks before reading them. From the calls
 * shown, data takes the number of loop passes and then the track id, while play takes the id
 * first. Two further tests check that SoundPlayer's constructor drains its input stream, and that
 * an unloaded id gives null and a console message.
 */
package com.bribevex.sound;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bribevex.io.Buffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TrackTest {

    /** Packs tracks in unpack's format: per track its id, ten voice slots, loop start and end. */
    private static Buffer tracks(int[]... tracks) {
        // A filled voice slot takes 8 bytes and an empty one 1, so a full track is 2 + 80 + 4 = 86
        // bytes and 1024 bytes hold eleven of them.
        ByteBuffer bytes = ByteBuffer.allocate(1024);
        for (int[] track : tracks) {
            // track: id, loopStart, loopEnd, then per voice waveform, pitch, volume, duration, offset
            bytes.putShort((short) track[0]);
            // An array of 8 ints gives (8 - 3) / 5 = 1 voice; ints past the last whole group of
            // five are ignored.
            int voices = (track.length - 3) / 5;
            for (int slot = 0; slot < 10; slot++) {
                if (slot < voices) {
                    int at = 3 + slot * 5;
                    // Order within a slot: waveform byte, pitch short, volume byte, duration
                    // short, offset short.
                    bytes.put((byte) track[at]).putShort((short) track[at + 1]).put((byte) track[at + 2])
                            .putShort((short) track[at + 3]).putShort((short) track[at + 4]);
                } else {
                    // An unused slot is a lone zero byte, in the place where a filled slot puts
                    // its waveform.
                    bytes.put((byte) 0);
                }
            }
            bytes.putShort((short) track[1]).putShort((short) track[2]);
        }
        // 65535 after the last track ends the list.
        bytes.putShort((short) 65535);
        // Trims the buffer to the bytes actually written.
        return new Buffer(Arrays.copyOf(bytes.array(), bytes.position()));
    }

    private static byte[] wav(Buffer riff) {
        // Keeps only the written part of the payload, dropping any spare capacity.
        return Arrays.copyOf(riff.payload, riff.currentPosition);
    }

    private static int dataLength(byte[] wav) {
        // The data chunk's size sits at byte 40 of the 44-byte header, little-endian like every
        // RIFF field.
        return ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Test
    void unpackedTrackGivesAWavOfItsTone() {
        // a 441 Hz sine at full volume for 100 ms
        Track.unpack(tracks(new int[] {1, 0, 0, 2, 441, 255, 100, 0}));
        byte[] wav = wav(Track.data(1, 1));

        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        assertEquals(1, header.getShort(20), "PCM");
        assertEquals(1, header.getShort(22), "mono");
        // At 22050 samples a second, 100 ms of 8-bit mono is 2205 one-byte samples.
        assertEquals(22050, header.getInt(24));
        assertEquals(8, header.getShort(34), "bits per sample");
        assertEquals("data", new String(wav, 36, 4));
        assertEquals(2205, dataLength(wav));
        assertEquals(44 + 2205, wav.length);

        int min = 255;
        int max = 0;
        int rises = 0;
        for (int i = 44; i < wav.length; i++) {
            // Samples are unsigned 8-bit, with 128 as silence.
            int sample = wav[i] & 0xff;
            min = Math.min(min, sample);
            max = Math.max(max, sample);
            // Counts upward crossings of 128; 441 Hz over 0.1 s is 44.1 cycles, so 44 give or take
            // one for the phase at the ends.
            if (i > 44 && (wav[i - 1] & 0xff) < 128 && sample >= 128) {
                rises++;
            }
        }
        assertEquals(128, wav[44] & 0xff, "starts at the silent level");
        assertTrue(min <= 2 && max >= 253, "a full-volume swing around 128: " + min + ".." + max);
        assertTrue(Math.abs(rises - 44) <= 1, "44 cycles of 441 Hz in 100 ms, counted " + rises);
    }

    @Test
    void loopIsRepeatedAndAnInvalidLoopIgnoresRepeats() {
        // a 100 ms square with a 20-60 ms loop, and the same with the loop the wrong way round
        Track.unpack(tracks(new int[] {2, 20, 60, 1, 1000, 100, 100, 0},
                new int[] {3, 60, 20, 1, 1000, 100, 100, 0}));

        byte[] once = wav(Track.data(1, 2));
        byte[] thrice = wav(Track.data(3, 2));
        // The loop from 20 to 60 ms covers samples 441 to 1323, 882 samples long.
        assertEquals(2205, dataLength(once));
        // two more passes of the 882-sample loop
        assertEquals(2205 + 2 * 882, dataLength(thrice));
        // 20 ms at 22050 Hz is 441 samples past the 44-byte header.
        int loopStart = 44 + 441;
        byte[] loop = Arrays.copyOfRange(thrice, loopStart, loopStart + 882);
        // Each extra pass must repeat the first pass byte for byte.
        assertArrayEquals(loop, Arrays.copyOfRange(thrice, loopStart + 882, loopStart + 2 * 882));
        assertArrayEquals(loop, Arrays.copyOfRange(thrice, loopStart + 2 * 882, loopStart + 3 * 882));
        // After three passes, the rest matches what follows the loop end in the single-pass sound.
        assertArrayEquals(Arrays.copyOfRange(once, loopStart + 882, once.length),
                Arrays.copyOfRange(thrice, loopStart + 3 * 882, thrice.length), "the tail follows the loops");

        // Track 3's loop runs from 60 down to 20 ms, so asking for 5 passes must give the same
        // length as 1.
        assertEquals(dataLength(wav(Track.data(1, 3))), dataLength(wav(Track.data(5, 3))));
    }

    @Test
    void delayShiftsVoicesInTwentyMillisecondSteps() {
        // voices at 45 and 100 ms: shifted by 2 steps to 5 and 60 ms
        Track.unpack(tracks(new int[] {4, 0, 0, 3, 500, 200, 50, 45, 4, 800, 200, 40, 100},
                new int[] {5, 0, 0, 2, 300, 200, 50, 0}));
        // Delays are indexed by track id; the earliest offset, 45 ms, holds two whole 20 ms steps
        // (45 / 20 = 2), and track 5 starts at 0.
        assertEquals(2, Track.delays[4]);
        assertEquals(0, Track.delays[5]);

        byte[] wav = wav(Track.data(1, 4));
        // the voices end at 55 and 100 ms after the shift
        assertEquals(2205, dataLength(wav));
        // 5 ms is 110.25 samples, so silence must last through sample 109.
        int voiceStart = 44 + 110;
        for (int i = 44; i < voiceStart; i++) {
            assertEquals(128, wav[i] & 0xff, "silent before the first voice, at sample " + (i - 44));
        }
        // Checks 10 samples into the voice rather than its first sample, which may sit on 128.
        assertTrue((wav[voiceStart + 10] & 0xff) != 128, "the saw sounds from 5 ms on");
    }

    @Test
    void playerTakesTheWholeSoundBeforeTheNextIsMade() {
        // Track.play hands on its one output buffer, which the next sound writes over
        ByteArrayInputStream wav = new ByteArrayInputStream(new byte[64]);
        new SoundPlayer(wav, 10, 1000);
        // Nothing left in the 64-byte stream shows the constructor read it all before returning.
        assertEquals(0, wav.available());
    }

    @Test
    void unloadedTrackIsNotPlayed() {
        // No tracks: the buffer holds only the end marker.
        Track.unpack(tracks());
        assertNull(Track.data(1, 6));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output with autoflush; the finally restores it even if play throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Track.play(6, 1);
        } finally {
            System.setOut(out);
        }
        assertEquals("Track 6 not loaded!", printed.toString().trim());
    }
}
