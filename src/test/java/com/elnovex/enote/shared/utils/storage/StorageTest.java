/*
 * Exercises Storage on temporary folders: tidyFolder trims a folder oldest file first,
 * recommendDesFile finds a free numbered name, and copyFile and deleteFolder copy and remove. It
 * also checks EnoteEnvironment.check against free space registered with ShadowStatFs.
 */
package com.elnovex.enote.shared.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.os.StatFs;

import com.elnovex.enote.shared.utils.other.EnoteEnvironment;
import com.elnovex.osenv.Environment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fills a new file with size zero bytes, making its parents, and sets the modification time so
     * the test decides which file is oldest.
     */
    private File file(File folder, String name, int size, long modified) throws Exception {
        File f = new File(folder, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void tidyFolderDeletesOldestFirstBelowLimit() throws Exception {
        File folder = tmp.newFolder("recovery");
        File oldest = file(folder, "a", 400, 1000000L);
        File middle = file(folder, "sub/b", 400, 2000000L);
        File newest = file(folder, "c", 400, 3000000L);
        // 1200 bytes against a limit of 1000 with ratio 0.5. Removing the oldest leaves 800, still
        // above 500, so the next oldest, in a subfolder, goes too, leaving 400; this fits deleting
        // oldest first until at most 500 remain.
        Storage.tidyFolder(folder, 1000, 0.5f);
        assertFalse(oldest.exists());
        assertFalse(middle.exists());
        assertTrue(newest.exists());

        Storage.tidyFolder(folder, 1000, 0.5f);
        assertTrue("under the limit nothing goes", newest.exists());
        // A folder that does not exist is accepted without an exception.
        Storage.tidyFolder(new File(folder, "missing"), 1, 0.5f);
    }

    @Test
    public void freeNameCopyAndDelete() throws Exception {
        File folder = tmp.newFolder("docs");
        File taken = file(folder, "page.note", 3, 1000000L);
        file(folder, "page(1).note", 3, 1000000L);
        file(folder, "page(3).note", 3, 1000000L);
        // page(1) and page(3) are taken, so the lowest free number, 2, is chosen; a name without
        // an extension gets the number at its end.
        assertEquals(new File(folder, "page(2).note"), Storage.recommendDesFile(taken));
        assertEquals(new File(folder, "plain(1)"), Storage.recommendDesFile(new File(folder, "plain")));

        assertTrue(Storage.copyFile(taken, new File(folder, "same.note")));
        assertEquals(3, new File(folder, "same.note").length());

        Storage.deleteFolder(folder);
        assertFalse(folder.exists());
    }

    @Test(expected = IllegalArgumentException.class)
    public void copyOfMissingFileIsRefused() {
        // A missing source throws IllegalArgumentException rather than returning false.
        Storage.copyFile(new File(tmp.getRoot(), "none"), new File(tmp.getRoot(), "x"));
    }

    @Test
    public void storageStateAndRecoveryFolder() {
        assertTrue(Storage.isMyDocAvailable());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getMydoc(), 100, 50, 50);
        // Free blocks are 50 of 100 on the document folder and 2 on external storage; the needs
        // below are counts of the reported block size.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 2, 2);
        long block = new StatFs(Environment.getMydoc().getPath()).getBlockSizeLong();
        assertEquals(EnoteEnvironment.State.Ok, EnoteEnvironment.check(50 * block, 2 * block));
        assertEquals(EnoteEnvironment.State.SdcardLowSpace, EnoteEnvironment.check(50 * block, 3 * block));
        // 51 blocks on the document folder gives MyDocLowSpace even though external storage is
        // short as well, so the document folder's shortage is reported first.
        assertEquals(EnoteEnvironment.State.MyDocLowSpace, EnoteEnvironment.check(51 * block, 3 * block));
        File folder = Storage.ensureModuleRecoveryFolder(RuntimeEnvironment.getApplication());
        // The call creates the folder com.elnovex.enote.entry under MY_DOC_RECOVERY_FOLDER.
        assertEquals(new File(Storage.MY_DOC_RECOVERY_FOLDER, "com.elnovex.enote.entry"), folder);
        assertTrue(folder.isDirectory());
    }
}
