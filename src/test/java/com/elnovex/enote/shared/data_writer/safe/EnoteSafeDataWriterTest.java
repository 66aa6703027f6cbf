/*
 * Checks that EnoteSafeDataWriter wraps another data writer so the target file changes only after
 * a write both succeeds and reads back as a container with the password. ContainerWriter is the
 * wrapped writer. It records the file it was handed, which shows where the wrapper sent the data,
 * and read opens a result with "pw". setUp empties the module recovery folder so each test sees
 * only its own temporary and backup files.
 */
package com.elnovex.enote.shared.data_writer.safe;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.elnovex.enote.shared.R;

import com.elnovex.enote.shared.data_writer.AbstractDataWriter;
import com.elnovex.enote.shared.data_writer.TroubleMakerDataWriter;
import com.elnovex.enote.shared.utils.storage.Storage;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnoteSafeDataWriterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();
    File recovery;

    /** Writes the text as the one entry of a container encrypted with "pw", or as it is when plain. */
    static class ContainerWriter extends AbstractDataWriter<String> {
        /**
         * When set, the text goes out as raw bytes that read cannot open as a container, which
         * makes the wrapper's check after writing fail.
         */
        boolean plain;
        /**
         * The file the wrapper handed over, which may be a temporary or backup file rather than
         * the target.
         */
        File written;

        @Override
        protected boolean onWrite(File file, String text) {
            written = file;
            try {
                if (plain) {
                    Files.write(file.toPath(), text.getBytes());
                    return true;
                }
                EoxmlWriter w = EoxmlFactory.getWriter(file, "edraft");
                w.setMethod(99);
                w.setPassword("pw");
                w.write("a.xml", text.getBytes());
                w.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    static String read(File file) throws IOException {
        try (EoxmlReader r = EoxmlFactory.getReader(file.getPath())) {
            r.setPassword("pw");
            return new String(r.read("a.xml"));
        }
    }

    @Before
    public void setUp() {
        recovery = Storage.ensureModuleRecoveryFolder(context);
        Storage.deleteFolder(recovery);
    }

    @Test
    public void writesNewFileAndReplacesOldThroughTempFile() throws IOException {
        // Folder d does not exist yet, so the successful write and read show that it gets created.
        File file = new File(tmp.getRoot(), "d/a.edraft");
        assertTrue(new EnoteSafeDataWriter<String>(context, new ContainerWriter(), "pw").write(file, "one"));
        assertEquals("one", read(file));

        ContainerWriter writer = new ContainerWriter();
        assertTrue(new EnoteSafeDataWriter<String>(context, writer, "pw").write(file, "two"));
        assertEquals("two", read(file));
        // When replacing an existing file, the wrapper has the data written to "~a.edraft.modify"
        // in the recovery folder, and afterwards nothing is left there.
        assertEquals(new File(recovery, "~a.edraft.modify"), writer.written);
        assertEquals(0, recovery.list().length);
    }

    @Test
    public void failingWriterLeavesOriginal() throws IOException {
        File file = tmp.newFile("a.edraft");
        new ContainerWriter().write(file, "old");
        // The wrapped writer fails, the wrapper reports false, and the old content still reads
        // back.
        assertFalse(new EnoteSafeDataWriter<String>(context, new TroubleMakerDataWriter<String>(), "pw").write(file, "new"));
        assertEquals("old", read(file));
    }

    @Test
    public void unverifiedWriteLeavesOriginalAndBacksUpToSdcard() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is mounted with ample free blocks, so a backup there has room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File file = tmp.newFile("a.edraft");
        new ContainerWriter().write(file, "old");
        ContainerWriter plainWriter = new ContainerWriter();
        plainWriter.plain = true;
        // The write itself succeeds but the result does not open with "pw", so the wrapper returns
        // false and keeps the original.
        assertFalse(new EnoteSafeDataWriter<String>(context, plainWriter, "pw").write(file, "new"));
        assertEquals("old", read(file));

        // The handler keeps the sdcard folder of its first use, so the copy is found through the writer.
        File copy = plainWriter.written;
        // The backup goes to a folder named after the package inside "~recovery", not to the
        // module recovery folder.
        assertNotEquals(recovery, copy.getParentFile());
        assertEquals("~recovery/" + context.getPackageName(),
                copy.getParentFile().getParentFile().getName() + "/" + copy.getParentFile().getName());
        // The name is the base name, then digit groups of four, two, two and five or six joined by
        // dashes, then the original extension.
        assertTrue(copy.getName(), copy.getName().matches("a\\d{4}-\\d\\d-\\d\\d-\\d{5,6}\\.edraft"));
        assertEquals("new", new String(Files.readAllBytes(copy.toPath())));
        assertEquals(context.getString(R.string.save_failed_backup2sd_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }
}
