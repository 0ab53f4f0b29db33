package kvmtools;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tw.com.obterel.ikvm.ui.RemoteVideo;
import tw.com.obterel.ikvm.util.KeyMap;

/**
 * Replacement for the outside program ko.jar (remote keyboard operation), which the rko command
 * runs: {@code java -Djava.library.path=. -jar ko.jar <ip> <id> <pw> <operation file> --kvmport<port>}
 * (or --port/--stunnelFolder-/--stunnelVer- through stunnel). It reads the operation file in the
 * syntax of rko's help (text typed as is, [Enter], [F1]-[F12], [Ctrl+Alt+Delete] pressed together,
 * [Delay=1h2m3s]; line ends are not typed) and sends the keys, as USB HID usages, through the
 * viewer's native layer (see KVMToolSession).
 */
public class KeyboardOperation {
	static final String USAGE = "Usage: ko.jar <ip> <user> <password> <keyboard operation file> --kvmport<port>";

	private static final Map<String, Integer> NAMED = new HashMap<String, Integer>();
	static {
		NAMED.put("SHIFT", KeyEvent.VK_SHIFT);
		NAMED.put("CTRL", KeyEvent.VK_CONTROL);
		NAMED.put("ALT", KeyEvent.VK_ALT);
		NAMED.put("WIN", KeyEvent.VK_WINDOWS);
		NAMED.put("UP", KeyEvent.VK_UP);
		NAMED.put("DOWN", KeyEvent.VK_DOWN);
		NAMED.put("LEFT", KeyEvent.VK_LEFT);
		NAMED.put("RIGHT", KeyEvent.VK_RIGHT);
		NAMED.put("PAGEUP", KeyEvent.VK_PAGE_UP);
		NAMED.put("PAGEDOWN", KeyEvent.VK_PAGE_DOWN);
		NAMED.put("HOME", KeyEvent.VK_HOME);
		NAMED.put("END", KeyEvent.VK_END);
		NAMED.put("ENTER", KeyEvent.VK_ENTER);
		NAMED.put("BACKSPACE", KeyEvent.VK_BACK_SPACE);
		NAMED.put("INSERT", KeyEvent.VK_INSERT);
		NAMED.put("DELETE", KeyEvent.VK_DELETE);
		NAMED.put("TAB", KeyEvent.VK_TAB);
		NAMED.put("SPACE", KeyEvent.VK_SPACE);
		NAMED.put("PRTSC", KeyEvent.VK_PRINTSCREEN);
		NAMED.put("PAUSE", KeyEvent.VK_PAUSE);
		NAMED.put("ESC", KeyEvent.VK_ESCAPE);
		for (int i = 0; i < 12; i++)
			NAMED.put("F" + (i + 1), KeyEvent.VK_F1 + i);
	}

	private static final Pattern BRACKET = Pattern.compile("\\[([^\\[\\]]+)\\]");
	private static final Pattern DELAY = Pattern.compile("(?i)delay=(?:(\\d+)h)?(?:(\\d+)m)?(?:(\\d+)s)?");

	/** One step: keys pressed in order and released in reverse, or a pause. */
	static final class Step {
		final List<int[]> keys = new ArrayList<int[]>(); // {usage, extended}
		long delayMillis;
	}

	public static void main(String[] args) {
		KVMToolSession s = KVMToolSession.parse(args, USAGE);
		if (s == null || s.rest.isEmpty()) {
			if (s != null)
				System.out.println(USAGE);
			System.exit(1);
		}
		String path = String.join(" ", s.rest);
		List<Step> steps;
		try {
			steps = parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			KVMToolSession.fail("Error: cannot read the keyboard operation file " + path);
			return;
		} catch (IllegalArgumentException e) {
			KVMToolSession.fail("Error: " + e.getMessage());
			return;
		}
		RemoteVideo video = s.open(KeyboardOperation.class, 30000);
		if (!video.getKMEnabled())
			KVMToolSession.fail("Error: this user may not use the keyboard of the KVM console");
		int sent = 0;
		for (Step step : steps) {
			if (step.delayMillis > 0) {
				KVMToolSession.sleep(step.delayMillis);
				continue;
			}
			for (int[] k : step.keys)
				video.keyboardAction(k[0], k[0], k[1], 1, 0, 0, 0);
			for (int i = step.keys.size() - 1; i >= 0; i--)
				video.keyboardAction(step.keys.get(i)[0], step.keys.get(i)[0], step.keys.get(i)[1], 0, 0, 0, 0);
			sent++;
		}
		System.out.println("Keyboard operation sent: " + sent + " key strokes");
		video.closeRemoteVideo();
	}

	/** The steps of an operation text; IllegalArgumentException names a key that has no usage. */
	static List<Step> parse(String text) {
		List<Step> steps = new ArrayList<Step>();
		text = text.replace("\r", "").replace("\n", "");
		Matcher m = BRACKET.matcher(text);
		int at = 0;
		while (m.find()) {
			typeText(text.substring(at, m.start()), steps);
			at = m.end();
			String body = m.group(1).trim();
			Matcher d = DELAY.matcher(body);
			if (d.matches() && (d.group(1) != null || d.group(2) != null || d.group(3) != null)) {
				Step step = new Step();
				step.delayMillis = 1000L * (3600L * num(d.group(1)) + 60L * num(d.group(2)) + num(d.group(3)));
				steps.add(step);
				continue;
			}
			Step step = new Step();
			for (String part : body.split("\\+")) {
				Integer vk = NAMED.get(part.trim().toUpperCase());
				if (vk != null)
					step.keys.add(new int[] { KeyMap.VKtoHID(vk), KeyMap.isExtendedKey(vk) ? 1 : 0 });
				else if (part.trim().length() == 1 && KeyMap.ChartoHID(part.trim().charAt(0)) >= 0)
					step.keys.add(new int[] { KeyMap.ChartoHID(part.trim().charAt(0)), 0 });
				else
					throw new IllegalArgumentException("unknown key [" + body + "]");
			}
			steps.add(step);
		}
		typeText(text.substring(at), steps);
		return steps;
	}

	/** Each character as its key, with Shift for capitals and the shifted symbols. */
	private static void typeText(String text, List<Step> steps) {
		for (char c : text.toCharArray()) {
			int usage = KeyMap.ChartoHID(c);
			if (usage < 0)
				throw new IllegalArgumentException("no key types '" + c + "'");
			Step step = new Step();
			if ((c >= 'A' && c <= 'Z') || KeyMap.SHIFTED.indexOf(c) >= 0)
				step.keys.add(new int[] { KeyMap.VKtoHID(KeyEvent.VK_SHIFT), 0 });
			step.keys.add(new int[] { usage, 0 });
			steps.add(step);
		}
	}

	private static long num(String s) {
		return s == null ? 0 : Long.parseLong(s);
	}
}
