/*
 * Starts the RoT provisioning procedure on the board and polls its state until it ends. The state
 * is read once up front: idle or either finished state allows a new run, while running or
 * run-before refuses it with status 149. After the start request, the state is polled every 20
 * seconds for up to 20 minutes. A session controller is created with retry on the first poll that
 * can get one and is reused after that. A finished state counts as success; finished-with-error,
 * idle or 0xD5 stops with failure, and any other state keeps the polling going.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMRoTCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

public class MBTROTProvisionStartCommand extends SuperBladeCommand {
    /**
     * Provision states as returned by getProvisionState; any value outside 0 to 4 is printed as
     * unknown.
     */
    public final static int PROVISION_STATE_IDEL = 0;

    public final static int PROVISION_STATE_RUNNING = 1;

    public final static int PROVISION_STATE_FINISHED = 2;

    public final static int PROVISION_STATE_FINISHED_ERROR = 3;

    public final static int PROVISION_STATE_RUN_BEFORE = 4;

    @Override
    public void runCommand() throws Exception {
        IPMIOEMRoTCommand command = new IPMIOEMRoTCommand(ipmiCMMOEMCommand.getIPMIInterface());
        int beginState = provisionStateMonitor(command);

        switch (beginState) {
            case PROVISION_STATE_IDEL:
            case PROVISION_STATE_FINISHED:
            case PROVISION_STATE_FINISHED_ERROR:
                if (runProvisionTask(command)) {
                    MOut.G(this).println("Provision procedure exit.");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Provision procedure failed.");
                    statusCode = 149;
                }
                // Set after any attempted run, whether it succeeded or failed, but not when the
                // run is refused.
                isSessionClosed = true;
                break;
            case PROVISION_STATE_RUNNING:
            case PROVISION_STATE_RUN_BEFORE:
                MOut.G(this).println("Provision is running or run before state. Please wait until it finished.");
                statusCode = 149;
                break;
            default:
                MOut.G(this).println("Unknown state: " + beginState);
                statusCode = 149;
                break;
        }
    }

    private boolean runProvisionTask(IPMIOEMRoTCommand command) {
        if (command.setProvisionStart()) {
            MOut.G(this).println("Provision start");
        } else {
            return false;
        }

        long beginTimestamp = System.currentTimeMillis();
        // 20 minutes in milliseconds: 20 * 60 * 1000 = 1,200,000.
        long timeElapsedLimit = 20 * 60 * 1000;
        boolean execResult = false;
        // A second command is built with a null interface and passed to the session factory before
        // it is used for polling.
        IPMIOEMRoTCommand rotCommand = new IPMIOEMRoTCommand(null);
        ISessionController sessionController = null;
        do {
            try {
                // The sleep comes before each check, so the first poll happens 20 seconds after
                // the start request; an interrupt is printed and the poll goes ahead.
                Thread.sleep(20 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (null == sessionController) {
                sessionController = SessionControllerFactory.createSessionControllerWithRetry(config, rotCommand);
                if (null == sessionController) {
                    // With no session yet, this poll is skipped and retried after the next sleep,
                    // still bounded by the time limit.
                    continue;
                }
            }

            int state = provisionStateMonitor(rotCommand);
            if (state == PROVISION_STATE_FINISHED) {
                execResult = true;
                break;
            } else if (state == PROVISION_STATE_FINISHED_ERROR) {
                execResult = false;
                break;
            } else if (state == PROVISION_STATE_IDEL || state == 0xD5) {
                execResult = false;
                break;
            } else {
                execResult = false;
            }
        } while ((System.currentTimeMillis() - beginTimestamp) <= timeElapsedLimit);
        if (null != sessionController) {
            sessionController.closeSession();
        }

        return execResult;
    }

    /**
     * Reads and prints the state in one step, so the initial check and every poll both log what
     * they saw.
     */
    private int provisionStateMonitor(IPMIOEMRoTCommand command) {
        int state = command.getProvisionState();
        provisionStatePrinter(state);
        return state;
    }

    private void provisionStatePrinter(int state) {
        MOut.G(this).print("Provision state: ");
        switch (state) {
        case PROVISION_STATE_IDEL:
            MOut.G(this).println("idle");
            break;
        case PROVISION_STATE_RUNNING:
            MOut.G(this).println("running");
            break;
        case PROVISION_STATE_FINISHED:
            MOut.G(this).println("finished");
            break;
        case PROVISION_STATE_FINISHED_ERROR:
            MOut.G(this).println("finished with error");
            break;
        case PROVISION_STATE_RUN_BEFORE:
            MOut.G(this).println("run before");
            break;
        default:
            MOut.G(this).println("Unknown error " + state);
            break;
        }
    }
}
