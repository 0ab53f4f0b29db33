package com.velvera.ipmi.util;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * A window showing one picture given by its link (the board picture of the shell's pic view).
 */
public class ImageFrame extends JFrame {

	public ImageFrame(String link) {
		super(link);
		try {
			// The catch covers a malformed link. An image that cannot be fetched gives an empty
			// label rather than an exception.
			add(new JScrollPane(new JLabel(new ImageIcon(new URL(link)))));
		} catch (Exception ex) {
			add(new JLabel("Cannot load " + link));
		}
		// Closing the picture disposes only this window instead of exiting the JVM.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
}
