/*
 * Builds a Template from the SAX events of a template XML document. startDocument creates the
 * Template and a stack of open element names. startElement creates the page attributes, the layout
 * and the layout nodes and adds them at once, while endElement writes each leaf element's trimmed
 * text into whichever object is current. The current shape, image and label are kept in fields, so
 * their child elements must follow their opening tag, and page-attributes and layout must open
 * before anything placed in them. A region element is routed to its owner by looking at its parent
 * on the stack.
 */
package com.elnovex.enote.template;

import android.graphics.DashPathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.elnovex.enote.template.layout.PageLayout;
import com.elnovex.enote.template.layout.node.ImageNode;
import com.elnovex.enote.template.layout.node.label.LabelCol;
import com.elnovex.enote.template.layout.node.label.LabelNode;
import com.elnovex.enote.template.layout.node.label.LabelRow;
import com.elnovex.enote.template.layout.node.label.ShadowLayer;
import com.elnovex.enote.template.layout.node.shape.Line;
import com.elnovex.enote.template.layout.node.shape.Oval;
import com.elnovex.enote.template.layout.node.shape.Polygonal;
import com.elnovex.enote.template.layout.node.shape.Rectangle;
import com.elnovex.enote.template.layout.node.shape.RefillableShape;
import com.elnovex.enote.template.layout.node.shape.ShapeNode;
import com.elnovex.enote.template.util.ParseHelper;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateParseHandler extends DefaultHandler {

    /**
     * Element names are matched against localName ignoring case, but the type, fill and intervals
     * attribute names go through Attributes.getValue, which matches them exactly.
     */
    public static final String KEY_PAGE_ATTRIBUTES = "page-attributes";
    public static final String KEY_LAYOUT = "layout";
    public static final String KEY_RECOGNIZE_AREA = "recognize-area";

    public static final String KEY_SHAPE = "shape";
    public static final String KEY_FILL = "fill";
    public static final String KEY_LINE = "line";
    public static final String KEY_RECTANGLE = "rectangle";
    public static final String KEY_OVAL = "oval";
    public static final String KEY_POLYGONAL = "polygonal";
    public static final String KEY_DASH_PATH_EFFECT = "dash-path-effect";
    public static final String KEY_INTERVALS = "intervals";

    public static final String KEY_IMAGE = "image";
    public static final String KEY_LABEL = "label";
    public static final String KEY_TYPE = "type";
    public static final String KEY_COL = "col";

    public static final String KEY_NAME = "name";
    public static final String KEY_CREATOR = "creator";
    public static final String KEY_CREATE_TIME = "create-time";

    public static final String KEY_DEFAULT_STROKE_COLOR = "default-stroke-color";
    public static final String KEY_DEFAULT_STROKE_WIDTH = "default-stroke-width";
    public static final String KEY_LINE_HEIGHT = "line-height";
    public static final String KEY_FONT_ASCENT = "font-ascent";

    public static final String KEY_POINT_ARRAY = "point-array";
    public static final String KEY_STROKE_COLOR = "stroke-color";
    public static final String KEY_FILL_COLOR = "fill-color";
    public static final String KEY_STROKE_WIDTH = "stroke-width";
    public static final String KEY_IMAGE_FILE = "image-file";

    public static final String KEY_TEXT = "text";
    public static final String KEY_INSET = "inset";
    public static final String KEY_TEXT_COLOR = "text-color";
    public static final String KEY_TEXT_FONT = "text-font";
    public static final String KEY_STYLE = "style";
    public static final String KEY_BOLD = "bold";
    public static final String KEY_ITALIC = "italic";
    public static final String KEY_UNDERLINE = "underline";

    public static final String KEY_REGION = "region";
    public static final String KEY_RECOGNIZE_AREA1 = "recognize-area";
    public static final String KEY_RADIUS_XY = "radius-xy";

    /**
     * Holds the text of the innermost element only: it is reset on every start tag, so text before
     * a child element is lost and only leaf elements yield their content.
     */
    private StringBuffer charSequence;

    private Template template;

    /**
     * Names of the currently open elements, innermost on top; its only reader is the region case
     * in endElement.
     */
    private Stack<String> openElements;

    /**
     * The most recent shape, or null after a shape with an unknown type; each shape child case
     * guards against null, and fill-color does so through instanceof.
     */
    private ShapeNode shapeNode;

    /**
     * Latest image and label; image-file, region and the label child elements write to these.
     */
    private ImageNode imageNode;
    private LabelNode labelNode;

    @Override 
    public void startDocument() throws SAXException {
        // A fresh Template for each parse, so a handler reused for a second document starts clean.
        template = new Template();
        openElements = new Stack<String>();
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {

        // Pushed before any dispatch and popped at the start of endElement, which keeps the stack
        // in step with the nesting.
        openElements.push(localName);
        charSequence = new StringBuffer();

        // These branches only create containers and nodes; their values arrive later as text and
        // are set in endElement.
        if (localName.equalsIgnoreCase(KEY_PAGE_ATTRIBUTES)) {
            template.setAttributes(new PageAttributes());
        } else if (localName.equalsIgnoreCase(KEY_LAYOUT)) {
            template.setLayout(new PageLayout());
        } else if (localName.equalsIgnoreCase(KEY_RECOGNIZE_AREA)) {
            // The recognize area is attached to the PageAttributes created when page-attributes
            // opened.
            PageAttributes attrs = template.getAttributes();
            attrs.setRecognizeArea(new RecognizeArea());

        } else if (localName.equalsIgnoreCase(KEY_SHAPE)) {

            // A missing or unrecognised type leaves shapeNode null and adds nothing to the layout;
            // that shape's child elements are then skipped.
            String type = attributes.getValue(KEY_TYPE);
            boolean fill = ParseHelper.parseBool(attributes.getValue(KEY_FILL));

            // Comparing with the constant first tolerates a null type, which falls to the else
            // branch; a line is built without the fill flag.
            if (KEY_LINE.equalsIgnoreCase(type)) {
                shapeNode = new Line();
            } else if (KEY_RECTANGLE.equalsIgnoreCase(type)) {
                shapeNode = new Rectangle(fill);
            } else if (KEY_OVAL.equalsIgnoreCase(type)) {
                shapeNode = new Oval(fill);
            } else if (KEY_POLYGONAL.equalsIgnoreCase(type)) {
                shapeNode = new Polygonal(fill);
            } else {
                shapeNode = null;
            }
            if (shapeNode != null) {
                // Added before its children are parsed; later setters change the same object the
                // layout already holds.
                template.getLayout().addNode(shapeNode);
            }

        } else if (localName.equalsIgnoreCase(KEY_DASH_PATH_EFFECT) && shapeNode != null) {

            // Intervals and phase come from attributes of dash-path-effect, and the new effect
            // replaces the current shape's dash effect.
            float[] intervals = ParseHelper.parseFloatArray(attributes.getValue(KEY_INTERVALS));
            float phase = ParseHelper.parseFloat(attributes.getValue("phase"));
            shapeNode.setDashPathEffect(new DashPathEffect(intervals, phase));

        } else if (localName.equalsIgnoreCase(KEY_IMAGE)) {

            imageNode = new ImageNode();
            template.getLayout().addNode(imageNode);

        } else if (localName.equalsIgnoreCase(KEY_LABEL)) {

            String type = attributes.getValue(KEY_TYPE);

            // Only type "col", in any case, gives a column label; a missing or other type gives a
            // row label.
            if (type != null && type.equalsIgnoreCase(KEY_COL)) {
                labelNode = new LabelCol();
            } else {
                labelNode = new LabelRow();
            }
            template.getLayout().addNode(labelNode);

        } else if ("text".equalsIgnoreCase(localName)) {
        	// The text element is handled twice: here its hollow attribute is read, and in
        	// endElement its content becomes the label text.
        	boolean hollow = ParseHelper.parseBool(attributes.getValue("hollow"));
        	labelNode.setHollow(hollow);
        } else if ("shadow-layer".equalsIgnoreCase(localName)) {
        	float radius = ParseHelper.parseFloat(attributes.getValue("radius"));
        	float dx = ParseHelper.parseFloat(attributes.getValue("dx"));
        	float dy = ParseHelper.parseFloat(attributes.getValue("dy"));
        	int shadowColor = ParseHelper.parseColor(attributes.getValue("color"));
        	// Radius, offsets and colour are attributes of shadow-layer and are stored together on
        	// the current label.
        	labelNode.setShadowLayer(new ShadowLayer(radius, dx, dy, shadowColor));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may split one text run across several calls, so the pieces are appended rather than
        // assigned.
        charSequence.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        // Trimmed once for every branch, so surrounding whitespace and line breaks in the XML
        // never reach the parsers.
        String chars = charSequence.toString().trim();
        openElements.pop();

        // At most one branch of this chain runs, chosen by element name; region is tested
        // separately below.
        if (localName.equalsIgnoreCase(KEY_NAME)) {
            template.setName(chars);
        } else if (localName.equalsIgnoreCase(KEY_CREATOR)) {
            template.setCreator(chars);
        } else if (localName.equalsIgnoreCase(KEY_CREATE_TIME)) {
            template.setCreateTime(chars);
        } else if (localName.equalsIgnoreCase(KEY_DEFAULT_STROKE_COLOR)) {
            // Writes into the PageAttributes created at page-attributes, so these elements belong
            // inside it.
            template.getAttributes().setDefaultStrokeColor(ParseHelper.parseColor(chars));
        } else if (localName.equalsIgnoreCase(KEY_DEFAULT_STROKE_WIDTH)) {
            template.getAttributes().setDefaultStrokeWidth(ParseHelper.parseFloat(chars));
        } else if (localName.equalsIgnoreCase(KEY_LINE_HEIGHT)) {
        	// Line height and font ascent go to the RecognizeArea created when recognize-area
        	// opened.
        	RecognizeArea ra = template.getAttributes().getRecognizeArea();
        	ra.setLineHeight(ParseHelper.parseFloat(chars));
        } else if (localName.equalsIgnoreCase(KEY_FONT_ASCENT)) {
        	RecognizeArea ra = template.getAttributes().getRecognizeArea();
        	ra.setFontAscent(ParseHelper.parseFloat(chars));
        } else if (localName.equalsIgnoreCase(KEY_POINT_ARRAY) && shapeNode != null) {
            shapeNode.setPoints(ParseHelper.parseFloatArray(chars));
        } else if (localName.equalsIgnoreCase(KEY_STROKE_COLOR) && shapeNode != null) {
            shapeNode.setStrokeColor(ParseHelper.parseColor(chars));
        } else if (localName.equalsIgnoreCase(KEY_FILL_COLOR)) {
            // Fill colour applies only to shapes that implement RefillableShape; for other shapes,
            // or when no shape is current, the value is dropped.
            if (shapeNode instanceof RefillableShape) {
                RefillableShape rShape = (RefillableShape) shapeNode;
                rShape.setFillColor(ParseHelper.parseColor(chars));
            }
        } else if (localName.equalsIgnoreCase(KEY_STROKE_WIDTH) && shapeNode != null) {
            shapeNode.setStrokeWidth(ParseHelper.parseFloat(chars));
        } else if (localName.equalsIgnoreCase(KEY_RADIUS_XY) && shapeNode != null) {
        	shapeNode.setRadiusxy(ParseHelper.parseFloatArray(chars));
        } else if (localName.equalsIgnoreCase(KEY_IMAGE_FILE)) {
            // Image paths may start with ~ and are expanded against the factory's base path, the
            // same way template files are.
            imageNode.setImagePath(TemplateFactory.getFullPath(chars));
        } else if (localName.equalsIgnoreCase(KEY_TEXT)) {
            labelNode.setText(chars);
        } else if (localName.equalsIgnoreCase(KEY_INSET)) {
            labelNode.setInset(ParseHelper.parseFloat(chars));
        } else if (localName.equalsIgnoreCase(KEY_TEXT_COLOR)) {
            labelNode.setTextColor(ParseHelper.parseColor(chars));
        } else if (localName.equalsIgnoreCase(KEY_TEXT_FONT)) {
            // An empty name leaves the label's font unchanged, and any failure loading the font
            // file is swallowed, so a bad path also leaves it unchanged.
            try {
                if (!TextUtils.isEmpty(chars)) {
                    Typeface tf = Typeface.createFromFile(chars);
                    labelNode.setTextFont(tf);
                 }
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase(KEY_STYLE)) {
            // Substring match on the lower-cased text: "Bold, Italic" sets bold and italic and
            // leaves underline false, with any order or separator.
            String lowerChars = chars.toLowerCase();
            LabelNode.LabelStyle style = new LabelNode.LabelStyle();
            style.bold = lowerChars.contains("bold");
            style.italic = lowerChars.contains("italic");
            style.underline = lowerChars.contains("underline");
            labelNode.setStyle(style);
        }

        // Checked outside the chain above, and the parent decides the owner: for a region inside
        // an image, region is popped, image is peeked, and the current imageNode gets the
        // rectangle. A region under any other parent is parsed but not stored.
        if (localName.equalsIgnoreCase(KEY_REGION)) {
            // the region element was already popped, so the top is its parent
            String parent = openElements.peek();
            Rect region = ParseHelper.parseRegion(chars);
            if (parent.equalsIgnoreCase(KEY_RECOGNIZE_AREA)) {
                RecognizeArea recognizeArea = template.getAttributes().getRecognizeArea();
                recognizeArea.setRegion(region);
            } else if (parent.equalsIgnoreCase(KEY_IMAGE)){
                imageNode.setRegion(region);
            } else if (parent.equalsIgnoreCase(KEY_LABEL)){
                labelNode.setRegion(region);
            }
        }
    }

    /**
     * Holds the finished result only after parse completes, and is null before startDocument runs.
     */
    public Template getTemplate() {
        return template;
    }

}
