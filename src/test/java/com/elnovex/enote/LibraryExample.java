/*
 * Runs the library end to end under Robolectric with native graphics. It builds a two-paragraph
 * draft, saves it with a password and reopens it. It exports the reopened paragraphs to a Word
 * file, renders an XML template into a PNG and stores a fence holding two notepads. Each step
 * prints its result instead of asserting it. Every file goes to one output folder chosen by the
 * example.out property. The private paragraph helper is how each step reaches the paragraph nodes
 * inside a layout.
 */
package com.elnovex.enote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.elnovex.enote.docx.Docx;
import com.elnovex.enote.docx.DocxParagraphParam;
import com.elnovex.enote.draft.content.EnoteFactory;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.fence.FenceManager;
import com.elnovex.enote.template.Template;
import com.elnovex.enote.template.TemplateFactory;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.widget.inkBrowser.gvt.CompositeGraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library as another app uses it: a draft, its Word export, a template drawn to a PNG and
 * a fence. Run: mvn -B -q test -Dtest=LibraryExample [-Dexample.out=folder]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample {

    /**
     * Markup for a 400 by 300 page: a border rectangle, a line, a filled oval in the lower right
     * and a label of type row. point-array lists x,y pairs, so the line runs from (10,100) to
     * (390,100).
     */
    private static final String TEMPLATE = "<template><name>lines</name><page-attributes>"
            + "<default-stroke-color>0,0,255</default-stroke-color><default-stroke-width>2</default-stroke-width>"
            + "</page-attributes><layout>"
            + "<shape type=\"rectangle\"><point-array>10,10,390,290</point-array></shape>"
            + "<shape type=\"line\"><point-array>10,100,390,100</point-array></shape>"
            + "<shape type=\"oval\" fill=\"true\"><point-array>300,200,380,280</point-array>"
            + "<fill-color>255,0,0</fill-color></shape>"
            + "<label type=\"row\"><region>20,30,200,80</region><text>Notes</text>"
            + "<text-color>0,0,0</text-color></label></layout></template>";

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Made absolute so the printed paths do not depend on the working directory; the default
        // is target/example.
        File out = new File(System.getProperty("example.out", "target/example")).getAbsoluteFile();
        out.mkdirs();

        // A draft with two paragraphs, saved with a password and opened again.
        EnoteLayout draft = EnoteFactory.createEnoteLayout(400, 300);
        // A new layout already holds one paragraph, which is filled in here before a second
        // paragraph is appended.
        Paragraph first = paragraph(draft, 0);
        first.getEditable()[0].append("Shopping list");
        Paragraph second = EnoteFactory.createParagraph();
        second.getEditable()[0].append("Milk, bread and tea");
        ((CompositeGraphicsNode) draft.getParagraphs()).add((GraphicsNode) second);
        String draftPath = new File(out, "example.drft").getPath();
        // Saving with a password makes the draft encrypted, so the reopen below must pass the same
        // password.
        draft.saveFile(context, draftPath, "secret");
        EnoteLayout opened = EnoteFactory.createEnoteLayout(400, 300);
        // A separate layout is opened, so the printed text comes from the file and not from the
        // draft still in memory.
        opened.openFile(context, draftPath, "secret");
        System.out.println("draft saved with a password: " + draftPath);
        System.out.println("opened again: \"" + paragraph(opened, 0).getEditable()[0] + "\", \""
                + paragraph(opened, 1).getEditable()[0] + "\"");

        // Those paragraphs exported to Word.
        String docxPath = new File(out, "example.docx").getPath();
        Docx docx = new Docx(context);
        // The result of newDocument is not checked; only saveDocument's result decides what gets
        // printed.
        docx.newDocument(docxPath);
        for (int i = 0; i < 2; i++) {
            Paragraph p = paragraph(opened, i);
            // Built from the paragraph itself, so its indent and alignment spans become Word
            // paragraph properties.
            docx.addText(p.getEditable()[0].toString(), new DocxParagraphParam(p));
        }
        System.out.println("Word export " + (docx.saveDocument() ? "saved: " : "failed: ") + docxPath);

        // A page template drawn to a PNG.
        Template template = TemplateFactory.get().createTemplateByXml(TEMPLATE);
        Bitmap page = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap starts transparent, so it is cleared to white before the template
        // draws on it.
        page.eraseColor(Color.WHITE);
        // Every node draws with the same page attributes, which here hold the default stroke color
        // and width.
        template.getLayout().draw(new Canvas(page), template.getAttributes());
        File png = new File(out, "template.png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("template drawn: " + png);

        // A fence with two notepads.
        FenceManager fences = FenceManager.getInstance();
        // The notepad root folder is made before any fence is added or saved.
        FenceManager.NOTEPAD_ROOT.mkdirs();
        fences.addFence("Home");
        // The second argument is null for both notepads; only the target fence Home is named.
        fences.moveNotepad("Recipes", null, "Home");
        fences.moveNotepad("Garden", null, "Home");
        fences.save();
        // Saved and then reloaded, so the listing below comes after a round trip through
        // FENCE_DATA_FILE.
        fences.reload();
        System.out.println("fence saved to " + FenceManager.FENCE_DATA_FILE + ": Home "
                + fences.listNotepads("Home"));
    }

    /**
     * Returns paragraph index of a layout; the cast to CompositeGraphicsNode exposes getChildren,
     * and an index out of range throws.
     */
    private static Paragraph paragraph(EnoteLayout layout, int index) {
        return (Paragraph) ((CompositeGraphicsNode) layout.getParagraphs()).getChildren().get(index);
    }
}
