/*
 * Shows a window with a focusable panel in the centre and a text field across the top, printing
 * the position of each mouse press on the panel and each key typed while the panel has focus.
 */
package com.velvera.softkeyboard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelEvents extends JFrame {
	public PanelEvents() {
		JPanel main = new JPanel();
		main.setPreferredSize(new Dimension(300, 300));
		// Panels are not focusable by default, so without this the focus request fails and
		// keyTyped never fires.
		main.setFocusable(true);
		this.getContentPane().add(main);
		
		// Clicking the panel gives it focus so that it receives key events
		main.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				e.getComponent().requestFocusInWindow();
				System.out.println(e.getPoint());
			}
		});
		
		main.addKeyListener(new KeyAdapter() {			
			public void keyTyped(KeyEvent e) {
				System.out.println(e.getKeyChar());
			}
		});
		this.getContentPane().add(new JTextField(), BorderLayout.NORTH);
	}
	
	public static void main(String[] args) {
		JFrame frame = new PanelEvents();
		frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Sizes the frame to the panel's 300 by 300 plus the field's height.
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
