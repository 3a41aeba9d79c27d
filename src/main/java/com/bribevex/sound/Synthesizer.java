package com.bribevex.sound;

import com.bribevex.io.Buffer;

import java.util.Random;

/**
 * One voice of a track: a waveform at a pitch and volume, sounding for duration milliseconds from
 * offset milliseconds into the track.
 */
final class Synthesizer {

    static final int SAMPLE_RATE = 22050;
    // One cycle of a waveform is this many phase steps.
    private static final int PHASE_STEPS = 32768;

    private static int[] sine;
    private static int[] noise;

    private int waveform;
    private int pitch;
    private int volume;
    int duration;
    int offset;

    /**
     * Builds the sine and noise tables once; they hold one cycle in the 16-bit range.
     */
    static void init() {
        if (sine != null) {
            return;
        }
        sine = new int[PHASE_STEPS];
        noise = new int[PHASE_STEPS];
        Random random = new Random(0);
        for (int step = 0; step < PHASE_STEPS; step++) {
            sine[step] = (int) (Math.sin(step * 2 * Math.PI / PHASE_STEPS) * 32767);
            noise[step] = random.nextInt(65536) - 32768;
        }
    }

    /**
     * Reads the waveform (1 square, 2 sine, 3 saw, 4 noise), the pitch in Hz, the volume (0-255),
     * then the duration and offset in milliseconds.
     */
    void decode(Buffer buffer) {
        waveform = buffer.readUnsignedByte();
        pitch = buffer.readUShort();
        volume = buffer.readUnsignedByte();
        duration = buffer.readUShort();
        offset = buffer.readUShort();
    }

    /**
     * Gives sampleCount samples in the 16-bit range; the voice has no envelope, so duration does
     * not shape them.
     */
    int[] synthesize(int sampleCount, int duration) {
        int[] samples = new int[sampleCount];
        for (int index = 0; index < sampleCount; index++) {
            int phase = (int) ((long) index * pitch * PHASE_STEPS / SAMPLE_RATE % PHASE_STEPS);
            samples[index] = wave(phase) * volume / 255;
        }
        return samples;
    }

    private int wave(int phase) {
        switch (waveform) {
            case 1: return phase < PHASE_STEPS / 2 ? 32767 : -32768;
            case 2: return sine[phase];
            case 3: return phase * 2 - 32768;
            case 4: return noise[phase];
            default: return 0;
        }
    }
}
