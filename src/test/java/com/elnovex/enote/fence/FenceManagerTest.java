/*
 * Exercises the FenceManager singleton, which groups notepad folders under NOTEPAD_ROOT into
 * named, ordered fences. It builds fences and moves, renames and removes notepads. Each save is
 * followed by a reload to check what survives on disk. Both tests share the one instance, so each
 * deletes FENCE_DATA_FILE and reloads (or starts from addFence) before relying on its state.
 */
package com.elnovex.enote.fence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FenceManagerTest {

	@Test
	public void fencesAreSavedAndReloaded() throws Exception {
		FenceManager.NOTEPAD_ROOT.mkdirs();
		// The dot and tilde folders are never listed among the unassigned notepads.
		for (String notepad : new String[] { "a", "b", "c", ".hidden", "~tmp" }) {
			new java.io.File(FenceManager.NOTEPAD_ROOT, notepad).mkdir();
		}
		FenceManager manager = FenceManager.getInstance();
		FenceManager.FENCE_DATA_FILE.delete(); // a fence file left by an earlier run (the README's example) is not this test's
		// Reloading after the delete drops the fences the shared instance still held.
		manager.reload();
		manager.addFence("work");
		manager.addFence("home");
		manager.moveNotepad("a", null, "work");
		manager.moveNotepad("b", null, "work");
		// Moving names the fence the notepad leaves as well as the fence it joins.
		manager.moveNotepad("a", "work", "home");
		manager.renameFence("work", "job");
		// The new order lists every existing fence exactly once.
		assertTrue(manager.adjustFencesOrder(Arrays.asList("home", "job")));
		assertTrue(manager.save());

		assertTrue(manager.reload());
		assertEquals(Arrays.asList("home", "job"), manager.listFences());
		assertEquals(Arrays.asList("a"), manager.listNotepads("home"));
		assertEquals(Arrays.asList("b"), manager.listNotepads("job"));
		// A null fence lists the notepad folders in no fence.
		List<String> unassigned = manager.listNotepads(null);
		assertTrue(unassigned.contains("c"));
		assertFalse(unassigned.contains("a") || unassigned.contains("b") || unassigned.contains(".hidden")
				|| unassigned.contains("~tmp"));

		manager.renameNotepad("b", "b2", "job");
		// The notepad is taken out of home before home itself is removed.
		manager.removeNotepad("a", "home");
		manager.removeFence("home");
		manager.save();
		manager.reload();
		assertEquals(Arrays.asList("job"), manager.listFences());
		assertEquals(Arrays.asList("b2"), manager.listNotepads("job"));
		// A removed fence lists null, not an empty list.
		assertNull(manager.listNotepads("home"));
	}

	@Test
	public void orderAndMoveRules() {
		FenceManager manager = FenceManager.getInstance();
		FenceManager.FENCE_DATA_FILE.delete();
		// reload returns false when there is no fence file.
		assertFalse("no fence file", manager.reload());
		manager.addFence("x");
		manager.addFence("z");
		// An unknown fence, or one left out, refuses the whole order.
		assertFalse(manager.adjustFencesOrder(Arrays.asList("x", "y")));
		assertEquals("a refused order keeps the fences", Arrays.asList("x", "z"), manager.listFences());
		assertFalse(manager.adjustFencesOrder(Arrays.asList("y")));
		assertTrue(manager.adjustFencesOrder(Arrays.asList("z", "x")));
		assertEquals(Arrays.asList("z", "x"), manager.listFences());
		// A move with neither a source nor a target fence is refused.
		assertFalse(manager.moveNotepad("a", null, null));
		// composeList joins the names with the given separator and adds none at the end.
		assertEquals("a'b", FenceManager.composeList(Arrays.asList("a", "b"), "'"));
	}
}
