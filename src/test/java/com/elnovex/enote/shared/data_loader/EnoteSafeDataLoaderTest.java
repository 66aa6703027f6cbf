/*
 * Tests EnoteSafeDataLoader wrapped around a small loader that reads a one-entry container. The
 * outcomes are: a good file loads, a corrupt file is copied to the module's recovery folder as
 * damaged with one toast, and a good file whose loader still fails shows a different toast and
 * leaves no damaged copy. setUp empties the recovery folder, so each test sees only its own copy.
 */
package com.elnovex.enote.shared.data_loader;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnoteSafeDataLoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();
    File file;
    File recovery;

    /** Loads the one entry of a container; fails on demand. */
    static class ContainerLoader extends AbstractDataLoader<File, String> {
        /**
         * When set, the read still succeeds but onLoad reports failure, so the file is good and
         * only the loader fails.
         */
        boolean fail;
        String text;

        @Override
        protected boolean onLoad(File file) {
            // An unreadable container throws IOException, which makes the load fail before fail is
            // checked.
            try (EoxmlReader r = EoxmlFactory.getReader(file.getPath())) {
                text = new String(r.read("a.xml"));
                // text is set before the fail flag is checked, so it holds the entry either way.
                return !fail;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public String obtainData() {
            return text;
        }
    }

    @Before
    public void setUp() throws IOException {
        // Empties the recovery folder, so a damaged copy left by another test is not counted.
        recovery = Storage.ensureModuleRecoveryFolder(context);
        Storage.deleteFolder(recovery);
        file = tmp.newFile("a.edraft");
        // A container of type "edraft" with the single entry a.xml, which the loader reads.
        EoxmlWriter w = EoxmlFactory.getWriter(file, "edraft");
        w.write("a.xml", "text".getBytes());
        w.close();
    }

    boolean load(ContainerLoader loader) {
        // The safe loader is given the file both at construction and at load.
        return new EnoteSafeDataLoader<File, String>(context, loader, file).load(file);
    }

    static String toastText() {
        // The toast uses a custom view, and its text is read from the view with id R.id.message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void loadsGoodFile() {
        ContainerLoader loader = new ContainerLoader();
        assertTrue(load(loader));
        assertEquals("text", loader.text);
    }

    @Test
    public void corruptFileIsKeptAsDamagedAndReported() throws IOException {
        // Bytes that are not a container make the reader fail.
        Files.write(file.toPath(), "broken".getBytes());
        assertFalse(load(new ContainerLoader()));
        // The damaged copy sits in the recovery folder, named with a leading dot and a .damaged
        // suffix, and keeps the corrupt bytes.
        File damaged = new File(recovery, ".a.edraft.damaged");
        assertEquals("broken", new String(Files.readAllBytes(damaged.toPath())));
        assertEquals(context.getString(R.string.bad_data_to_load), toastText());
    }

    @Test
    public void goodFileWhoseLoaderFailsIsReportedAsLoadFailure() {
        ContainerLoader loader = new ContainerLoader();
        loader.fail = true;
        assertFalse(load(loader));
        // No damaged copy is made, because the file itself reads fine.
        assertFalse(new File(recovery, ".a.edraft.damaged").exists());
        assertEquals(context.getString(R.string.load_data_failed), toastText());
    }
}
