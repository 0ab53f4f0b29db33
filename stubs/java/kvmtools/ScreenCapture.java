package kvmtools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tw.com.obterel.ikvm.ui.RemoteVideo;

/**
 * Replacement for the outside program sc.jar (remote screen capture), which the rsc command runs:
 * {@code java -Djava.library.path=. -jar sc.jar <ip> <id> <pw> [--filename-<name.png|jpg>] --kvmport<port>}
 * (or --port/--stunnelFolder-/--stunnelVer- through stunnel). It opens the remote screen through
 * the viewer's native layer (see KVMToolSession), waits for the first frame and writes it with
 * RemoteVideo.writeimage; with no file name to {@code <ip>_<yyyyMMdd_HHmmss>.png}.
 */
public class ScreenCapture {
	static final String USAGE = "Usage: sc.jar <ip> <user> <password> [--filename-<file.png|jpg>] --kvmport<port>";

	public static void main(String[] args) {
		KVMToolSession s = KVMToolSession.parse(args, USAGE);
		if (s == null)
			System.exit(1);
		String name = s.filename != null ? s.filename
				: s.ip.replace(':', '_') + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
		RemoteVideo video = s.open(ScreenCapture.class, 30000);
		BufferedImage image = null;
		long end = System.currentTimeMillis() + 30000;
		while ((image = video.getScreenImage()) == null) {
			if (System.currentTimeMillis() > end)
				KVMToolSession.fail("Error: no screen received from the KVM service");
			KVMToolSession.sleep(200);
		}
		try {
			File file = RemoteVideo.writeimage(image, new File(name));
			System.out.println("Screen captured: " + file.getAbsolutePath() + " (" + image.getWidth() + " X " + image.getHeight() + ")");
		} catch (IOException e) {
			KVMToolSession.fail("Error: cannot write " + name + ": " + e.getMessage());
		}
		video.closeRemoteVideo();
	}
}
