/*
 * Static helpers over plain files: write stores a string as UTF-8 and read returns it whole, while
 * getStorageDir and clear manage one folder per package on external storage. None of them throws;
 * a failure becomes a printed trace, a null or a skipped delete.
 */
package it.cysatro.platform.mastercar.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the downloaded JSON and its validation token as files, and the images saved for sharing.
 */
public final class FileCache {

	/**
	 * Writes data to dirPath/fileName, making the folder when it is missing. A failure is printed
	 * and swallowed.
	 */
	public static void write(String data, String dirPath, String fileName) {
		File dir = new File(dirPath);
		// The mkdirs result is ignored; a folder that can't be made shows up as the stream's
		// IOException below.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the whole file, or null when it can't be read.
	 */
	public static String read(File file) {
		try (FileInputStream in = new FileInputStream(file)) {
			// The buffer is sized from the length at open time; the loop stops early at end of
			// stream, so a file that shrank yields just the bytes read.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			return new String(data, 0, read, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The folder on external storage where images are saved for sharing; made when missing.
	 */
	public static File getStorageDir(String packageName) {
		File dir = new File(Environment.getExternalStorageDirectory(), packageName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Deletes the images saved for sharing.
	 */
	public static void clear(String packageName) {
		File[] files = getStorageDir(packageName).listFiles();
		if (files != null) {
			// Only direct entries are deleted, and a delete that fails is passed over.
			for (File file : files)
				file.delete();
		}
	}
}
