/*
 * Decodes a table of tracks from a Buffer into a static array and renders a chosen track, on
 * request, into one shared byte array as a 44-byte header followed by 8-bit samples. Each track
 * holds up to ten Synthesizer voices plus a loop range, with times in milliseconds (mix converts
 * them to samples as SAMPLE_RATE * ms / 1000). unpack must run before data or play, because it
 * allocates the shared output array and riff Buffer. Each pack writes into that same array, so
 * every call replaces the previous result and returns the same Buffer object.
 */
package com.bribevex.sound;

import com.bribevex.io.Buffer;

import java.io.ByteArrayInputStream;

public final class Track {

    private Track() {
    }

    /**
     * Reads ids until the sentinel, decoding each track in place. An id of 5000 or more throws,
     * and a repeated id replaces the earlier track.
     */
    public static void unpack(Buffer buffer) {
        // All tracks share this 441000-byte area, header included.
        output = new byte[441000];
        riff = new Buffer(output);
        Synthesizer.init();

        for (; ; ) {
            int id = buffer.readUShort();

            if (id == 65535) {
                return;
            }

            tracks[id] = new Track();
            tracks[id].decode(buffer);
            // Stores the silence trimmed from the track's start, in units of 20 ms.
            delays[id] = tracks[id].calculateDelay();
        }
    }

    /*
    repeats - Loop the track X amount of times.
     */
    public static Buffer data(int repeats, int trackId) {
        // Returns null for an id that was never loaded; an id outside 0..4999 throws.
        if (tracks[trackId] != null) {
            return tracks[trackId].pack(repeats);
        }

        return null;
    }

    private void decode(Buffer buffer) {
        for (int index = 0; index < 10; index++) {
            // A nonzero byte marks a present voice. Stepping back one byte lets Synthesizer.decode
            // read that byte itself.
            if (buffer.readUnsignedByte() != 0) {
                buffer.currentPosition--;
                synthesizers[index] = new Synthesizer();
                synthesizers[index].decode(buffer);
            }
        }

        // The loop bounds follow the ten voice slots.
        loopStart = buffer.readUShort();
        loopEnd = buffer.readUShort();
    }

    /**
     * Finds the earliest voice start or valid loop start in 20 ms steps and shifts everything
     * earlier by that much. For example, offsets 100 and 250 with no loop give delay 5, new
     * offsets 0 and 150, and a return of 5. Division truncates, so an offset of 45 gives delay 2
     * and leaves 5.
     */
    private int calculateDelay() {
        int delay = 9999999;

        for (int index = 0; index < 10; index++) {
            if ((synthesizers[index] != null) && ((synthesizers[index].offset / 20) < delay)) {
                delay = synthesizers[index].offset / 20;
            }
        }

        if ((loopStart < loopEnd) && ((loopStart / 20) < delay)) {
            delay = loopStart / 20;
        }

        // 9999999 means no voices and no valid loop. In that case, or when nothing needs trimming,
        // the track is left unchanged.
        if ((delay == 9999999) || (delay == 0)) {
            return 0;
        }

        for (int index = 0; index < 10; index++) {
            if (synthesizers[index] != null) {
                synthesizers[index].offset -= delay * 20;
            }
        }

        if (loopStart < loopEnd) {
            loopStart -= delay * 20;
            loopEnd -= delay * 20;
        }

        return delay;
    }

    private Buffer pack(int repeats) {
        // mix puts the samples at offset 44 first; the header then fills bytes 0 to 43 in front of
        // them.
        int length = mix(repeats);
        riff.currentPosition = 0;
        riff.writeInt(1380533830);
        // 36 + length counts everything after these first 8 header bytes.
        riff.writeLEInt(36 + length);
        riff.writeInt(1463899717);
        riff.writeInt(1718449184);
        riff.writeLEInt(16);
        riff.writeLEShort(1);
        riff.writeLEShort(1);
        riff.writeLEInt(Synthesizer.SAMPLE_RATE);
        riff.writeLEInt(Synthesizer.SAMPLE_RATE);
        riff.writeLEShort(1);
        riff.writeLEShort(8);
        riff.writeInt(1684108385);
        riff.writeLEInt(length);
        // Leaves the position at the end of the sample data, so 44 + length bytes are valid.
        riff.currentPosition += length;
        return riff;
    }

    /**
     * Returns the sample count written after the 44-byte header.
     */
    private int mix(int repeats) {
        int duration = 0;

        for (int index = 0; index < 10; index++) {
            // The track lasts until its latest voice ends, measured from offset plus duration.
            if ((synthesizers[index] != null) && ((synthesizers[index].duration + synthesizers[index].offset) > duration)) {
                duration = synthesizers[index].duration + synthesizers[index].offset;
            }
        }

        // With no voices the length is 0, so pack writes only a header.
        if (duration == 0) {
            return 0;
        }

        int sampleCount = (Synthesizer.SAMPLE_RATE * duration) / 1000;
        int loopStartSample = (Synthesizer.SAMPLE_RATE * loopStart) / 1000;
        int loopEndSample = (Synthesizer.SAMPLE_RATE * loopEnd) / 1000;

        // A loop outside the track, or one that does not end after it starts, turns off
        // repetition, because the copy step below needs repeats > 1.
        if ((loopStartSample < 0) || (loopStartSample > sampleCount) || (loopEndSample < 0) || (loopEndSample > sampleCount) || (loopStartSample >= loopEndSample)) {
            repeats = 0;
        }

        // Each extra repeat adds one loop span. For example, 1000 samples with a loop of 200..400
        // and repeats 3 give 1000 + 200 * 2 = 1400.
        int length = sampleCount + ((loopEndSample - loopStartSample) * (repeats - 1));

        for (int sample = 44; sample < length + 44; sample++) {
            // -128 is the base level that every voice's samples are added onto.
            output[sample] = -128;
        }

        for (int index = 0; index < 10; index++) {
            if (synthesizers[index] != null) {
                int synthesizerLength = (synthesizers[index].duration * Synthesizer.SAMPLE_RATE) / 1000;
                int synthesizerDelay = (synthesizers[index].offset * Synthesizer.SAMPLE_RATE) / 1000;
                int[] samples = synthesizers[index].synthesize(synthesizerLength, synthesizers[index].duration);

                for (int i = 0; i < synthesizerLength; i++) {
                    // The shift by 8 scales the samples to byte size. Byte += narrows, so sums
                    // beyond -128..127 wrap around.
                    output[i + synthesizerDelay + 44] += samples[i] >> 8;
                }
            }
        }

        if (repeats > 1) {
            loopStartSample += 44;
            loopEndSample += 44;
            sampleCount += 44;
            int outputEnd = length + 44;
            int tailShift = (outputEnd - sampleCount);

            // Moves the part after the loop to the end of the longer output, working backwards
            // because the source and target ranges overlap. In the example above, header-adjusted
            // positions 444..1043 move to 844..1443.
            for (int pos = (sampleCount - 1); pos >= loopEndSample; pos--) {
                output[pos + tailShift] = output[pos];
            }

            for (int offset = 1; offset < repeats; offset++) {
                // Copy k places the loop span right after copy k-1, filling 444..843 in the
                // example.
                System.arraycopy(output, loopStartSample, output, loopStartSample + ((loopEndSample - loopStartSample) * offset), loopEndSample - loopStartSample);
            }

            length = outputEnd - 44;
        }

        return length;
    }

    public static void play(int trackId, int repeatsCount) {
        // An unloaded id only prints a message.
        if (tracks[trackId] == null) {
            System.out.println("Track " + trackId + " not loaded!");

            return;
        }

        Buffer audio = tracks[trackId].pack(repeatsCount);

        if ((audio != null) && (audio.payload != null)) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(audio.payload);
            new SoundPlayer(inputStream, 10, 0);
        } else {
            System.out.println("Track " + trackId + " could not be packed!");
        }
    }

    /**
     * Indexed by the ids that unpack reads.
     */
    private static final Track[] tracks = new Track[5000];
    public static final int[] delays = new int[5000];
    private static byte[] output;
    private static Buffer riff;
    /**
     * A null slot means the voice is absent.
     */
    private final Synthesizer[] synthesizers = new Synthesizer[10];
    private int loopStart;
    /**
     * The loop is used only when loopStart < loopEnd.
     */
    private int loopEnd;
}
