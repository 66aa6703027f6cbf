/*
 * Stand-in for the maker's ink-document engine, which can't be had here: makes, reads and
 * writes documents. The document is the container entry ink/document.xml:
 * <paragraphs><p text="..."><image|indent|align value="..." start="" end="" flags=""/></p></paragraphs>
 */
package com.elnovex.widget.inkBrowser.dom;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Xml;

import com.elnovex.dom.Document;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DocumentBuilder {
	private static final String ENTRY = "ink/document.xml";

	public Document newDocument() {
		return new Document();
	}

	/** An unreadable container (a wrong password) is an IOException, broken XML a SAXException. */
	public Document parse(EoxmlReader reader) throws IOException, SAXException, DataFormatException {
		byte[] data = reader.read(ENTRY);
		Document doc = new Document();
		try {
			XmlPullParser x = Xml.newPullParser();
			x.setInput(new ByteArrayInputStream(data), "utf-8");
			if (x.nextTag() != XmlPullParser.START_TAG || !"paragraphs".equals(x.getName())) {
				throw new DataFormatException("Not a paragraphs document: " + x.getName());
			}
			SpannableStringBuilder p = null;
			for (int event = x.next(); event != XmlPullParser.END_DOCUMENT; event = x.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = x.getName();
				String value = x.getAttributeValue(null, "value");
				if ("p".equals(tag)) {
					p = new SpannableStringBuilder(x.getAttributeValue(null, "text"));
					doc.getParagraphs().add(p);
					continue;
				}
				Object span = "image".equals(tag) ? new SpanCollection.ImageSpan(value)
						: "indent".equals(tag) ? new SpanCollection.ParaIndentSpan(Boolean.parseBoolean(value))
						: new SpanCollection.ParaAlignSpan(Layout.Alignment.valueOf(value));
				p.setSpan(span, number(x, "start"), number(x, "end"), number(x, "flags"));
			}
		} catch (XmlPullParserException e) {
			throw new SAXException(e);
		}
		return doc;
	}

	public void write(EoxmlWriter writer, Document doc) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer s = Xml.newSerializer();
		s.setOutput(out, "utf-8");
		s.startDocument("utf-8", true);
		s.startTag("", "paragraphs");
		for (Spanned p : doc.getParagraphs()) {
			s.startTag("", "p").attribute("", "text", p.toString());
			for (Object span : p.getSpans(0, p.length(), Object.class)) {
				String tag;
				String value;
				if (span instanceof SpanCollection.AbsImageSpan) {
					tag = "image";
					value = ((SpanCollection.AbsImageSpan) span).getName();
				} else if (span instanceof SpanCollection.AbsParaIndentSpan) {
					tag = "indent";
					value = "" + ((SpanCollection.AbsParaIndentSpan) span).isIndentFirstLine();
				} else if (span instanceof SpanCollection.AbsParaAlignSpan) {
					tag = "align";
					value = ((SpanCollection.AbsParaAlignSpan) span).getAlignment().name();
				} else {
					continue;
				}
				s.startTag("", tag).attribute("", "value", value)
						.attribute("", "start", "" + p.getSpanStart(span))
						.attribute("", "end", "" + p.getSpanEnd(span))
						.attribute("", "flags", "" + p.getSpanFlags(span))
						.endTag("", tag);
			}
			s.endTag("", "p");
		}
		s.endTag("", "paragraphs");
		s.endDocument();
		writer.write(ENTRY, out.toByteArray());
	}

	private static int number(XmlPullParser x, String name) {
		return Integer.parseInt(x.getAttributeValue(null, name));
	}
}
