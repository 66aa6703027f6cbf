/*
 * Checks that an EnoteLayout saves and reopens paragraph text with its spans, both plain and under
 * a password, and rejects a wrong password. It checks that an image entry is stored only while a
 * span refers to it, and that a missing file opens as empty. It checks that saving over an
 * existing file keeps entries the layout did not write. It checks that drawing still works after
 * the shared cache is destroyed or another layout relayouts. Every layout comes from the layout
 * helper, which records listener callbacks in calls. Paragraphs are compared through the text form
 * produced by dump.
 */
package com.elnovex.enote.draft.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;

import com.elnovex.enote.draft.content.impl.CacheBrowser;
import com.elnovex.enote.exception.EnoteException;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ImageProvider;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnoteLayoutTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The listener of every layout built here appends to this list in order, so one test sees the
	 * events of all its layouts.
	 */
	private final List<String> calls = new ArrayList<String>();

	private EnoteLayout layout() {
		EnoteLayout l = EnoteFactory.createEnoteLayout(200, 100);
		// The attributes are given the same 200 by 100 size that was passed to the factory.
		l.getAtributes().setLayoutWidth(200);
		l.getAtributes().setLayoutHeight(100);
		l.setEnoteContentListener(new EnoteLayoutListener() {
			public void onBeforeSave(EnoteLayout c) { calls.add("beforeSave"); }
			public void onAfterSave(EnoteLayout c) { calls.add("afterSave"); }
			public void onBeforeLoad(EnoteLayout c) { calls.add("beforeLoad"); }
			public void onAfterLoad(EnoteLayout c) { calls.add("afterLoad"); }
		});
		return l;
	}

	private static Editable text(EnoteLayout l, int i) {
		// The first editable of paragraph i; paragraphs hold an array of editables, and only index
		// 0 is used here.
		return ((ParagraphNode) ((ParagraphsNode) l.getParagraphs()).getChildren().get(i)).getEditable()[0];
	}

	/** Each paragraph's text and spans (kind, value, range). */
	private static String dump(EnoteLayout l) {
		StringBuilder sb = new StringBuilder();
		for (GraphicsNode n : ((ParagraphsNode) l.getParagraphs()).getChildren()) {
			Editable e = ((ParagraphNode) n).getEditable()[0];
			sb.append('|').append(e);
			for (Object s : e.getSpans(0, e.length(), Object.class)) {
				// Every span is taken to be an image, indent or align span; any other kind would
				// fail the cast in the last branch. Each paragraph adds |text, then [value
				// start-end] for each of its spans.
				Object v = s instanceof SpanCollection.AbsImageSpan ? ((SpanCollection.AbsImageSpan) s).getName()
						: s instanceof SpanCollection.AbsParaIndentSpan ? ((SpanCollection.AbsParaIndentSpan) s).isIndentFirstLine()
						: ((SpanCollection.AbsParaAlignSpan) s).getAlignment();
				sb.append(" [").append(v).append(' ').append(e.getSpanStart(s)).append('-').append(e.getSpanEnd(s)).append(']');
			}
		}
		return sb.toString();
	}

	private static List<String> entries(String path) throws Exception {
		try (EoxmlReader r = EoxmlFactory.getReader(path)) {
			return r.getEntryNames();
		}
	}

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void typedParagraphsOpenAgainPlainAndWithPasswordButNotAWrongOne() throws Exception {
		EnoteLayout l = layout();
		text(l, 0).append("Hello");
		// INCLUSIVE_INCLUSIVE over the whole word, so the align span covers exactly 0-5.
		text(l, 0).setSpan(new SpanCollection.ParaAlignSpan(Layout.Alignment.ALIGN_CENTER), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ParagraphNode p = (ParagraphNode) EnoteFactory.createParagraph();
		p.getEditable()[0].append("World");
		p.getEditable()[0].setSpan(new SpanCollection.ParaIndentSpan(true), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		((ParagraphsNode) l.getParagraphs()).add(p);
		// Captured before saving, so both reopened layouts are compared against what was typed.
		String typed = dump(l);
		assertEquals("|Hello [ALIGN_CENTER 0-5]|World [true 0-5]", typed);
		l.saveFile(ctx, path("plain.edraft"));
		// The same layout is saved twice; only the second copy, saved with pw, has to read as
		// encrypted.
		l.saveFile(ctx, path("locked.edraft"), "pw");
		try (EoxmlReader r = EoxmlFactory.getReader(path("locked.edraft"))) {
			assertTrue(r.isEncrypted());
		}

		EnoteLayout o = layout();
		o.openFile(ctx, path("plain.edraft"));
		assertEquals(typed, dump(o));
		try {
			// A wrong password throws EnoteException; the listener sees beforeLoad but no
			// afterLoad.
			o.openFile(ctx, path("locked.edraft"), "bad");
			fail();
		} catch (EnoteException expected) {
		}
		// After the failed open the layout holds one empty paragraph and none of the earlier text.
		assertEquals("|", dump(o));
		o.openFile(ctx, path("locked.edraft"), "pw");
		assertEquals(typed, dump(o));
		// Two saves give two beforeSave and afterSave pairs. Then the plain open gives beforeLoad
		// and afterLoad, the failed open gives beforeLoad alone, and the good open gives
		// beforeLoad and afterLoad.
		assertEquals(Arrays.asList("beforeSave", "afterSave", "beforeSave", "afterSave",
				"beforeLoad", "afterLoad", "beforeLoad", "beforeLoad", "afterLoad"), calls);
	}

	@Test
	public void anImageIsStoredWhileASpanUsesItAndDroppedAfter() throws Exception {
		String path = path("image.edraft");
		EnoteLayout l = layout();
		// The path does not exist yet, so this open leaves one empty paragraph.
		l.openFile(ctx, path);
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// The bitmap is registered under the same name the span uses, so saving can find it as
		// a.png.
		ImageProvider.getInstance().putBitmap("a.png", red);
		// U+FFFC is the object replacement character that the image span covers.
		text(l, 0).append("\uFFFC");
		text(l, 0).setSpan(new SpanCollection.ImageSpan("a.png"), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		l.saveFile(ctx, path);
		// An image is stored in the container as ink/image/ followed by the span's name.
		assertTrue(entries(path).contains("ink/image/a.png"));

		EnoteLayout o = layout();
		o.openFile(ctx, path);
		assertEquals("|\uFFFC [a.png 0-1]", dump(o));
		// After the open, the provider returns a red bitmap under a.png.
		assertEquals(Color.RED, ImageProvider.getInstance().getBitmapFromMemory("a.png").getPixel(0, 0));
		// Clearing the text removes the span as well, so the next save has no span using a.png and
		// the entry is dropped.
		text(o, 0).clear();
		o.saveFile(ctx, path);
		assertFalse(entries(path).contains("ink/image/a.png"));
	}

	@Test
	public void aMissingDraftOpensEmptyAndSavingOverADraftKeepsItsOtherEntries() throws Exception {
		String path = path("old.edraft");
		// Written directly with an entry that the layout does not itself produce.
		EoxmlWriter w = EoxmlFactory.getWriter(new File(path), "edraft");
		w.write("other/keep.txt", new byte[] { 1 });
		w.close();
		EnoteLayout l = layout();
		// This text must be discarded by the open below, even though that file is missing.
		text(l, 0).append("gone");
		l.openFile(ctx, path("missing.edraft"));
		assertEquals("|", dump(l));
		text(l, 0).append("kept");
		// Saving over old.edraft must keep other/keep.txt next to the draft's own entries.
		l.saveFile(ctx, path);
		assertTrue(entries(path).contains("other/keep.txt"));
		EnoteLayout o = layout();
		o.openFile(ctx, path);
		// Only the text typed after the open survives the round trip.
		assertEquals("|kept", dump(o));
	}

	@Test
	public void drawPutsTheTextOnTheCanvas() {
		EnoteLayout l = layout();
		text(l, 0).append("Hello");
		// relayout runs before draw; the assertion below shows it gave the layout a height.
		l.relayout();
		assertTrue(l.getHeight() > 0);
		Bitmap target = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		l.draw(new Canvas(target));
		// Compared with a fresh transparent bitmap, so any drawn pixel makes the two differ.
		assertFalse(target.sameAs(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void drawingGoesOnAfterTheCacheIsDestroyedOrResizedByAnotherLayout() {
		EnoteLayout l = layout();
		text(l, 0).append("Hello");
		l.relayout();
		Bitmap blank = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		// The first draw happens before the cache is destroyed, so the second draw comes after a
		// teardown of a cache that was in use.
		l.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		CacheBrowser.onDestroyCache();
		Bitmap target = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		l.draw(new Canvas(target));
		assertFalse(target.sameAs(blank));

		// A second layout of another size relayouts between the first layout's draws.
		EnoteLayout other = EnoteFactory.createEnoteLayout(300, 150);
		other.getAtributes().setLayoutWidth(300);
		other.getAtributes().setLayoutHeight(150);
		other.relayout();
		// Changing the text makes l relayout again after the other layout has done so.
		text(l, 0).append(" again");
		l.relayout();
		target = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		l.draw(new Canvas(target));
		assertFalse(target.sameAs(blank));
	}
}
