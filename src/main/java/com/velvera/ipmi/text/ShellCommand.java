/*
 * An interactive console shell that runs IPMI commands against a current host, whose address and
 * credentials are held in the shared config object. The constructor copies settings from
 * <softwareName>.properties into GlobalDefine. execute() starts the trap receiver, builds a Parser
 * and sets up a jline ConsoleReader with completion, '<'/'>' host switching and optional file
 * history. It then loops: each line is either a built-in (exit, "/", "\n" recall, help, delay) or
 * goes to processCommand, which tokenizes it, parses it and runs the resulting Command. The prompt
 * is rebuilt on every read by querying the host and appending a trap-count suffix; on exit the
 * trap receiver and any mounted stunnels are stopped.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ConfigAccessor;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIOEMLocCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.loc.TagLocSDR;
import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.trap.Receiver;
import com.velvera.ipmi.trap.TrapReceiverListener;
import com.velvera.ipmi.trap.traps.BaseTrap;
import com.velvera.ipmi.util.HTMLUtils;
import com.velvera.ipmi.util.ImageFrame;
import com.velvera.ipmi.util.OpenURI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jline.console.ConsoleReader;
import jline.console.history.FileHistory;
import jline.console.history.PersistentHistory;

import tw.com.obterel.vstorage.VirtualStorageManager;

/**
 * Registered with Receiver as a TrapReceiverListener, so action() runs for each incoming trap
 * while the shell is waiting for input.
 */
public class ShellCommand extends SuperBladeCommand implements TrapReceiverListener {
	/**
	 * Shared singleton that produces the host-status part of the prompt; getPrompt feeds it the
	 * current config and GUID.
	 */
	StatusPrompt statusPrompt;
	/**
	 * Time the shell was created, used for the "Time Elapsed" line in the help output.
	 */
	Calendar startTime;

	/**
	 * Settings are read once at construction: no_prompt must be exactly "on" to turn off host
	 * queries in the prompt, while the numeric keys overwrite static GlobalDefine values used by
	 * all later IPMI calls.
	 */
	public ShellCommand() {
		commandHistory = new ArrayList();
		startTime = Calendar.getInstance();
		statusPrompt = StatusPrompt.getInstance();
		statusPrompt.loadProperties();
		ConfigAccessor ca = new ConfigAccessor(".", SuperBladeTool.softwareName
				+ ".properties");
		String temp = ca.getProperty("no_prompt");
		if ("on".equals(temp)) {
			isShowPrompt = false;
		} else {
			isShowPrompt = true;
		}
		temp = ca.getProperty("timeout");
		if (temp != null) {
			// Integer.parseInt throws NumberFormatException for a non-integer value, so a
			// malformed timeout, retry or port setting aborts construction.
			GlobalDefine.timeout = Integer.parseInt(temp);
		}
		temp = ca.getProperty("retry");
		if (temp != null) {
			GlobalDefine.retryCount = Integer.parseInt(temp);
		}
		temp = ca.getProperty("rmcp_port");
		if (temp != null) {
			GlobalDefine.RMCPPort = Integer.parseInt(temp);
		}
		temp = ca.getProperty("https_port");
		if (temp != null) {
			GlobalDefine.HTTPSPort = Integer.parseInt(temp);
		}
	}

	/**
	 * Assigned by newParser(); it also serves as the ConsoleReader completer and as the key for
	 * MOut.G output.
	 */
	Parser parser;

	public Parser getParser() {
		return parser;
	}

	/**
	 * Empty here; all shell work is done in execute().
	 */
	@Override
	public void runCommand() {
	}

	/**
	 * The listener is always registered, but the receiver is started only when the "trap" property
	 * equals "on", compared case-insensitively.
	 */
	public void startTrapReceiver() {
		ConfigAccessor ca = new ConfigAccessor(".", SuperBladeTool.softwareName
				+ ".properties");
		String isTrap = ca.getProperty("trap");
		Receiver.getInstance().addTrapReceiverListener(this);
		if ("on".equalsIgnoreCase(isTrap)) {
			boolean result = Receiver.getInstance().startReceiver();
			if (result) {

				MOut.G(parser).println("Trap Receiver Started");

			} else {

				MOut.G(parser).println("Start Trap Receiver failed");

			}
		}
	}

	/**
	 * Trap output breaks into the line being typed, so a newline is printed and the prompt
	 * redrawn, which queries the host again through getPrompt. The hint appears only when the
	 * total is exactly 1, that is, after the first trap.
	 */
	@Override
	public void action(BaseTrap trap) {

		MOut.G(parser).println("");
		printPrompt();
		if (Receiver.getInstance().getTrapCollector().getTotalTraps() == 1) {
			MOut.G(parser).print("Info: Use \"trap\" command for detail.");
		}
	}

	/**
	 * Builds the prompt suffix from the collector's counts; for example V1=2 and V3=1 gives "
	 * [!TrapV1(2), TrapV3(1)]", and no traps gives "".
	 */
	public String trapStatusForPrompt() {
		int totalTraps = Receiver.getInstance().getTrapCollector()
				.getTotalTraps();
		if (totalTraps == 0) {
			return "";
		}
		int trapV1Count = Receiver.getInstance().getTrapCollector()
				.getTrapV1Count();
		int trapV3Count = Receiver.getInstance().getTrapCollector()
				.getTrapV3Count();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" [!");
		if (trapV1Count > 0) {
			stringBuffer.append("TrapV1(");
			stringBuffer.append(trapV1Count);
			stringBuffer.append(")");
		}
		if (trapV3Count > 0) {
			// The separator is added only when both counts are shown.
			if (trapV1Count > 0) {
				stringBuffer.append(", ");
			}
			stringBuffer.append("TrapV3(");
			stringBuffer.append(trapV3Count);
			stringBuffer.append(")");
		}
		stringBuffer.append("]");
		return stringBuffer.toString();
	}

	/**
	 * Created in execute() and kept as a field so the read loop and the history flush share one
	 * reader.
	 */
	ConsoleReader reader = null;

	@Override
	public void execute() throws Exception {
		FilterProcessor fp = FilterProcessor.getInstance();
		SuperBladeTool.ver();
		MOut.G(parser).println("Press Ctrl+D or \"exit\" to exit");
		MOut.G(parser).println("Press \"?\" or \"help\" for help");
		MOut.G(parser).println("Press TAB for command completion");
		MOut.G(parser).println("Press UP and DOWN key for command history");
		startTrapReceiver();
		// Adding the starting host to HostCenter lets the '<' and '>' keys cycle through known
		// hosts.
		HostCenter.getInstance().addHost(config);
		/* Prepare */
		newParser();
		try {
			reader = new ConsoleReader();
			reader.addCompleter(parser);
			reader.setBellEnabled(false);
			reader.setExpandEvents(false);/* Don't expand '!' character */
			// Pressing '<' switches to the previous host by copying its IP, user name and password
			// into the shared config in place, so the next prompt and command use it. An
			// unreachable host leaves config unchanged and only redraws the prompt.
			reader.addTriggeredAction('<', new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					IPMIInterfaceConfig copyConfig = HostCenter.getInstance()
							.PreviousHost();
					if (copyConfig == null) {
						return;
					}
					if (!ChangeHostCommand.checkIfConnectable(copyConfig)) {
						MOut.G(parser).println("");
						MOut.G(parser).println(
								"Cannot connect to " + copyConfig.getIp());
						MOut.G(parser).print(getPrompt());
						return;
					}

					MOut.G(parser).println("");
					config.setIp(copyConfig.getIp());
					config.setUserName(copyConfig.getUserName());
					config.setPassword(copyConfig.getPassword());
					MOut.G(parser).print(getPrompt());
				}
			});
			// Same as the '<' action but moves to the next host from HostCenter.
			reader.addTriggeredAction('>', new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					IPMIInterfaceConfig copyConfig = HostCenter.getInstance()
							.nextHost();
					if (copyConfig == null) {
						return;
					}
					if (!ChangeHostCommand.checkIfConnectable(copyConfig)) {
						MOut.G(parser).println("");
						MOut.G(parser).println(
								"Cannot connect to " + copyConfig.getIp());
						MOut.G(parser).print(getPrompt());
						return;
					}

					MOut.G(parser).println("");
					config.setIp(copyConfig.getIp());
					config.setUserName(copyConfig.getUserName());
					config.setPassword(copyConfig.getPassword());
					MOut.G(parser).print(getPrompt());
				}
			});
			// Set after the reader exists; an IOException from history setup is reported and
			// rethrown, ending execute() before the loop.
			setCommandHistory(reader);
		} catch (Exception e) {
			MOut.G(parser).println("Create ConsoleReader fail " + e.toString());
			throw e;
		}
		while (true) {
			String line = null;
			// An IOException from readLine is swallowed and leaves line null, so it is handled the
			// same way as exit.
			try {
				line = reader.readLine(getPrompt());
				/* Doesn't print to screen again */
				MOut.G(parser).isPrintToScreen = false;
				MOut.G(parser).println(line);
				MOut.G(parser).isPrintToScreen = true;
			} catch (IOException e) {

			} finally {
				// FileHistory keeps entries in memory until flushed, so flushing after every read
				// saves history even if the process ends without a normal exit.
				if (reader.getHistory() instanceof PersistentHistory) {
					((PersistentHistory) reader.getHistory()).flush();
				}
			}

			// A null line (end of input) or "exit" ends the loop, but only when BTaskManager
			// reports no running background task; otherwise the loop keeps reading.
			if (line == null || line.trim().equalsIgnoreCase("exit")) {
				if (BTaskManager.getInstance().isThereTaskStillRunning()) {
					MOut.G(parser).println(
							"Task(s) are still running. Please wait task(s) end then exit");
					continue;
				} else {
					break;
				}
			}
			if (line.trim().equals("/")) {
				printCommandHistory();
				continue;
			}
			// "\n" is replaced by the recalled command, which then falls through to the checks
			// below; on failure it becomes "", and processCommand ignores that.
			if (line.trim().startsWith("\\")) {
				line = lastCommand(line);
			}
			if (line.trim().equalsIgnoreCase("help")
					|| line.trim().equalsIgnoreCase("?")) {
				this.parser.helpPrintAvailableCommand(parser.argumentRoot);
				printRuntimeAndHelp();
				continue;
			}
			// Any line beginning with "delay" is handled here and never reaches the parser.
			if (line.trim().startsWith("delay")) {
				delay(line);
				continue;
			}

			try {
				/*
				 * Here is to check if there is a filter expression enclosed by
				 * the command line of the user. If the filter processor did
				 * find a filter, it will return true. You can use the
				 * FilterProcessor.filter to obtain the content of the filter.
				 * Note : If the filter is not empty, you need to call
				 * MOut.setFilterEnabled(boolean flag) function before the read
				 * operation of MOut.
				 */

				if (fp.check(line)) {
					// The filter must be set and enabled before the command writes through MOut,
					// and it is disabled again once processCommand returns.
					MOut.G(parser).setFilterString(fp.filter);
					MOut.G(parser).setFilterEnabled(true);
					processCommand(fp.command);
				} else {
					processCommand(line);
				}
				MOut.G(parser).setFilterEnabled(false);
			} catch (Exception ex) {
				MOut.G(parser).println(ex.getMessage());
			}
		}
		// Cleanup after the loop: stop the trap receiver if it is running and stop each stunnel
		// recorded in the mount map.
		if (Receiver.getInstance().isStart == true) {
			Receiver.getInstance().stopReceiver();
		}
		if (VirtualStorageManager.mountedStunnelFolderMap.size() > 0) {
			for (Map.Entry<String, String> entry : VirtualStorageManager.mountedStunnelFolderMap
					.entrySet()) {
				StunnelUtility.stopStunnel(entry.getValue());
			}
		}
		MOut.G(parser).println("bye");
		statusCode = 0;
	}

	private void delay(String delay) {
		// The first token is the word "delay". A missing second token returns without waiting. A
		// negative number prints a message and returns without waiting.
		StringTokenizer st = new StringTokenizer(delay, " ");
		st.nextToken();
		String ms = null;
		try {
			ms = st.nextToken();
		} catch (Exception ex) {
			return;
		}
		if (ms == null) {
			return;
		}
		int msdelay;
		try {
			// For example, "delay 1500" sleeps 1.5 seconds; any tokens after the number are
			// ignored, and an interrupt ends the wait early without a message.
			msdelay = Integer.parseInt(ms);
		} catch (NumberFormatException ex) {
			MOut.G(parser).println("The parameter must be integer");
			return;
		}
		if (msdelay < 0) {
			MOut.G(parser).println("The parameter must not be negative");
			return;
		}
		try {
			Thread.sleep(msdelay);
		} catch (InterruptedException e) {
		}

	}

	/**
	 * If set history=on in property INI, it will record all operations into
	 * the &lt;softwareName&gt;.history file
	 * 
	 * @param reader
	 * @throws IOException
	 */
	private void setCommandHistory(ConsoleReader reader) throws IOException {
		ConfigAccessor ca = new ConfigAccessor(".", SuperBladeTool.softwareName
				+ ".properties");
		String isHistory = ca.getProperty("history");
		// Without "on" the reader keeps its default history, so the PersistentHistory flush in
		// execute() affects only this FileHistory.
		if ("on".equalsIgnoreCase(isHistory)) {
			reader.setHistory(new FileHistory(new File(
					SuperBladeTool.softwareName + ".history")));
		}
	}

	/**
	 * To prepare a parser to control the shell commands
	 */
	public void newParser() {
		// Must run before the ConsoleReader is created, because execute() registers this parser as
		// the completer.
		parser = new Parser(true);
		parser.loadPlugInCommands();
	}

	public void printPrompt() {
		MOut.G(parser).print(getPrompt());
	}

	boolean isShowPrompt = true;

	/**
	 * With no_prompt set, returns ">" without contacting the host. Otherwise it fetches the system
	 * GUID by IP, falls back to a lookup by config, and uses StatusPrompt for the text. If no GUID
	 * is found the status part is empty and "Cannot connect" is printed, giving for example "
	 * [!TrapV1(1)]>".
	 */
	public String getPrompt() {
		if (!isShowPrompt) {
			return ">";
		}
		String prompt = "";

		// PAUSE_DEBUG is raised around each probing call and lowered afterwards.
		GlobalDefine.PAUSE_DEBUG = true;
		byte[] guid = null;
		try {
			guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp(), 3, 0);
		} catch (Exception ex) {
		}
		if (guid == null) {
			guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config, 3, 0);
		}
		GlobalDefine.PAUSE_DEBUG = false;
		if (guid != null) {
			statusPrompt.setIPMIInterfaceConfig(config);
			try {
				GlobalDefine.PAUSE_DEBUG = true;
				boolean result = statusPrompt.updateStatus(guid);
				GlobalDefine.PAUSE_DEBUG = false;
				if (!result) {
					MOut.G(parser).println(
							"Cannot login to " + config.getIp());
				}
			} catch (Exception ex) {
				MOut.G(parser).println("Cannot login to " + config.getIp());
			}
			prompt = statusPrompt.getPromptString();
		} else {
			MOut.G(parser).println("Cannot connect to " + config.getIp());
		}
		return prompt + trapStatusForPrompt() + ">";
	}

	/**
	 * Opens a session through the version-specific controller, reads the tag-location SDR and
	 * returns its short form. It returns "" if the session cannot start or no tag is found, and
	 * closes the session only when startup succeeded.
	 */
	public String getTagLoc() {
		String retStr = "";
		ISessionController sessionController = IPMIVersion
				.getSessionController(config);
		IPMIOEMLocCommand ipmiOEMLocCommand = new IPMIOEMLocCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if (rmcp != null) {
			ipmiOEMLocCommand.setIPMIInterface(rmcp);
			try {
				TagLocSDR tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
				if (tagLocSDR != null) {
					retStr = tagLocSDR.tagLoc.toShortFormatedString();
				} else {
					MOut.G(parser).println("No Tag info");
				}
			} catch (IPMIException ex) {
				MOut.G(parser).println("No Tag info");
			}
			sessionController.closeSession();
		} else {
			return "";
		}
		return retStr;
	}

	/**
	 * Opens the board model's web link in a browser; every path returns "", and errors while
	 * fetching or opening the link are ignored.
	 */
	public String showSpec() {
		String retStr = "";
		ISessionController sessionController = IPMIVersion
				.getSessionController(config);
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if (rmcp != null) {
			ipmiOEMCommand.setIPMIInterface(rmcp);
			try {
				String link = ipmiOEMCommand.getBoardModelWebLink();
				if (link != null) {
					OpenURI.openURL(link);
				}
			} catch (Exception ex) {
			}
			sessionController.closeSession();
		} else {
			return "";
		}
		return retStr;
	}

	/**
	 * Like showSpec, but extracts a picture link from the board's web page and shows it in an
	 * ImageFrame; the return value is always "".
	 */
	public String showPic() {
		String retStr = "";
		ISessionController sessionController = IPMIVersion
				.getSessionController(config);
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		IPMIInterface rmcp = sessionController.startup(config);
		if (rmcp != null) {
			ipmiOEMCommand.setIPMIInterface(rmcp);
			try {
				String link = ipmiOEMCommand.getBoardModelWebLink();
				if (link != null) {
					String picLink = HTMLUtils.extractPicLink(link);
					if (picLink != null) {
						new ImageFrame(picLink);
					}
				}
			} catch (Exception ex) {
			}
			sessionController.closeSession();
		} else {
			return "";
		}
		return retStr;
	}

	/**
	 * Looks up a command from the history by its "\n" index, counted from the
	 * most recent one.
	 */
	private String lastCommand(String line) {
		if (commandHistory.size() == 0) {
			return "";
		}
		String numberStr = line.substring(1);
		int numberInt;
		try {
			numberInt = Integer.parseInt(numberStr);
		} catch (NumberFormatException ex) {
			MOut.G(parser).println("number parse error!");
			return "";
		}
		this.commandHistoryIndex = numberInt;
		if (commandHistoryIndex <= 0) {
			return "";
		}
		// True when the requested index is larger than the number of stored commands.
		if (commandHistory.size() - commandHistoryIndex < 0) {
			return "";
		}
		line = (String) commandHistory.get(commandHistory.size()
				- commandHistoryIndex);
		MOut.G(parser).println(line);
		try {
			// Short pause after echoing the recalled command, before it runs.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		return line;
	}

	/**
	 * Print the runtime information and help information
	 */
	private void printRuntimeAndHelp() {
		String usedMemory = (Runtime.getRuntime().totalMemory() - Runtime
				.getRuntime().freeMemory())
				/ 1024 + "K";
		String freeMemory = Runtime.getRuntime().freeMemory() / 1024 + "K";
		String totalMemory = Runtime.getRuntime().totalMemory() / 1024 + "K";
		String maxMemory = Runtime.getRuntime().maxMemory() / 1024 + "K";
		String maxAvailableMemory = (Runtime.getRuntime().maxMemory() - (Runtime
				.getRuntime().totalMemory() - Runtime.getRuntime()
				.freeMemory())) / 1024 + "K";
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		MOut.G(parser).println("Runtime Info:");
		MOut.G(parser).printf("%-20s \t %-20s \n", "Host IP",
				config.getIp());
		MOut.G(parser).printf("%-20s \t %-20s \n", "Username",
				config.getUserName());
		MOut.G(parser).printf("%-20s \t %-20s \n", "Java Version",
				System.getProperty("java.vm.version"));
		MOut.G(parser).printf("%-20s \t %-20s \n", "Used Memory",
				usedMemory);
		MOut.G(parser).printf("%-20s \t %-20s \n", "Max Available Memory",
				maxAvailableMemory);
		MOut.G(parser)
				.printf("%-20s \t %-20s \n", "Current Time",
						f.format(Calendar.getInstance().getTime()));
		MOut.G(parser).printf("%-20s \t %-20s \n", "Time Elapsed",
				timeDiff(this.startTime, Calendar.getInstance()));
		// The record file row is shown only while MOut is recording.
		if (MOut.G(parser).isRecord) {
			MOut.G(parser).printf("%-20s \t %-20s \n", "Record File",
					MOut.G(parser).recordFilename);
		}
		MOut.G(parser).printf("%-20s \t %-20s \n", "Trap Receiver",
				Receiver.getInstance().isStart ? "Running" : "Stopped");
		MOut.G(parser).println("");
		MOut.G(parser).println("Press Ctrl+D or \"exit\" to exit");
		MOut.G(parser).println("Press \"?\" or \"help\" for help");
		MOut.G(parser).println("Press TAB for command completion");
		MOut.G(parser).println("Press UP and DOWN key for command history");
	}

	/**
	 * Splits the difference into whole days, leftover hours and leftover minutes, dropping
	 * seconds; for example 90061000 ms gives "1d 1h 1m". A c2 earlier than c1 gives negative
	 * values.
	 */
	public static String timeDiff(Calendar c1, Calendar c2) {
		long diffMillis = c2.getTimeInMillis() - c1.getTimeInMillis();
		long diffSecs = diffMillis / 1000;
		long diffMins = diffMillis / 60000;
		long diffHours = diffMillis / 3600000;
		long diffDays = diffMillis / 86400000;
		long leafHours = (diffMillis % 86400000) / 3600000;
		long leafMins = (((diffMillis % 86400000) % 3600000) / 60000);
		return "" + diffDays + "d " + leafHours + "h " + leafMins + "m";
	}

	/**
	 * Commands in the order entered, oldest first; only commands that executed without an
	 * exception are added.
	 */
	ArrayList commandHistory;

	/**
	 * Last index requested through lastCommand.
	 */
	int commandHistoryIndex = 0;

	/**
	 * Process the input line of the command shell.
	 * 
	 * @param commandLine
	 */
	public void processCommand(String commandLine) {
		if (commandLine.length() == 0) {
			return;
		}
		if (commandLine.trim().equalsIgnoreCase("help")
				|| commandLine.trim().equalsIgnoreCase("?")) {
			this.parser.helpPrintAvailableCommand(parser.argumentRoot);
			printRuntimeAndHelp();
			return;
		}
		if (commandLine.trim().startsWith("delay")) {
			delay(commandLine);
			return;
		}
		ArrayList<String> string = new ArrayList<String>();
		Pattern p = Pattern.compile("\".*?\"|\\S+");
		Matcher m = p.matcher(commandLine);
		while (m.find()) {
			String token = m.group();
			if (token.startsWith("\"") && token.endsWith("\"")) {
				token = token.substring(1, token.length() - 1);
			}
			string.add(token);
		}
		String[] args = new String[string.size()];
		string.toArray(args);
		// command begins processing ...
		this.parser.argumentRoot.clearValue();
		Command command = null;
		try {
			// An incomplete command is swallowed here and leaves command null, so nothing runs and
			// nothing is added to history.
			command = this.parser.parse(parser.argumentRoot, args);
		} catch (CommandIncompleteException e) {
		}
		if (command == null) {
			/* Invalid command */
			return;
		}
		try {
			// Each command runs against the shell's shared config, so a host change made by a
			// command or by '<'/'>' carries over to later commands.
			command.setConfig(config);
			command.setOriginalParser(parser);
			command.execute();
			MOut.G(parser).println("");
			// Added only after execute() returns normally, so failed commands cannot be recalled
			// with "\n".
			commandHistory.add(commandLine);
		} catch (Exception ex) {
			MOut.G(parser).println(ex.getMessage());
		}
	}

	/**
	 * Lists history newest first, labelled "\1", "\2" and so on to match lastCommand numbering,
	 * and stops after the 20th entry.
	 */
	public void printCommandHistory() {
		if (this.commandHistory.size() == 0) {
			MOut.G(parser).println("Command history empty");
			return;
		}
		MOut.G(parser).println("Command History:");
		for (int i = 0; i < this.commandHistory.size(); i++) {
			MOut.G(parser).printf("(%2d) %-20s \t : %s \n", (i + 1),
					("\\" + (i + 1)),
					this.commandHistory.get(this.commandHistory.size() - i - 1));
			if (i == 19) {
				break;
			}
		}
	}

	/**
	 * Runs the same tokenizer as processCommand on a sample line, printing 1, 2, 3, 4 and then the
	 * quoted text as one token without its quotes.
	 */
	public static void main(String[] args) {
		String a = "1 2 3 4 \"asdf asd fasdfa sdf\" ";
		Pattern p = Pattern.compile("\".*?\"|\\S+");
		Matcher m = p.matcher(a);
		while (m.find()) {
			String token = m.group();
			if (token.startsWith("\"") && token.endsWith("\"")) {
				token = token.substring(1, token.length() - 1);
			}
			MOut.G().println(token);
		}
	}
}
