/*
 * Run as a thread, it reads the stream line by line until end of stream and prints each line
 * through mOut with type prepended. An IOException is printed, and the reader is then closed.
 */
package com.velvera.ipmi.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamGobbler extends Thread {
	InputStream is;
	String type;
	MOut mOut;

	StreamGobbler(InputStream is, String type, MOut mOut) {
		this.is = is;
		this.type = type;
		this.mOut = mOut;
	}

	@Override
	public void run() {
		BufferedReader br = null;
		try {
			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null)
			{
				mOut.println(type + line);
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		finally
		{
			try {
				br.close();
			} catch (IOException e) {
			}	
		}
	}
}
