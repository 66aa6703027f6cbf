/*
 * Answers encryption questions about a note stored as a directory of page files: each method lists
 * the directory with EncryptInfo.notePageFilter, keeps paths ending in .note, and passes pages to
 * EncryptionHelper.isEncrypted. The first-page checks use lexicographic path order, the any-page
 * check uses listing order, and the last-opened lookup uses length-then-name order guided by the
 * page number in BookInfo. Empty paths yield false or null, and a missing directory does the same
 * in the methods that test it directly.
 */
package com.elnovex.enote.entry.encryption;

import android.text.TextUtils;

import com.elnovex.enote.shared.encryption.utils.BookInfo;
import com.elnovex.enote.shared.encryption.utils.EncryptInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class NoteEncrypteVerify {
	/**
	 * <p>判断第一页是否加密, 根据加密标志判断第一页是否已加密. <p/>
	 */
	public static boolean isEncryptedFirstPage(String notePath) {
		boolean bRet = false;

		if (TextUtils.isEmpty(notePath))
			return bRet;

		File fileDir = new File(notePath);
		if (fileDir.exists() && fileDir.isDirectory()) {
			File[] pageFiles = fileDir
					.listFiles(EncryptInfo.notePageFilter);
			if (null != pageFiles && pageFiles.length > 0) {
				// Default File ordering compares paths lexicographically, so "10.note" sorts
				// before "2.note".
				Arrays.sort(pageFiles);
				for (File childFile : pageFiles) {
					String name = childFile.getPath();
					if (isNotePageFile(name)) {
						// Only the first .note file decides the result; later pages are not
						// checked.
						bRet = EncryptionHelper.isEncrypted(name);
						break;
					}
				}
			}
		}

		return bRet;
	}

	/**
	 * <p>判断记事中是否存在加密页, 任一页已加密即返回 true. <p/>
	 */
	public static boolean isEncryptedAllPage(String notePath) {
		boolean bRet = false;

		if (TextUtils.isEmpty(notePath))
			return bRet;

		File fileDir = new File(notePath);
		if (fileDir.exists() && fileDir.isDirectory()) {
			File[] files = fileDir
					.listFiles(EncryptInfo.notePageFilter);
			if (null != files && files.length > 0) {
				// Stops at the first encrypted page; false means no .note page was found
				// encrypted.
				for (File file : files) {
					String name = file.getPath();
					if (isNotePageFile(name)) {//判断是页文件
						bRet = EncryptionHelper.isEncrypted(name);
						if (bRet) {//条件满足则跳出
							break;
						}
					}
				}
			}
		}
		return bRet;
	}

	/**
	 * <p>判断最后一次打开的页是否加密, 根据加密标志判断最后一次打开的页是否加密. <p/>
	 */
	public static boolean isEncryptedOpenedPage(BookInfo bookInfo, String notePath) {
		if (TextUtils.isEmpty(notePath))
			return false;

		// 获取最后一次打开的页文件
		File lastOpenedPage = getLastOpenedPage(bookInfo, notePath);

		// getLastOpenedPage may return null, which is passed on to EncryptionHelper unchanged.
		return EncryptionHelper.isEncrypted(lastOpenedPage);
	}

	/**
	 * <p>获取最后一次打开的页文件, 返回最后一次打开的文件, 根据记事路径获取最后一次打开的页<p/>
	 */
	public static File getLastOpenedPage(BookInfo bookInfo, String notePath) {
		if (TextUtils.isEmpty(notePath))
			return null;

		File pageFile = null; // 存放最后一次打开的页文件
		int lastOpenedPageIndex = 0; // 最后一次打开的页码
		File fileDir = new File(notePath);

		if (fileDir.exists() && fileDir.isDirectory()) {
			String lastPageNumber = null; // 最后一次编辑页码
			if (bookInfo == null)
				lastPageNumber = "1"; // 防止 bookInfo 为null,赋值初始值
			else
				lastPageNumber = bookInfo.getLastEditorPageNumber();

			if (TextUtils.isEmpty(lastPageNumber)) {
				lastOpenedPageIndex = 0;
			} else {
				// Page numbers are 1-based; a non-numeric value makes parseInt throw
				// NumberFormatException out of this method.
				lastOpenedPageIndex = Integer.parseInt(lastPageNumber) - 1;
			}

			File[] pageFiles = fileDir.listFiles(EncryptInfo.notePageFilter);
			if (null != pageFiles && pageFiles.length > 0) {
				// Example: with 3 pages, number "5" gives index 4 and falls back to 0, as do "1"
				// and "0".
				if (lastOpenedPageIndex >= pageFiles.length || lastOpenedPageIndex <= 0) {
					lastOpenedPageIndex = 0; // 防止记录的页码超出了 pageFiles 的 length, 越界了
				}

				// Numbered pages go by number: a shorter name is a smaller number, so "2.note"
				// precedes "10.note".
				Arrays.sort(pageFiles, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						int diff = a.getName().length() - b.getName().length();
						return diff != 0 ? diff : a.compareTo(b);
					}
				});
				// The index is now within 0 to length-1, so this lookup stays in bounds.
				pageFile = pageFiles[lastOpenedPageIndex];
				// A filtered file not ending in .note yields null rather than a page.
				if (pageFile != null  & !isNotePageFile(pageFile.getPath())) {
					pageFile = null;
				}
			}
		}
		return pageFile;
	}

	/**
	 * <p>获取第一页文件, 根据笔记路径得到本第一页路径<p/>
	 */
	public static File getFirstPage(String notePath) {
		File pageFile = null;

		if (TextUtils.isEmpty(notePath))
			return pageFile;

		File fileDir = new File(notePath);
		if (fileDir.exists() && fileDir.isDirectory()) {
			File[] pageFiles = fileDir.listFiles(EncryptInfo.notePageFilter);
			if (null != pageFiles && pageFiles.length > 0) {
				Arrays.sort(pageFiles);

				for (File childFile : pageFiles) {
					String name = childFile.getPath();
					if (name != null && name.endsWith(".note")) {
						pageFile = new File(name);
						break;
					}
				}
			}
		}
		return pageFile;
	}

	/**
	 * <p>判断是否是页文件 <p/>
	 */
	private static boolean isNotePageFile(String pageName) {
		boolean bRet = false;
		if (pageName != null && pageName.endsWith(".note")) {
			bRet = true;
		}

		return bRet;
	}
}
