package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTaskFlow;
import com.velvera.ipmi.task.BTaskManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * execm &lt;file&gt; [loop] [delay]: like exec, but the commands of the file become one background
 * task flow (see "task"), so the shell stays free; outside shell mode the flow runs to its end and
 * its output is printed. The delay goes in as "sleep" steps between the commands; loop repeats the
 * file (at least once).
 */
public class ExecMultiCommand extends Command {

	@Override
	public void execute() {
		if (parameters == null || parameters.length < 1) {
			MOut.G(this).println("Usage: execm < file> [loop] [delay]");
			MOut.G(this).println("       file = file name");
			MOut.G(this).println("       loop = times to run the file (1 or more)");
			MOut.G(this).println("       delay in second");
			statusCode = 147;
			return;
		}
		int loop = 1;
		int delay = 0;
		try {
			if (parameters.length >= 2) {
				loop = Integer.parseInt(parameters[1]);
			}
			if (parameters.length >= 3) {
				delay = Integer.parseInt(parameters[2]);
			}
		} catch (NumberFormatException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 147;
			return;
		}
		// Both are checked before the file is read, so a bad loop or delay gives 147 even for a
		// missing file.
		if (loop < 1 || delay < 0) {
			MOut.G(this).println("loop must be 1 or more and delay cannot less then 0");
			statusCode = 147;
			return;
		}
		ArrayList<String[]> lines = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new FileReader(parameters[0]))) {
			String line;
			while ((line = in.readLine()) != null) {
				// Only lines whose first character is # are comments. An indented "#" line becomes
				// a command.
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				lines.add(split(line));
			}
		} catch (FileNotFoundException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 149;
			return;
		} catch (IOException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		ArrayList<String[]> steps = new ArrayList<>();
		for (int i = 0; i < loop; i++) {
			for (String[] l : lines) {
				// Sleep steps go only between commands, also across loop rounds. For example, 2
				// lines, loop 2 and delay 5 give cmd1, sleep, cmd2, sleep, cmd1, sleep, cmd2: 7
				// steps.
				if (delay > 0 && steps.size() > 0) {
					steps.add(new String[] { "sleep", String.valueOf(delay) });
				}
				steps.add(l);
			}
		}
		// A file with only blank or comment lines gives no steps, whatever the loop count.
		if (steps.size() == 0) {
			MOut.G(this).println("No command in " + parameters[0]);
			statusCode = 147;
			return;
		}
		BTaskFlow flow = new BTaskFlow(config.getIp(), config.getUserName(), config.getPassword(), steps.toArray(new String[0][]));
		if (originalParser == null || !originalParser.shellMode) {
			// Outside shell mode a background thread would end with the tool: the flow runs here.
			flow.run();
			MOut.G(this).print(flow.getMOut().getBufferContent());
			MOut.G(this).println("Exit Code = " + flow.exitCode);
			statusCode = flow.exitCode;
			return;
		}
		BTaskManager.getInstance().execute(flow);
		MOut.G(this).println("Task " + flow.taskID + " started: " + steps.size() + " command(s). Use \"task\" to see its state");
		statusCode = 0;
	}

	/**
	 * Words of a command line; a double-quoted run stays one word, as in the shell.
	 */
	static String[] split(String line) {
		ArrayList<String> words = new ArrayList<>();
		// "a \"b c\" d" gives a, b c, d. An unmatched quote is not paired and stays inside its
		// word.
		Matcher m = Pattern.compile("\".*?\"|\\S+").matcher(line);
		while (m.find()) {
			String token = m.group();
			// The length check keeps a lone quote character as a word. An empty "" pair becomes an
			// empty word.
			if (token.length() > 1 && token.startsWith("\"") && token.endsWith("\"")) {
				token = token.substring(1, token.length() - 1);
			}
			words.add(token);
		}
		return words.toArray(new String[0]);
	}
}
