package com.velvera.ipmi.task.mbtauto;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.flow.TaskTarget;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The MBT ECO process: with the settings of an MBT config file (ECO files, IPMI accounts, product
 * key server), it scans the /24 network of the host given on the command line for BMCs every
 * SCAN_INTERVAL seconds. Each BMC seen for the first time gets an InitialTask, which logs in,
 * matches its board ID to an ECO file and starts that ECO's script as an MBT task flow (see
 * "task"); the end of each flow is written to the working list log. A BMC that has not answered
 * REMOVE_COUNT scans in a row is dropped, so that the next board at that address is processed
 * again.
 */
public class MBTAutomation {
	public static final int SCAN_INTERVAL = 10;
	public static final int REMOVE_COUNT = 3;
	public static final String WORKING_LIST_LOG = "MBTWorkingList.log";

	/**
	 * Eager singleton; every caller shares one scan state.
	 */
	private static MBTAutomation instance = new MBTAutomation();

	/**
	 * volatile so that the scan thread sees stop() without holding the lock.
	 */
	private volatile boolean isRunning = false;
	private Thread scanThread;
	private MBTConfig mbtConfig;
	private ECOInfoList ecoInfoList;
	private String configFile;
	private String network;
	private long startTime;
	private int scanCount;
	/** found BMCs by IP, in the order they were found */
	private final Map<String, TaskTarget> targets = new LinkedHashMap<String, TaskTarget>();
	/** the last message of each target (initial task errors) */
	private final Map<String, String> messages = new LinkedHashMap<String, String>();

	public static MBTAutomation getInstance() {
		return instance;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Loads the config and the ECO files and starts scanning the /24 network of hostIP.
	 * @throws Exception when the config or an ECO file can't be used
	 */
	public synchronized void start(String configFile, String hostIP) throws Exception {
		if (isRunning)
			throw new Exception("MBT process is already running");
		MBTConfig config = new MBTConfig();
		config.load(configFile);
		if (!config.loadMappingTable())
			throw new Exception("Loading the MAC/password table failed");
		ECOInfoList ecoList = new ECOInfoList();
		ecoList.load(config.ecoPath);
		int dot = hostIP.lastIndexOf('.');
		if (dot < 0)
			throw new Exception(hostIP + " is no IPv4 address");
		this.mbtConfig = config;
		this.ecoInfoList = ecoList;
		this.configFile = configFile;
		this.network = hostIP.substring(0, dot + 1);
		this.startTime = System.currentTimeMillis();
		this.scanCount = 0;
		isRunning = true;
		scanThread = new Thread(new Runnable() {
			public void run() {
				scanLoop();
			}
		}, "MBT-scan");
		// Daemon thread, so a running scan never keeps the JVM alive.
		scanThread.setDaemon(true);
		scanThread.start();
	}

	public synchronized void stop() {
		isRunning = false;
		// The interrupt ends the sleep in scanLoop. A scan already under way stops handling
		// results once isRunning is false.
		if (scanThread != null)
			scanThread.interrupt();
		scanThread = null;
	}

	private void scanLoop() {
		while (isRunning) {
			scan();
			try {
				Thread.sleep(SCAN_INTERVAL * 1000L);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * One pass over network.1 - network.254: asks each address for its system GUID.
	 */
	void scan() {
		// 64 threads for 254 probes. Results are read back in address order, and each get() waits
		// for that address. A probe that throws or returns null counts as not answering.
		ExecutorService pool = Executors.newFixedThreadPool(64);
		List<String> ips = new ArrayList<String>();
		List<Future<byte[]>> answers = new ArrayList<Future<byte[]>>();
		for (int i = 1; i < 255; i++) {
			final String ip = network + i;
			ips.add(ip);
			answers.add(pool.submit(() -> IPMIMessagingCommand.getSystemGUIDByIP(ip, 1, 1)));
		}
		pool.shutdown();
		// After stop(), the remaining addresses are skipped, so their counters stay unchanged.
		for (int i = 0; i < ips.size() && isRunning; i++) {
			byte[] guid = null;
			try {
				guid = answers.get(i).get();
			} catch (Exception e) {
			}
			seen(ips.get(i), guid != null);
		}
		try {
			pool.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		synchronized (this) {
			scanCount++;
		}
	}

	/**
	 * removeCount counts consecutive misses and resets on an answer. A target whose task still
	 * runs is kept past REMOVE_COUNT; its count keeps rising, and it is dropped at the first miss
	 * after the task ends. The initial task runs on its own thread, outside the lock, so a slow
	 * login never holds up the scan.
	 */
	private void seen(String ip, boolean alive) {
		TaskTarget target;
		synchronized (this) {
			target = targets.get(ip);
			if (!alive) {
				if (target != null && ++target.removeCount >= REMOVE_COUNT && !isTaskRunning(target)) {
					targets.remove(ip);
					messages.remove(ip);
				}
				return;
			}
			if (target != null) {
				target.removeCount = 0;
				target.aliveTimestamp = System.currentTimeMillis();
				return;
			}
			target = new TaskTarget(ip);
			target.aliveTimestamp = System.currentTimeMillis();
			targets.put(ip, target);
			messages.put(ip, "Initializing");
		}
		final TaskTarget newTarget = target;
		new Thread(new Runnable() {
			public void run() {
				initial(newTarget);
			}
		}, "MBT-initial-" + ip).start();
	}

	private void initial(TaskTarget target) {
		try {
			// In unique mode, this IP must have its own account set before login.
			if (mbtConfig.applyUniquePassword() && !mbtConfig.setIPMIAccount(target.ip))
				throw new Exception("IP = " + target.ip + " has no unique password");
			InitialTask initialTask = new InitialTask(target.ip, target, ecoInfoList, mbtConfig);
			initialTask.doInitialTask();
			setMessage(target.ip, "Task " + target.taskID + " started");
		} catch (Exception e) {
			setMessage(target.ip, e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	/**
	 * Messages for targets that were already removed are ignored, so a late initial thread cannot
	 * bring an entry back.
	 */
	private synchronized void setMessage(String ip, String message) {
		if (targets.containsKey(ip))
			messages.put(ip, message);
	}

	/**
	 * A target with no task yet, or whose task was removed, counts as not running.
	 */
	private boolean isTaskRunning(TaskTarget target) {
		BTask task = BTaskManager.getInstance().getBTask(target.taskID);
		return task != null && task.status != BTask.STATE_END;
	}

	public synchronized List<TaskTarget> getTargets() {
		return new ArrayList<TaskTarget>(targets.values());
	}

	public synchronized String getMessage(String ip) {
		return messages.get(ip);
	}

	/**
	 * Forgets the target whose task has this ID (and the ended task), so that its board is
	 * processed again when it is next seen.
	 * @return false when no target has this task or the task is still running
	 */
	public synchronized boolean remove(String taskID) {
		for (TaskTarget target : targets.values()) {
			if (taskID.equals(target.taskID)) {
				if (isTaskRunning(target))
					return false;
				BTaskManager.getInstance().remove(taskID);
				targets.remove(target.ip);
				messages.remove(target.ip);
				return true;
			}
		}
		return false;
	}

	public String getConfigFile() {
		return configFile;
	}

	public String getNetwork() {
		return network == null ? null : network + "0/24";
	}

	public long getStartTime() {
		return startTime;
	}

	public synchronized int getScanCount() {
		return scanCount;
	}

	/**
	 * Appends the end of a task flow to the working list log: time, IP-MAC, task ID, exit code.
	 */
	public synchronized void writeWorkingListLog(String key) throws IOException {
		String taskID = "";
		String exitCode = "";
		for (TaskTarget target : targets.values()) {
			if (key.startsWith(target.ip + "-")) {
				taskID = target.taskID;
				BTask task = BTaskManager.getInstance().getBTask(taskID);
				if (task != null)
					exitCode = task.getExitCodeDisplay();
				messages.put(target.ip, "Task " + taskID + " ended, exit code " + exitCode);
			}
		}
		// Appends to the file in the working directory.
		PrintWriter out = new PrintWriter(new FileWriter(WORKING_LIST_LOG, true));
		try {
			out.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + "\t" + key + "\tTask " + taskID + "\tExit Code " + exitCode);
		} finally {
			out.close();
		}
	}
}
