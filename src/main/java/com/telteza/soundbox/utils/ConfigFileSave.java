/*
 * Base for small text settings stored in one file under the app's cache directory. save, load and
 * clear are empty hooks for subclasses, which use saveStringToFile and readStringFromFile on
 * mFilePath.
 */
package com.telteza.soundbox.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class ConfigFileSave {
	protected Context mContext = null;
	protected String mFilePath = null;

	public ConfigFileSave(Context context, String fileName) {
		mContext = context;
		mFilePath = mContext.getCacheDir().getAbsolutePath() + "/" + fileName;
	}

	public void save() {
	}

	public void load() {
	}

	public void clear() {

	}

	/**
	 * FileWriter opens without append, so each call replaces the whole file; any failure is
	 * swallowed and nothing is reported.
	 */
	protected void saveStringToFile(String contentStr) {
		File file = new File(mFilePath);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			try (BufferedWriter output = new BufferedWriter(new FileWriter(file))) {
				output.write(contentStr);
				output.flush();
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Lines are joined with no separator, so "a\nb" reads back as "ab"; a missing file or a read
	 * error returns null.
	 */
	protected String readStringFromFile() {
		File file = new File(mFilePath);
		if (!file.exists()) {
			return null;
		}

		try {
			String content = "";
			String line = "";
			try (BufferedReader input = new BufferedReader(new FileReader(file))) {
				while ((line = input.readLine()) != null) {
					content += line;
				}
			}

			return content;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
