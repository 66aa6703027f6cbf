/*
 * Walks one page container through EncryptionHelper. Only an encrypted container counts as
 * encrypted. Each encrypt, changePassword or decrypt call writes a separate target file, and it
 * succeeds only with the password the source was locked with. The files plain, locked and back are
 * reused in turn, so the order of the calls matters.
 */
package com.elnovex.enote.entry.encryption;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnovex.util.EoxmlHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EncryptionHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void onlyContainersCountAndEachCallNeedsTheRightPassword() throws Exception {
        File plain = tmp.newFile("1.note");
        File locked = new File(tmp.getRoot(), "2.note");
        File back = new File(tmp.getRoot(), "3.note");
        EncryptionScreenTest.page(plain);
        // A null file, a file not yet created, an empty file and a plain container all answer not
        // encrypted.
        assertFalse(EncryptionHelper.isEncrypted((File) null) || EncryptionHelper.isEncrypted(back)
                || EncryptionHelper.isEncrypted(tmp.newFile("empty")) || EncryptionHelper.isEncrypted(plain));
        assertFalse(EncryptionHelper.validate(plain, "123456"));
        assertTrue(EncryptionHelper.encrypt(plain, locked, "123456"));
        assertFalse(EncryptionHelper.validate(locked, "654321"));
        // Encrypting an already encrypted file fails, whatever new password is given.
        assertFalse(EncryptionHelper.encrypt(locked, back, "654321"));
        assertFalse(EncryptionHelper.changePassword(locked, "654321", back, "abcdef"));
        // With the right old password, locked is rewritten into back under the new password.
        assertTrue(EncryptionHelper.changePassword(locked, "123456", back, "abcdef"));
        // Decrypting back overwrites locked with a plain container, which checkFile then accepts.
        assertTrue(EncryptionHelper.decrypt(back, locked, "abcdef"));
        assertFalse(EncryptionHelper.isEncrypted(locked.getPath()));
        assertTrue(EoxmlHelper.checkFile(locked, null));
    }
}
