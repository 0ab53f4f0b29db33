package com.velvera.ipmi.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the background tasks of the shell (task run, execm, MBT task flows) by task ID, each run
 * on its own thread, and the variables (BTaskVariable) that a task flow substitutes into its
 * commands.
 */
public class BTaskManager {
	/**
	 * Created once when the class loads.
	 */
	private static BTaskManager instance = new BTaskManager();

	/** Tasks in the order they were started. */
	private final Map<String, BTask> tasks = new LinkedHashMap<String, BTask>();
	private final Map<String, BTaskVariable> variables = new HashMap<String, BTaskVariable>();

	public static BTaskManager getInstance() {
		return instance;
	}

	/**
	 * Registers the task and starts it on a thread of its own; a task made without the factory
	 * gets its ID here.
	 */
	public void execute(BTask task) {
		// Only registration holds the lock, so starting the thread never holds the manager.
		synchronized (this) {
			if (task.taskID == null)
				task.taskID = BTaskFactory.generateTaskID();
			tasks.put(task.taskID, task);
		}
		// The ID must already be set, because the thread name uses it.
		Thread thread = new Thread(task, "BTask-" + task.taskID);
		// A daemon thread, so unfinished tasks never keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized BTask getBTask(String taskID) {
		return taskID == null ? null : tasks.get(taskID);
	}

	public synchronized String[] getTaskIDs() {
		// A copy in start order, so callers can iterate without the lock.
		return tasks.keySet().toArray(new String[0]);
	}

	public synchronized int size() {
		return tasks.size();
	}

	public synchronized boolean isThereTaskStillRunning() {
		for (BTask task : tasks.values()) {
			// A waiting task counts as still running.
			if (task.status != BTask.STATE_END)
				return true;
		}
		return false;
	}

	/**
	 * Drops a task that has ended, with its variables and output; a waiting or running task stays.
	 * @return false when there is no such task or it has not ended
	 */
	public synchronized boolean remove(String taskID) {
		BTask task = getBTask(taskID);
		if (task == null || task.status != BTask.STATE_END)
			return false;
		task.clearMessageLinkForGC();
		tasks.remove(taskID);
		variables.remove(taskID);
		return true;
	}

	/**
	 * Removes every task that has ended.
	 * @return the number of tasks removed
	 */
	public synchronized int removeAll() {
		int count = 0;
		// The keys are copied because remove() changes the map during the loop.
		for (String taskID : new ArrayList<String>(tasks.keySet())) {
			if (remove(taskID))
				count++;
		}
		return count;
	}

	public synchronized BTaskVariable getBTaskVariable(String taskID) {
		return taskID == null ? null : variables.get(taskID);
	}

	public synchronized void putBTaskVariable(String taskID, BTaskVariable bTaskVariable) {
		variables.put(taskID, bTaskVariable);
	}

	/**
	 * Elapsed time as hh:mm:ss, e.g. 3723000 ms gives "01:02:03".
	 */
	public static String printTimeString(long millis) {
		long seconds = millis / 1000;
		// Hours do not wrap, so 90000000 ms gives "25:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}
}
