/*
 * Loads page templates. createTemplate expands a leading ~ in the path against a settable base
 * directory, reads the file into a string and passes it to createTemplateByXml. That method runs a
 * SAX parser with a new TemplateParseHandler and returns the Template the handler built. Both
 * return null instead of throwing when the file text is null or parsing fails. The base directory
 * is static, so setRelationPath affects every later call, including image paths the handler
 * resolves.
 */
package com.elnovex.enote.template;

import com.elnovex.enote.template.util.FileUtils;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TemplateFactory {
    public static final String RELATION_PATH_HOLDER = "~";

    private TemplateFactory() {
    }

    private static TemplateFactory instance;

    /**
     * Lazily creates one shared instance on first call; the factory keeps no per-instance state,
     * so the instance only groups the creation methods.
     */
    public static TemplateFactory get() {
        if (instance == null) {
            instance = new TemplateFactory();
        }
        return instance;
    }

    public Template createTemplate(String filePath) {
        String fullPath = getFullPath(filePath);
        String xmlString = FileUtils.asString(new File(fullPath));
        if (xmlString == null) {
            return null;
        }
        return createTemplateByXml(xmlString);
    }

    public Template createTemplateByXml(String xmlString) {

        Template template = null;
        TemplateParseHandler contentHandler = new TemplateParseHandler();
        try {
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // The handler reads localName, which is empty without namespace processing (on by default
            // only on Android)
            saxFactory.setNamespaceAware(true);
            SAXParser parser = saxFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // Do not resolve external entities; ignored where the parser lacks these features
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            reader.setContentHandler(contentHandler);

            InputSource is = new InputSource(new StringReader(xmlString));
            reader.parse(is);
            // Reached only if parse returns normally; any setup or parse exception skips it and
            // leaves template null, so callers never get a half-built result.
            template = contentHandler.getTemplate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return template;
    }

    public static void setRelationPath(String path) {
        relationPath = path;
    }

    /**
     * Only a leading ~ is replaced, and only once: "~/a.xml" becomes the base path followed by
     * "/a.xml", while any other path is returned unchanged.
     */
    public static String getFullPath(String path) {
        String fullPath = path;
        if (path.startsWith(RELATION_PATH_HOLDER)) {
            fullPath = path.replaceFirst(RELATION_PATH_HOLDER, relationPath);
        }
        return fullPath;
    }

    private static String relationPath = "/mydoc/\u8bb0\u4e8b\u672c/.template";
}
