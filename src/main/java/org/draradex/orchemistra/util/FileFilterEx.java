/*
 * Swing file-chooser filter that always shows folders and shows a file only when its name ends
 * with one of the given suffixes; getDescription gives the text that the chooser lists for the
 * filter.
 */
package org.draradex.orchemistra.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter: folders, and the files whose names end in one of the extensions
 */
public class FileFilterEx extends FileFilter {

	private String[] extensions = null;
	private String description = null;

	public FileFilterEx(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	public FileFilterEx(String extension, String description) {
		this(new String[] { extension }, description);
	}

	public boolean accept(File file) {
		if (file.isDirectory()) return true;
		for (int i = 0; i < extensions.length; i++) {
			// This is a plain, case-sensitive suffix test. With ".gjf", the file "water.GJF" is
			// hidden. A suffix given without a dot also matches names that merely end in those
			// letters.
			if (file.getName().endsWith(extensions[i])) return true;
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
