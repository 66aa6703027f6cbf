/*
 * Keeps an ordered list of fences (named columns) and, for each fence, a list of notepad names,
 * loaded from and saved to a hidden text file in the notepad root folder. Each line of that file
 * has the form "fence:notepad'notepad'…". reload rebuilds both collections from that file, and
 * save writes them back in fence-list order. Notepads are the visible subfolders of the root, and
 * asking for the empty fence yields the ones no named fence holds. Add, move, rename and remove
 * change only memory until save is called, and the single instance reads the file when it is first
 * created.
 */
package com.elnovex.enote.fence;

import android.text.TextUtils;
import android.util.Log;

import com.elnovex.enote.shared.encryption.utils.PathDef;
import com.elnovex.enote.template.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FenceManager 负责保存卡片书的栏目信息与卡片书分配
 */
public final class FenceManager {
	public static final File NOTEPAD_ROOT = new File(PathDef.SCAN_ROOT_FOLDER);

	public static final String FENCE_DATA_FILE_NAME = ".fence.dat";

	public static final String BOOK_INFO_FILE_NAME = ".bookinfo";

	public static final File FENCE_DATA_FILE = new File(NOTEPAD_ROOT,
			FENCE_DATA_FILE_NAME);

	/**
	 * Separates notepad names within one line; names are trimmed on reading.
	 */
	public static final String NOTEPADS_SPLIT = "'";

	/**
	 * Only the first occurrence on a line splits fence from notepads, so a fence name cannot
	 * contain it while notepad names can.
	 */
	public static final String FIELDS_SPLIT = ":";

	private static FenceManager instance;

	/**
	 * Display order of fences; reload, addFence and moveNotepad put each entry here and as a key
	 * of notepadsMap together.
	 */
	private List<String> fenceList;

	private Map<String, List<String>> notepadsMap;
	private static final String TAG = "FenceManager";
	/**
	 * Creates the instance on the first call, which also reads the data file through the
	 * constructor.
	 */
	public static FenceManager getInstance() {
		if (instance == null)
			instance = new FenceManager();
		return instance;
	}

	private FenceManager() {
		reload();
	}

	public boolean reload() {
		// Both collections are replaced first, so when the file content is null the manager is
		// left empty and false is returned.
		fenceList = new ArrayList<String>();
		notepadsMap = new HashMap<String, List<String>>();
		String content = FileUtils.asString(FENCE_DATA_FILE);
		if (content == null)
			return false;
		String[] lines = content.split("\n");
		for (String line : lines) {
			// Lines without the separator are ignored; the file is split on "\n" only.
			int pos = line.indexOf(FIELDS_SPLIT);
			if (pos >= 0) {
				String fence = line.substring(0, pos);
				String notepads = line.substring(pos + 1);
				List<String> notepadList = notepadsMap.get(fence);
				// A fence repeated on several lines keeps its first position and merges all its
				// notepads into one list.
				if (notepadList == null) {
					notepadList = new ArrayList<String>();
					fenceList.add(fence);
					notepadsMap.put(fence, notepadList);
				}
				String[] notepadTokens = notepads.split(NOTEPADS_SPLIT);
				for (String token : notepadTokens) {
					String notepad = token.trim();
					// Empty tokens are dropped, e.g. "Work:A' B''C" gives fence "Work" with [A, B,
					// C].
					if (notepad.length() > 0)
						notepadList.add(notepad.trim());
				}
			}
		}
		return true;
	}

	public List<String> listFences() {
		// Returns a copy, so callers reordering it do not change the stored order.
		return new ArrayList<String>(fenceList);
	}

	public void addFence(String fence) {
		if (!notepadsMap.containsKey(fence)) {
			fenceList.add(fence);
			notepadsMap.put(fence, new ArrayList<String>());
		}
	}

	/**
	 * Accepts the new order when it has the same count as the current fences and every name is a
	 * known fence; otherwise nothing changes and false is returned.
	 */
	public boolean adjustFencesOrder(List<String> fencesInNewOrder) {
		if (fencesInNewOrder.size() != fenceList.size())
			return false;
		for (String fence : fencesInNewOrder) {
			if (!notepadsMap.containsKey(fence))
				return false;
		}
		fenceList.clear();
		fenceList.addAll(fencesInNewOrder);
		return true;
	}

	public List<String> allNotepads() {
		// Notepads are subfolders of the root whose names do not start with "~" or "."; listFiles
		// gives null when the root cannot be listed, and so does this method.
		File[] files = NOTEPAD_ROOT.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory() && !file.getName().startsWith("~")
						&& !file.getName().startsWith(".");
			}
		});
		if (files == null)
			return null;
		List<String> notepads = new ArrayList<String>();
		for (File file : files)
			notepads.add(file.getName());
		return notepads;
	}

	public List<String> listNotepads(String fence) {
		// A null or empty fence means "unassigned": every notepad folder minus those held by any
		// non-empty fence, e.g. folders [A, B, C] with Work=[A] gives [B, C].
		if (TextUtils.isEmpty(fence)) {
			List<String> allNotes = allNotepads();
			if (allNotes == null)
				return null;
			for (String aFence : fenceList) {
				if (TextUtils.isEmpty(aFence)) {
					continue;
				}
				List<String> notesInFence = notepadsMap.get(aFence);
				if (notesInFence != null)
					allNotes.removeAll(notesInFence);
			}
			return allNotes;
		}
		// A named fence yields a copy of its list, or null when the fence is unknown.
		List<String> notesInFence = notepadsMap.get(fence);
		if (notesInFence == null)
			return null;
		return new ArrayList<String>(notesInFence);
	}

	/**
	 * Null toFence only removes from fromFence; null fromFence only adds; a notepad is never added
	 * twice. A toFence with no entry yet is added at the end of the fences.
	 */
	public boolean moveNotepad(String notepad, String fromFence, String toFence) {
		if(fromFence == null && toFence == null){
			return false;
		}
		// With a null toFence this lookup normally misses and the new list is a throwaway that is
		// never stored.
		List<String> targetNotepadList = notepadsMap.get(toFence);
		if (targetNotepadList == null) {
			targetNotepadList = new ArrayList<String>();
			if (toFence != null) {
				fenceList.add(toFence);
				notepadsMap.put(toFence, targetNotepadList);
			}
		}
		if (toFence == null) {
			List<String> notepads = notepadsMap.get(fromFence);
			if (notepads != null) {
				notepads.remove(notepad);
			}
		} else if (fromFence == null) {
			if (!targetNotepadList.contains(notepad))
				targetNotepadList.add(notepad);
		} else {
			if (!targetNotepadList.contains(notepad))
				targetNotepadList.add(notepad);
			List<String> notepads = notepadsMap.get(fromFence);
			if (notepads != null)
				notepads.remove(notepad);
		}
		return true;
	}

	/**
	 * The fence's notepads are not deleted; they then show up among the unassigned notepads.
	 */
	public void removeFence(String fence) {
		fenceList.remove(fence);
		notepadsMap.remove(fence);
	}

	/**
	 * The fence must exist, because indexOf would give -1 to set; the new name keeps the old
	 * position and list.
	 */
	public void renameFence(String fence, String newFenceName) {
		List<String> notepadList = notepadsMap.remove(fence);
		notepadsMap.put(newFenceName, notepadList);
		int location = fenceList.indexOf(fence);
		fenceList.set(location,newFenceName);
	}

	/**
	 * The renamed notepad moves to the end of the fence's list; an unknown fence leaves everything
	 * unchanged.
	 */
	public void renameNotepad(String oldName, String newName, String inFence) {
		List<String> notepadsList = notepadsMap.get(inFence);
		if (notepadsList != null) {
			notepadsList.remove(oldName);
			notepadsList.add(newName);
		}
	}

	public void removeNotepad(String notepad, String inFence) {
		List<String> notepadsList = notepadsMap.get(inFence);
		if (notepadsList != null) {
			notepadsList.remove(notepad);
		}
	}

	/**
	 * Overwrites the data file as UTF-8 with one "fence:a'b'c" line per fence, and returns false
	 * when the file cannot be opened or any write failed; closing the writer closes the underlying
	 * streams.
	 */
	public boolean save() throws UnsupportedEncodingException {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		PrintWriter writer = null;
		try {
			fos = new FileOutputStream(FENCE_DATA_FILE);
			osw = new OutputStreamWriter(fos, "UTF-8");
			writer = new PrintWriter(osw);
			for (String fence : fenceList) {
				List<String> notepadList = notepadsMap.get(fence);
				Log.d(TAG, "save:fence =  " + fence + "  notepadList :" + notepadList.toString());
				writer.printf("%s%s%s\n", fence, FIELDS_SPLIT, composeList(
						notepadList, NOTEPADS_SPLIT));
				writer.flush();
			}
			// PrintWriter keeps write errors to itself; a failed write is reported here.
			return !writer.checkError();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * Joins the strings with split between them, e.g. [A, B, C] with "'" gives "A'B'C"; null or
	 * empty input gives "".
	 */
	public static String composeList(List<String> strings, String split) {
		if (strings == null)
			return "";
		int size = strings.size();
		if (size == 0)
			return "";
		StringBuilder stringBuilder = new StringBuilder(strings.get(0));
		for (int i = 1; i < size; i++)
			stringBuilder.append(split).append(strings.get(i));
		return stringBuilder.toString();
	}
}
