/*
 * Writes the editor's content to an edraft zip archive. save wraps its arguments in a Data and
 * hands this object to a writer, which calls onWrite with a temporary file. onWrite first pushes
 * each paragraph's edits back into the bridge context document. It then writes the new images, the
 * document and a config entry. Next it either copies the existing file's remaining entries or,
 * when the target did not exist, also writes the document straight to the target path.
 * getAddRemImage compares the image spans in the paragraphs with the images ImageProvider lists
 * for the file, and so decides what to add and what to drop.
 */
package com.elnovex.enote.draft.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.util.Log;
import android.util.Xml;

import com.elnovex.dom.Document;
import com.elnovex.enote.draft.content.impl.EnoteLayoutImpl;
import com.elnovex.enote.shared.data_writer.AbstractDataWriter;
import com.elnovex.enote.shared.data_writer.safe.EnoteSafeDataWriter;
import com.elnovex.util.EoxmlHelper;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlUtils;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.elnovex.widget.inkBrowser.dom.DocumentBuilder;
import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ImageProvider;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlSerializer;

/**
 * Class to handle all the persistence of editor.
 * 
 * 
 */
public class SaveEditorProxy extends AbstractDataWriter<SaveEditorProxy.Data> {

	private static final String TAG = "SaveEditorProxy";
	
	/**
	 * Namespace set as the xmlns attribute of the ConfigProperties root in config.xml.
	 */
	private static final String XMLNS = EoxmlUtils.getNameSpace(
			"edraft", null, null);
	
	private final EnoteLayoutImpl mEnoteLayout;

	/**
	 * Reused by buildConfigXml, which resets it on each call, so the returned array holds only the
	 * latest config.
	 */
	private final ByteArrayOutputStream mBytesOutputStream = new ByteArrayOutputStream();

	/**
	 * Construct object.
	 * @param enoteLayout layout whose content is saved.
	 */
	public SaveEditorProxy(EnoteLayoutImpl enoteLayout){
		mEnoteLayout = enoteLayout;
	}

	/**
	 * Save editor to draft(edraft format file).
	 * @param context context.
	 * @param savePath destination to save the draft.
	 * @param encryptPsw null = no encrypted.
	 * @return true if succeed otherwise false.
	 */
	public boolean save(Context context, String savePath, String encryptPsw){
		// The result is whatever the writer returns for the temporary-file write; onWrite is
		// reached through it.
		EnoteSafeDataWriter<Data> dataWriter = new EnoteSafeDataWriter<Data>(context, this, encryptPsw);
		return dataWriter.write(new File(savePath), new Data(context, savePath, encryptPsw));
	}


	/**
	 * This is a inner class, used to pass parameter.
	 * 
	 */
	protected static class Data {
		/** savePath: destination to save the draft */
		private final String savePath;
		/** encryptPsw: null = no encrypted */
		private final String encryptPsw;
		
		/** context */
		private final Context context;
		
		/** If savePath not exist, need create new. */
		private boolean needCreateNew = false;

		/**
		 * Construct object.
		 * @param context context.
		 * @param savePath destination to save the draft.
		 * @param encryptPsw null = no encrypted.
		 */
		public Data(Context context, String savePath, String encryptPsw){
			this.savePath = savePath;
			this.encryptPsw = encryptPsw;
			this.context = context;
			// A blank or null path leaves needCreateNew false, so onWrite takes the branch that
			// reads the existing file.
			if(savePath == null || "".equals(savePath.trim())){
				return;
			}
			File file = new File(savePath);
			// Existence is checked now, at save time, before any temporary file is written.
			if (!file.exists()) {
				//需求文件不存在时，需要生成新的
				needCreateNew = true;
			}
		}
	}
	/**
	 * Save editor.
	 * @param tempFileToWrite temporary file the content is written to.
	 * @param data save parameters.
	 * @return true only if save content success.
	 */
	@Override
	protected boolean onWrite(File tempFileToWrite, Data data) {
		
		// 判断入参是否合法
		if (mEnoteLayout == null || tempFileToWrite == null || data == null) {
			return false;
		}

		// 获得bridgeContext中的文档
		Document doc = mEnoteLayout.getBridgeContext().getDocument();
		// 重置文档的文本内容
		doc.resetText();
		// 获取paragraphs
		ParagraphsNode paragraphsNode = (ParagraphsNode) mEnoteLayout.getParagraphs();
		// 遍历paragraphs下面每个段落节点，更新数据
		for (GraphicsNode node : paragraphsNode.getChildren()) {
			// The cast expects every child to be a ParagraphNode; this loop runs outside the try,
			// so a failure here propagates to the caller.
			ParagraphNode p = (ParagraphNode) node;
			p.fireDataUpdate();
		}
		// Fired only after all paragraphs have updated, so the document matches the view before it
		// is serialised below.
		paragraphsNode.fireDOMChange();
		

		DocumentBuilder documentBuilder = mEnoteLayout.getDocumentBuilder();
		if (documentBuilder == null) {
			return false;
		}

		String savePath = data.savePath;
		boolean isSuccess = false;
		EoxmlReader reader = null;
		EoxmlWriter writer = null;
		EoxmlWriter fileNotExistWriter = null;
		try {
			// The archive is built in the temporary file supplied by the writer, not in savePath.
			writer = EoxmlFactory.getWriter(tempFileToWrite, "edraft");
			writer.setDateModified(new Date());
			if(data.context != null){
				writer.setAppVersion(EoxmlHelper.getAppVersionName(data.context));
			}
			// Encryption settings are applied only when a password is given; otherwise the writer
			// keeps its defaults.
			if (data.encryptPsw != null) {
				writer.setMethod(99);
				writer.setPassword(data.encryptPsw);
			}
			HashMap<String, byte[]> addBitmapHash = new HashMap<String, byte[]>();
			Vector<String> remBitmapList = new Vector<String>();
			// Example: the file holds images a and b, and the paragraphs use b and c;
			// addBitmapHash gets c and remBitmapList gets a.
			getAddRemImage(savePath, addBitmapHash, remBitmapList);
			for (String name : addBitmapHash.keySet()) {
				writer.write("ink/image/" + name, addBitmapHash.get(name));
			}
			documentBuilder.write(writer, doc);
			writeConfig(writer);

			// With no prior file there is nothing to copy, so the document and config are also
			// written directly to savePath with the same password settings.
			if(data.needCreateNew ){
				//文件不存在时，生成文件
				File file = new File(savePath);
				fileNotExistWriter = EoxmlFactory.getWriter(file, "edraft");
				if (data.encryptPsw != null) {
					fileNotExistWriter.setMethod(99);
					fileNotExistWriter.setPassword(data.encryptPsw);
				}
				documentBuilder.write(fileNotExistWriter, doc);
				writeConfig(fileNotExistWriter);
			}else{
				// 加入原文件中保留的内容
				reader = EoxmlFactory.getReader(savePath);
				// Receives the old file's reader, the new writer and the names marked for removal.
				EoxmlHelper.move(reader, writer, remBitmapList);
			}
			// Points ImageProvider at savePath so that the next getAddRemImage for this path
			// compares against it.
			ImageProvider.getInstance().setFilePath(savePath);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			// A writer that fails to close leaves an incomplete file, so the save fails.
			if (!close(fileNotExistWriter)) {
				isSuccess = false;
			}
			if (!close(writer)) {// 最后再将writer关闭
				isSuccess = false;
			}
			// A failed reader close is only logged, because the reader was used just for input.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.d(TAG, "saveEditorResult:" + isSuccess);
		return isSuccess;
	}

	/**
	 * Fills both collections in place; the caller passes them in empty, so an early return means
	 * that no images are added or removed.
	 */
	private void getAddRemImage(String filePath, HashMap<String, byte[]> addBitmapHash, Vector<String> remBitmapList) {
		// 确认新路径是原来路径，否则不允许此项操作
		if (ImageProvider.getInstance().getFilePath() == null) {
			Log.w(TAG, "ImageProvider filePath is null");
			return;
		}
		// Image changes are computed only when ImageProvider tracks this same path, since its
		// image list describes that file.
		if (!ImageProvider.getInstance().getFilePath().equals(filePath)) {
			Log.w(TAG, "ImageProvider filePath [" + ImageProvider.getInstance().getFilePath() + 
					"] is not equals to getAddRemImage filePath [" + filePath + "]!");
			return;
		}
		
		addBitmapHash.clear();
		remBitmapList.clear();
		// 获得文档的图片
		ArrayList<String> imgSpanNameList = new ArrayList<String>();
		ParagraphsNode paragraphsNode = (ParagraphsNode) mEnoteLayout.getParagraphs();
		if (paragraphsNode == null) {
			Log.e(TAG, "[getAddRemImage] paragraphsNode is null!");
			return;
		}
		for (GraphicsNode node : paragraphsNode.getChildren()) {
			ParagraphNode p = (ParagraphNode) node;
			if (p == null) {
				Log.e(TAG, "[getAddRemImage] node is null!");
				continue;
			}
			for (Editable editable : p.getEditable()) {
				SpanCollection.AbsImageSpan[] imgSpanArr = editable.getSpans(0, editable.length(), SpanCollection.AbsImageSpan.class);
				for (SpanCollection.AbsImageSpan imgSpan : imgSpanArr) {
					// A name used by several spans is kept once, so each image is written at most
					// once.
					if (!imgSpanNameList.contains(imgSpan.getName())) {
						imgSpanNameList.add(imgSpan.getName());
					}
				}
			}
		}

		// 获取文件中现有的图片，文档中不再包含的图片标记为删除
		for (String imgName : ImageProvider.getInstance().getFileImgList()) {
			// Names already in the file are dropped from imgSpanNameList, which leaves only the
			// images that are new to the file.
			if (imgSpanNameList.contains(imgName)) {
				// 从需要保存的列表中去除已经保存的图片名称
				imgSpanNameList.remove(imgName);
			} else {
				// 标记为删除：文件中存在，但是文档中不存在了
				remBitmapList.add(imgName);

			}
		}
		// 获取需要保存的图片列表中的图片信息，并保存到相应格式的文件中
		for (String imgName : imgSpanNameList) {
			// A bitmap missing from memory yields null bytes; that image is logged and skipped
			// rather than failing the save.
			Bitmap bitmap = ImageProvider.getInstance().getBitmapFromMemory(imgName);
			byte[] bitmapBytes = convertBitmapToBytes(bitmap);
			if (bitmapBytes != null) {
				addBitmapHash.put(imgName, bitmapBytes);
			} else {
				Log.e(TAG, "The image need to save to the file cannot be found!");
			}
		}
	}

	private void writeConfig(EoxmlWriter writer) throws Exception {
		String entry = "edraft/config.xml";
		byte[] xml = buildConfigXml();
		writer.write(entry, xml);
	}

	/**
	 * Produces a UTF-8 standalone document whose ConfigProperties root holds one CharacterCount
	 * element.
	 */
	private byte[] buildConfigXml() throws Exception {
		XmlSerializer s = Xml.newSerializer();
		mBytesOutputStream.reset();
		s.setOutput(mBytesOutputStream, "utf-8");
		s.startDocument("utf-8", true);
		s.startTag("", "ConfigProperties");
		s.attribute("", "xmlns", XMLNS);
		
		s.startTag("", "CharacterCount");
		// The count is the paragraphs' total text length at save time, taken after the data
		// updates in onWrite.
		s.text("" + ((ParagraphsNode)mEnoteLayout.getParagraphs()).getTextLength());
		s.endTag("", "CharacterCount");
		
		s.endDocument();
		return mBytesOutputStream.toByteArray();
	}

	/**
	 * A null writer counts as closed, so an unused fileNotExistWriter does not fail the save.
	 */
	private boolean close(EoxmlWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	private byte[] convertBitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Images are stored as PNG; since PNG is lossless, the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}
}
