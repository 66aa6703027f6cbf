/*
 * Builds a .docx file by unzipping a template into a fixed temp directory and parsing its
 * document.xml and document.xml.rels. It also parses two XML fragments, one used as a prototype
 * for text paragraphs and one for picture paragraphs. Call newDocument first, which resets the
 * temp directory, the parsed DOMs and the counters. Then the add* methods clone prototype nodes
 * into tarDoc, and each image also adds a relationship to docForRel and writes a PNG into
 * word/media. saveDocument serializes both DOMs, zips the temp tree to the chosen file and deletes
 * the temp tree. All instances share the same static paths, so two documents built at once would
 * use the same temp directory.
 */
package com.elnovex.enote.docx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elnovex.enote.shared.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class Docx {

    /**
     * Resolved once, at class load, from external storage; every other path here derives from it.
     */
    public static String TEMPLATE_PATH = Environment
            .getExternalStorageDirectory().toString()
            + "/.note2word/sharedir/word/";
    /**
     * Public and static, so setTemplateFile changes it for every instance. TEMP_PATH and the other
     * paths stay under TEMPLATE_PATH whatever file is chosen.
     */
    public static String TEMPLATE_FILE = TEMPLATE_PATH + "template.docx";
    /**
     * Counts images added since initDocx. It supplies the imageN.png file name, the rId number and
     * the docPr/cNvPr ids.
     */
    private int imgCount;
    /**
     * Counts text additions since initDocx and is added to each copied w:rsidR value.
     */
    private int textCount;

    private static final String TEMP_PATH = TEMPLATE_PATH + "temp/";
    private static final String MEDIA_DIR =TEMP_PATH + "word/media/";
    private static final String RELATIONSHIP_FILE =TEMP_PATH + "word/_rels/document.xml.rels";
    private static final String DOCUMENT_XML =TEMP_PATH + "word/document.xml";
    private static final String TEMPLATE_TEXT =TEMP_PATH + "word/templateText.xml";
    private static final String TEMPLATE_PIC =TEMP_PATH + "word/templatePic.xml";

    /**
     * Parsed fragment whose nodes are cloned for every text paragraph or run.
     */
    private Document srcDocForText;
    /**
     * Parsed fragment whose nodes are cloned for every picture paragraph or run.
     */
    private Document srcDocForBm;
    /**
     * The document.xml DOM that receives new content and is written back by saveDocument.
     */
    private Document tarDoc;
    /**
     * The relationships DOM that gets one Relationship element per image.
     */
    private Document docForRel;

    /**
     * Destination .docx path, stored by newDocument and used by saveDocument.
     */
    private String mFilename;

    public void setTemplateFile(String filename){
    	TEMPLATE_FILE = filename;
    }
    /**
     * Ensures TEMPLATE_PATH exists and copies the bundled raw template there. Any exception from
     * the copy is swallowed, so the constructor never fails, and newDocument relies on
     * TEMPLATE_FILE being present.
     */
    public Docx(Context context) {
        FileOption.creatDest(TEMPLATE_PATH);
        try {
            FileOption.copyRawFile(TEMPLATE_PATH,"template.docx", context, R.raw.template);
        } catch (Exception e) {
        }
    }

    // ---------------------------------------------------------------------
    // text
    // ---------------------------------------------------------------------
    // filename absolute directory + filename
    public boolean newDocument(String filename) {

        // Any leftover temp tree from an earlier run is renamed to a unique timestamped directory
        // and deleted, so the template unzips into an empty TEMP_PATH. If TEMP_PATH does not
        // exist, the rename fails, deleteDir returns false and nothing is removed.
        File path = new File(TEMP_PATH);
        String tempPath = getTempPath();
        File targetpath = new File(tempPath);
        path.renameTo(targetpath); 
        deleteDir(tempPath);
        targetpath.delete();
        // Fails early when the parent directory of the output file cannot be created.
        if (!checkDirectory(filename)) {
            return false;
        }
        // 临时目录不存在时创建
        if (!path.exists() || !path.isDirectory()) {
            path.mkdirs();
        }
        // 如果解开失败，直接返回
        if (!ZipOption.unZip(TEMPLATE_FILE, TEMP_PATH)) {
            return false;
        }
        // 保存文件名
        mFilename = filename;
        // 初始化xml
        return initDocx();
    }

    /**
     * Returns false when saveXml throws or when the zip step reports failure. Serializing and
     * zipping happen before cleanup, so a thrown exception skips the deletion and leaves the temp
     * tree for the next newDocument to clear.
     */
    public boolean saveDocument() {
        boolean saveResult = true;
        try {
            saveXml(tarDoc, DOCUMENT_XML);
            saveXml(docForRel, RELATIONSHIP_FILE);
            saveResult = ZipOption.zipFile(TEMP_PATH, mFilename);
            
            // Same rename-then-delete cleanup as in newDocument. It also removes the media files
            // and the edited XML.
            File path = new File(TEMP_PATH);
    		String tempPath = getTempPath();
    		File targetpath = new File(tempPath);
    		path.renameTo(targetpath);
    		deleteDir(tempPath);
    		targetpath.delete();

        } catch (Exception e) {
            e.printStackTrace();
            saveResult = false;
        }
        return saveResult;
    }
    
    /**
     * The millisecond timestamp makes the name differ from TEMP_PATH and, in practice, from
     * earlier cleanup directories.
     */
    private String getTempPath(){
    	return TEMPLATE_PATH + "temp" + System.currentTimeMillis() + "/";
    }

    public void addText(String text) {
        addText(text, null);
    }

    /**
     * Appends a paragraph cloned from the text prototype. It is inserted before the body's last
     * child, so that last node always stays at the end. Exceptions are printed and swallowed, so a
     * failed add leaves the document as it was, or with an empty paragraph element if cloning
     * failed midway.
     */
    public void addText(String text, DocxParagraphParam paragraphParam) {
    	text = changeText(text);
        textCount++;

        try {
            // Takes the first child of the root element as the body, which assumes the parsed
            // document.xml has no whitespace node before it.
            Node nodeBody = tarDoc.getDocumentElement().getFirstChild();
            // Takes the prototype paragraph as the node just before the last child of the
            // fragment's first element.
            Node nodeP = srcDocForText.getDocumentElement().getFirstChild()
                    .getLastChild().getPreviousSibling();
            if (nodeP == null) {
                return;
            }

            Node nodeSectPr = nodeBody.getLastChild();
            if (nodeSectPr == null) {
            	return;
            }

            Element newElem = this.tarDoc.createElement(nodeP.getNodeName());
            nodeBody.insertBefore(newElem, nodeSectPr);

            if (nodeP instanceof Element) {
                cloneNodeForText((Element) nodeP, newElem, text);
                setParagraphParam(newElem, paragraphParam);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for null or empty input. Otherwise it returns a copy limited to the characters
     * the filter below keeps.
     */
    private String changeText(String text) {
    	StringBuffer appender = new StringBuffer("");
        if (!TextUtils.isEmpty(text)) {
            appender = new StringBuffer(text.length());
            for (int i = 0; i < text.length(); ++i) {
                int ch = text.codePointAt(i);
                // Keeps tab, LF, CR and the XML 1.0 character ranges, a surrogate pair read as one
                // code point; every other char, a lone surrogate too, becomes one space.
                if (ch == 9 || ch == '\n' || ch == '\r'
                        || ch >= ' ' && ch <= 55295
                        || ch >= 57344 && ch <= 65533
                        || ch >= 65536 && ch <= 1114111) {
                    appender.appendCodePoint(ch);
                    // After a supplementary code point, this skips its low surrogate so it is not
                    // read again as a lone char.
                    i += Character.charCount(ch) - 1;
                } else {
                	appender.append(' ');
                }
            }
        }
        String result = appender.toString();
        // Strips "]]>" after filtering, for example "a]]>b" becomes "ab".
        return result.replaceAll("\\]\\]>", "");
	}

	/**
	 * Adds a run to an existing paragraph instead of creating one. It targets the node just before
	 * the body's last child, which is the paragraph most recently inserted by addText or
	 * addBitmap. The run prototype is the next sibling of the first child under the fragment's
	 * paragraph.
	 */
	public void addTextSameRow(String text) {
    	text = changeText(text);
        textCount++;
        try {
            Node wp = tarDoc.getDocumentElement().getFirstChild().getLastChild().getPreviousSibling();
            if (wp == null) {
                return;
            }
            Node wr = srcDocForText.getFirstChild().getFirstChild().getFirstChild().getFirstChild().getNextSibling();
            Element eleWr = tarDoc.createElement(wr.getNodeName());
            wp.appendChild(eleWr);
            if (wr instanceof Element) {
                cloneNodeForText((Element) wr, eleWr, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------
    // picture
    // ---------------------------------------------------------------------
    // filename absolute directory + filename
    public void addBitmapSameRow(Bitmap bmp) {
        imgCount++;
        try {
            Node tarNodeBody = tarDoc.getDocumentElement().getFirstChild();
            Node wp = tarNodeBody.getLastChild().getPreviousSibling();
            Node wr = srcDocForBm.getDocumentElement().getFirstChild()
                    .getFirstChild().getLastChild();
            Element eleWr = tarDoc.createElement(wr.getNodeName());
            wp.appendChild(eleWr);
            if (wr instanceof Element) {
                cloneNodeForBitmap((Element) wr, eleWr, bmp);
            }
            addRelationship(imgCount);
            outputImage(bmp, imgCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addBitmapSameRow(String fileName) {
        // BitmapFactory.decodeFile returns null for an unreadable file. The null bitmap then
        // throws inside the try of the overload, and that exception is printed and swallowed.
        Bitmap bmp = BitmapFactory.decodeFile(fileName);
        addBitmapSameRow(bmp);
    }

    public void addBitmap(String filename) {
        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        addBitmap(bitmap);
    }

    public void addBitmap(Bitmap bmp) {
        addBitmap(bmp, null);
    }

    /**
     * Inserts a new picture paragraph before the body's last child and then records its
     * relationship. The PNG is written last, so the relationship Target and the media file share
     * the same imgCount. imgCount is raised even if a later step fails, which keeps later numbers
     * unique.
     */
    public void addBitmap(Bitmap bmp, DocxParagraphParam paragraphParam) {
        imgCount++;
        try {
            Node nodeBody = tarDoc.getFirstChild().getFirstChild();
            Node wp = srcDocForBm.getFirstChild().getFirstChild().getFirstChild();// w:p

            Element eleP = tarDoc.createElement(wp.getNodeName());

            Node nodeSectPr = nodeBody.getLastChild();
            if (nodeSectPr == null) {
            	return;
            }

            nodeBody.insertBefore(eleP, nodeSectPr);

            if (wp instanceof Element) {
                cloneNodeForBitmap((Element) wp, eleP, bmp);
                setParagraphParam(eleP, paragraphParam);
            }
            addRelationship(imgCount);
            outputImage(bmp, imgCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------
    // private / inner
    // ---------------------------------------------------------------------
    private boolean initDocx() {
        try {
        	imgCount = 0;        
        	textCount = 0;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            srcDocForText = builder.parse(new File(TEMPLATE_TEXT));
            srcDocForBm = builder.parse(new File(TEMPLATE_PIC));

            tarDoc = builder.parse(new File(DOCUMENT_XML));
            docForRel = builder.parse(new File(RELATIONSHIP_FILE));
            return true;
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Add image Relationship
     */
    private boolean addRelationship(int imgCount) {
        try {
            Node nodeReaionships = docForRel.getDocumentElement();
            // Relationship
            Node relReaionshipNode = nodeReaionships.getLastChild();
            Element relRelationshiElement = docForRel
                    .createElement(relReaionshipNode.getNodeName());
            nodeReaionships.insertBefore(relRelationshiElement, relReaionshipNode);
            // set attributes
            if (relReaionshipNode instanceof Element) {
                cloneNodeForRels((Element) relReaionshipNode, relRelationshiElement, imgCount);
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * write out Bitmap
     */
    private void outputImage(Bitmap bmp, int imgCount) {
        // Writes media/imageN.png with the quality argument set to 80, which PNG compression
        // ignores. MEDIA_DIR must already exist from the unzipped template, or the
        // FileNotFoundException is printed and no image file is written.
        OutputStream fos = null;
        try {
        	 fos = new FileOutputStream(MEDIA_DIR
                    + "image" + imgCount + ".png");
            bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check Directory, create directory when no exist
     */
    private boolean checkDirectory(String filename) {
        File file =new File(filename);
        String path = file.getPath();
        String name = file.getName();
        File f = new File(path.substring(0, path.length() - name.length()));
        if (!f.exists() || !f.isDirectory()) {
            return f.mkdirs();
        }

        return true;
    }

    /**
     * 图片的Relationship节点的属性设置
     */
    private void cloneNodeForRels(Element node, Element element, int imgCount) {
        // set attributes
        String nodeName = null, nodeValue = null;

        if (node.hasAttributes()) {
            NamedNodeMap namedNodeMap = node.getAttributes();
            for (int i = 0; i < namedNodeMap.getLength(); i++) {
                Node tempNode = namedNodeMap.item(i);
                nodeName = tempNode.getNodeName();
                nodeValue = tempNode.getNodeValue();
                if ("Id".equals(nodeName)) {
                    nodeValue = "rId" + ( 6 + imgCount);
                    element.setAttribute(nodeName, nodeValue);
                } else if ("Target".equals(nodeName)) {
                    nodeValue = "media/image" + imgCount + ".png";
                    element.setAttribute(nodeName, nodeValue);
                } else {
                    element
                            .setAttribute(
                                    nodeName,
                                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
                }
            }
        }
    }

    /**
     * 复制相应节点的属性、子属性设置
     */
    private void cloneNodeForText(Element node, Element element, String text) {
        // set attributes 属性设置
        String nodeName = null, nodeValue = null;
        NamedNodeMap namedNodeMap;

        if (node.hasAttributes()) {
            namedNodeMap = node.getAttributes();
            for (int i = 0; i < namedNodeMap.getLength(); i++) {
                Node tempNode = namedNodeMap.item(i);
                nodeName = tempNode.getNodeName();
                nodeValue = tempNode.getNodeValue();
                if ("w:rsidR".equals(nodeName)) {
                    nodeValue = getHexaForText(nodeValue);// 唯一性
                    element.setAttribute(nodeName, nodeValue);
                } else {
                    element.setAttribute(nodeName, nodeValue);
                }
            }
        }

        // set content
        Element newElement;
        if (node.hasChildNodes()) {
            NodeList nodes = node.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node tempNode = nodes.item(i);
                if (tempNode instanceof Text) {
                    continue;
                }
                newElement = element.getOwnerDocument().createElement(tempNode.getNodeName());
                if ("w:t".equals(newElement.getNodeName())) {
                    newElement.setTextContent(text);
                }
                element.appendChild(newElement);
                if (node instanceof Element) {
                    // Recursion into a w:t child finds only Text nodes, so the content set just
                    // above is not overwritten.
                    cloneNodeForText((Element) tempNode, newElement, text);
                }
            }
        }
    }

    /**
     * 复制相应节点的属性、子属性设置,同时要对图片属性进行设置
     */
    private void cloneNodeForBitmap(Element node, Element element, Bitmap bmp) {
        int cx = 0;// 横向大小
        int cy = 0;// 纵向大小

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Sizes scale linearly with the bitmap's pixel size. For example, a 100-pixel-wide bitmap
        // gives cx 343300 at DENSITY_XHIGH and 685000 at any other density.
        if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            cx = bmp.getWidth() * 3433;
            cy = bmp.getHeight() * 3433;
        } // other densities
        else { 
            cx = bmp.getWidth() * 6850;
            cy = bmp.getHeight() * 6850;
        }

        // set attributes 属性设置
        String nodeName = null, nodeValue = null;
        NamedNodeMap namedNodeMap;

        if (node.hasAttributes()) {
            namedNodeMap = node.getAttributes();
            for (int i = 0; i < namedNodeMap.getLength(); i++) {
                Node tempNode = namedNodeMap.item(i);
                nodeName = tempNode.getNodeName();
                nodeValue = tempNode.getNodeValue();
                String templateNodeName = node.getNodeName();
                if ("w:rsidR".equals(nodeName)) {
                    nodeValue = getHexaForBitmap(nodeValue);// 唯一性
                    element.setAttribute(nodeName, nodeValue);
                } else if ("wp:extent".equals(templateNodeName)) {
                    element.setAttribute("cx", String.valueOf(cx));
                    element.setAttribute("cy", String.valueOf(cy));
                } else if ("wp:docPr".equals(templateNodeName)) {
                    // id and name follow imgCount, so the first image gets id 1 and name "image1".
                    element.setAttribute("id", String.valueOf(imgCount));
                    element.setAttribute("name", "image" + String.valueOf(imgCount));
                } else if ("pic:cNvPr".equals(templateNodeName)) {
                    element.setAttribute("id", String.valueOf(imgCount));
                    element.setAttribute("name", "image" + String.valueOf(imgCount) + ".png");
                } else if ("a:blip".equals(templateNodeName)) {
                    // This must match the Id that cloneNodeForRels gives the same imgCount, which
                    // is rId(6 + imgCount).
                    element.setAttribute("r:embed", "rId" + (6 + imgCount));
                } else if ("a:ext".equals(templateNodeName) && "cy".equals(nodeName)) {
                    element.setAttribute("cx", String.valueOf(cx));
                    element.setAttribute("cy", String.valueOf(cy));
                } else {
                    element.setAttribute(nodeName, nodeValue);
                }
            }
        }

        // set content
        Element newElement;
        if (node.hasChildNodes()) {
            NodeList nodes = node.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node tempNode = nodes.item(i);
                newElement = element.getOwnerDocument().createElement(tempNode.getNodeName());
                element.appendChild(newElement);
                if (node instanceof Element) {
                    cloneNodeForBitmap((Element) tempNode, newElement, bmp);
                }
            }
        }
    }

    /**
     * 保存XML
     * 
     * @param document XML
     * @param filename 目标文件名
     * @throws Exception
     */
    private void saveXml(Document document, String filename) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();

        Properties properties = transformer.getOutputProperties();
        properties.setProperty(OutputKeys.ENCODING, "utf-8");
        properties.setProperty(OutputKeys.METHOD, "xml");
        properties.setProperty(OutputKeys.VERSION, "1.0");
        properties.setProperty(OutputKeys.STANDALONE, "yes");
        transformer.setOutputProperties(properties);

        DOMSource domSource = new DOMSource(document);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(filename);
            StreamResult sr = new StreamResult(stream);
            transformer.transform(domSource, sr);
        } catch (Exception e) {
            throw e;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {                
                }
            }
        }
    }
    
    /**
     * Deletes the directory's contents depth-first but not the directory itself; the callers
     * delete it afterwards. Returns true whenever the path is a directory, even if some deletions
     * fail.
     */
    private boolean deleteDir(String path) {
    	boolean delResult;
    	File file = new File(path);
    	if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDir(files[i].getAbsolutePath());
					files[i].delete();
				} else {
					files[i].delete();
				}
			}
			delResult = true;
		}
    	else {
    		delResult = false;
    	}
    	return delResult;
	}

    /**
     * @param str start value as a hexadecimal string
     */
    private String getHexaForBitmap(String str) {
        return "00" + Integer.toHexString(Integer.parseInt(str, 16) + imgCount);
    }

    /**
     * @param str start value as a hexadecimal string
     */
    private String getHexaForText(String str) {
        return "00" + Integer.toHexString(Integer.parseInt(str, 16) + textCount);
    }

    /**
     * Only acts on w:p elements with a non-null param. It reuses an existing w:pPr or inserts a
     * new one as the paragraph's first child. Indent is applied before alignment, so a new w:ind
     * comes before w:jc.
     */
    private void setParagraphParam(Node nodeP, DocxParagraphParam paragraphParam) {
        if (paragraphParam == null
                || !"w:p".equals(nodeP.getNodeName())) {
            return;
        }
        Layout.Alignment alignment = paragraphParam.getAlignment();
        boolean isIndent = paragraphParam.isIndent();

        Node pPrNode = getChildNode(nodeP, "w:pPr");
        if (pPrNode == null) {
            pPrNode = nodeP.getOwnerDocument().createElement("w:pPr");
            NodeList pChildList = nodeP.getChildNodes();
            int pChildLength = pChildList.getLength();
            if (pChildLength > 0) {
                Node pFirstChildNode = pChildList.item(0);
                nodeP.insertBefore(pPrNode, pFirstChildNode);
            } else {
                nodeP.appendChild(pPrNode);
            }
        }
        setIndent(pPrNode, isIndent);
        setAlignment(pPrNode, alignment);
    }

    private void setAlignment(Node pPrNode, Layout.Alignment alignment) {
        if (alignment == null
                || !"w:pPr".equals(pPrNode.getNodeName())) {
            return;
        }
        Node jcNode = getChildNode(pPrNode, "w:jc");
        if (jcNode == null) {
            jcNode = pPrNode.getOwnerDocument().createElement("w:jc");
            pPrNode.appendChild(jcNode);
        }
        String alignmentAttrName = "w:val";
        // ALIGN_NORMAL, or any value not listed, removes w:val and leaves an empty w:jc element in
        // place.
        switch (alignment) {
            case ALIGN_LEFT:
                ((Element)jcNode).setAttribute(alignmentAttrName, "left");
                break;
            case ALIGN_CENTER:
                ((Element)jcNode).setAttribute(alignmentAttrName, "center");
                break;
            case ALIGN_RIGHT:
                ((Element)jcNode).setAttribute(alignmentAttrName, "right");
                break;
            case ALIGN_NORMAL:
            default:
                ((Element)jcNode).removeAttribute(alignmentAttrName);
                break;
        }
    }

    /**
     * Only sets a first-line indent of "420" when isIndent is true. It never removes an indent
     * that is already present.
     */
    private void setIndent(Node pPrNode, boolean isIndent) {
        if (!isIndent || !"w:pPr".equals(pPrNode.getNodeName())) {
            return;
        }
        Node indNode = getChildNode(pPrNode, "w:ind");
        if (indNode == null) {
            indNode = pPrNode.getOwnerDocument().createElement("w:ind");
            pPrNode.appendChild(indNode);
        }
        String indentAttrName = "w:firstLine";
        ((Element)indNode).setAttribute(indentAttrName, "420");
    }

    /**
     * Returns the first direct child with the exact name, or null. It does not search deeper.
     */
    private Node getChildNode(Node node, String nodeName) {
        Node itemNode;
        NodeList nodeList = node.getChildNodes();
        int count = nodeList.getLength();
        for (int i = 0; i < count; ++i) {
            itemNode = nodeList.item(i);
            if (itemNode == null) {
                continue;
            }
            if (itemNode.getNodeName().equals(nodeName)) {
                return itemNode;
            }
        }
        return null;
    }

}
