/*
 * Maps notebook pages and folders under the scan root to companion index and thumbnail files under
 * a parallel data folder, and back again, by swapping the root prefix and the extension of the
 * absolute path. The related-file getters create missing parent folders so the result can be
 * written at once; the folder mappings and reverse mappings create nothing. It also defines
 * export, shared and photo paths, and provides a helper that makes sure the image insert file
 * exists.
 */
package com.elnovex.enote.shared.encryption.utils;

import com.elnovex.osenv.Environment;

import java.io.File;
import java.io.IOException;

public class PathDef {
    public static final String BOOK_INFO = ".bookinfo";

    public static final String PAGE_EXT_NAME = ".note";

    public static final String INDEX_EXT_NAME = ".idx";
    
    public static final String THUMB_EXT_NAME = ".thumb";

    private static final String SDCARD 
        = Environment.getExternalStorageDirectory().getPath();

    private static final String MYDOC_STORAGE = Environment.getMydoc().getPath();

    public static final String SDCARD_APPFILES = SDCARD + "/AppFiles";
        
    /**
     * Ends with a slash, so the path left after removing this prefix has no leading separator.
     */
    public static final String SCAN_ROOT_FOLDER= MYDOC_STORAGE + "/记事本/";

    public static final String DATA_FOLDER = SDCARD_APPFILES + "/com.elnovex.enote.notepad/";

    public static final String SOURCE_FILE_PATH = SDCARD_APPFILES + "/sharedir/";
    
    public static final String IMAGE_FILE_PATH = SDCARD_APPFILES + "/sharedir/word/media/";
    
    public static final String RELXML_FILE_PATH1 = SDCARD_APPFILES + "/sharedir/word/_rels/";
    
    public static final String SOURCE_FILE_PATH1 = SDCARD_APPFILES + "/sharedir/word/";
    
    public static final String REL_XML_PATH = SDCARD_APPFILES + "/sharedir/word/document.xml";
    
    public static final String PHOTO_IMAGE_PATH = SDCARD_APPFILES + "/photo/";

    public static final String INSERT_IMAGE_FILE = DATA_FOLDER + "/crop_file";
    
    
    private static final String EXPORT_PATH = MYDOC_STORAGE + File.separator;

    private static final String WORD_EXPORT_PATH = MYDOC_STORAGE  +"/Office/";

    public static String getExportPath(boolean isExportWord){
    	return isExportWord?WORD_EXPORT_PATH:EXPORT_PATH;
    }

    /**
     * Public and not final, so it can be reassigned at run time; it starts as the scan root.
     */
    public static String STORAGE_PATH =  SCAN_ROOT_FOLDER;

    /**
     * A file that does not exist is not a directory, so a name ending in .note passes even when
     * nothing is on disk.
     */
    public static boolean isPage(File file) {
        if (file.isDirectory()) {
            return false;
        }
        String name = file.getName();
        return name.endsWith(PAGE_EXT_NAME);
    }

    public static boolean isData(File file) {
        if (file.isDirectory()) {
            return false;
        }
        String name = file.getName();
        return name.endsWith(INDEX_EXT_NAME) || name.endsWith(THUMB_EXT_NAME);
    }

    public static File getRelatedIndexFile(File pageFile) {
        String pageFilePath = pageFile.getAbsolutePath();
        int pos = pageFilePath.lastIndexOf(".");
        // The page's absolute path must start with SCAN_ROOT_FOLDER and contain a dot after that
        // prefix, since both offsets are used directly. Example: SCAN_ROOT_FOLDER + "Book/p1.note"
        // gives rPath "Book/p1" and the result DATA_FOLDER + "Book/p1.idx".
        String rPath = pageFilePath.substring(SCAN_ROOT_FOLDER.length(), pos);
        rPath += INDEX_EXT_NAME;
        File result = new File(DATA_FOLDER, rPath);
        File container = result.getParentFile();
        if (!container.exists()) {
            container.mkdirs();
        }
        return result;
    }

    public static File getRelatedThumbFile(File pageFile) {
        String pageFilePath = pageFile.getAbsolutePath();
        int pos = pageFilePath.lastIndexOf(".");
        // Same mapping as the index file but with the thumbnail extension, so a page's index and
        // thumbnail share one relative path.
        String rPath = pageFilePath.substring(SCAN_ROOT_FOLDER.length(), pos);
        rPath += THUMB_EXT_NAME;
        File result = new File(DATA_FOLDER, rPath);
        File container = result.getParentFile();
        if (!container.exists()) {
            container.mkdirs();
        }
        return result;
    }

    /**
     * Thumbnail file used by search results.
     */

    public static File getRelatedThumbFileForSearch(File pageFile,boolean textContainKeywords,String keywords) {
        String pageFilePath = pageFile.getAbsolutePath();
        int pos = pageFilePath.lastIndexOf(".");
        String rPath = pageFilePath.substring(SCAN_ROOT_FOLDER.length(), pos);
        // When the page text matched, the keywords and the page's last-modified time are added to
        // the name, so a different search or a later edit yields a different thumbnail file.
        if(textContainKeywords) {
            rPath +=  keywords + pageFile.lastModified();
        }
        rPath += ".";
        rPath += THUMB_EXT_NAME;
        File result = new File(DATA_FOLDER, rPath);
        File container = result.getParentFile();
        if (!container.exists()) {
            container.mkdirs();
        }
        return result;
    }

    public static File getBookDataFolder(File bookFolder) {
        String folderPath = bookFolder.getAbsolutePath();
        // Unlike the page mappings, no extension is removed and no folder is created.
        String rPath = folderPath.substring(SCAN_ROOT_FOLDER.length());
        return new File(DATA_FOLDER, rPath);
    }

    public static File getReallyPageFile(File dataFile) {
        String pageFilePath = dataFile.getAbsolutePath();
        int pos = pageFilePath.lastIndexOf(".");
        // Reverse of the index and thumbnail mappings: DATA_FOLDER + "Book/p1.idx" maps back to
        // SCAN_ROOT_FOLDER + "Book/p1.note". The data file's path must start with DATA_FOLDER.
        String rPath = pageFilePath.substring(DATA_FOLDER.length(), pos);
        rPath += PAGE_EXT_NAME;
        return new File(SCAN_ROOT_FOLDER, rPath);
    }

    public static File getReallyBookFolder(File bookDataFolder) {
        String folderPath = bookDataFolder.getAbsolutePath();
        String rPath = folderPath.substring(DATA_FOLDER.length());
        return new File(SCAN_ROOT_FOLDER, rPath);
    }

    public static boolean createImageFile(){
    	File imagePath = new File(INSERT_IMAGE_FILE);
    	boolean isSuccess = true;
    	if(!imagePath.getParentFile().exists()){
    		   imagePath.getParentFile().mkdirs();
    	}
    	// Returns true without touching the file when it already exists; otherwise it returns
    	// createNewFile's result, or false if that call throws.
    	if(!imagePath.exists()){
    		try {
				isSuccess = imagePath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				isSuccess = false;
				
			}
    	
    	}
    	return isSuccess;
    }
}
