package com.galvera.Galvera.core;

import com.galvera.Galvera.communication.CurrentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Session files under the current activity's files directory.
 */
public final class FileStorage {
	public static String getStoragePath() {
		return CurrentActivity.get().getFilesDir() + "/sessions";
	}

	public static void createDirectory(String path) {
		new File(path).mkdirs();
	}

	public static String readFile(String path, boolean unused) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public static void writeFile(String path, String data) {
		try {
			Files.write(new File(path).toPath(), data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
		}
	}

	public static void copyFile(String from, String to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	public static File getFile(String path) {
		return new File(path);
	}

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
