/*
 * Subclass of jline's ConsoleReader that adds only a no-argument constructor.
 */
package com.velvera.ipmi.text;

import java.io.IOException;

import jline.console.ConsoleReader;

class JlineReader extends ConsoleReader {
		
	public JlineReader()throws IOException{
		super();
		
	}

}
