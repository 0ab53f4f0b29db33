/*
 * Scans a list of chassis management modules (CMMs) and their blade nodes in parallel and builds a
 * summary report. scanAll submits one scanCMM task per CMM to the CMM pool. Each CMM task detects
 * its blade nodes, submits one scanBladeNode task per node to the blade pool, diagnoses the CMM
 * itself while those run, and then collects whatever blade results finished before its timeout.
 * Settings live in the static Config fields, so they are shared by every instance, and the atomic
 * counters are shared between worker threads and the progress printer. Blade commands go through
 * IPMIExecutor, which uses each node's ConnectionStateManager to choose bridge or out-of-band
 * (OOB) access.
 */
package com.velvera.ipmi.microblade.oem;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.ISessionController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Build instances through Builder, call scanAll, then call shutdown; the pools use non-daemon
 * threads, so the JVM stays alive until shutdown stops them.
 */
public class CMMParallelScanner {
    // Thread pool configuration
    private final ExecutorService cmmExecutor;
    /**
     * Blade tasks are submitted from inside CMM tasks, so this pool is separate from cmmExecutor;
     * CMM threads block waiting on blade futures and would otherwise take the threads the blades
     * need.
     */
    private final ExecutorService bladeExecutor;

    // Progress tracking
    private final AtomicInteger processedCMMs = new AtomicInteger(0);
    /**
     * Incremented in the finally blocks of scanCMM and scanBladeNode, so a task counts as
     * processed whether it passed, failed or threw.
     */
    private final AtomicInteger processedBlades = new AtomicInteger(0);

    // Totals
    private final AtomicInteger totalCMMs = new AtomicInteger(0);
    /**
     * Grows while the scan runs, as each CMM's detection adds its node count, so the progress
     * bar's blade total rises over time.
     */
    private final AtomicInteger totalBlades = new AtomicInteger(0);

    /**
     * Matched as substrings of a blade exception message in handleBladeNodeException to classify
     * the failure as OOB_COMMAND_ERROR.
     */
    private static final String ERR_LOGIN = "Can't login to";
    private static final String ERR_CONNECT = "Can't connect to";

    /**
     * Copies the builder's values into the static Config before creating the pools, because the
     * pool sizes are read back from Config; building a second scanner overwrites these settings
     * for every instance.
     */
    private CMMParallelScanner(Builder builder) {
        Config.cmmJobs = builder.cmmJobs;
        Config.nodeJobs = builder.nodeJobs;
        Config.debugMode = builder.debugMode;
        Config.showMonitor = builder.showMonitor;
        Config.showSummary = builder.showSummary;
        Config.writeReport = builder.writeReport;
        Config.bridgeFirst = builder.bridgeFirst;

        // Core and maximum sizes are equal, so the pool size is fixed and the 60-second keep-alive
        // does not shrink it. When the bounded queue is full, CallerRunsPolicy runs the task on
        // the submitting thread instead of rejecting it.
        this.cmmExecutor = new ThreadPoolExecutor(
                Config.cmmJobs,
                Config.cmmJobs,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(Config.CMM_QUEUE_SIZE),
                new CustomThreadFactory("CMM"),
                new ThreadPoolExecutor.CallerRunsPolicy());

        // Here CallerRunsPolicy means that once the blade queue is full, the CMM worker submitting
        // blade tasks runs those blade scans itself, one after another.
        this.bladeExecutor = new ThreadPoolExecutor(
                Config.nodeJobs,
                Config.nodeJobs,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(Config.BLADE_QUEUE_SIZE),
                new CustomThreadFactory("Blade"),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * Scan all CMMs in parallel with timeout control
     */
    public ScanReport scanAll(List<CMMContext> cmmCredentials) {
        // ScanReport records its startTime when constructed, and totalDuration is measured from
        // this point.
        ScanReport report = new ScanReport();
        // Set before any task starts so that the progress printer has a denominator from its first
        // tick.
        totalCMMs.set(cmmCredentials.size());

        if (Config.showSummary) {
            System.out.println("========================================");
            System.out.println("Starting CMM Scanner");
            System.out.println("Total CMMs to scan: " + cmmCredentials.size());
            System.out.println("CMM Thread Pool Size: " + Config.cmmJobs);
            System.out.println("Node Thread Pool Size: " + Config.nodeJobs);
            System.out.println("========================================");
        }
        // The empty line separates the banner from the progress line, which the monitor redraws in
        // place.
        System.out.println("");

        // Start progress monitor
        ScheduledExecutorService progressMonitor = null;
        // The monitor prints its first line immediately (delay 0) and then every 3 seconds from
        // its own thread, reading only the atomic counters.
        if (Config.showMonitor) {
            progressMonitor = Executors.newSingleThreadScheduledExecutor();
            progressMonitor.scheduleAtFixedRate(this::printProgress, 0, 3, TimeUnit.SECONDS);
        } else {
            // Without the monitor, this text and the later "Done" are the only progress shown.
            System.out.printf("Analyzing... ");
        }

        // Submit all CMM scanning tasks
        List<CompletableFuture<CMMReport>> futures = cmmCredentials.stream()
                .map(context -> CompletableFuture.supplyAsync(
                        () -> scanCMM(context),
                        cmmExecutor))
                .collect(Collectors.toList());

        // Wait for all with timeout
        try {
            // Blocks for at most Config.OVERALL_TIMEOUT seconds (24 hours). On timeout or any
            // other error the method does not cancel anything; it goes on to collect whatever
            // futures have finished.
            CompletableFuture.allOf(
                    futures.toArray(new CompletableFuture[0])).get(Config.OVERALL_TIMEOUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            System.err.println("Overall scan timeout after " + Config.OVERALL_TIMEOUT + " seconds");
        } catch (Exception e) {
            System.err.println("Error during scan: " + e.getMessage());
        }

        // Collect results
        report.cmmReports = new ArrayList<>();
        // Futures that are still running are left out, so those CMMs are absent from cmmReports
        // while still counted in totalCMMs.
        for (CompletableFuture<CMMReport> future : futures) {
            try {
                if (future.isDone()) {
                    // A future that completed exceptionally makes getNow throw here; the catch
                    // below logs it and that CMM is skipped.
                    CMMReport cmmReport = future.getNow(null);
                    if (cmmReport != null) {
                        report.cmmReports.add(cmmReport);
                    }
                }
            } catch (Exception e) {
                System.err.println("Error getting CMM result: " + e.getMessage());
            }
        }

        // One last printProgress call shows the final counts before the scheduler stops.
        if (Config.showMonitor) {
            printProgress();
            progressMonitor.shutdown();
        } else {
            System.out.print("Done");
        }

        // Calculate statistics
        if (Config.showSummary || Config.writeReport) {
            // Statistics are computed only when they will be printed or written; otherwise these
            // fields stay at their defaults.
            report.totalDuration = Duration.between(report.startTime, Instant.now());
            report.totalCMMs = totalCMMs.intValue();
            report.totalBladeNodes = totalBlades.intValue();
            // A CMM counts as failed from its own checks alone; failing blades do not make
            // overallStatus false, so failedCMMs and failedBladeNodes are counted separately.
            report.failedCMMs = (int) report.cmmReports.stream().filter(r -> !r.overallStatus).count();
            // Counts nodes whose overallStatus is false, which includes UNSUPPORTED_ERROR checks
            // only if diagnoseBlade marked the node failed some other way, because isAcceptable
            // treats UNSUPPORTED_ERROR as a pass.
            report.failedBladeNodes = (int) report.cmmReports.stream()
                    .flatMap(r -> r.bladeReports.stream())
                    .filter(r -> !r.overallStatus)
                    .count();
            // Splits blade nodes by their status field: login or connect exceptions become
            // OOB_COMMAND_ERROR in handleBladeNodeException, and any other status is not counted
            // here.
            for (CMMReport cmmReport : report.cmmReports) {
                for (BladeNodeReport bladeReport : cmmReport.bladeReports) {
                    switch (bladeReport.status) {
                        case OOB_COMMAND_ERROR:
                            report.oobFailedBladeNodes++;
                            break;
                        case UNSUPPORTED_ERROR:
                            report.unsupportedBladeNodes++;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Ends the progress line or the "Done" text, which were printed without a trailing
        // newline.
        System.out.println("\n");

        return report;
    }

    /**
     * Scan a single CMM
     */
    private CMMReport scanCMM(CMMContext context) {
        // Runs on a CMM pool thread. Every outcome returns a report, either the normal return or
        // the one in the catch block, and the finally block always closes the CMM session.
        String cmmIp = context.getIp();
        CMMInfo info = new CMMInfo(context);
        CMMReport report = new CMMReport(info);
        boolean isParallelCheck = true;

        // Detection fills info.bladeNodes; an exception from it or from diagnosis falls to the
        // outer catch, and in that case no blade tasks are collected.
        try {
            // Detect CMM
            BladeLEDStatusUtils.detectCMM(info);

            // Count total blades
            totalBlades.addAndGet(info.bladeNodes.size());

            // Submit blade scanning tasks
            List<CompletableFuture<BladeNodeReport>> bladeFutures = info.bladeNodes.stream()
                    .map(bladeNode -> CompletableFuture.supplyAsync(
                            () -> scanBladeNode(bladeNode, cmmIp),
                            bladeExecutor))
                    .collect(Collectors.toList());

            // Diagnose CMM
            report.cmmChecks = BladeLEDStatusUtils.diagnoseCMM(info);
            // Blade tasks are already running at this point, so blade scans overlap with the CMM
            // diagnosis. This first status is recomputed after the wait, because timeout or
            // collection failures may add checks.
            report.overallStatus = report.cmmChecks.stream().allMatch(c -> c.status.isAcceptable());

            // Wait for all blades of this CMM with timeout
            try {
                // Waits up to info.totalTimeout seconds. Blades that are not finished by then are
                // not cancelled; they keep running on bladeExecutor and their results are dropped.
                CompletableFuture.allOf(
                        bladeFutures.toArray(new CompletableFuture[0])).get(info.totalTimeout, TimeUnit.SECONDS);
            } catch (Exception e) {
                // A timed-out wait adds a TIMEOUT_ERROR check, which isAcceptable rejects, so the
                // CMM's overallStatus becomes false at the recompute below.
                System.err.println("Failed to wait completablFuture on " + cmmIp + ": " + e.getMessage());
                // Record the timeout on the CMM
                report.cmmChecks.add(
                        CheckResult.timeout("ScanCMM", "Blade scan timeout (" + info.totalTimeout + " seconds)",
                                e.getMessage()));
            }

            // Collect blade reports
            for (CompletableFuture<BladeNodeReport> future : bladeFutures) {
                // Only finished futures are collected; a null result is skipped, and a future that
                // completed exceptionally makes getNow throw into the catch below.
                BladeNodeReport bladeReport;
                try {
                    if (future.isDone()) {
                        bladeReport = future.getNow(null);
                        if (bladeReport != null) {
                            report.bladeReports.add(bladeReport);
                        }
                    }
                } catch (Exception e) {
                    System.err.println("Failed to get future on " + cmmIp + ": " + e.getMessage());
                    report.cmmChecks.add(
                            CheckResult.timeout("ScanCMM", "Blade report creation failed",
                                    e.getMessage()));
                }
            }

            // Recomputed over all checks, including any timeout or collection entries added above;
            // blade outcomes do not enter this status.
            report.overallStatus = report.cmmChecks.stream().allMatch(c -> c.status.isAcceptable());
            // Set only on the normal path; on an exception, handleCMMException fills it, so the
            // finally block can copy it in both cases.
            info.scanDuration = Duration.between(info.scanStart, Instant.now());

        } catch (Exception e) {
            // The return inside the catch still runs the finally block first, so scanDuration, the
            // processed counter and the session close apply here too.
            handleCMMException(report, info, e);
            return report;
        } finally {
            report.scanDuration = info.scanDuration;
            processedCMMs.incrementAndGet();
            // Closes the CMM session even while unfinished blade tasks of this CMM may still be
            // running.
            if (report.info != null && report.info.controller != null) {
                report.info.controller.closeSession();
            }
        }

        return report;
    }

    /**
     * Scan a single blade node
     */
    private BladeNodeReport scanBladeNode(BladeNodeInfo bladeNode, String cmmIp) {
        // Runs on a blade pool thread, or on the CMM thread when the blade queue is full. Each
        // exit path returns this report after the finally block has recorded its duration and
        // closed the node's session.
        BladeNodeReport report = new BladeNodeReport(bladeNode.bladeIndex, bladeNode.nodeIndex, cmmIp);
        report.nodeIP = bladeNode.nodeIP;
        // diagnoseBlade appends to report.checks; the node passes unless one of those checks is
        // not acceptable or an exception is thrown.
        report.overallStatus = true; // Assume pass unless a check fails

        try {
            // IPMIExecutor.run can throw after adding its own failure checks to the results list
            // it is given; any exception that escapes diagnoseBlade is classified by
            // handleBladeNodeException.
            BladeLEDStatusUtils.diagnoseBlade(bladeNode, report, Config.debugMode);

            // Stops at the first unacceptable check, so failureReason describes only that one. The
            // status field is left as diagnoseBlade set it, which is why scanAll's per-status
            // counts can differ from failedBladeNodes.
            for (CheckResult r : report.checks) {
                if (!r.status.isAcceptable()) {
                    report.overallStatus = false;
                    // For example, a check with message "Read LED", separator ": " and detail
                    // "timeout" gives "Read LED: timeout"; the fail factories without a separator
                    // use "", which joins the two parts directly.
                    report.failureReason = r.message + r.separator + r.detail;
                    return report;
                }
            }
        } catch (Exception e) {
            handleBladeNodeException(report, cmmIp, e);
            return report;
        } finally {
            // scanStart is set in the BladeNodeReport constructor, so the duration includes the
            // whole diagnosis, whether it passed, failed or threw.
            report.scanDuration = Duration.between(report.scanStart, Instant.now());
            processedBlades.incrementAndGet();
            // Closes the node's session controller, whichever access mode was used, when one was
            // created.
            if (bladeNode.controller != null) {
                bladeNode.controller.closeSession();
            }
        }

        return report;
    }

    /**
     * Fills each timing field that the failing step left unset, using checkStart and detectStart
     * only if those phases began, so the report always has a scanDuration.
     */
    private void handleCMMException(CMMReport report, CMMInfo info, Exception e) {
        if (info.checkDuration == null && info.checkStart != null) {
            info.checkDuration = Duration.between(info.checkStart, Instant.now());
        }

        if (info.detectDuration == null && info.detectStart != null) {
            info.detectDuration = Duration.between(info.detectStart, Instant.now());
        }

        if (info.scanDuration == null) {
            info.scanDuration = Duration.between(info.scanStart, Instant.now());
        }

        // Adds the generic failure only when no CMM check was recorded yet; otherwise the existing
        // checks are kept and the exception message is not added to them.
        if (report.cmmChecks.isEmpty()) {
            report.cmmChecks.add(CheckResult.fail("ScanCMM", "Exception", e.getMessage(), ": ",
                    ExecutionStatus.UNDEFINED_ERROR));
        }

        // Forced to false even if all recorded checks were acceptable, because the scan did not
        // complete.
        report.overallStatus = false;
    }

    /**
     * Any blade exception marks the node failed. A message containing ERR_LOGIN or ERR_CONNECT
     * becomes OOB_COMMAND_ERROR, which scanAll counts as oobFailedBladeNodes; a null or other
     * message stays UNDEFINED_ERROR.
     */
    private void handleBladeNodeException(BladeNodeReport report, String cmmIp, Exception e) {
        report.status = ExecutionStatus.UNDEFINED_ERROR;
        String msg = e.getMessage();
        if (msg != null &&
                (msg.contains(ERR_LOGIN) || msg.contains(ERR_CONNECT))) {
            report.status = ExecutionStatus.OOB_COMMAND_ERROR;
        }
        report.overallStatus = false;
        // A null exception message produces the literal text "Exception: null".
        report.failureReason = "Exception: " + msg;
    }

    /**
     * Read CMM list from file
     */
    public static List<CMMContext> readCMMList(String filename, String username, String password) throws IOException {
        // The username and password are the defaults for CMM lines that leave them out; see
        // CMMContext.parse for the file format.
        return CMMContext.parse(filename, username, password);
    }

    /**
     * Print progress to console.
     * 
     */
    private void printProgress() {
        // Called both from the monitor thread and from scanAll; each counter is read atomically,
        // but the four reads are not one snapshot, so the counts may be from slightly different
        // moments.
        int cmmsProcessed = processedCMMs.get();
        int cmmsTotal = totalCMMs.get();
        int bladesProcessed = processedBlades.get();
        int bladesTotal = totalBlades.get();

        // Simple progress bar visualization
        int barLength = 50;
        // For example, 7 of 20 CMMs gives 7/20*50 = 17.5, truncated to 17 filled cells. With a
        // total of 0, the float division yields NaN, which the int cast turns into 0.
        int filled = (int) ((float) cmmsProcessed / cmmsTotal * barLength);

        // The explicit guard gives 0% when there are no CMMs; the same example gives 35%.
        double cmmProgress = cmmsTotal > 0 ? (cmmsProcessed * 100.0 / cmmsTotal) : 0;

        // 1. Clear current line [2K and return cursor to start \r
        System.out.print("\033[2K\r");

        // 2. Draw progress bar
        System.out.print("Processing [");
        // Always draws 50 cells, so the line length stays fixed and the in-place redraw covers the
        // previous line.
        for (int i = 0; i < barLength; i++) {
            System.out.print(i < filled ? "#" : ".");
        }
        // The percentage follows CMMs only; blade counts are shown as raw numbers because their
        // total keeps growing as CMMs are detected.
        System.out.print("] " + (int) cmmProgress + "% " +
                "(CMM:" + cmmsProcessed + "/" + cmmsTotal + ", " +
                "BladeNode:" + bladesProcessed + "/" + bladesTotal + ")");

        // 3. Flush output immediately
        System.out.flush();
    }

    /**
     * Shutdown executors
     */
    public void shutdown() {
        // Call after scanAll; tasks that were still running after scanAll timed out are given up
        // to 60 seconds per pool to finish before shutdownNow interrupts them.
        if (Config.showSummary) {
            System.out.println("\nShutting down thread pools...");
        }
        cmmExecutor.shutdown();
        bladeExecutor.shutdown();

        try {
            // The pools are waited on one after the other, so a complete shutdown can take up to
            // 120 seconds.
            if (!cmmExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                cmmExecutor.shutdownNow();
            }
            if (!bladeExecutor.awaitTermination(60, TimeUnit.SECONDS)) {
                bladeExecutor.shutdownNow();
            }
            if (Config.showSummary) {
                System.out.println("Thread pools shut down successfully.");
            }
        } catch (InterruptedException e) {
            // If interrupted while waiting, both pools are stopped at once and the interrupt flag
            // is restored for the caller.
            cmmExecutor.shutdownNow();
            bladeExecutor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Custom thread factory for better thread naming
     */
    static class CustomThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so threads are named like "CMM-Thread-1" and "Blade-Thread-1", numbered
         * separately by each factory.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String prefix;

        CustomThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, prefix + "-Thread-" + threadNumber.getAndIncrement());
            // Non-daemon threads keep the JVM running until the pools are shut down.
            t.setDaemon(false);
            return t;
        }
    }

    /**
     * Configuration Class
     * 
     */
    public static class Config {
        // Thread Pools
        static final int CMM_AVERAGE_NODE_COUNT = 14;
        /**
         * Default CMM pool size; the default blade pool size is this times CMM_AVERAGE_NODE_COUNT,
         * which is 20 * 14 = 280 threads.
         */
        static final int CMM_THREAD_POOL_SIZE = 20;
        static final int CMM_QUEUE_SIZE = 10000;
        /**
         * 10000 * 14 = 140000 queued blade tasks before CallerRunsPolicy makes CMM threads run
         * blade scans themselves.
         */
        static final int BLADE_QUEUE_SIZE = CMM_QUEUE_SIZE * CMM_AVERAGE_NODE_COUNT;

        // Timeouts
        static final int MINUTES_UNIT = 60;
        /**
         * Seconds per hour: 60 * 60 = 3600.
         */
        static final int HOURS_UNIT = MINUTES_UNIT * MINUTES_UNIT;
        /**
         * 300 seconds; BLADE_TIMEOUT below is 180 seconds. Timeouts here are expressed in seconds.
         */
        static final int CMM_TIMEOUT = MINUTES_UNIT * 5;
        static final int BLADE_TIMEOUT = MINUTES_UNIT * 3;
        /**
         * 24 * 3600 = 86400 seconds, the limit scanAll waits for all CMM futures.
         */
        static final int OVERALL_TIMEOUT = HOURS_UNIT * 24;

        // Default Files
        public static final String INPUT_FILE = "cmm_list.txt";
        public static final String OUTPUT_FILE = "scan_report.txt";

        // Configuration Swiches
        public static int cmmJobs;
        /**
         * Written by the CMMParallelScanner constructor and read from worker threads and by
         * BladeNodeInfo when it picks a node's starting access mode.
         */
        public static int nodeJobs;
        public static boolean debugMode;
        public static boolean showMonitor;
        public static boolean showSummary;
        public static boolean writeReport;
        /**
         * When true, new nodes start in BRIDGE mode; otherwise they start in OOB mode and never
         * try the bridge.
         */
        public static boolean bridgeFirst;
    }

    public static class Builder {
        /**
         * The defaults apply when no setter is called; the blade pool default keeps the 1 : 14
         * ratio between the two pools.
         */
        private int cmmJobs = Config.CMM_THREAD_POOL_SIZE;
        private int nodeJobs = Config.CMM_THREAD_POOL_SIZE * Config.CMM_AVERAGE_NODE_COUNT;
        private boolean debugMode = false;
        private boolean showMonitor = false;
        private boolean showSummary = false;
        private boolean writeReport = false;
        private boolean bridgeFirst = false;

        /**
         * Takes a string so an empty value can mean "keep the defaults". A non-empty value sets
         * both pools: "5" gives 5 CMM threads and 5 * 14 = 70 blade threads. A non-numeric string
         * makes Integer.valueOf throw NumberFormatException.
         */
        public Builder cmmThreadPoolSize(String size) {
            if (!size.isEmpty()) {
                this.cmmJobs = Integer.valueOf(size);
                this.nodeJobs = this.cmmJobs * Config.CMM_AVERAGE_NODE_COUNT;
            }
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder showMonitor(boolean showMonitor) {
            this.showMonitor = showMonitor;
            return this;
        }

        public Builder showSummary(boolean showSummary) {
            this.showSummary = showSummary;
            return this;
        }

        public Builder writeReport(boolean writeReport) {
            this.writeReport = writeReport;
            return this;
        }

        public Builder bridgeFirst(boolean bridgeFirst) {
            this.bridgeFirst = bridgeFirst;
            return this;
        }

        /**
         * Building writes the static Config, so build before creating any BladeNodeInfo, whose
         * starting mode reads Config.bridgeFirst.
         */
        public CMMParallelScanner build() {
            return new CMMParallelScanner(this);
        }
    }

    /**
     * One IPMI operation that IPMIExecutor.run can try; it may throw any exception to report
     * failure.
     */
    @FunctionalInterface
    public interface IPMIAction<T> {
        T excute() throws Exception;
    }

    /**
     * Runs one operation on a blade node through the bridge, the OOB connection, or both, in the
     * order allowed by the node's ConnectionStateManager, and feeds each outcome back to it so
     * later calls on the same node adapt.
     */
    public static class IPMIExecutor {

        /**
         * Returns the first successful result. If OOB also fails, it adds one failure check for
         * the bridge error (if any) and one for the OOB error to results, then rethrows the OOB
         * exception. It returns null without trying anything only when the node is already in FAIL
         * mode.
         */
        public static <T> T run(
                IPMIAction<T> bridgeAction,
                IPMIAction<T> oobAction,
                BladeNodeInfo info,
                List<CheckResult> results) throws Exception {
            // Kept so that the bridge error is reported only if the OOB fallback also fails; a
            // bridge failure followed by OOB success leaves no check behind.
            Exception bridgeException = null;

            // Phase 1: Attempt Bridge Mode
            if (info.connectStateManager.shouldAttemptBridge()) {
                try {
                    // A bridge success does not reset the manager's failure count, so failures add
                    // up across calls on the same node.
                    T result = bridgeAction.excute();
                    info.connectStateManager.onBridgeResult(true);
                    return result;
                } catch (Exception ex) {
                    if (Config.debugMode) {
                        System.out.println("node IP: " + info.nodeIP + ", ex: " + ex.getMessage());
                    }
                    bridgeException = ex;
                    // After a bridge failure the mode is HYBRID or OOB, both of which allow OOB,
                    // so the fallback below always runs in that case.
                    info.connectStateManager.onBridgeResult(false);
                }
            }

            // Phase 2: Attempt OOB Mode
            if (info.connectStateManager.shouldAttemptOOB()) {
                try {
                    // getSessionController is called with the node when no OOB interface exists
                    // yet; an exception from it is caught below and counts as an OOB failure.
                    if (info.oob == null) {
                        BladeLEDStatusUtils.getSessionController(info);
                    }

                    T result = oobAction.excute();
                    info.connectStateManager.onOOBResult(true);
                    return result;
                } catch (Exception ex) {
                    // A single OOB failure switches the node to FAIL, so every later run on this
                    // node returns null at once.
                    info.connectStateManager.onOOBResult(false);
                    if (Config.debugMode) {
                        System.out.println("node IP: " + info.nodeIP + ", ex: " + ex.getMessage());
                    }
                    if (bridgeException != null) {
                        results.add(CheckResult.fail("Blade", "", bridgeException.getMessage()));
                    }
                    results.add(CheckResult.fail("Blade", "", ex.getMessage()));
                    // The checks are added before rethrowing, so the caller's results list already
                    // holds the reasons when the exception reaches scanBladeNode.
                    throw ex;
                }
            }

            // Reached when the mode is FAIL, because neither attempt is allowed.
            return null;
        }
    }

    /**
     * Totals are filled only when showSummary or writeReport is on; cmmReports is always filled
     * with the collected results.
     */
    public static class ScanReport {
        public List<CMMReport> cmmReports;
        public int totalCMMs;
        public int totalBladeNodes;
        public int failedCMMs;
        public int failedBladeNodes;
        public int oobFailedBladeNodes;
        public int unsupportedBladeNodes;
        public Duration totalDuration;
        /**
         * Set when scanAll creates the report, which is the start point of totalDuration.
         */
        Instant startTime = Instant.now();

        ScanReport() {
            this.cmmReports = new ArrayList<CMMReport>();
        }
    }

    /**
     * overallStatus reflects only cmmChecks; the blade outcomes are kept separately in
     * bladeReports.
     */
    public static class CMMReport {
        public CMMInfo info;
        public Duration scanDuration;
        public boolean overallStatus;
        public List<CheckResult> cmmChecks;
        public List<BladeNodeReport> bladeReports;

        CMMReport(CMMInfo info) {
            this.info = info;
            this.cmmChecks = new ArrayList<CheckResult>();
            this.bladeReports = new ArrayList<BladeNodeReport>();
        }
    }

    /**
     * status records how a failure was classified for the scanAll counts, while overallStatus says
     * whether the node passed; the two are set independently.
     */
    public static class BladeNodeReport {
        public String cmmIp;
        public String nodeIP;
        public String bladeIndex; // Blade position
        public String nodeIndex; // Node in blade
        public String failureReason;
        public String modelName;
        public boolean overallStatus;
        public List<CheckResult> checks;
        public Duration scanDuration;
        public Instant scanStart;
        /**
         * Stays SUCCESS unless diagnoseBlade or handleBladeNodeException changes it, even when a
         * failing check sets overallStatus to false.
         */
        public ExecutionStatus status = ExecutionStatus.SUCCESS;

        BladeNodeReport(String bladeIndex, String nodeIndex, String cmmIp) {
            this.bladeIndex = bladeIndex;
            this.nodeIndex = nodeIndex;
            this.cmmIp = cmmIp;
            this.checks = new ArrayList<CheckResult>();
            this.scanStart = Instant.now();
        }
    }

    /**
     * separator is placed between message and detail when scanBladeNode builds failureReason;
     * factories that take no separator use "".
     */
    public static class CheckResult {
        public String checkName;
        public String message;
        public String detail;
        public String separator;
        public ExecutionStatus status;

        CheckResult(String checkName, String message, String detail, String separator, ExecutionStatus status) {
            this.checkName = checkName;
            this.message = message;
            this.detail = detail;
            this.separator = separator;
            this.status = status;
        }

        /**
         * The two fail variants without a status use UNDEFINED_ERROR; the five-argument fail lets
         * the caller choose the status.
         */
        public static CheckResult pass(String checkName, String message, String detail) {
            return new CheckResult(checkName, message, detail, "", ExecutionStatus.SUCCESS);
        }

        public static CheckResult fail(String checkName, String message, String detail) {
            return new CheckResult(checkName, message, detail, "",
                    ExecutionStatus.UNDEFINED_ERROR);
        }

        public static CheckResult fail(String checkName, String message, String detail, String separator) {
            return new CheckResult(checkName, message, detail, separator,
                    ExecutionStatus.UNDEFINED_ERROR);
        }

        public static CheckResult fail(String checkName, String message, String detail, String separator,
                ExecutionStatus status) {
            return new CheckResult(checkName, message, detail, separator, status);
        }

        /**
         * TIMEOUT_ERROR is not acceptable, so adding a timeout check always makes the owning CMM
         * fail.
         */
        public static CheckResult timeout(String checkName, String message, String detail) {
            return fail(checkName, message, detail, "", ExecutionStatus.TIMEOUT_ERROR);
        }
    }

    public enum CommandExecutionMode {
        BRIDGE, // Only bridge access
        HYBRID, // Prefer bridge, fallback to OOB
        OOB, // Only OOB access
        FAIL // Check fail
    }

    public enum ExecutionStatus {
        SUCCESS,
        UNDEFINED_ERROR,
        TIMEOUT_ERROR,
        UNSUPPORTED_ERROR,
        BRIDGE_COMMAND_ERROR,
        OOB_COMMAND_ERROR;

        /**
         * UNSUPPORTED_ERROR counts as a pass, so an unsupported feature does not fail a CMM or a
         * node; scanAll counts it separately as unsupportedBladeNodes.
         */
        public boolean isAcceptable() {
            return this == SUCCESS || this == UNSUPPORTED_ERROR;
        }

        public boolean isTimeout() {
            return this == TIMEOUT_ERROR;
        }
    }

    /**
     * One manager per blade node, shared by all IPMIExecutor.run calls on that node. It moves only
     * forward, BRIDGE to HYBRID to OOB to FAIL, and nothing moves it back.
     */
    public static class ConnectionStateManager {
        private boolean debug;
        /**
         * Counts every bridge failure on this node; successes never reset it.
         */
        private int bridgeFailures = 0;
        private CommandExecutionMode currentMode;
        /**
         * The bridge is dropped on the fourth failure, because the check below compares the count
         * before incrementing it.
         */
        private static final int MAX_BRIDGE_FAILURES = 3;

        public ConnectionStateManager(CommandExecutionMode currentMode, boolean debug) {
            this.debug = debug;
            this.currentMode = currentMode;
        }

        public CommandExecutionMode getCurrentMode() {
            return currentMode;
        }

        /**
         * The counter is checked before it is incremented: failures 1, 2 and 3 compare 0, 1 and 2
         * against 3 and keep or enter HYBRID (the first one moves BRIDGE to HYBRID), while failure
         * 4 compares 3 and switches to OOB.
         */
        public void onBridgeResult(boolean bridgeSuccess) {
            // In FAIL mode, ignore input.
            if (currentMode == CommandExecutionMode.FAIL)
            {
                debug("In FAIL mode, ignoring Bridge result.");
                return;
            }

            if ( !bridgeSuccess ) {
                debug("[Bridge Failure]");
                if( bridgeFailures++ < MAX_BRIDGE_FAILURES ) {
                    if( currentMode == CommandExecutionMode.BRIDGE ) {
                        debug("State Transition: BRIDGE -> HYBRID (Bridge Failures: " + bridgeFailures + ")");
                        currentMode = CommandExecutionMode.HYBRID;
                    }
                    else if( currentMode == CommandExecutionMode.HYBRID ) {
                        debug("Staying in HYBRID (Bridge Failures: " + bridgeFailures + ")");
                    }
                } else {
                    debug("State Transition: " + currentMode + " -> OOB (Bridge Failures: " + bridgeFailures + ")");
                    // OOB mode no longer allows bridge attempts, so after this the count stops
                    // changing.
                    currentMode = CommandExecutionMode.OOB;
                }
            }
        }

        /**
         * OOB successes change nothing; one OOB failure from any mode except FAIL ends all access
         * to the node.
         */
        public void onOOBResult(boolean oobSuccess) {
            // In FAIL mode, ignore input.
            if (currentMode == CommandExecutionMode.FAIL) {
                debug("In FAIL mode, ignoring OOB result.");
                return;
            }

            if( !oobSuccess ) {
                debug("!!! [OOB Failure] !!! State Transition -> FAIL");
                // FAIL is final, because both result handlers return early in FAIL mode and
                // neither attempt method allows a call.
                currentMode = CommandExecutionMode.FAIL;
            }
        }

        /**
         * HYBRID appears in both checks, which lets IPMIExecutor try the bridge and then fall back
         * to OOB within a single call.
         */
        public boolean shouldAttemptBridge() {
            return currentMode == CommandExecutionMode.BRIDGE || currentMode == CommandExecutionMode.HYBRID;
        }

        public boolean shouldAttemptOOB() {
            return currentMode == CommandExecutionMode.HYBRID || currentMode == CommandExecutionMode.OOB;
        }

        private void debug(String message) {
            if (debug) {
                System.out.println("[DEBUG] " + message);
            }
        }
    }

    /**
     * Carries what one node scan needs: addresses, credentials, the bridge interface passed in at
     * construction, an OOB interface, and the node's own connection state.
     */
    public static class BladeNodeInfo {
        public byte bladeAddr;
        public byte nodeAddr;
        public byte[] modelNameBytes;
        public String nodeIP;
        public Credential credential;
        public String bladeIndex; // Blade position
        public String nodeIndex; // Node in blade
        public String detailMessage;
        public IPMIInterface bridge;
        public IPMIInterface oob;
        public ISessionController controller;
        public ConnectionStateManager connectStateManager;

        BladeNodeInfo(IPMIInterface intf, byte bladeAddr, byte nodeAddr, String bladeIndex, String nodeIndex, String ip,
                Credential credential) {
            this.bladeAddr = bladeAddr;
            this.nodeAddr = nodeAddr;
            this.bladeIndex = bladeIndex;
            this.nodeIndex = nodeIndex;
            this.bridge = intf;
            this.nodeIP = ip;
            this.credential = credential;
            // The starting mode is read from the static Config when the node is created, so it
            // follows the settings of the scanner built most recently.
            this.connectStateManager = new ConnectionStateManager(
                    Config.bridgeFirst ? CommandExecutionMode.BRIDGE : CommandExecutionMode.OOB,
                    Config.debugMode);
        }
    }

    /**
     * Filled in by BladeLEDStatusUtils.detectCMM and diagnoseCMM; scanCMM reads bladeNodes,
     * totalTimeout and the timing fields, and closes controller when done.
     */
    static class CMMInfo {
        // CMM Constants
        public static final int MAX_BLADES = 28;
        public static final int MAX_HALF_BLADES = 14;
        public static final int NODE_PER_BLADE = 4;
        public static final byte GROUP_A = (byte) 0xA0;
        public static final byte GROUP_B = (byte) 0xB0;

        CMMContext context;
        public String model;
        public byte[] guid;
        public long totalTimeout;
        public Duration scanDuration;
        public Duration checkDuration;
        public Duration detectDuration;
        public Instant scanStart;
        public Instant checkStart;
        public Instant detectStart;
        public List<BladeNodeInfo> bladeNodes;
        public IPMIInterface intf;
        public ISessionController controller;

        CMMInfo(CMMContext context) {
            this.context = context;
            this.bladeNodes = new ArrayList<BladeNodeInfo>();
            // Starts the scan clock when the CMM task creates the object, before detection runs.
            this.scanStart = Instant.now();
        }
    }

    /**
     * Container for CMM authentication information.
     * Supports specific blade node credentials.
     */
    public static class CMMContext {
        /**
         * Used by the constructor when the username or password it receives is empty.
         */
        static final String DEFAULT_USERNAME = "ADMIN";
        static final String DEFAULT_PASSWORD = "ADMIN";
        static final String COMMENT_MARKER = "#";

        private final String ip;
        private final Credential credential;
        private final Map<String, Credential> bladeCredentials;

        /**
         * Private, so CMMContext instances come from parse. The blade credential map is kept as
         * passed in, and addBladeCredential writes into it.
         */
        private CMMContext(String ip, String username, String password,
                Map<String, Credential> bladeCredentials) {

            this.ip = ip;
            this.bladeCredentials = bladeCredentials;

            // Empty strings are replaced with the class defaults, so one CMM line can override
            // just the username and still get a default password.
            this.credential = new Credential(
                    username.isEmpty() ? DEFAULT_USERNAME : username,
                    password.isEmpty() ? DEFAULT_PASSWORD : password);
        }

        public String getIp() {
            return ip;
        }

        public String getUsername() {
            return this.credential.getUsername();
        }

        public String getPassword() {
            return this.credential.getPassword();
        }

        public Credential getCredential() {
            return this.credential;
        }

        /**
         * Parses the CMM list file.
         */
        public static List<CMMContext> parse(String filename, String defaultUsername, String defaultPassword)
                throws IOException {
            // Reads the whole file at once. Non-indented lines start a CMM entry "host [user
            // [password]]". Indented lines add a blade entry with the same layout to the most
            // recent CMM. Blank lines and lines starting with # are skipped, and extra fields are
            // ignored.
            List<CMMContext> results = new ArrayList<>();
            List<String> lines = Files.readAllLines(Paths.get(filename));
            CMMContext currentCmm = null;

            for (String line : lines) {
                if (line.trim().isEmpty() || line.trim().startsWith(COMMENT_MARKER))
                    continue;

                // Tested on the raw line before trimming, so any leading space or tab makes the
                // line a blade entry.
                boolean isBladeNode = Character.isWhitespace(line.charAt(0));
                String[] parts = line.trim().split("\\s+");

                if (isBladeNode) {
                    // An indented line before the first CMM line has no owner and is skipped with
                    // a warning.
                    if (currentCmm == null) {
                        System.err.println("Warning: Skipping orphan blade: " + line);
                        continue;
                    }
                    String bIP = parts[0];
                    // A blade line with only a host inherits the current CMM's credentials, which
                    // may already be the class defaults.
                    String bUser = getValueOrDefault(parts, 1, currentCmm.getUsername());
                    String bPass = getValueOrDefault(parts, 2, currentCmm.getPassword());

                    // A repeated blade host replaces the earlier credential, because the map keeps
                    // the last put.
                    currentCmm.addBladeCredential(bIP, new Credential(bUser, bPass));
                } else {
                    String cIP = parts[0];
                    // For example, a line "hostA user1" gives user1 with the parser's default
                    // password; if that default is empty, the constructor substitutes the class
                    // default.
                    String cUser = getValueOrDefault(parts, 1, defaultUsername);
                    String cPass = getValueOrDefault(parts, 2, defaultPassword);
                    currentCmm = new CMMContext(cIP, cUser, cPass, new HashMap<>());
                    results.add(currentCmm);
                }
            }
            return results;
        }

        private static String getValueOrDefault(String[] parts, int index, String defaultValue) {
            // parts[0] always exists, because the line was checked to be non-empty after trimming
            // before it was split.
            return (parts.length > index) ? parts[index] : defaultValue;
        }

        /**
         * Retrieves blade-specific credential.
         */
        public Credential getBladeCredentialOrDefault(String bladeIp, Credential defaultCred) {
            // Keyed by the exact host string from the file; hosts that are not listed get the
            // given fallback.
            return this.bladeCredentials.getOrDefault(bladeIp, defaultCred);
        }

        public void addBladeCredential(String bladeIp, Credential crendential) {
            this.bladeCredentials.put(bladeIp, crendential);
        }
    }

    /**
     * Immutable container for authentication information.
     * 
     */
    public static class Credential {
        /**
         * There are no setters, so values never change after construction.
         */
        private String username;
        private String password;

        public Credential(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public Credential(Credential other) {
            if (other == null) {
                // Rejects null with IllegalArgumentException; otherwise copies both fields.
                throw new IllegalArgumentException("Crendential source object cannot be null");
            }
            this.username = other.username;
            this.password = other.password;
        }

        public String getUsername() {
            return this.username;
        }

        public String getPassword() {
            return this.password;
        }
    }
}
