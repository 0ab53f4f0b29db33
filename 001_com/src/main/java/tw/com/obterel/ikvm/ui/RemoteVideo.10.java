package tw.com.obterel.ikvm.ui;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import tw.com.obterel.bean.InfoRepository;

public class RemoteVideo 
	extends JPanel 
	implements MouseInputListener, MouseWheelListener 
{

	private InfoRepository infoRepository;

	private BufferedImage cursorBI;
	public String titleLabel = "" ;
	private Viewer parent ;

	public void captureCursor(){
		System.out.println("Dev... write Curosr JPG ");
		try {
			writeimage(cursorBI , new File("d:\\testJPG\\myCursorJPG" + Calendar.getInstance().getTime().getTime() + ".jpg") );
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 
	 * @param image
	 *            - the image to be saved
	 * @param file
	 *            - the File to save to, including the extension
	 * @return the file written; if the extension is missing or is neither
	 *         "jpg" nor "png", ".png" is appended to the file name
	 * @throws IOException if no image writer is found
	 */
	public static File writeimage(BufferedImage image, File file)
			throws IOException {
		String ext = null;
		try {
			ext = getSuffix(file);
		}
		catch (IOException ex) {
			
			ext = "png";
			// A name without a dot gets ".png" appended, so "shot" is written as "shot.png".
			file = new File(file.getAbsolutePath() + "." + ext);
		}
		if (!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("png")) {
			ext = "png";
			// Other extensions are kept and ".png" is added after them, so "shot.gif" becomes
			// "shot.gif.png".
			file = new File(file.getAbsolutePath() + "." + ext);
		}
		// ImageIO.write returns false when no writer handles the format, so that case becomes an
		// IOException.
		if (!ImageIO.write(image, ext, file))
			throw new IOException("No writer for " + file);
		return file;
	}

	
	public static String getSuffix(File file) throws IOException {
		String filename = file.getName();
		// Only the file name is searched, and the last dot wins, so "a.b.jpg" yields "jpg".
		int dot = filename.lastIndexOf('.');
		if (dot == -1)
			throw new IOException("No suffix in file " + file);
		return filename.substring(1 + dot);
	}
	
	public BufferedImage deepCopy(BufferedImage bi) {
		ColorModel cm = bi.getColorModel();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
		// Passing null makes copyData allocate a new raster, so the copy shares no pixels with bi.
		WritableRaster raster = bi.copyData(null);
		return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
	}
	
	public InfoRepository getInfoRepository() {
		return infoRepository;
	}

	public void setTitleLabel(String titleLabel) {
		
		this.titleLabel = titleLabel;

		// infoRepository and parent must be set before this is called.
		String framePureName = "Java iKVM Viewer v1.69.20 [" + titleLabel + "] " + infoRepository.getConnInfo().getHostName();
		
		parent.setTitle(framePureName);
		
		
	}
	
}
