/*
 * Implements a note layout over a graphics tree that is built from a DOM document and drawn
 * through a CacheBrowser. The constructor builds an empty document holding one empty paragraph.
 * relayout finds the tree's ParagraphsNode and pushes the size and attributes to both that node
 * and the cache. Loading and saving are delegated to editor proxies, with listener callbacks
 * before and after, and the mode and scroll offset are forwarded to the current paragraphs node.
 */
package com.elnovex.enote.draft.content.impl;

import android.content.Context;
import android.graphics.Canvas;

import com.elnovex.dom.Document;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.content.EnoteLayoutListener;
import com.elnovex.enote.draft.utils.LoadEditorProxy;
import com.elnovex.enote.draft.utils.SaveEditorProxy;
import com.elnovex.pennable.enote.content.EnoteAttributes;
import com.elnovex.enote.exception.EnoteException;
import com.elnovex.pennable.enote.content.Paragraphs;
import android.util.Log;
import com.elnovex.widget.inkBrowser.bridge.BridgeContext;
import com.elnovex.widget.inkBrowser.bridge.BridgeExtension;
import com.elnovex.widget.inkBrowser.bridge.GVTBuilder;
import com.elnovex.widget.inkBrowser.bridge.SVGSVGElementBridge;
import com.elnovex.widget.inkBrowser.bridge.SVGShapeElementBridge;
import com.elnovex.widget.inkBrowser.bridge.note.ParagraphElementBridge;
import com.elnovex.widget.inkBrowser.bridge.note.ParagraphsElementBridge;
import com.elnovex.widget.inkBrowser.dom.DocumentBuilder;
import com.elnovex.widget.inkBrowser.gvt.CompositeGraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.RootGraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsAttributes;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.Peditable;
import com.elnovex.widget.inkBrowser.hand.HandDocumentBuilder;

public class EnoteLayoutImpl implements EnoteLayout {
	protected GVTBuilder mBuilder;
	protected ParagraphsNode mParagraphsNode;
	protected BridgeContext mBridgeContext;
	protected DocumentBuilder documentBuilder;
	protected RootGraphicsNode mGVTTree = null;
	private EnoteLayoutListener mEnoteContentListener = null;
	protected int mMode = 1;
	private int mCacheMode;
	/**
	 * Layout settings that relayout applies to both the cache size and the paragraphs node.
	 */
	ParagraphsAttributes mAttributes = new ParagraphsAttributes();
	private final CacheBrowser browser;
	private final SaveEditorProxy mSaveEditorProxy;
	private final LoadEditorProxy mLoadEditorProxy;
	
	public EnoteLayoutImpl(int layoutWidth, int layoutHeight) {
		// The cache must exist before initGVTTree, because setEmpty gives it the tree and relayout
		// sizes it; setMode comes after because it needs the paragraphs node that relayout sets.
		// With the default 0x0 size, no bitmap is made until relayout applies the size from the
		// attributes.
		browser = new CacheBrowser(layoutWidth, layoutHeight);
		initGVTTree();
		setMode(mMode);
		mSaveEditorProxy = new SaveEditorProxy(this);
		mLoadEditorProxy = new LoadEditorProxy(this);
	}
	
	public EnoteLayoutImpl() {
		this(0, 0);
	}
	
	@Override
	public void setCacheMode(int cacheMode) {
		mCacheMode = cacheMode;
	}
	
	public void relayout() {
		Log.v(getClass().getSimpleName(), "updateParagraphsNode");
		// The order matters: find the current paragraphs node, grow the cache, apply the
		// attributes, lay out, then mark the whole tree for repaint.
		updateParagraphsNode();
		Log.v(getClass().getSimpleName(), "browser.setCanvasSize");
		browser.setCanvasSize(mAttributes.getLayoutWidth(), mAttributes.getLayoutHeight());
		Log.v(getClass().getSimpleName(), "setParagraphsAttributes");
		mParagraphsNode.setParagraphsAttributes(mAttributes);
		
		Log.v(getClass().getSimpleName(), "mParagraphsNode.relayout()");
		mParagraphsNode.relayout();
		Log.v(getClass().getSimpleName(), "mGVTTree.invalidate");
		mGVTTree.invalidate();
	}
	
	public void updateParagraphsNode() {
		ParagraphsNode newNode = null;
		if (mGVTTree != null) {
			CompositeGraphicsNode root = mGVTTree.getSVGNode();
			if (root != null) {
				// Takes the first ParagraphsNode child of the SVG root; if none is found,
				// mParagraphsNode becomes null.
				for (Object child : root.getChildren()) {
					if (child instanceof ParagraphsNode) {
						newNode = (ParagraphsNode) child;
						break;
					}
				}
			}
		}
		
		if (mParagraphsNode != newNode) {
			onParagraphsNodeChanged(newNode);
		}
	}
	
	private void initGVTTree() {
		documentBuilder = new HandDocumentBuilder();
		mBuilder = new GVTBuilder();
		mBridgeContext = new BridgeContext();
		mBridgeContext.setBridgeExtension(new EnoteBridgeExtension());
		mBridgeContext.setReadOnly(false);
		setEmpty();
	}
	
	protected void onParagraphsNodeChanged(ParagraphsNode newRoot) {
		mParagraphsNode = newRoot;
		setEnoteContentListener(mEnoteContentListener);
	}
	
	public void draw(Canvas canvas) {
		if (mGVTTree == null) {
			return;
		}
		// Only in block cache mode is the paragraphs node passed, so the scroll offset moves the
		// image; otherwise the cache is drawn at the origin.
		if (mCacheMode == EnoteLayout.CACHE_MODE_BLOCK) {
			browser.draw(canvas, mParagraphsNode);
		} else {
			browser.draw(canvas);
		}
	}
	
	public void setScrollOffset(int scrollOffset) {
		mParagraphsNode.setScrollOffset(scrollOffset);
	}
	
	public Paragraphs getParagraphs() {
		return mParagraphsNode;
	}
	
	public BridgeContext getBridgeContext() {
		return mBridgeContext;
	}
	
	@Override
	public void setMode(int mode) {
		mMode = mode;
		mParagraphsNode.setMode(mMode);
		// Marks the paragraphs node for repaint so the new mode shows.
		mParagraphsNode.invalidate();
	}
	
	@Override
	public int getMode() {
		return mMode;
	}

    public float getHeight() {
        return mParagraphsNode.getHeight();
    }

	public void openFile(Context ctx, String loadFilePath) throws EnoteException {
		openFile(ctx, loadFilePath, null);
	}

	@Override
	public void openFile(Context ctx, String loadFilePath, String passwd) throws EnoteException {
		// If load throws, the after-load callback is not sent and the modified flag is left
		// unchanged.
		sendBeforeLoad();

		mLoadEditorProxy.load(ctx, loadFilePath, passwd);
		
		sendAfterLoad();
	}
	
	public void loadDocument(Document doc) {
		// Replaces the tree and hands it to the cache, but does not refresh mParagraphsNode;
		// relayout does that.
		mGVTTree = mBuilder.build(mBridgeContext, doc);
        browser.setGVT(mGVTTree);
	}
	
	@Override
	public void saveFile(Context ctx, String savePath) throws EnoteException {
		saveFile(ctx, savePath, null);
	}
	
	

	@Override
	public void saveFile(Context ctx, String savePath, String passwd) throws EnoteException {
		// If save throws, the after-save callback is skipped.
		sendBeforeSave();

		mSaveEditorProxy.save(ctx, savePath, passwd);
		
		sendAfterSave();
	}
	
	public DocumentBuilder getDocumentBuilder() {
		if (documentBuilder == null)
			documentBuilder = new HandDocumentBuilder();

		return documentBuilder;
	}
	
	public void setEmpty() {
		Document doc = documentBuilder.newDocument();
		// Builds a blank zero-size tree, then adds a ParagraphsNode holding one paragraph with
		// empty editable text; relayout then picks it up as mParagraphsNode.
		mGVTTree = mBuilder.buildBlank(mBridgeContext, doc, 0f, 0f);
        browser.setGVT(mGVTTree);
		
		ParagraphsNode paragraphsNode = new ParagraphsNode();
		mGVTTree.getSVGNode().add(paragraphsNode);
		
		ParagraphNode par = new ParagraphNode();
		par.setEditable(Peditable.Factory.newInstance(""));
		
		paragraphsNode.add(par);
		
		relayout();
	}

	public static class EnoteBridgeExtension implements BridgeExtension {
		/**
		 * Registers the bridges that mBuilder uses to turn SVG root, shape, paragraph and
		 * paragraphs elements into graphics nodes.
		 */
		public void registerTags(BridgeContext ctx) {
			ctx.putBridge(new SVGSVGElementBridge());
			ctx.putBridge(new SVGShapeElementBridge());
			ctx.putBridge(new ParagraphElementBridge());
			ctx.putBridge(new ParagraphsElementBridge());
		}
	};

	@Override
	public EnoteAttributes getAtributes() {
		return mAttributes;
	}

	@Override
	public void setEnoteContentListener(EnoteLayoutListener ls) {
		mEnoteContentListener = ls;
	}

	protected void sendBeforeSave() {
		if (mEnoteContentListener != null) {
			mEnoteContentListener.onBeforeSave(this);
		}
	}
	
	protected void sendAfterSave() {
		if (mEnoteContentListener != null) {
			mEnoteContentListener.onAfterSave(this);
		}
	}
	
	protected void sendBeforeLoad() {
		if (mEnoteContentListener != null) {
			mEnoteContentListener.onBeforeLoad(this);
		}
	}
	
	protected void sendAfterLoad() {
		// A freshly loaded note counts as unmodified before listeners are told.
		mParagraphsNode.setModified(false);
		if (mEnoteContentListener != null) {
			mEnoteContentListener.onAfterLoad(this);
		}
	}

	@Override
	public void dispose() {
		if (browser != null) {
			// Calls the cache's dispose, which does nothing; the shared bitmap is released only
			// through CacheBrowser.onDestroyCache.
			browser.dispose();
		}
	}
}
