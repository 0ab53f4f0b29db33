/*
 * start writes the RIFF header with zero placeholders, and a recorder thread then appends one
 * "00dc" JPEG chunk per tick, noting its offset and size. stop ends the loop, waits for the thread
 * and calls finish. finish appends the idx1 index, then seeks back to fill in the RIFF size, both
 * frame counts and the movi size before closing. setDataSource may switch the image while
 * recording.
 */
package tw.com.obterel.ikvm.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Records the viewer's screen image into a Motion-JPEG AVI file: from start() to stop() the data
 * source is sampled fps times a second, scaled to width x height and written as one JPEG frame.
 */
public class VideoRecorder implements Runnable {

	private final File file;
	/**
	 * Volatile because setDataSource runs on another thread; writeFrame reads it once per frame.
	 */
	private volatile BufferedImage source;
	private final int fps;
	private final int width;
	private final int height;
	private volatile boolean running;
	private Thread thread;
	private RandomAccessFile out;
	/**
	 * One entry per frame: its offset from moviStart and its unpadded JPEG size.
	 */
	private final List<int[]> index = new ArrayList<int[]>();
	private long moviStart;

	public VideoRecorder(File file, BufferedImage source, int fps, int width, int height) {
		this.file = file;
		this.source = source;
		// A zero or negative rate becomes 1, which keeps the divisions in run and writeHeader
		// valid.
		this.fps = fps > 0 ? fps : 1;
		this.width = width;
		this.height = height;
	}

	public void setDataSource(BufferedImage source) {
		this.source = source;
	}

	public void start() throws IOException {
		out = new RandomAccessFile(file, "rw");
		// Truncates an existing file, since frames are appended at out.length().
		out.setLength(0);
		writeHeader();
		running = true;
		thread = new Thread(this, "VideoRecorder");
		thread.start();
	}

	public void stop() {
		running = false;
		// Without start there is no file to finish.
		if (thread == null)
			return;
		try {
			thread.join(5000);
			finish();
		} catch (Exception e) {
			System.out.println("VideoRecorder: " + e.getMessage());
		}
	}

	public void run() {
		// For example, 10 fps gives 100 ms, so a frame that takes 30 ms is followed by a 70 ms
		// sleep; above 1000 fps the interval is 0 and no sleep happens.
		long interval = 1000 / fps;
		while (running) {
			long begin = System.currentTimeMillis();
			try {
				writeFrame();
			} catch (IOException e) {
				System.out.println("VideoRecorder: " + e.getMessage());
				// A write error ends recording; stop still writes the index for the frames
				// recorded so far.
				running = false;
				break;
			}
			long left = interval - (System.currentTimeMillis() - begin);
			if (left > 0) {
				try {
					Thread.sleep(left);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	private void writeFrame() throws IOException {
		// A fresh black RGB image is made each tick; with no source the frame stays black.
		BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = frame.createGraphics();
		BufferedImage src = source;
		if (src != null)
			g.drawImage(src, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(frame, "jpg", jpg);
		byte[] data = jpg.toByteArray();
		long pos = out.length();
		out.seek(pos);
		out.write("00dc".getBytes("US-ASCII"));
		writeInt(data.length);
		out.write(data);
		// RIFF chunks are word aligned: a 1001-byte JPEG gets one zero pad byte, while its size
		// field stays 1001.
		if ((data.length & 1) != 0)
			out.write(0);
		// Offsets count from the "movi" fourcc, so the first frame sits at 4.
		index.add(new int[] { (int) (pos - moviStart), data.length });
	}

	// RIFF AVI header with one video stream; sizes and frame counts are filled in by finish().
	private void writeHeader() throws IOException {
		out.write("RIFF".getBytes("US-ASCII"));
		writeInt(0);
		out.write("AVI LIST".getBytes("US-ASCII"));
		writeInt(4 + 64 + 12 + 64 + 48);
		out.write("hdrlavih".getBytes("US-ASCII"));
		writeInt(56);
		writeInt(1000000 / fps); // microseconds per frame
		writeInt(0);
		writeInt(0);
		writeInt(0x10); // AVIF_HASINDEX
		writeInt(0); // total frames, offset 48
		writeInt(0);
		writeInt(1);
		writeInt(0);
		writeInt(width);
		writeInt(height);
		writeInt(0);
		writeInt(0);
		writeInt(0);
		writeInt(0);
		out.write("LIST".getBytes("US-ASCII"));
		writeInt(4 + 64 + 48);
		out.write("strlstrh".getBytes("US-ASCII"));
		writeInt(56);
		out.write("vidsMJPG".getBytes("US-ASCII"));
		writeInt(0);
		writeInt(0);
		writeInt(0);
		writeInt(1); // scale
		writeInt(fps); // rate
		writeInt(0);
		writeInt(0); // length in frames, offset 140
		writeInt(0);
		writeInt(-1);
		writeInt(0);
		writeInt(0);
		writeInt(width | (height << 16));
		out.write("strf".getBytes("US-ASCII"));
		writeInt(40);
		writeInt(40);
		writeInt(width);
		writeInt(height);
		writeInt(1 | (24 << 16));
		out.write("MJPG".getBytes("US-ASCII"));
		writeInt(width * height * 3);
		writeInt(0);
		writeInt(0);
		writeInt(0);
		writeInt(0);
		out.write("LIST".getBytes("US-ASCII"));
		writeInt(0); // movi size, offset 216
		moviStart = out.getFilePointer();
		out.write("movi".getBytes("US-ASCII"));
	}

	private void finish() throws IOException {
		long moviEnd = out.length();
		out.seek(moviEnd);
		out.write("idx1".getBytes("US-ASCII"));
		writeInt(index.size() * 16);
		for (int[] e : index) {
			out.write("00dc".getBytes("US-ASCII"));
			writeInt(0x10);
			writeInt(e[0]);
			writeInt(e[1]);
		}
		long end = out.getFilePointer();
		out.seek(4);
		// The RIFF size excludes the "RIFF" fourcc and the size field itself.
		writeInt((int) (end - 8));
		out.seek(48);
		writeInt(index.size());
		out.seek(140);
		writeInt(index.size());
		out.seek(moviStart - 4);
		// Counts from the "movi" fourcc to the start of idx1, leaving out the index.
		writeInt((int) (moviEnd - moviStart));
		out.close();
	}

	private void writeInt(int v) throws IOException {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
		out.write((v >> 16) & 0xFF);
		// Little-endian, as RIFF needs: 56 is written as 38 00 00 00.
		out.write((v >> 24) & 0xFF);
	}
}
