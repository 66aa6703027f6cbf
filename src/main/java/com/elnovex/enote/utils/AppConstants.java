/*
 * Holds app-wide constants: the storage root taken from Environment.getMydoc(), the folder names
 * and extensions of the four content kinds, File handles for their folders, and intent action
 * strings. The path fields are computed once, when the class is first initialized. Later changes
 * to the mydoc location are not reflected.
 */
package com.elnovex.enote.utils;

import com.elnovex.osenv.Environment;

import java.io.File;

public final class AppConstants {
	/**
	 * The private constructor stops instantiation, since the class holds only constants.
	 */
	private AppConstants() {
	}
	
	public static final String APP_HOME = Environment.getMydoc().getPath();
	
	/**
	 * This is a relative path and is not joined to APP_HOME here.
	 */
	public static final String FONT_HOME = "AppFiles/Fonts";
	
	/**
	 * The display names repeat the same literals used for the folders in the *_HOME paths below,
	 * so renaming one means renaming the other to keep them aligned.
	 */
	public static final String ENOTE_NAME = "记事本";
	public static final String EDRAFT_NAME = "文稿";
	public static final String EDRAW_NAME = "手绘";
	public static final String ECLIP_NAME = "网摘";
	
	/**
	 * Extensions are stored without a leading dot.
	 */
	public static final String ENOTE_EXT_NAME = "note";
	public static final String EDRAFT_EXT_NAME = "drft";
	public static final String EDRAW_EXT_NAME = "draw";
	public static final String ECLIP_EXT_NAME = "clip";
	
	public static final String ENOTE_HOME = APP_HOME + "/记事本";
	public static final String EDRAFT_HOME = APP_HOME + "/文稿";
	public static final String EDRAW_HOME = APP_HOME + "/手绘";
	public static final String ECLIP_HOME = APP_HOME + "/网摘";

	/**
	 * These only wrap the paths; building a File does not create the directory.
	 */
	public static final File APP_HOME_FILE = new File(APP_HOME);
	public static final File ENOTE_HOME_FILE = new File(ENOTE_HOME);
	public static final File EDRAFT_HOME_FILE = new File(EDRAFT_HOME);
	public static final File EDRAW_HOME_FILE = new File(EDRAW_HOME);
	public static final File ECLIP_HOME_FILE = new File(ECLIP_HOME);
	
	/**
	 * Receivers match action strings by exact text, so these values, despite their different
	 * prefixes, must stay unchanged.
	 */
	public static final String ACTION_ENOTE_CREATE = "eben.note.intent.action.ENOTE_CREATE";
	public static final String ACTION_ENOTE_DELETE = "touchnfunc.intent.action.NOTE_DELETE";
	public static final String ACTION_ENOTE_PAGE_EDITE = "eben.note.intent.action.PAGE_EDITE";
	
	/**
	 * android intent action
	 */
	public static final String ACTION_ENOTE_BROWSER_PAGE = "com.elnovex.enote.action.BROWSER_PAGE";
	public static final String ACTION_ENOTE_STROKES_ANALYSIS = "com.elnovex.enote.action.STROKES_ANALYSIS";
	public static final String ACTION_ENOTE_MOVE_PAGE = "eben.intent.action.MOVE_PAGE";
	
	public static final String ACTION_ENOTE_PAGE_MONITOR = "com.elnovex.enote.permission.PAGE_MONITOR";
	
	/**
	 * This is the same string as the platform's standard edit intent action, Intent.ACTION_EDIT.
	 */
	public static final String ACTION_STD_EDIT = "android.intent.action.EDIT";
	
	/** entry start ACTION */
	public static final String ACTIION_ENTRY_ENOTE = "com.elnovex.enote.action.NAV_NOTEPAD_ENTRY";
	public static final String ACTIION_ENTRY_EDRAFT = "com.elnovex.enote.action.NAV_DRAFT_ENTRY";
	public static final String ACTIION_ENTRY_EDRAW = "com.elnovex.enote.action.NAV_DESIGN_ENTRY";
	public static final String ACTIION_ENTRY_ECLIP = "com.elnovex.enote.action.NAV_CLIP_ENTRY";
	public static final String ACTIION_ENTRY_SEARCH = "com.elnovex.enote.action.SEARCH";
	public static final String ACTIION_ENTRY_SEARCH_ENOTE = "com.elnovex.enote.action.SEARCH_NOTE";
	
	/** encryption start ACTION */
	public static final String ACTION_ENCRYPTION = "com.elnovex.enote.action.ENCRYPTION";
	public static final String ACTION_DECRYPTION = "com.elnovex.enote.action.DECRYPTION";
	public static final String ACTION_CHECK_VALIDATE = "com.elnovex.enote.action.VALIDATE";
	public static final String ACTION_CHANGE_PASSWORD = "com.elnovex.enote.action.CHANGE_PASSWORD";
	
}
