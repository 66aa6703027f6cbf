package com.elnovex.enote.draft.utils;

import android.content.Context;

import com.elnovex.dom.Document;
import com.elnovex.enote.draft.content.impl.EnoteLayoutImpl;
import com.elnovex.enote.shared.data_loader.AbstractDataLoader;
import com.elnovex.enote.shared.data_loader.EnoteSafeDataLoader;
import com.elnovex.enote.exception.EnoteException;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.widget.inkBrowser.dom.DocumentBuilder;
import com.elnovex.widget.inkBrowser.gvt.enote.ImageProvider;

import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

import org.xml.sax.SAXException;

/**
 * Loads an edraft file into the given layout. The data loader calls back onLoad, and obtainData
 * hands back the document that onLoad stored.
 */
public class LoadEditorProxy extends AbstractDataLoader<LoadEditorProxy.Resource, Document>{
	private Document doc;

	private final EnoteLayoutImpl enoteLayout;

	/**
	 * Construct object.
	 * @param enoteLayout layout to load the draft into.
	 */
	public LoadEditorProxy(EnoteLayoutImpl enoteLayout){
		this.enoteLayout = enoteLayout;
	}

	/**
	 * Load draft to editor.
	 * @param context context.
	 * @param loadFilePath path of the draft file.
	 * @param encryptPsw password, null if not encrypted.
	 * @throws EnoteException
	 */
	public void load(Context context, String loadFilePath, String encryptPsw) throws EnoteException{
		// params check
		if (enoteLayout == null || loadFilePath == null || "".equals(loadFilePath.trim())) {
			throw new EnoteException("Error：enoteLayout or loadFilePath wrong");
		}
		//bridgecontent重置
		if(enoteLayout.getBridgeContext() != null){
			enoteLayout.getBridgeContext().reset();
		}
		//判断文件是否存在
		File file = new File(loadFilePath);
		if(file.exists()){
			EnoteSafeDataLoader<Resource, Document> loader = new EnoteSafeDataLoader<Resource, Document>(context, this, new File(loadFilePath), encryptPsw);
			// A false load result empties the layout and is reported as an EnoteException. A
			// missing file instead just empties the layout and carries on.
			if (!loader.load(new Resource(loadFilePath, encryptPsw))) {
				enoteLayout.setEmpty();
				throw new EnoteException("Error：load error!");
			}
			Document doc = loader.obtainData();
			if(doc == null){
				enoteLayout.setEmpty();
			}
			enoteLayout.loadDocument(doc);
			if(enoteLayout.getParagraphs()==null){
				enoteLayout.setEmpty();
			}
		}else{
			enoteLayout.setEmpty();
		}
		// This runs for missing files too, so a later save to the same path sees a matching image
		// provider path and can work out added and removed images.
		ImageProvider.getInstance().setFilePath(loadFilePath);
		ImageProvider.getInstance().freeCache();
		enoteLayout.relayout();
		enoteLayout.getParagraphs().updateViewRange();
	}

	/**
	 * This is a inner class, used to pass parameter.
	 * 
	 */
	protected static class Resource{
		private final String loadPath;
		private final String encryptPsw;
		/**
		 * Construct object.
		 * @param loadPath path of the draft file.
		 * @param encryptPsw password, null if not encrypted.
		 */
		public Resource(String loadPath, String encryptPsw){
			this.loadPath = loadPath;
			this.encryptPsw = encryptPsw;
		}
	}

	@Override
	public Document obtainData(){
		return doc;
	}
	
	@Override
	protected boolean onLoad(Resource resForLoad) {
		// This stays true unless loadZip throws. A missing file also yields true and leaves doc as
		// an earlier call set it.
		boolean result = true;
		//入参的合法性验证
		if (resForLoad == null) {
			return false;
		}
		if (resForLoad.loadPath == null || "".equals(resForLoad.loadPath.trim())) {
			return false;
		}
		File file = new File(resForLoad.loadPath);
		if(file.exists()){
			try {
				doc = loadZip(resForLoad.loadPath, resForLoad.encryptPsw);
			} catch (EnoteException e) {
				e.printStackTrace();
				result = false;
			}
		}else{
			enoteLayout.setEmpty();
		}
		return result;
	}
	
	/**
	 * Reads a document from an edraft zip file.
	 * 
	 * 
	 * @param filename
	 *            path of the draft file.
	 * @param password
	 *            password, null if not encrypted.
	 * @return the parsed document, or a new empty one if parsing fails.
	 */
	private Document loadZip(String filename, String password) throws EnoteException {
		EoxmlReader reader = null;
		try {
			reader = EoxmlFactory.getReader(filename);
			if (password != null) {
				reader.setPassword(password);
			}

			DocumentBuilder documentBuilder = enoteLayout.getDocumentBuilder();
			Document doc = null;
			try {
				// Parse failures give a new empty document rather than an error. Only IOException,
				// including one from close, becomes an EnoteException.
				doc = (Document) documentBuilder.parse(reader);
			} catch (SAXException e) {
				e.printStackTrace();
				doc = (Document) documentBuilder.newDocument();
			} catch (DataFormatException e) {
				e.printStackTrace();
				doc = (Document) documentBuilder.newDocument();
			}

			return doc;
		} catch (IOException e) {
			throw new EnoteException(e);
		} finally {
			// An exception thrown here replaces the document about to be returned.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new EnoteException(e);
				}
			}
		}
	}


}
