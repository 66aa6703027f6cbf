/*
 * Checks how a notebook page's thumbnail is handled: encryptThumbFor scrambles it, and
 * decryptThumbFor restores it byte for byte. A second encryption of the same thumbnail reports
 * false. A password with Chinese characters deletes the thumbnail.
 */
package com.elnovex.enote.entry.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnovex.enote.shared.encryption.utils.CryptoUtils;
import com.elnovex.enote.shared.encryption.utils.PathDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackgroundDataAccessTest {

    @Test
    public void pageThumbnailIsScrambledOnceAndRestored() throws Exception {
        // The nanoTime suffix gives each run its own notebook name under the scan root.
        File page = new File(PathDef.SCAN_ROOT_FOLDER, "book" + System.nanoTime() + "/1.note");
        File thumb = PathDef.getRelatedThumbFile(page);
        Files.write(thumb.toPath(), EncryptionScreenTest.PNG);
        assertTrue(BackgroundDataAccess.encryptThumbFor(page, "123456"));
        assertFalse(CryptoUtils.isNormalPng(thumb));
        // The thumbnail is already scrambled, so this call returns false and leaves it as it is.
        assertFalse(BackgroundDataAccess.encryptThumbFor(page, "123456"));
        assertTrue(BackgroundDataAccess.decryptThumbFor(page, "123456"));
        assertArrayEquals(EncryptionScreenTest.PNG, Files.readAllBytes(thumb.toPath()));
        // A password with Chinese characters removes the thumbnail instead.
        assertFalse(BackgroundDataAccess.encryptThumbFor(page, "密码123456"));
        assertFalse(thumb.exists());
    }
}
