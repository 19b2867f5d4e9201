/*
 * Wraps file operations on path strings for session data, which lives in a sessions folder under
 * the current activity's files directory.
 */
package com.galvera.Galvera.core;

import com.galvera.Galvera.communication.CurrentActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Session files under the current activity's files directory.
 */
public final class FileStorage {
	public static String getStoragePath() {
		// CurrentActivity must be set first, because a null activity throws NullPointerException
		// here.
		return CurrentActivity.get().getFilesDir() + "/sessions";
	}

	public static void createDirectory(String path) {
		new File(path).mkdirs();
	}

	public static String readFile(String path, boolean unused) {
		try {
			// Reads the whole file as UTF-8. Any IOException, such as a missing file, returns
			// null.
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public static void writeFile(String path, String data) {
		try {
			// Replaces any existing content. IOExceptions are caught here and never reach the
			// caller.
			Files.write(new File(path).toPath(), data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
		}
	}

	public static void copyFile(String from, String to) throws IOException {
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	public static File getFile(String path) {
		return new File(path);
	}

	/**
	 * Deletes depth-first because File.delete removes only empty directories. A missing path lists
	 * as null and is skipped.
	 */
	public static void deleteDirectory(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) deleteDirectory(child.getPath());
				else child.delete();
			}
		}
		new File(path).delete();
	}
}
