/*
 * Checks how PathDef maps a page under SCAN_ROOT_FOLDER to its thumbnail, index and book data
 * files under DATA_FOLDER and back. It also checks how EncryptInfo counts pages and picks
 * extensions, and how ScreenUtils records split-screen state in static fields.
 */
package com.elnovex.enote.shared.encryption.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.elnovex.enote.utils.ScreenUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PathDefTest {

    @Test
    public void pageFilesAndPageCount() throws Exception {
        File book = new File(PathDef.SCAN_ROOT_FOLDER, "book");
        File page = new File(book, "p1.note");
        // The data files keep the page's path relative to SCAN_ROOT_FOLDER and swap only the
        // extension: book/p1.note becomes book/p1.thumb and book/p1.idx.
        assertEquals(new File(PathDef.DATA_FOLDER, "book/p1.thumb"), PathDef.getRelatedThumbFile(page));
        assertEquals(new File(PathDef.DATA_FOLDER, "book/p1.idx"), PathDef.getRelatedIndexFile(page));
        assertEquals(page, PathDef.getReallyPageFile(PathDef.getRelatedThumbFile(page)));
        assertEquals(new File(PathDef.DATA_FOLDER, "book"), PathDef.getBookDataFolder(book));
        // Search thumbnails of pages whose names differ in the last character stay apart.
        assertNotEquals(PathDef.getRelatedThumbFileForSearch(page, false, null),
                PathDef.getRelatedThumbFileForSearch(new File(book, "p2.note"), false, null));

        book.mkdirs();
        java.nio.file.Files.write(page.toPath(), new byte[] { 1 });
        new File(book, "empty.note").createNewFile();
        new File(book, PathDef.BOOK_INFO).createNewFile();
        // Of the three files only p1.note counts: neither the empty page nor the BOOK_INFO file is
        // a page.
        assertEquals(1, EncryptInfo.getPageCountOfNote(book));

        EncryptInfo info = new EncryptInfo();
        assertEquals(".note", info.getExeName(EncryptInfo.BROWSER_ITEM_TYPE_FILE, EncryptInfo.BROWSER_ITEM_CATEGORY_NOTE));
        assertEquals(".drft", info.getExeName(EncryptInfo.BROWSER_ITEM_TYPE_FILE, EncryptInfo.BROWSER_ITEM_CATEGORY_DRFT));
        assertEquals(".draw", info.getExeName(EncryptInfo.BROWSER_ITEM_TYPE_FILE, EncryptInfo.BROWSER_ITEM_CATEGORY_DRAW));
        // A folder gets no extension, whatever its category.
        assertEquals("", info.getExeName(EncryptInfo.BROWSER_ITEM_TYPE_DIR, EncryptInfo.BROWSER_ITEM_CATEGORY_NOTE));
    }

    @Test
    @Config(qualifiers = "w1536dp-h700dp-mdpi")
    public void splitScreenStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenUtils.splitScreenStatus(activity);
        // A 1536 by 700 dp screen outside multi-window mode gives status 0.
        assertEquals(0, ScreenUtils.SCREEN_STATUS);
        // Multi-window mode on this wide screen sets HorizontalOrVertical to 1 and the status to
        // SCREEN_HEIGHT_SHORT. Both are static, so they are read right after the call.
        org.robolectric.Shadows.shadowOf(activity).setInMultiWindowMode(true);
        ScreenUtils.splitScreenStatus(activity);
        assertEquals(1, ScreenUtils.HorizontalOrVertical);
        assertEquals(ScreenUtils.SCREEN_HEIGHT_SHORT, ScreenUtils.SCREEN_STATUS);
    }
}
