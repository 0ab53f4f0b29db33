/*
 * Opens one shell session for the class, starts two tasks in it and waits for task 1 to end; the
 * tests then query task state, output and bookkeeping in that shell. Tests run in name order,
 * hence the letter prefixes. Later tests rely on earlier ones: h saves task 1's message to a file,
 * and j removes the tasks.
 */
package com.velvera.ipmi.task;

import static org.junit.Assert.assertTrue;

import com.velvera.ipmi.BmcStandIn;
import com.velvera.ipmi.trap.ShellSession;

import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One run per task job in a shell session: task 1 reads the power state of the BMC stand-in in the
 * background, task 2 is no command.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TaskJobsTest {
	/**
	 * Shared by every test, opened in runTasks and closed in exit.
	 */
	static ShellSession shell;
	static String run1, run2;

	@BeforeClass
	public static void runTasks() throws Exception {
		BmcStandIn.start();
		shell = new ShellSession();
		run1 = shell.run("task run ipmi power status");
		run2 = shell.run("task run no such command");
		// Polls task 1's state every 500 ms for up to 60 s; if END never appears, the later tests
		// see an unfinished task.
		long end = System.currentTimeMillis() + 60000;
		while (!shell.run("task state 1").contains("END") && System.currentTimeMillis() < end)
			Thread.sleep(500);
	}

	@AfterClass
	public static void exit() throws Exception {
		shell.close();
	}

	private static void expect(String command, String text) throws Exception {
		String out = shell.run(command);
		assertTrue(out, out.contains(text));
	}

	@Test
	public void a_run() {
		assertTrue(run1, run1.contains("TaskID : 1 [Command : ipmi power status"));
		assertTrue(run2, run2.contains("TaskID : 2"));
	}

	@Test
	public void b_stateAndExitCode() throws Exception {
		expect("task state 1", "END");
		// The newline before 0 means the exit code must start a line, so a value such as 180 that
		// merely ends in 0 does not match.
		expect("task exitCode 1", "\n0");
		// a command line the parser doesn't know ends with 180
		expect("task exitCode 2", "180");
	}

	@Test
	public void c_message() throws Exception {
		expect("task message 1", "Power is currently on.");
	}

	@Test
	public void d_commandHidesPassword() throws Exception {
		// The password is masked in the command text, while host and user are shown.
		expect("task command 1", "127.0.0.1 ADMIN ***** ipmi power status");
	}

	@Test
	public void e_startAndEndTime() throws Exception {
		String start = shell.run("task startTime 1");
		String end = shell.run("task endTime 1");
		// (?s) lets .* cross line breaks, so the time only has to appear somewhere in the output.
		Pattern time = Pattern.compile("(?s).*\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d.*");
		assertTrue(start, time.matcher(start).matches());
		assertTrue(end, time.matcher(end).matches());
	}

	@Test
	public void f_statusAndSize() throws Exception {
		expect("task status", "ipmi power status");
		expect("task size", "Task size : 2");
	}

	@Test
	public void g_getKeys() throws Exception {
		expect("task getKeys 1", "Task 1 has no variable");
	}

	@Test
	public void h_message2File() throws Exception {
		expect("task message2File 1 t1.txt", "\"t1.txt\" file saved");
		assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(shell.dir(), "t1.txt").toPath())).contains("Power is currently on."));
	}

	@Test
	public void i_wrongArgumentPrintsUsage() throws Exception {
		expect("task state", "Usage: task state <taskID>");
		expect("task state 99", "Task 99 not found");
	}

	@Test
	public void j_removeAndRemoveAll() throws Exception {
		expect("task remove 1", "Task 1 removed");
		// Task 1 is already gone, so removeAll removes only task 2.
		expect("task removeAll", "1 task(s) removed, 0 left");
		expect("task size", "Task size : 0");
	}
}
