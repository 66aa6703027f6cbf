/*
 * Turns a key into a pseudo-random byte stream: the constructor permutes a 256-entry table with
 * the key, and each nextByte call advances two indices, swaps two entries and returns one table
 * value.
 */
package com.elnovex.enote.shared.encryption.utils;

// RC4-style key stream generator.
public class Crypto {

    private short iIndex;

    private short jIndex;

    public Crypto(byte[] key, int length) {
        for (iIndex = 0; iIndex < 256; iIndex++) {
            seed[iIndex] = iIndex;
        }
        for (jIndex = 0, iIndex = 0; iIndex < 256; iIndex++) {
            // length must be between 1 and key.length, because the key is read at iIndex modulo
            // length.
            jIndex = (short) ((jIndex + seed[iIndex] + (key[iIndex % length] & 0xff)) % 256);
            swap(seed, iIndex, jIndex);
        }
        jIndex = 0;
        iIndex = 0;
    }

    public byte nextByte() {
        iIndex = (short) ((iIndex + 1) % 256);
        jIndex = (short) ((jIndex + seed[iIndex]) % 256);
        swap(seed, iIndex, jIndex);
        return (byte) seed[(seed[iIndex] + seed[jIndex]) % 256];
    }

    private void swap(short[] array, int indexA, int indexB) {
        short t = array[indexA];
        array[indexA] = array[indexB];
        array[indexB] = t;
    }

    private short seed[] = new short[256];
}
