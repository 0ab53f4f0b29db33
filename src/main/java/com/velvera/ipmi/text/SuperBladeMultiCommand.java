package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.SwitchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a per-module command for each index given in the index word of
 * "superblade blade|gigabit|power|ib &lt;index(es)&gt; &lt;command&gt; ...": a single index (3, or A3
 * on MicroBlade), a list (1,3,5), a range (2-6, A1-A4) or all ("all" or "*"). Each index gets a
 * fresh command whose pre-parameters read like "blade &lt;index&gt; &lt;command&gt;", so the
 * per-module command finds its index at position 1.
 */
public abstract class SuperBladeMultiCommand extends SuperBladeCommand {
	public static final int BLADE = 0;
	public static final int GIGABIT = 1;
	public static final int POWER = 2;
	public static final int IB = 3;

	private final int moduleType;

	protected SuperBladeMultiCommand(int moduleType) {
		this.moduleType = moduleType;
	}

	/**
	 * A new command for one module.
	 */
	protected abstract SuperBladeCommand createCommand();

	/**
	 * Left empty because execute is overridden: each index runs a new per-module command, and that
	 * command's own execute does the work.
	 */
	@Override
	public void runCommand() throws Exception {
	}

	@Override
	public void execute() throws Exception {
		// Reset first so an early return never reports a status from a previous run.
		statusCode = 0;
		// The index word sits at position 2, e.g. "superblade blade 1-3 power" gives [superblade,
		// blade, 1-3, power]; with fewer words there is nothing to expand.
		if (preParameters.size() < 3) {
			printIndexUsage();
			statusCode = 147;
			return;
		}
		String spec = preParameters.get(2);
		List<String> indexes;
		if (isAll(spec)) {
			indexes = allIndexes();
			// Only a blade count of zero can make this list empty; it ends with 149 instead of
			// silently running nothing.
			if (indexes.isEmpty()) {
				MOut.G(this).println("No " + moduleName() + " slot reported by the CMM");
				statusCode = 149;
				return;
			}
		} else {
			indexes = parseIndexes(spec);
		}
		// Only parseIndexes gives null here; allIndexes always returns a list.
		if (indexes == null) {
			MOut.G(this).println("Invalid " + moduleName() + " index: " + spec);
			printIndexUsage();
			statusCode = 147;
			return;
		}
		// Every index runs even after a failure. The last non-zero status wins, not the largest:
		// statuses 0, 149, 147, 0 give 147.
		int worst = 0;
		for (String index : indexes) {
			// With a single index no header is printed, so the output matches the per-module
			// command run alone.
			if (indexes.size() > 1) {
				MOut.G(this).println("[" + moduleName() + " " + index + "]");
			}
			SuperBladeCommand command = createCommand();
			// A fresh copy for each index, so replacing the index never alters preParameters.
			// Dropping position 0 moves the index word to position 1, e.g. [blade, 1-3, power]
			// becomes [blade, 2, power].
			ArrayList<String> pre = new ArrayList<>(preParameters.subList(1, preParameters.size()));
			pre.set(1, index);
			command.setPreParameters(pre);
			// The same parameters array is handed to every per-module command.
			command.setParameters(parameters);
			command.setConfig(config);
			command.setOriginalParser(originalParser);
			command.execute();
			if (command.getStatusCode() != 0) {
				worst = command.getStatusCode();
			}
		}
		statusCode = worst;
	}

	protected String moduleName() {
		switch (moduleType) {
		case GIGABIT:
			return "Gigabit switch";
		case POWER:
			return "Power supply";
		case IB:
			return "Infiniband";
		default:
			return "Blade";
		}
	}

	public void printIndexUsage() {
		MOut.G(this).println("Index format: <n> | <n1,n2,...> | <n1-n2> | all");
		MOut.G(this).println("  e.g. 3, 1,3,5, 2-6, all (MicroBlade: A3, A1-A4, B2)");
	}

	/**
	 * "all" matches in any case; "*" must match exactly.
	 */
	static boolean isAll(String spec) {
		return "all".equalsIgnoreCase(spec) || "*".equals(spec);
	}

	/**
	 * The indexes a spec names, in order, each once; null when a part is not an index, a range
	 * runs backwards or mixes letters.
	 */
	public static List<String> parseIndexes(String spec) {
		if (spec == null || spec.trim().length() == 0) {
			return null;
		}
		List<String> list = new ArrayList<>();
		// The -1 limit keeps empty parts, so "1,3," or "1,,3" yields an empty part that normalize
		// rejects, and the whole spec gives null.
		String[] parts = spec.split(",", -1);
		for (String raw : parts) {
			String part = raw.trim();
			// "2-" splits into two parts and is rejected by normalize; "1-2-3" gives three parts
			// and returns null.
			String[] range = part.split("-", -1);
			if (range.length == 1) {
				String one = normalize(part);
				if (one == null) {
					return null;
				}
				addOnce(list, one);
			} else if (range.length == 2) {
				String from = normalize(range[0].trim());
				String to = normalize(range[1].trim());
				// Both ends must share the prefix: "A1-A4" is accepted, but "A1-B3" and "1-A3"
				// return null.
				if (from == null || to == null || !prefix(from).equals(prefix(to))) {
					return null;
				}
				int a = number(from);
				int b = number(to);
				if (a > b) {
					return null;
				}
				// Ranges expand inclusively and duplicates keep their first position: "3,1-4"
				// gives 3, 1, 2, 4.
				for (int i = a; i <= b; i++) {
					addOnce(list, prefix(from) + i);
				}
			} else {
				return null;
			}
		}
		return list;
	}

	/**
	 * "3" stays "3", "a3" becomes "A3"; anything else gives null.
	 */
	private static String normalize(String s) {
		// Leading zeros are dropped, so "007" and "7" name the same index; only the digit count is
		// checked, so 0 to 999 pass.
		if (s.matches("\\d{1,3}")) {
			return "" + Integer.parseInt(s);
		}
		// Only A and B prefixes, in either case, are accepted; "b03" becomes "B3".
		if (s.matches("[AaBb]\\d{1,2}")) {
			return s.substring(0, 1).toUpperCase() + Integer.parseInt(s.substring(1));
		}
		return null;
	}

	private static String prefix(String s) {
		return Character.isLetter(s.charAt(0)) ? s.substring(0, 1) : "";
	}

	private static int number(String s) {
		return Integer.parseInt(s.substring(prefix(s).length()));
	}

	private static void addOnce(List<String> list, String s) {
		if (!list.contains(s)) {
			list.add(s);
		}
	}

	private boolean isMicroBlade() {
		// The GUID is fetched again on every call, so the gigabit case below reads it only once.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		return IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
				|| IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid);
	}

	/**
	 * Every slot of the module type: blade slots as the CMM reports them (A1..B14 on MicroBlade),
	 * gigabit 1-4 (A1, A2, B1, B2), power supplies 1-4, InfiniBand 1-2.
	 */
	protected List<String> allIndexes() {
		List<String> list = new ArrayList<>();
		switch (moduleType) {
		case BLADE:
			if (isMicroBlade()) {
				// All 28 MicroBlade slot names are listed whether or not a blade is present.
				for (int i = 0; i < 28; i++) {
					list.add(NodeSensorInfo.getBladeIndex(i));
				}
			} else {
				int max = getBladeMaxSize();
				// The session used to read the slot count is closed before any per-module command
				// runs.
				closeSessionIfExist();
				for (int i = 1; i <= max; i++) {
					list.add("" + i);
				}
			}
			break;
		case GIGABIT:
			boolean micro = isMicroBlade();
			for (int i = 0; i < 4; i++) {
				list.add(micro ? SwitchInfo.getIndex(i) : "" + (i + 1));
			}
			break;
		case POWER:
			for (int i = 1; i <= 4; i++) {
				list.add("" + i);
			}
			break;
		// InfiniBand and any other module type get indexes 1 and 2.
		default:
			for (int i = 1; i <= 2; i++) {
				list.add("" + i);
			}
		}
		return list;
	}
}
