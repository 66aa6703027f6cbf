/*
 * Round-trips both scrambling modes of CryptoUtils. encryptPng and decryptPng rewrite a file in
 * place, while fullEncrypt and fullDecrypt write a scrambled or restored copy of a whole file to a
 * second file.
 */
package com.elnovex.enote.shared.encryption.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class CryptoUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pngHeadIsScrambledAndRestoredInPlace() throws Exception {
        // Sixty bytes: the first four form the head that isNormalPng accepts, and the rest are
        // zero.
        byte[] png = new byte[60];
        System.arraycopy(new byte[] {-119, 80, 78, 71}, 0, png, 0, 4);
        File file = tmp.newFile();
        Files.write(file.toPath(), png);
        assertTrue(CryptoUtils.isNormalPng(file));
        assertTrue(CryptoUtils.encryptPng(file, "123456"));
        // Scrambling changes the head so the file no longer passes isNormalPng, and the same
        // password restores every byte.
        assertFalse(CryptoUtils.isNormalPng(file));
        assertTrue(CryptoUtils.decryptPng(file, "123456"));
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        // Fewer than 48 bytes are left as they are.
        Files.write(file.toPath(), Arrays.copyOf(png, 47));
        assertFalse(CryptoUtils.encryptPng(file, "123456"));
        assertTrue(CryptoUtils.isNormalPng(file));
    }

    @Test
    public void wholeFileIsScrambledAndRestored() throws Exception {
        File plain = tmp.newFile();
        File scrambled = tmp.newFile();
        File restored = tmp.newFile();
        byte[] data = "a page of a notebook".getBytes();
        Files.write(plain.toPath(), data);
        CryptoUtils.fullEncrypt(plain, scrambled, "123456");
        assertFalse(Arrays.equals(data, Files.readAllBytes(scrambled.toPath())));
        CryptoUtils.fullDecrypt(scrambled, restored, "123456");
        assertArrayEquals(data, Files.readAllBytes(restored.toPath()));
        // A password whose bytes are negative, such as a Chinese one, works the same way.
        CryptoUtils.fullEncrypt(plain, scrambled, "密码123456");
        assertFalse(Arrays.equals(data, Files.readAllBytes(scrambled.toPath())));
        // restored already holds the first round's result, so equality shows that each call writes
        // the output anew instead of appending to it.
        CryptoUtils.fullDecrypt(scrambled, restored, "密码123456");
        assertArrayEquals(data, Files.readAllBytes(restored.toPath()));
    }
}
