/*
 * Reads and writes payload one byte at a time at currentPosition, moving it forward by one per
 * byte; the multi-byte methods are built from single-byte steps.
 */
package com.bribevex.io;

/**
 * A byte array read and written from currentPosition on.
 */
public final class Buffer {

    public byte[] payload;
    public int currentPosition;

    public Buffer(byte[] payload) {
        this.payload = payload;
    }

    public int readUnsignedByte() {
        // The & 0xff mask maps the signed byte to 0-255, so byte -1 gives 255.
        return payload[currentPosition++] & 0xff;
    }

    /**
     * Reads a big-endian unsigned short.
     */
    public int readUShort() {
        // Java evaluates the left operand first, so the first byte is the high byte: bytes 01 02
        // give 258.
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    /**
     * Writes a big-endian int.
     */
    public void writeInt(int value) {
        payload[currentPosition++] = (byte) (value >> 24);
        payload[currentPosition++] = (byte) (value >> 16);
        payload[currentPosition++] = (byte) (value >> 8);
        payload[currentPosition++] = (byte) value;
    }

    public void writeLEInt(int value) {
        // Writes the low half and then the high half, so 0x11223344 is written as 44 33 22 11.
        writeLEShort(value);
        writeLEShort(value >> 16);
    }

    public void writeLEShort(int value) {
        payload[currentPosition++] = (byte) value;
        payload[currentPosition++] = (byte) (value >> 8);
    }
}
