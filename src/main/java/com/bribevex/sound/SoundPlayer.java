/*
 * Plays a WAV sound without blocking the caller. The constructor copies the stream into memory and
 * starts a thread. That thread waits, opens a line in the sound's format, sets the master gain
 * from the volume when the line supports it, then writes the whole sound and drains it before the
 * line closes.
 */
package com.bribevex.sound;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays a WAV stream on a thread of its own, after delayMillis, at volume out of 10. The stream is read
 * whole before the constructor returns, as Track reuses its bytes for the next sound.
 */
public final class SoundPlayer implements Runnable {

    private final byte[] wav;
    private final int volume;
    private final int delayMillis;

    public SoundPlayer(InputStream wav, int volume, int delayMillis) {
        try {
            this.wav = wav.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.volume = volume;
        this.delayMillis = delayMillis;
        // The thread starts only after every field is set, so run sees the final values.
        new Thread(this, "SoundPlayer").start();
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
            AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
            try (SourceDataLine line = AudioSystem.getSourceDataLine(audio.getFormat())) {
                line.open(audio.getFormat());
                if (line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                    FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
                    // Converts the volume to decibels with 20·log10(volume/10): 10 gives 0 dB and
                    // 5 gives about -6 dB. A volume of 0 gives negative infinity, which the clamp
                    // below raises to the minimum gain.
                    float decibels = (float) (20 * Math.log10(volume / 10.0));
                    gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), decibels)));
                }
                line.start();
                byte[] bytes = audio.readAllBytes();
                line.write(bytes, 0, bytes.length);
                // Drain blocks until the written audio has played, so closing the line does not
                // cut the sound short.
                line.drain();
            }
        } catch (Exception e) {
            // Any failure, an interrupt during the delay among them, is printed and that sound is
            // skipped.
            System.out.println("Could not play sound: " + e);
        }
    }
}
