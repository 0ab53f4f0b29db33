/*
 * Runs an arbitrary operating-system command built from the parameters and relays its output. The
 * parameters are joined with spaces, and on Windows the line is prefixed with cmd.exe /c. Stderr
 * and stdout are copied by two StreamGobbler threads, and the exit value sets the status: 0, 149
 * for failure, or 147 when no command is given.
 */
package com.velvera.ipmi.text;

import java.io.IOException;

/*
EX.
sc dir
> dir<Windows>
sc ls
> ls<Linux>
sc ipconfig /all
> ipconfig /all<Windows>
sc ping 192.168.1.1
> ping 192.168.1.1<Windows/Linux>
 */
public class ShellCmdCommand extends Command {
    @Override
    public void execute() throws Exception {
        String command = "";

        // With nothing to run, it prints examples and returns status 147.
        if (parameters == null ||
                parameters.length == 0) {
            
            MOut.G(ShellCmdCommand.this).println("Please input DOS/Linux command");
            MOut.G(ShellCmdCommand.this).println("\nExamples:");
            MOut.G(ShellCmdCommand.this).println("sc dir (execute dir command in Windows OS)");
            MOut.G(ShellCmdCommand.this).println("sc ls (execute ls command in Linux OS)");
            MOut.G(ShellCmdCommand.this).println("sc ping 192.168.10.123 (execute ping command)");

            statusCode = 147;
            return ;
        }

        for (int i=0; i<parameters.length; i++) {
            // Leaves a trailing space, which the whitespace tokenizing in Runtime.exec ignores.
            command += parameters[i] + " ";
        }

        // Run through cmd.exe on Windows OS so shell built-ins and batch commands work
        String osName = System.getProperty("os.name");
        if (osName.indexOf("Windows") != -1) {
            command = "cmd.exe /c " + command;
        }

        Process p = null;
        Runtime rt = Runtime.getRuntime();
        try {
            // Runtime.exec(String) splits on whitespace without shell quoting, so quoted arguments
            // are not kept together.
            p = rt.exec(command);

            StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream(), "ERROR>", MOut.G(ShellCmdCommand.this));
            StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), "", MOut.G(ShellCmdCommand.this));
            // Both streams are drained concurrently so the child cannot block on a full pipe.
            errorGobbler.start();
            outputGobbler.start();

            // Joining first ensures all output has been printed before the exit value is reported.
            errorGobbler.join();
            outputGobbler.join();

            // wait for the Process to terminate
            int exitVal = p.waitFor();
            if (exitVal != 0) {
                MOut.G(ShellCmdCommand.this).println("ExitValue: " + exitVal);
                statusCode = 149;
            }
            else {
                statusCode = 0;
            }
        }
        catch (IOException | InterruptedException ex) {
            MOut.G(ShellCmdCommand.this).println(ex.getMessage());
            statusCode = 149;
        }
    }
}
