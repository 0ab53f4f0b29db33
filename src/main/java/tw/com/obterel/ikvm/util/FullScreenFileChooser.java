package tw.com.obterel.ikvm.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File chooser that works while the viewer owns the full screen: the full-screen window is given
 * up for the dialog and taken back afterwards. Returns the chosen path, or null when cancelled.
 */
public class FullScreenFileChooser {

	public static String showOpenDialog(Component parent, Window frame, FileFilter filter) {
		return show(parent, frame, filter, false);
	}

	public static String showSaveDialog(Component parent, Window frame, FileFilter filter) {
		return show(parent, frame, filter, true);
	}

	private static String show(Component parent, Window frame, FileFilter filter, boolean save) {
		java.awt.GraphicsDevice gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		// Only a frame that is the current full-screen window is released. Otherwise the screen is
		// left alone.
		boolean fullScreen = frame != null && gs.getFullScreenWindow() == frame;
		if (fullScreen)
			gs.setFullScreenWindow(null);
		try {
			JFileChooser chooser = new JFileChooser();
			if (filter != null)
				chooser.setFileFilter(filter);
			int ret = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
			// Cancel, an error and an empty selection all return null.
			if (ret != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
				return null;
			return chooser.getSelectedFile().getAbsolutePath();
		} finally {
			// This runs in finally, so full screen comes back even if the dialog throws.
			if (fullScreen)
				gs.setFullScreenWindow(frame);
		}
	}
}
