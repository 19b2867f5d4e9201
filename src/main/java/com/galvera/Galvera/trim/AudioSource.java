/*
 * Each constant carries a file extension and a mergeable flag, and a session's file names are
 * built from the lowercased constant name.
 */
package com.galvera.Galvera.trim;

/**
 * The kinds of recorded files a session holds; names are stored in data.json.
 */
public enum AudioSource {
	SCREEN("mp4", true),
	SCREEN_TRIMMED("mp4", true),
	SCREEN_TRIM_TMP("mp4", false),
	CAMERA("mp4", true),
	CAMERA_TRIMMED("mp4", true),
	MICROPHONE("m4a", true),
	MICROPHONE_TRIMMED("m4a", true),
	MICROPHONE_TRIM_TMP("m4a", false);

	private final String extension;
	private final boolean mergeable;

	AudioSource(String extension, boolean mergeable) {
		this.extension = extension;
		this.mergeable = mergeable;
	}

	public String getExtension() {
		return extension;
	}

	/**
	 * For example, CAMERA with i = 2 gives camera_2.mp4.
	 */
	public String getFileName(int i) {
		return name().toLowerCase() + "_" + i + "." + extension;
	}

	/**
	 * For example, MICROPHONE gives microphone_merged.m4a.
	 */
	public String getMergedFileName() {
		return name().toLowerCase() + "_merged." + extension;
	}

	public boolean isMergeable() {
		return mergeable;
	}
}
