package com.velvera.ipmi.microblade.oem;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CMMParallelReportWriter {

    /**
     * Print the given scan results to the console.
     *
     * @param report The scan results.
     */
    public void printResult(CMMParallelScanner.ScanReport report) {
        // List all CMM's results
        for (CMMParallelScanner.CMMReport r : report.cmmReports) {
            System.out.println("-----------------------------------------");
            System.out.println("CMM (" + r.info.context.getIp() + "): " + joinChecks(r.cmmChecks));

            // List all blades in this CMM
            for (CMMParallelScanner.BladeNodeReport b : r.bladeReports) {
                System.out.printf("  Blade %-3s Node %s: %s%n", b.bladeIndex, b.nodeIndex, joinChecks(b.checks));
            }
        }
    }

    /**
     * Print the summary of the given scan results to the console.
     *
     * @param r The scan results.
     * @param writeReport {@code true} if scanner had written a report file.
     */
    public void printSummary(CMMParallelScanner.ScanReport r, boolean writeReport) {
        // Summary statistics
        int cmmSucess = r.totalCMMs - r.failedCMMs;
        // Blade successes include skipped nodes, so passed = successes minus unsupported; e.g. 10
        // total, 2 failed, 3 unsupported gives 8 success and 5 passed.
        int bladeSucess = r.totalBladeNodes - r.failedBladeNodes;
        int bladePassed = bladeSucess - r.unsupportedBladeNodes;
        // Label padded to 18, count to 5, detail to 30; the file report uses the same layout so
        // both outputs line up alike.
        String rowFormat = "  %-18s : %-5s %-30s%n";
        System.out.println("\n========================================");
        System.out.println("Scan Time ........... : " + r.startTime.atZone(ZoneId.systemDefault()));
        System.out.println("Total Duration ...... : " + formatDuration(r.totalDuration));
        if (writeReport) {
            // The file name printed here is fixed text and does not follow the filename passed to
            // writeReport.
            System.out.println("Report saved to ..... : scan_report.txt");
        }
        System.out.println("");
        System.out.print(String.format(rowFormat, "Total CMMs ........", r.totalCMMs, ""));
        System.out.print(String.format(rowFormat, "  Success .........", cmmSucess, ""));
        // The "\n" detail adds a blank line after the CMM block, separating it from the blade-node
        // rows.
        System.out.print(String.format(rowFormat, "  Failure .........", r.failedCMMs, "\n"));
        String nodeSuccessDetail = "(Passed: " + bladePassed + " / Skipped: " + r.unsupportedBladeNodes + ")";
        // Other failures are the remainder after OOB failures, so this count assumes
        // oobFailedBladeNodes never exceeds failedBladeNodes.
        String nodeFailureDetail = "(OOB: " + r.oobFailedBladeNodes + " / Other: " + (r.failedBladeNodes - r.oobFailedBladeNodes) + ")";
        System.out.print(String.format(rowFormat, "Total BladeNodes ..", r.totalBladeNodes, ""));
        System.out.print(String.format(rowFormat, "  Success .........", bladeSucess, nodeSuccessDetail));
        System.out.print(String.format(rowFormat, "  Failure .........", r.failedBladeNodes, nodeFailureDetail));
        System.out.println("========================================");
    }

    /**
     * Write a report of the given scan results to the given file.
     *
     * @param r        The scan results.
     * @param filename The name of file.
     * @throws IOException
     */
    public void writeReport(CMMParallelScanner.ScanReport r, String filename) throws IOException {
        // Files.newBufferedWriter creates or truncates the file; try-with-resources closes it even
        // if a write throws.
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(filename))) {
            // Summary statistics
            int cmmSucess = r.totalCMMs - r.failedCMMs;
            int bladeSucess = r.totalBladeNodes - r.failedBladeNodes;
            int bladePassed = bladeSucess - r.unsupportedBladeNodes;
            String rowFormat = "  %-18s : %-5s %-30s%n";
            writer.write("=================================================================================\n");
            writer.write("CMM Parallel Scanner Report\n");
            writer.write("=================================================================================\n");
            writer.write("Scan Time ........... : " + r.startTime.atZone(ZoneId.systemDefault()) + "\n");
            writer.write("Duration ............ : " + formatDuration(r.totalDuration) + "\n\n");
            writer.write(String.format(rowFormat, "Total CMMs ........", r.totalCMMs, ""));
            writer.write(String.format(rowFormat, "  Success .........", cmmSucess, ""));
            writer.write(String.format(rowFormat, "  Failure .........", r.failedCMMs, "\n"));
            String nodeSuccessDetail = "(Passed: " + bladePassed + " / Skipped: " + r.unsupportedBladeNodes + ")";
            String nodeFailureDetail = "(OOB: " + r.oobFailedBladeNodes + " / Other: " + (r.failedBladeNodes - r.oobFailedBladeNodes) + ")";
            writer.write(String.format(rowFormat, "Total BladeNodes ..", r.totalBladeNodes, ""));
            writer.write(String.format(rowFormat, "  Success .........", bladeSucess, nodeSuccessDetail));
            writer.write(String.format(rowFormat, "  Failure .........", r.failedBladeNodes, nodeFailureDetail));
            writer.write("=================================================================================\n\n");

            // Write summary of failed blades
            writeFailedBladesSummary(writer, r);

            // Write details for all CMM's and their blades
            for (CMMParallelScanner.CMMReport cmmReport : r.cmmReports) {
                writeCMMReport(writer, cmmReport);
            }
        }
    }

    /**
     * Write the summary of failed blades.
     *
     * @param writer The output writer.
     * @param report The scan results.
     * @throws IOException
     */
    private void writeFailedBladesSummary(BufferedWriter writer, CMMParallelScanner.ScanReport report) throws IOException {
        // Collect all failed blades from all CMMs
        if (report.failedBladeNodes == 0) {
            writer.write("O All BladeNodes Passed\n\n");
            return;
        }
        List<CMMParallelScanner.BladeNodeReport> failedBlades = report.cmmReports.stream()
                .flatMap(cmm -> cmm.bladeReports.stream())
                .filter(blade -> !blade.overallStatus)
                .collect(Collectors.toList());

        // Write the break down of failed blades by CMM and their reason for fail
        writer.write("---------------------------------------------------------------------------------\n");
        writer.write("Failed BladeNodes Summary\n");
        writer.write("---------------------------------------------------------------------------------\n");
        // groupingBy yields a HashMap, so CMM sections appear in no fixed order; nodes within a
        // CMM keep their scan order.
        Map<String, List<CMMParallelScanner.BladeNodeReport>> failuresByCMM = failedBlades.stream()
                .collect(Collectors.groupingBy(blade -> blade.cmmIp));
        for (Map.Entry<String, List<CMMParallelScanner.BladeNodeReport>> entry : failuresByCMM.entrySet()) {
            String cmmIp = entry.getKey();
            List<CMMParallelScanner.BladeNodeReport> failures = entry.getValue();
            writer.write(String.format("\n %s (%d failures):\n", cmmIp, failures.size()));
            for (CMMParallelScanner.BladeNodeReport blade : failures) {
                writer.write(String.format("  --> Blade %s Node %s (%s) - %s\n",
                        blade.bladeIndex,
                        blade.nodeIndex,
                        blade.modelName,
                        (blade.failureReason != null) ? blade.failureReason : "Unknown failure"));
            }
        }
        writer.write("\n\n");
    }

    /**
     * Write report for the given CMM.
     *
     * @param writer The output writer.
     * @param report The CMM (blade) results.
     * @throws IOException
     */
    private void writeCMMReport(BufferedWriter writer, CMMParallelScanner.CMMReport report) throws IOException {
        // Node checks presumably run in parallel, so the longest single node time is reported
        // rather than a sum.
        String nodeMaxTime = getMaxNodeCheckTime(report.bladeReports);
        writer.write("---------------------------------------------------------------------------------\n");
        writer.write(" [" + (report.overallStatus ? "PASS" : "FAIL") + "] "
                + report.info.model
                + " REPORT: "
                + report.info.context.getIp() + "\n");
        writer.write("---------------------------------------------------------------------------------\n");
        writer.write(" > Time Report:\n");
        writer.write("   Total ....... : " + formatDuration(report.scanDuration) + "\n");
        writer.write("   Detect ...... : " + formatDuration(report.info.detectDuration) + "\n");
        writer.write("   CMM check ... : " + formatDuration(report.info.checkDuration) + "\n");
        writer.write("   Node check .. : " + nodeMaxTime + "\n\n");
        writer.write(" > Errors found:\n");
        for (CMMParallelScanner.CheckResult check : report.cmmChecks) {
            // "O" marks a check whose status is acceptable, "X" one that is not.
            writer.write(String.format("  [%s] %s %s\n", check.status.isAcceptable() ? "O" : "X",
                    check.message,
                    check.detail));
        }

        // All blade nodes
        writer.write("\n BLADE NODES SUMMARY (Total: " + report.bladeReports.size() + ")\n");
        // The table header is only written when there is at least one node, leaving just the zero
        // total line otherwise.
        if (report.bladeReports.size() > 0) {
            writer.write(".................................................................................\n");
            writer.write(String.format(" %-5s | %-14s | %-15s | %-16s | %-8s | %s%n", "STATUS", "SLOT", "IP", "MODEL", "DURATION", "REMARK"));
            writer.write(".................................................................................\n");
            for (CMMParallelScanner.BladeNodeReport bladeReport : report.bladeReports) {
                // Write the report for each blade
                writeBladeReport(writer, bladeReport);
            }
        }
        writer.write("\n\n");
    }

    /**
     * Write report for the given blade node. The writer will print each error at
     * a new line.
     *
     * @param writer The output writer.
     * @param report The blade results.
     * @throws IOException
     */
    private void writeBladeReport(BufferedWriter writer, CMMParallelScanner.BladeNodeReport report) throws IOException {
        String rowFormat = "  %-5s | %-14s | %-15s | %-16s | %-8s | %s%n";
        String statusIcon = report.overallStatus ? "[O]" : "[X]";
        String slot = String.format("Blade %-3s - %s", report.bladeIndex, report.nodeIndex);
        // Only the first check goes on the main row; with no checks the remark column is empty.
        String firstMsg = (report.checks.size() > 0) ?
                String.format("%s%s%s",
                    report.checks.get(0).message,
                    report.checks.get(0).separator,
                    report.checks.get(0).detail) : "";
        writer.write(String.format(rowFormat,
                statusIcon,
                slot,
                report.nodeIP,
                report.modelName,
                formatDuration(report.scanDuration),
                firstMsg));

        // Write the rest of the errors for this blade
        if (report.checks.size() > 1) {
            // Further checks each get their own row with blank columns so they line up under the
            // remark column.
            for (int idx = 1; idx < report.checks.size(); idx++) {
                String appendMsg = String.format("--> %s%s%s",
                        report.checks.get(idx).message,
                        report.checks.get(idx).separator,
                        report.checks.get(idx).detail);
                writer.write(String.format(rowFormat, "", "", "", "", "", appendMsg));
            }
        }
    }

    /** Joins contents of checks with a separator slash */
    private String joinChecks(List<CMMParallelScanner.CheckResult> checks) {
        // Null and empty lists both give an empty string.
        if (checks == null || checks.isEmpty()) return "";
        return checks.stream()
                .map(c -> {
                    // Separator and detail are only appended when detail is non-empty, so a lone
                    // message carries no trailing separator.
                    boolean hasDetail = (c.detail != null) && !c.detail.isEmpty();
                    return hasDetail ? c.message + c.separator + c.detail : c.message;
                })
                .collect(Collectors.joining("/"));
    }

    /**
     * Get duration of the longest blade node scan.
     *
     * @param reports List of blades.
     * @return The longest duration, or " < 1 second" if it is shorter than one second.
     */
    private String getMaxNodeCheckTime(List<CMMParallelScanner.BladeNodeReport> reports) {
        // Starting at zero means an empty list reports " < 1 second".
        Duration current = Duration.ZERO;
        for (CMMParallelScanner.BladeNodeReport r : reports) {
            // A null scanDuration here would throw, unlike formatDuration, which accepts null.
            if (current.compareTo(r.scanDuration) < 0) {
                current = r.scanDuration;
            }
        }
        // Sub-second maxima get this text instead of "0:00:00"; whole seconds only are compared,
        // so 1.9 s shows as 0:00:01.
        if (current.getSeconds() < 1) return " < 1 second";
        return formatDuration(current);
    }

    /** Formats the duration into hours, minutes and seconds. */
    private String formatDuration(Duration duration) {
        if (duration == null) return "N/A";
        long seconds = duration.getSeconds();
        // Fractions of a second are dropped; e.g. 3725 s gives "1:02:05". Hours are not capped at
        // 24.
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, (seconds % 60));
    }
}
