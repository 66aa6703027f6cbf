/*
 * Holds shared constants for the encryption feature: storage roots, category folder paths and
 * extensions, browser item type and category codes, dialog tags, intent actions and extra keys. It
 * also maps an item's type and category to a file extension, and counts the non-empty page files
 * of a notebook folder using a shared file filter.
 */
package com.elnovex.enote.shared.encryption.utils;

import com.elnovex.osenv.Environment;

import java.io.File;
import java.io.FileFilter;

public class EncryptInfo {
    // Global variables
    public static final String ENOTE_HOME = Environment.getMydoc().getAbsolutePath() + "/";

    /**
     * The storage directory is joined by its string form, and the result ends with a slash.
     */
    public static final String ENTRY_DATA_PATH = Environment.getExternalStorageDirectory() +
                                                 "/AppFiles/com.elnovex.write.enter/";

    public static final String ENTER_FILE_PATH = ENOTE_HOME;

    public static final String ENOTE_FILE_PATH = ENOTE_HOME + "记事本";

    public static final String EDRFT_FILE_PATH = ENOTE_HOME + "文稿";

    public static final String EDRAW_FILE_PATH = ENOTE_HOME + "手绘";

    public static final String ECLIP_FILE_PATH = ENOTE_HOME + "网摘";

    // Name of file-system entity
    public static final String DRAFT_EXT_NAME = "drft";

    public static final String DESIGN_EXT_NAME = "draw";

    public static final String CLIP_EXT_NAME = "clip";

    public static final String NOTEPAD_EXT_NAME = "note";

    // Item type
    public static final int BROWSER_ITEM_TYPE_UNKNOWN = 0;

    public static final int BROWSER_ITEM_TYPE_FILE = 1;

    public static final int BROWSER_ITEM_TYPE_DIR = 2;

    // Item category
    public static final int BROWSER_ITEM_CATEGORY_NOTE = 1;

    public static final int BROWSER_ITEM_CATEGORY_DRFT = 2;

    public static final int BROWSER_ITEM_CATEGORY_DRAW = 3;

    public static final int BROWSER_ITEM_CATEGORY_CLIP = 4;

    // Name of dialog fragments
    public static final String DIALOG_OF_ENCRYPTION = "dialog_of_encryption";

    public static final String DIALOG_OF_VALIDATE = "dialog_of_validate";

    public static final String DIALOG_OF_CHANGE_PWD = "dialog_of_change_pwd";

    public static final String DIALOG_OF_DECRYPTION = "dialog_of_decryption";

    // Actions.
    public static final String  ACTION_OF_ENCRYPTION = "com.elnovex.enote.action.ENCRYPTION";

    public static final String ACTION_OF_VALIDATE = "com.elnovex.enote.action.VALIDATE";

    public static final String ACTION_OF_NOTEPAD_VALIDATE = "com.elnovex.enotepad.action.VALIDATE";

    public static final String ACTION_OF_NOTEWRITER_VALIDATE = "com.elnovex.notewriter.action.VALIDATE";

    public static final String ACTION_OF_DRAFT_VALIDATE = "com.elnovex.draft.action.VALIDATE";

    public static final String ACTION_OF_CHANGE_PWD =
        "com.elnovex.enote.action.CHANGE_PASSWORD";

    public static final String ACTION_OF_DECRYPTION = "com.elnovex.enote.action.DECRYPTION";

    public static final String ACTION_OF_RECOVERY_PASSWORD =
        "com.elnovex.enote.NOTE_BOOK_MAINTAIN";

    // Parameters of intent
    public static final String DIALOG_TYPE = "dialog_type";

    public static final String BROWSER_ITEM = "browser_item";

    public static final String CATEGORY = "category";

    public static final String FILE_PARENT_PATH = "file_parent_path";

    public static final String FILE_PATH = "file_path";

    public static final String FILE_NAME = "file_name";

    public static final String PASSWORD = "password";

    public static final String PAGE_MONITOR_ACTION = "com.elnovex.enote.PAGE_MONITOR";

    public static final String ITEM_OLD_NAME = "item_old_name";

    public static final String ITEM_NEW_NAME = "item_new_name";

    /**
     * Private page extension read by both filters; its value is the same as PathDef.PAGE_EXT_NAME.
     */
    private static String PAGE_EXT_NAME = ".note";

    /**
     * Returns an extension with a leading dot only for files in the note, draft or drawing
     * categories. Directories, clip items and unknown codes all get an empty string; for example,
     * type 1 with category 2 gives ".drft". Unlike the other helpers, this is an instance method.
     */
    public String getExeName(int type, int category) {
        String extension = "";
        if (type == BROWSER_ITEM_TYPE_FILE) {
            if (category == BROWSER_ITEM_CATEGORY_NOTE) {
                extension = "." + NOTEPAD_EXT_NAME;
            } else if (category == BROWSER_ITEM_CATEGORY_DRFT) {
                extension = "." + DRAFT_EXT_NAME;
            } else if (category == BROWSER_ITEM_CATEGORY_DRAW) {
                extension = "."+ DESIGN_EXT_NAME;
            }
        }
        return extension;
    }


    public static int getPageCountOfNote(File file) {
        int count = 0;

        // listFiles returns null when the path is not a readable directory, and in that case the
        // count stays 0.
        File[] files = file.listFiles(fileFilter);
        if(files != null) {
            count = files.length;
        }

        return count;
    }

    public static FileFilter fileFilter = new FileFilter() {

        public boolean accept(File file) {

            // Accepts only names ending in .note with non-zero length, so empty page files are not
            // counted.
            return file.getName().endsWith(PAGE_EXT_NAME) && file.length() != 0;
        }
    };

    public static FileFilter notePageFilter = new FileFilter() {

        public boolean accept(File file) {

            // Same test as fileFilter plus an isFile check, which keeps out directories whose
            // names end in .note.
            return file.getName().endsWith(PAGE_EXT_NAME) && file.isFile() && file.length()>0;
        }
    };

}
