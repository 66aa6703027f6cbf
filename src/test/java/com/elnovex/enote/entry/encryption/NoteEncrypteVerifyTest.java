/*
 * Checks NoteEncrypteVerify on a ten-page notebook where only 2.note is encrypted. It covers the
 * answers for the first page, for any page, and for the page that BookInfo records as last edited,
 * including how that page number is resolved to a file.
 */
package com.elnovex.enote.entry.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnovex.enote.shared.encryption.utils.BookInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NoteEncrypteVerifyTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void answersForTheFirstAnyAndLastOpenedPage() throws Exception {
        File book = tmp.newFolder("book");
        for (int i = 1; i <= 3; i++) {
            EncryptionScreenTest.page(new File(book, i + ".note"));
        }
        // encrypt writes to a separate target, so the result is renamed over 2.note.
        EncryptionHelper.encrypt(new File(book, "2.note"), new File(book, "2.tmp"), "123456");
        new File(book, "2.tmp").renameTo(new File(book, "2.note"));
        String path = book.getPath();
        assertFalse(NoteEncrypteVerify.isEncryptedFirstPage(path));
        // True because one page, 2.note, is encrypted, even though 1.note and 3.note are plain.
        assertTrue(NoteEncrypteVerify.isEncryptedAllPage(path));
        BookInfo info = new BookInfo();
        // The page number is held as a string.
        info.setLastEditorPageNumber("2");
        assertTrue(NoteEncrypteVerify.isEncryptedOpenedPage(info, path));
        // A page number past the last page, or no book info, falls back to the first page.
        info.setLastEditorPageNumber("4");
        assertEquals(new File(book, "1.note"), NoteEncrypteVerify.getLastOpenedPage(info, path));
        assertFalse(NoteEncrypteVerify.isEncryptedOpenedPage(null, path));
        // Pages go by number, so with ten pages "2" is still 2.note, not 10.note.
        for (int i = 4; i <= 10; i++) {
            EncryptionScreenTest.page(new File(book, i + ".note"));
        }
        info.setLastEditorPageNumber("2");
        assertEquals(new File(book, "2.note"), NoteEncrypteVerify.getLastOpenedPage(info, path));
        assertTrue(NoteEncrypteVerify.isEncryptedOpenedPage(info, path));
    }
}
