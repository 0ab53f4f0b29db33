package com.velvera.ipmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/*
 * A properties file of the tool (for example <softwareName>.properties in the
 * working directory). Reading a file that does not exist gives no values;
 * setProperty stores the value and writes the file at once.
 */
public class ConfigAccessor {

	private final File file;
	private final Properties properties = new Properties();

	public ConfigAccessor(String directory, String fileName) {
		this.file = new File(directory, fileName);
		load();
	}

	private void load() {
		// A missing file is no error: the properties stay empty.
		if (!file.isFile())
			return;
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			// Load errors are silent unless the debug level is above 0.
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
				e.printStackTrace();
		}
	}

	/** The value, trimmed, or null when the file does not set it. */
	public String getProperty(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
		// Each call rewrites the whole file from memory. Comments and ordering in it are not kept,
		// and edits made since construction are lost.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
				e.printStackTrace();
		}
	}
}
