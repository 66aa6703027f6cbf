/*
 * Contract for a note layout that holds paragraphs, draws them, lays them out and opens or saves
 * note files (optionally with a password). It also reports load and save steps to a single
 * EnoteLayoutListener.
 */
package com.elnovex.enote.draft.content;

import android.content.Context;
import android.graphics.Canvas;

import com.elnovex.pennable.enote.content.EnoteAttributes;
import com.elnovex.enote.exception.EnoteException;
import com.elnovex.pennable.enote.content.Paragraphs;

public interface EnoteLayout {
	/**
	 * With this cache mode, EnoteLayoutImpl.draw passes its paragraphs node to the cache so the
	 * cached bitmap is shifted by the scroll offset.
	 */
	public static final int CACHE_MODE_BLOCK = 1;
	
	void setCacheMode(int cacheMode);
	void setMode(int mode);
	int getMode();
	void setScrollOffset(int scrollOffset);
	void draw(Canvas canvas);
	void relayout();
	Paragraphs getParagraphs();
	float getHeight();
	void openFile(Context context, String loadFilePath) throws EnoteException;
	void openFile(Context context, String loadFilePath, String encryptPsw) throws EnoteException;
	void saveFile(Context context, String savePath) throws EnoteException;
	void saveFile(Context context, String savePath, String encryptPsw) throws EnoteException;
	EnoteAttributes getAtributes();
	void setEnoteContentListener(EnoteLayoutListener ls);
	void dispose();
}
