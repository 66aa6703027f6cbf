/*
 * Builds templates from XML, once from a file named by a "~/" path and once from a string, and
 * draws their layouts onto a 200 by 200 bitmap with native graphics. It then checks single pixels
 * and counts of exact black in regions to show how each element renders. parseRules pins the value
 * parsing of ParseHelper and the drawing fallbacks for odd values, and broken XML or a missing
 * file gives null.
 */
package com.elnovex.enote.template;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.elnovex.enote.template.util.ParseHelper;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the default here is LEGACY, which renders no pixels
public class TemplateFactoryTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The page default stroke is red and 4 wide, padded with spaces to show trimming. The image
     * covers the canvas, and the shapes and labels are drawn over it in order.
     */
    static final String XML = "<template><name>t</name><creator>c</creator><create-time>1</create-time>"
            + "<page-attributes><default-stroke-color>255,0,0</default-stroke-color>"
            + "<default-stroke-width> 4 </default-stroke-width>"
            + "<recognize-area><region>0,100,200,200</region><line-height>30</line-height>"
            + "<font-ascent>20</font-ascent></recognize-area></page-attributes><layout>"
            + "<image><image-file>~/img.png</image-file><region>0,0,1,1</region></image>"
            + "<shape type=\"line\"><point-array>10,10,190,10</point-array></shape>"
            + "<shape type=\"rectangle\" fill=\"true\"><point-array>10,20,90,60</point-array>"
            + "<fill-color>0,0,255</fill-color><radius-xy>10,10,10,10,10,10,10,10</radius-xy></shape>"
            + "<shape type=\"oval\"><point-array>100,20,190,60</point-array>"
            + "<stroke-color>0,255,0</stroke-color><stroke-width>2</stroke-width></shape>"
            + "<shape type=\"polygonal\" fill=\"true\"><point-array>10,70,90,70,50,110</point-array>"
            + "<fill-color>255,0,255</fill-color><dash-path-effect intervals=\"10,10\" phase=\"0\"/></shape>"
            + "<label type=\"row\"><region>10,120,190,160</region><text>AB</text><text-color>0,0,0</text-color>"
            + "<style>Bold</style><inset>0.1</inset><shadow-layer radius=\"1\" dx=\"1\" dy=\"1\" color=\"128,0,0,0\"/></label>"
            + "<label type=\"col\"><region>100,64,190,112</region><text>CD</text>"
            + "<text-color>0,0,0</text-color><style>Bold Italic</style><inset>0.1</inset>"
            + "<shadow-layer radius=\"1\" dx=\"1\" dy=\"1\" color=\"128,0,0,0\"/></label>"
            + "</layout></template>";

    private Bitmap draw(Template t) {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        t.getLayout().draw(new Canvas(b), t.getAttributes());
        return b;
    }

    /**
     * Counts pixels exactly equal to color, excluding the right and bottom edges, so anti-aliased
     * edges and the semi-transparent shadows never add to a count.
     */
    private static int count(Bitmap b, Rect r, int color) {
        int n = 0;
        for (int x = r.left; x < r.right; x++)
            for (int y = r.top; y < r.bottom; y++)
                if (b.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void drawsTemplateFromFileAndString() throws Exception {
        // a 2x1 image, yellow | cyan, stretched over the whole canvas
        Bitmap img = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        img.setPixel(0, 0, Color.YELLOW);
        img.setPixel(1, 0, Color.CYAN);
        try (FileOutputStream out = new FileOutputStream(tmp.newFile("img.png"))) {
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(tmp.newFile("t.xml").toPath(), XML.getBytes(StandardCharsets.UTF_8));
        // In both t.xml and the image path inside it, "~/" stands for this folder.
        TemplateFactory.setRelationPath(tmp.getRoot().getPath());

        Template t = TemplateFactory.get().createTemplate("~/t.xml");
        Bitmap b = draw(t);
        assertTrue(b.sameAs(draw(TemplateFactory.get().createTemplateByXml(XML))));
        assertEquals(new Rect(0, 100, 200, 200), t.getAttributes().getRecognizeArea().getRegion());

        assertEquals(Color.YELLOW, b.getPixel(5, 190));
        assertEquals(Color.CYAN, b.getPixel(195, 190));
        // line in the page's default stroke, 4 wide
        assertEquals(Color.RED, b.getPixel(100, 9));
        // The line lies on y=10, so with width 4 the red reaches y=9 but not y=14, where the image
        // shows.
        assertEquals(Color.YELLOW, b.getPixel(30, 14));
        // filled rounded rectangle, no stroke
        assertEquals(Color.BLUE, b.getPixel(50, 40));
        // The rectangle's left edge at x=10 is filled, but 11,21 falls inside the rounded corner
        // of radius 10 and shows the image.
        assertEquals(Color.BLUE, b.getPixel(10, 40));
        assertEquals(Color.YELLOW, b.getPixel(11, 21));
        // oval outline only
        assertEquals(Color.GREEN, b.getPixel(145, 20));
        // 175,40 is inside the oval yet 15 from its edge, so the image shows through.
        assertEquals(Color.CYAN, b.getPixel(175, 40));
        // filled triangle with a dashed default stroke along its top edge
        assertEquals(Color.MAGENTA, b.getPixel(50, 85));
        // The top edge starts at 10,70 in the red default stroke; dashes of 10 on and 10 off from
        // phase 0 put x=15 in a dash and x=25 in a gap.
        assertEquals(Color.RED, b.getPixel(15, 68));
        assertEquals(Color.YELLOW, b.getPixel(25, 68));
        // row label: one black glyph per inset cell, nothing outside them
        assertTrue(count(b, new Rect(19, 124, 91, 156), Color.BLACK) > 20);
        assertTrue(count(b, new Rect(109, 124, 181, 156), Color.BLACK) > 20);
        // The band from 112 to 122 lies between the col label's bottom and the row label's top.
        assertEquals(0, count(b, new Rect(0, 112, 200, 122), Color.BLACK));
        // col label: C above D
        assertTrue(count(b, new Rect(109, 66, 181, 86), Color.BLACK) > 10);
        assertTrue(count(b, new Rect(109, 90, 181, 110), Color.BLACK) > 10);
    }

    @Test
    public void parseRules() {
        // Four numbers are alpha, red, green, blue, and three are opaque. Spaces are trimmed, and
        // a wrong count or a non-number gives 0.
        assertEquals(0x80FF0000, ParseHelper.parseColor("128,255,0,0"));
        assertEquals(Color.RED, ParseHelper.parseColor(" 255, 0 ,0 "));
        assertEquals(0, ParseHelper.parseColor("255,0"));
        assertEquals(0, ParseHelper.parseColor("x,0,0"));
        // Items are trimmed, and one bad item empties the whole array rather than throwing.
        assertArrayEquals(new float[] {1, 2.5f}, ParseHelper.parseFloatArray(" 1, 2.5 "), 0);
        assertEquals(0, ParseHelper.parseFloatArray("1,x").length);
        // A region needs exactly four integers, else null.
        assertEquals(new Rect(1, 2, 3, 4), ParseHelper.parseRegion("1, 2,3 ,4"));
        assertNull(ParseHelper.parseRegion("1,2,3"));
        assertNull(ParseHelper.parseRegion("1,2,3,4.5"));
        // Case and surrounding spaces are ignored, and null is false.
        assertTrue(ParseHelper.parseBool(" TRUE "));
        assertFalse(ParseHelper.parseBool(null));

        // The root element here is t, not template, and the template still builds.
        Bitmap b = draw(TemplateFactory.get().createTemplateByXml("<t><page-attributes>"
                + "<default-stroke-color>255,0,0</default-stroke-color><default-stroke-width>4</default-stroke-width>"
                + "</page-attributes><layout><image><image-file>/none</image-file></image>"
                + "<shape type=\"line\"><point-array>10,10,190,10</point-array>"
                + "<stroke-color>255,255,255</stroke-color><fill-color>0,0,255</fill-color></shape>"
                + "<shape type=\"rectangle\" fill=\"yes\"><point-array>10,20,90,60</point-array>"
                + "<fill-color>0,0,255</fill-color></shape>"
                + "<shape type=\"oval\" fill=\"TRUE\"><point-array>100,20,190,60</point-array>"
                + "<fill-color>0,0,255</fill-color><stroke-width>0</stroke-width></shape>"
                + "<label><region>10,100,190,140</region><text>II</text><text-color>0,0,0</text-color></label>"
                + "<shape type=\"rectangle\" fill=\"true\"><point-array>10,150,90,190</point-array>"
                + "<fill-color>0,0,255</fill-color><stroke-width>0</stroke-width></shape>"
                + "<label><region>100,150,190,190</region><text>I</text><style>italic</style>"
                + "<text-color>0,0,0</text-color></label>"
                + "</layout></t>"));
        // an image without a region draws nothing
        assertEquals(0, b.getPixel(5, 190));
        // white stroke is "unset": the page default applies
        assertEquals(Color.RED, b.getPixel(100, 9));
        // fill other than "true": outline only
        assertEquals(Color.RED, b.getPixel(10, 40));
        // fill="yes" is not true, while fill="TRUE" on the oval does fill, as parseBool ignores
        // case.
        assertEquals(0, b.getPixel(50, 40));
        // stroke width 0: fill only
        assertEquals(Color.BLUE, b.getPixel(145, 40));
        // The default width 4 would reach y=18 above the oval's top at y=20, so 0 means no
        // outline, not the default.
        assertEquals(0, b.getPixel(145, 18));
        assertEquals(Color.BLUE, b.getPixel(50, 170));
        // a label without a type is a row: one character per half
        assertTrue(count(b, new Rect(45, 105, 65, 135), Color.BLACK) > 0);
        assertTrue(count(b, new Rect(135, 105, 155, 135), Color.BLACK) > 0);
        assertEquals(0, count(b, new Rect(90, 100, 110, 140), Color.BLACK));
        // italic leans forward: the top of the centred "I" lies right of the centre
        assertEquals(0, count(b, new Rect(100, 150, 145, 162), Color.BLACK));
        assertTrue(count(b, new Rect(145, 150, 190, 162), Color.BLACK) > 0);
    }

    @Test
    public void brokenXmlOrMissingFileGivesNull() {
        // A mismatched closing tag makes createTemplateByXml return null rather than throw.
        assertNull(TemplateFactory.get().createTemplateByXml("<template><layout></template>"));
        assertNull(TemplateFactory.get().createTemplate(tmp.getRoot() + "/none.xml"));
    }
}
