/*
 * Drives the encryption screens end to end through EncryptionScreenStart's open, enter and await.
 * The notebooks are built on disk in the notes folder or the document root. Each test checks the
 * result the caller receives, what the pages, thumbnails and .bookinfo hold afterwards, and that
 * the ~name_temp and ~name_old folders beside the book are gone. Validate, change-password and
 * decryption tests start from encryptedBook, so they rely on encryption working first.
 */
package com.elnovex.enote.entry.encryption;

import static com.elnovex.enote.entry.encryption.EncryptionScreenStart.await;
import static com.elnovex.enote.entry.encryption.EncryptionScreenStart.enter;
import static com.elnovex.enote.entry.encryption.EncryptionScreenStart.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.encryption.utils.CryptoUtils;
import com.elnovex.enote.shared.encryption.utils.PathDef;
import com.elnovex.osenv.Environment;
import com.elnovex.util.EoxmlHelper;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EncryptionScreenTest {

    /**
     * Prefix for the short action names. run and the tests append ENCRYPTION, VALIDATE and so on
     * to it.
     */
    static final String ACTION = "com.elnovex.enote.action.";
    /**
     * Notebooks created here get thumbnails, because book writes them only under SCAN_ROOT_FOLDER.
     */
    static final File NOTES = new File(PathDef.SCAN_ROOT_FOLDER);
    /**
     * Only the first four bytes are set, in the static block below, and the rest stay zero.
     */
    static final byte[] PNG = new byte[64];

    static {
        System.arraycopy(new byte[] {-119, 80, 78, 71}, 0, PNG, 0, 4);
    }

    /** A page container with two entries. */
    static void page(File file) throws Exception {
        // The container type is "enote". page.xml holds the file's name, so every page's bytes
        // differ.
        EoxmlWriter writer = EoxmlFactory.getWriter(file, "enote");
        writer.write("enote/page.xml", ("<page>" + file.getName() + "</page>").getBytes());
        writer.write("ink/image/a.png", PNG);
        writer.close();
    }

    /** A notebook of pages 1.note.. with .bookinfo, and thumbnails when in the notebooks' folder. */
    static File book(File parent, int pages) throws Exception {
        File book = new File(parent, "book" + System.nanoTime());
        book.mkdirs();
        for (int i = 1; i <= pages; i++) {
            page(new File(book, i + ".note"));
            // Thumbnails are written only for books under the scan root. A book made in the
            // document root gets none.
            if (book.getPath().startsWith(PathDef.SCAN_ROOT_FOLDER)) {
                Files.write(PathDef.getRelatedThumbFile(new File(book, i + ".note")).toPath(), PNG);
            }
        }
        // A non-page file that encryption must leave untouched.
        Files.write(new File(book, ".bookinfo").toPath(), "info".getBytes());
        return book;
    }

    static String run(String action, File path, int category, String... passwords) throws Exception {
        ActivityController<? extends Activity> screen = open(action.contains(".") ? action
                : ACTION + action, path.getPath(), category);
        // Concatenates the entry report and the final report, so tests can search one string for
        // both.
        return enter(screen, passwords) + await(screen, path.getPath());
    }

    /** The swap's temp copy or set-aside original beside the book. */
    static File tilde(File book, String end) {
        // For example, book /n/book42 with "_temp" gives /n/~book42_temp.
        return new File(book.getParent(), "~" + book.getName() + end);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static File encryptedBook() throws Exception {
        File book = book(NOTES, 2);
        // Result code -1 is Activity.RESULT_OK.
        assertTrue(run("ENCRYPTION", book, 1, "123456").contains("result -1 "));
        return book;
    }

    @Test
    public void encryptionEncryptsEveryPageAndTheDraft() throws Exception {
        File book = book(NOTES, 2);
        String out = run("ENCRYPTION", book, 1, "123456");
        // file_name carries the notebook folder's name.
        assertTrue(out, out.contains("result -1 null Bundle[{file_name=" + book.getName() + "}]"));
        for (String page : new String[] {"1.note", "2.note"}) {
            assertTrue(EncryptionHelper.validate(new File(book, page), "123456"));
            assertFalse(CryptoUtils.isNormalPng(PathDef.getRelatedThumbFile(new File(book, page))));
        }
        assertEquals("info", new String(Files.readAllBytes(new File(book, ".bookinfo").toPath())));
        // The folder holds exactly three entries: the two pages and .bookinfo.
        assertEquals(3, book.list().length);
        assertFalse(tilde(book, "_old").exists() || tilde(book, "_temp").exists());

        File draft = new File(Environment.getMydoc(), "draft" + System.nanoTime() + ".drft");
        page(draft);
        // Category 2 treats the path as a draft. Its file_name comes back without the .drft
        // ending.
        out = run("ENCRYPTION", draft, 2, "abc123");
        assertTrue(out, out.contains("file_name=" + draft.getName().replace(".drft", "")));
        assertTrue(EncryptionHelper.validate(draft, "abc123"));
    }

    @Test
    public void encryptionEntriesFollowTheLengthAndMatchRules() throws Exception {
        File book = book(NOTES, 2);
        // Five characters is one short of the minimum, so the field shows the too-short error.
        String out = enter(open(ACTION + "ENCRYPTION", book.getPath(), 1), "12345");
        assertTrue(out, out.contains("error " + string(R.string.password_length_less_min)));
        out = enter(open(ACTION + "ENCRYPTION", book.getPath(), 1), "123456", "654321");
        String[] lines = out.split("\n");
        // The second entry does not match, so the screen starts over at the first row with the
        // mismatch tip. The repeated third entry is then asked for again under the confirm label.
        assertTrue(out, lines[1].contains("tip \"" + string(R.string.book_two_password_different)
                + "\"") && lines[1].contains(string(R.string.book_input_password_label_6num)));
        assertTrue(out, lines[2].contains(string(R.string.book_input_password_label_6num_again)));
        // None of these refused attempts encrypted any page.
        assertFalse(NoteEncrypteVerify.isEncryptedAllPage(book.getPath()));
        // 33 typed characters are cut to the 32 allowed, which pass as both entries.
        String typed = "123456789012345678901234567890123";
        out = run("ENCRYPTION", book, 1, typed);
        // The length error shows, yet the 32 characters the field kept are accepted and confirmed.
        assertTrue(out, out.contains("error " + string(R.string.password_length_more_max)));
        assertTrue(out, EncryptionHelper.validate(new File(book, "1.note"), typed.substring(0, 32)));
    }

    @Test
    public void validateAnswersForEachActionAndClearsAWrongPassword() throws Exception {
        File book = encryptedBook();
        for (String action : new String[] {ACTION + "VALIDATE", "com.elnovex.enotepad.action.VALIDATE",
                "com.elnovex.notewriter.action.VALIDATE", "com.elnovex.draft.action.VALIDATE"}) {
            String out = run(action, book, 1, "123456");
            assertTrue(out, out.contains("result -1 null Bundle[{password=123456}]"));
        }
        String out = enter(open(ACTION + "VALIDATE", book.getPath(), 1), "654321");
        // A wrong password empties the field and shows the error tip instead of finishing.
        assertTrue(out, out.contains("field 0 chars, tip \"" + string(R.string.book_verify_password_hint_error)));
    }

    @Test
    public void changePasswordNeedsTheOldOneThenTheNewOneTwice() throws Exception {
        File book = encryptedBook();
        String out = enter(open(ACTION + "CHANGE_PASSWORD", book.getPath(), 1), "654321");
        assertTrue(out, out.contains("field 0 chars, tip \"" + string(R.string.book_verify_password_hint_error)));
        // The entries become old, new, new, since enter repeats the last one to confirm.
        out = run("CHANGE_PASSWORD", book, 1, "123456", "abcdef");
        assertTrue(out, out.contains("result -1 null Bundle[{file_name="));
        for (String page : new String[] {"1.note", "2.note"}) {
            assertTrue(EncryptionHelper.validate(new File(book, page), "abcdef"));
            assertFalse(EncryptionHelper.validate(new File(book, page), "123456"));
        }
    }

    @Test
    public void decryptionRestoresPagesAndThumbnails() throws Exception {
        File book = encryptedBook();
        String out = run("DECRYPTION", book, 1, "123456");
        assertTrue(out, out.contains("result -1 ") && out.contains("1.note encrypted=false\n2.note encrypted=false"));
        assertTrue(EoxmlHelper.checkFile(new File(book, "2.note"), null));
        assertArrayEquals(PNG, Files.readAllBytes(PathDef.getRelatedThumbFile(new File(book, "1.note")).toPath()));
    }

    @Test
    public void cancelAndConfirmReachTheCallerAndTheScreen() throws Exception {
        // Cancel is pressed before the path is used, so "/any" need not exist.
        Activity screen = open(ACTION + "VALIDATE", "/any", 1).get();
        screen.findViewById(R.id.verifyPasswordView).findViewById(R.id.cancel_button).performClick();
        // Cancel answers the caller with result code 11 and the CANCEL_PWD action.
        assertEquals(11, shadowOf(screen).getResultCode());
        assertEquals(VerifyPasswordView.CANCEL_PWD, shadowOf(screen).getResultIntent().getAction());

        Activity caller = Robolectric.setupActivity(Activity.class);
        // Each confirm-dialog type, once OK is pressed, starts EnoteEncrypt for a result, carrying
        // the same file_path.
        for (String type : new String[] {"dialog_of_encryption", "dialog_of_change_pwd", "dialog_of_decryption"}) {
            EncryptionConfirmDialog dialog = new EncryptionConfirmDialog(caller, caller, type, "/b", 1);
            dialog.show();
            dialog.findViewById(R.id.ok_button).performClick();
            Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
            assertEquals(EnoteEncrypt.class.getName(), caller.getPackageManager()
                    .resolveActivity(started, 0).activityInfo.name);
            assertEquals("/b", started.getStringExtra("file_path"));
        }
    }

    @Test
    public void cancelWhilePagesAreProcessedLeavesTheBookAsItWas() throws Exception {
        File book = book(NOTES, 3);
        File fifo = new File(book, "~cache");
        // Creates a named pipe inside the book folder with the system mkfifo command.
        new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
        byte[] page = Files.readAllBytes(new File(book, "1.note").toPath());
        // Held open for writing, the pipe makes the worker wait in its copy until it is closed.
        RandomAccessFile pipe = new RandomAccessFile(fifo, "rw");
        ActivityController<? extends Activity> screen = open(ACTION + "ENCRYPTION", book.getPath(), 1);
        enter(screen, "123456");
        EncryptionProgress progress = (EncryptionProgress) ShadowDialog.getLatestDialog();
        // Waits in real time for the worker to report that it is progressing, since it runs off
        // the main looper.
        while (!progress.getIsProgressing()) {
            Thread.sleep(10);
        }
        // Gives the worker time to reach the pipe before cancel is pressed.
        Thread.sleep(300);
        progress.findViewById(R.id.cancel_button).performClick();
        // Closing the writer unblocks the worker's copy, so it can notice the cancel.
        pipe.close();
        String out = await(screen, book.getPath());
        // Removing the temp folder may finish after the result, so this allows up to 5 s.
        for (int i = 0; i < 100 && tilde(book, "_temp").exists(); i++) {
            Thread.sleep(50);
        }
        // Result code 0 is Activity.RESULT_CANCELED.
        assertTrue(out, out.contains("result 0 ") && !out.contains("encrypted=true"));
        assertFalse(tilde(book, "_temp").exists());
        // The first page is byte-identical to its state before the attempt.
        assertArrayEquals(page, Files.readAllBytes(new File(book, "1.note").toPath()));
        fifo.delete();
    }

    @Test
    public void aFailedPageOrSwapKeepsTheOriginal() throws Exception {
        File book = book(NOTES, 2);
        // One page that is not a container makes the whole notebook fail, and no page ends up
        // encrypted.
        Files.write(new File(book, "3.note").toPath(), "not a container".getBytes());
        String out = run("ENCRYPTION", book, 1, "123456");
        assertTrue(out, out.contains("result 0 ") && !out.contains("encrypted=true"));
        assertFalse(tilde(book, "_temp").exists());

        // A leftover "~name_old" folder beside a book in the document root is kept and blocks
        // the swap.
        book = book(Environment.getMydoc(), 2);
        // The "x" subfolder keeps the leftover ~name_old folder non-empty.
        new File(tilde(book, "_old"), "x").mkdirs();
        out = run("ENCRYPTION", book, 1, "123456");
        assertTrue(out, out.contains("result 0 ") && !out.contains("encrypted=true"));
        // The book still holds its two pages and .bookinfo.
        assertEquals(3, book.list().length);
        assertFalse(tilde(book, "_temp").exists());
    }
}
