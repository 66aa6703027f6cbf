/*
 * Callbacks around a layout's load and save steps, each passed that layout.
 */
package com.elnovex.enote.draft.content;

public interface EnoteLayoutListener {
	void onBeforeSave(EnoteLayout context);
	void onAfterSave(EnoteLayout context);
	void onBeforeLoad(EnoteLayout context);
	void onAfterLoad(EnoteLayout context);
}
