/*
 * Opens a remote KVM console for the configured host by choosing a sub-command and running it.
 * runCommand handles the optional first argument, reads the system GUID by IP, and tests it
 * against a chain of hardware-family checks. The matching run method sets subArgs and calls
 * runKVM, which parses those words into a command, runs it with this command's config, and copies
 * its status code.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public class UKVMCommand extends SuperBladeCommand {
    /**
     * parser, subArgs and command are shared working state: each run method sets subArgs right
     * before runKVM reads it.
     */
    Parser parser;
    String[] subArgs;
    Command command;

    public UKVMCommand() { isSupportBackgroundModeForTaskRunCommand = false; }

    @Override
    public void runCommand() throws Exception {
        // check kvm parameter
        if (parameters != null && parameters.length > 0 ) {
            // Only the first parameter is examined. -html5 skips GUID detection entirely,
            // -skipElevate is accepted and continues to detection, and anything else is rejected
            // with status 147.
            if ("-html5".equalsIgnoreCase(parameters[0].trim())) {
                // kvm -html5
                runHTML5KVM();
                return;
            } else if (!"-skipElevate".equalsIgnoreCase(parameters[0].trim())) {
                // unknown argument is neither -skipElevate nor -html5
                MOut.G(this).println("Invalid parameter " + parameters[0] + "\nUsage: ukvm [-html5]");
                statusCode = 147;
                return;
            }
        }

        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

        // The checks run top to bottom and the first true one wins, so a GUID matched by more than
        // one check takes the earliest branch. Some families are reported as unsupported with
        // status 149.
        if (guid == null) {
            MOut.G(this).println("Unknown KVM type");
            statusCode = 149;
            return;
        } else if (IPMIMessagingCommand.isAMIAddOnGUID(guid))
            runAMIKVM();
        else if (IPMIMessagingCommand.isAMIGUID(guid))
            runAMIKVM();
        else if (IPMIMessagingCommand.isAMIOnBoardGUID(guid))
            runAMIKVM();
        else if (IPMIMessagingCommand.isAMISIMBLGUID(guid))
            runAMIKVM();
        else if (IPMIMessagingCommand.isAMIX9GUID(guid))
            runAMIX9KVM();
        else if (IPMIMessagingCommand.isATENGUID(guid))
            runATENKVM();
        else if (IPMIMessagingCommand.isCMMGUID(guid))
            runPepperconKVM();
        else if (IPMIMessagingCommand.isNormalBladeCMMGUID(guid))
            runPepperconKVM();
        else if (IPMIMessagingCommand.isOfficeBladeCMMGUID(guid))
            runPepperconKVM();
        else if (IPMIMessagingCommand.isOSAGUID(guid)) {
            MOut.G(this).println("Unsupported KVM type");
            statusCode = 149;
            return;
        } else if (IPMIMessagingCommand.isPepperconGUID(guid))
            runPepperconKVM();
        else if (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)) {
            MOut.G(this).println("Unsupported KVM type");
            statusCode = 149;
            return;
        } else if (IPMIMessagingCommand.isSIMBL(guid))
            runPepperconKVM();
        else if (IPMIMessagingCommand.isTwinBladeCMMGUID(guid))
            runPepperconKVM();
        else if (IPMIMessagingCommand.isAMIX9GUID(guid))
            runAMIX9KVM();
        else if (IPMIMessagingCommand.isAMIAspeedGUID(guid))
            runAMIX9KVM();
        else if (IPMIMessagingCommand.isMicroBladeNodeGUID(guid))
            runATENKVM();
        else if (IPMIMessagingCommand.isATENSuperBladeGUID(guid))
            runATENKVM();
        else if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid) || IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid))
            runMicroBladeKVM();
        else {
            // A GUID matching none of the checks above falls back to runATENKVM, unless
            // isHGIMEZZGUID excludes it with status 149.
            if (IPMIMessagingCommand.isHGIMEZZGUID(guid)) {
                MOut.G(this).println("Unsupported KVM type");
                statusCode = 149;
                return;
            }

            runATENKVM();
        }
    }

    private void runHTML5KVM() {
        subArgs = new String[]{"redfish", "kvm"};
        runKVM();
    }

    public void runPepperconKVM() {
        subArgs = new String[]{"kvm"};
        runKVM();
    }

    public void runAMIKVM() {
        subArgs = new String[]{"kvmw"};
        runKVM();
    }

    public void runAMIX9KVM() {
        subArgs = new String[]{"kvmwx9"};
        runKVM();
    }

    public void runATENKVM() {
        subArgs = new String[]{"kvmwa"};
        runKVM();
    }

    public void runMicroBladeKVM() {
        subArgs = new String[]{"microblade", "kvm"};
        runKVM();
    }

    public void runKVM() {
        parser = new Parser();
        try {
            command = parser.parse(parser.argumentRoot, subArgs);
        } catch (CommandIncompleteException e) {}
        // A CommandIncompleteException is ignored here, so a parse that yields no command is
        // reported by this null check with status 149.
        if (command == null) {
            MOut.G(this).println("run KVM parser failed.");
            statusCode = 149;
            return;
        }
        command.setConfig(config);

        try {
            // Exceptions from the sub-command are printed rather than rethrown, and its status
            // code becomes this command's status either way.
            command.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        statusCode = command.getStatusCode();
    }
}
