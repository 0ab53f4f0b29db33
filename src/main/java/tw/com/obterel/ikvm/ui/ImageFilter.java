package tw.com.obterel.ikvm.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Shows folders and .png/.jpg pictures in the capture dialog. */
public class ImageFilter extends FileFilter {
	public boolean accept(File f) {
		String n = f.getName().toLowerCase();
		// The name is lowercased first, so .PNG and .JPG match too; .jpeg is also accepted.
		return f.isDirectory() || n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg");
	}

	public String getDescription() {
		return "Images (*.png, *.jpg)";
	}
}
