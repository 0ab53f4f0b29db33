package tw.com.obterel.ikvm.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Shows folders and .avi recordings in the record dialog. */
public class VideoFilter extends FileFilter {
	public boolean accept(File f) {
		// The extension test ignores case, so ".AVI" matches too. Folders stay visible so the user
		// can move between them.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".avi");
	}

	public String getDescription() {
		return "AVI video (*.avi)";
	}
}
