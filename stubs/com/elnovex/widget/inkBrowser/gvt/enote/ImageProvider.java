/*
 * Stand-in for the maker's ink-document engine, which can't be had here: keeps the path of
 * the draft being edited and hands out its images (entries ink/image/<name>) by name, from memory
 * or from that file. An editor puts a new image in with putBitmap.
 */
package com.elnovex.widget.inkBrowser.gvt.enote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageProvider {
	private static final String IMAGE_FOLDER = "ink/image/";
	private static final ImageProvider INSTANCE = new ImageProvider();
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private String filePath;

	public static ImageProvider getInstance() {
		return INSTANCE;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void freeCache() {
		cache.clear();
	}

	public void putBitmap(String name, Bitmap bitmap) {
		cache.put(name, bitmap);
	}

	/** The names of the images in the file; none while it can't be read (missing or still empty). */
	public List<String> getFileImgList() {
		List<String> names = new ArrayList<String>();
		try (EoxmlReader reader = EoxmlFactory.getReader(filePath)) {
			for (String name : reader.getEntryNames()) {
				if (name.startsWith(IMAGE_FOLDER)) {
					names.add(name.substring(IMAGE_FOLDER.length()));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return names;
	}

	/** From memory, else read from the file (unless it is encrypted) and kept; null if neither has it. */
	public Bitmap getBitmapFromMemory(String name) {
		Bitmap bitmap = cache.get(name);
		if (bitmap == null) {
			try (EoxmlReader reader = EoxmlFactory.getReader(filePath)) {
				byte[] data = reader.read(IMAGE_FOLDER + name);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				cache.put(name, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
