/*
 * Covers SaveEditorProxy.write when it is given a temp file and a Data holding the context, the
 * draft's real path and a password. One test checks that the file at the real path reads as
 * encrypted when a password is given. The other checks that write returns false when the draft's
 * folder does not exist.
 */
package com.elnovex.enote.draft.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnovex.enote.draft.content.EnoteFactory;
import com.elnovex.enote.draft.content.impl.EnoteLayoutImpl;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The draft writer as the safe writer calls it: the data names the draft, the file is its temp file. */
@RunWith(RobolectricTestRunner.class)
public class SaveEditorProxyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Each test gets a fresh proxy around a new 200 by 100 layout, because JUnit creates a new
	 * instance per test.
	 */
	private final SaveEditorProxy proxy = new SaveEditorProxy((EnoteLayoutImpl) EnoteFactory.createEnoteLayout(200, 100));

	@Test
	public void aNewDraftSavedWithAPasswordIsNeverWrittenPlain() throws Exception {
		String path = new File(tmp.getRoot(), "new.edraft").getPath();
		// The encryption check reads the real path, not the temp file, because the draft is
		// expected there after write.
		assertTrue(proxy.write(tmp.newFile("temp.edraft"), new SaveEditorProxy.Data(ctx, path, "pw")));
		try (EoxmlReader r = EoxmlFactory.getReader(path)) {
			assertTrue(r.isEncrypted());
		}
	}

	@Test
	public void aDraftThatCannotBeClosedIsNotSaved() throws Exception {
		String path = new File(tmp.getRoot(), "missing/new.edraft").getPath();
		// The missing folder is never created by the test, so write must return false.
		assertFalse(proxy.write(tmp.newFile("temp.edraft"), new SaveEditorProxy.Data(ctx, path, null)));
	}
}
