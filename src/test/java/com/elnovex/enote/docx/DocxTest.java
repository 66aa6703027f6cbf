package com.elnovex.enote.docx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

import java.io.File;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class DocxTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Element part(ZipFile zip, String name) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(zip.getInputStream(zip.getEntry(name))).getDocumentElement();
    }

    private static String attr(Element root, String tag, int i, String name) {
        return ((Element) root.getElementsByTagName(tag).item(i)).getAttribute(name);
    }

    @Test
    public void exportsTextAndPicturesToWordFile() throws Exception {
        SpannableStringBuilder draft = new SpannableStringBuilder("first");
        draft.setSpan(new SpanCollection.ParaIndentSpan(true), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        draft.setSpan(new SpanCollection.ParaAlignSpan(Layout.Alignment.ALIGN_CENTER), 0, 5,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Bitmap red = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        Bitmap blue = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xff0000ff);
        File out = new File(tmp.getRoot(), "new/dir/x.docx");

        Docx docx = new Docx(RuntimeEnvironment.getApplication());
        assertTrue(docx.newDocument(out.getPath()));
        docx.addText("first", new DocxParagraphParam(() -> new SpannableStringBuilder[] {draft}));
        docx.addTextSameRow(" second");
        docx.addBitmap(red);
        docx.addBitmapSameRow(blue);
        docx.addText("last");
        // a control character illegal in XML 1.0 becomes a space, an emoji is kept
        docx.addTextSameRow("\u0001\uD83D\uDE00");
        assertTrue(docx.saveDocument());
        assertFalse(new File(Docx.TEMPLATE_PATH, "temp").exists());

        try (ZipFile zip = new ZipFile(out)) {
            Element doc = part(zip, "word/document.xml");
            Element body = (Element) doc.getFirstChild();
            NodeList ps = body.getChildNodes();
            assertEquals(4, ps.getLength());
            assertEquals("w:sectPr", ps.item(3).getNodeName());
            Element p1 = (Element) ps.item(0);
            assertEquals("first second", p1.getTextContent());
            // w:pPr is a sequence in which w:ind comes before w:jc
            assertEquals("w:ind", p1.getFirstChild().getFirstChild().getNodeName());
            assertEquals("420", attr(p1, "w:ind", 0, "w:firstLine"));
            assertEquals("center", attr(p1, "w:jc", 0, "w:val"));
            Element p2 = (Element) ps.item(1);
            assertEquals(2, p2.getElementsByTagName("w:drawing").getLength());
            assertEquals("rId7", attr(p2, "a:blip", 0, "r:embed"));
            assertEquals("rId8", attr(p2, "a:blip", 1, "r:embed"));
            assertEquals("68500", attr(p2, "wp:extent", 0, "cx"));
            assertEquals("137000", attr(p2, "a:ext", 0, "cy"));
            assertEquals("2", attr(p2, "wp:docPr", 1, "id"));
            assertEquals("last \uD83D\uDE00", ps.item(2).getTextContent());
            assertEquals(0, ((Element) ps.item(2)).getElementsByTagName("w:pPr").getLength());

            Element rels = part(zip, "word/_rels/document.xml.rels");
            for (int i = 1; i <= 2; i++) {
                Element rel = (Element) rels.getChildNodes().item(i - 1);
                assertEquals("rId" + (6 + i), rel.getAttribute("Id"));
                assertEquals("media/image" + i + ".png", rel.getAttribute("Target"));
                assertTrue(rel.getAttribute("Type").endsWith("/image"));
            }
            Bitmap img2 = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("word/media/image2.png")));
            assertEquals(30, img2.getWidth());
            assertEquals(0xff0000ff, img2.getPixel(5, 5));
        }
    }

    @Test
    public void newDocumentFailsWhenTargetFolderCannotBeMade() throws Exception {
        Docx docx = new Docx(RuntimeEnvironment.getApplication());
        String blocked = tmp.newFile("file").getPath() + "/sub/x.docx";
        assertFalse(docx.newDocument(blocked));
    }
}
