/*
 * Drives blade power bursts on a CMM in one of two ways, chosen by the system GUID read for
 * config's IP. A subclass's preValidate fills bladeIndexes and type before runCommand uses them,
 * through getBladeIndexes, getMicroBladeIndexes or selectAllBlades. On a MicroBlade CMM,
 * runCommand bursts each node of each selected blade separately and keeps going past failures.
 * Otherwise it sends all indexes in one burstPowerControl call and maps the completion code to
 * statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;

import java.util.ArrayList;

public class BladeBurstAbstractCommand extends SuperBladeCommand {

    /**
     * Burst action code passed unchanged to cmmBurst or burstPowerControl; its value depends on
     * the subclass and on the CMM kind.
     */
    byte type;
    /**
     * Selected blades: 1-based slot numbers on the burst-control path, or values from
     * NodeSensorInfo.getBladeIndex on the MicroBlade path, or the single -1 that runCommand
     * expands to every present blade.
     */
    byte[] bladeIndexes;

    public BladeBurstAbstractCommand() {
        // runCommand reads isMaster on the non-MicroBlade path, so master checking is switched on
        // here.
        super.setMasterCheckingRequired(true);
    }

    /**
     * Keeps each parameter that parses as a byte and lies in 1..getBladeMaxSize(), in input order
     * and with duplicates kept. It returns false when none is kept, leaving bladeIndexes as it
     * was. For example, with a maximum of 10, {"3","x","0","200","3"} gives {3,3}: "x" and "200"
     * fail to parse and 0 is out of range.
     */
    public boolean getBladeIndexes() {
        int maxBlade = getBladeMaxSize();
        ArrayList<Byte> list = new ArrayList<>();
        for (int i = 0; i < parameters.length; i++) {
            try {
                byte value = Byte.parseByte(parameters[i]);
              
                if (value > 0 && value <= maxBlade) {
                    list.add(value);
                }
            } catch (NumberFormatException e) {
                // non-numeric parameters are skipped
            }
        }
        if (list.size() == 0) {
            return false;
        }
        bladeIndexes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bladeIndexes[i] = list.get(i);
        }
        return true;
    }

    public boolean getMicroBladeIndexes() {

        ArrayList<Byte> list = new ArrayList<>();
        for (int i = 0; i < parameters.length; i++) {
            // getBladeIndex returns -1 for a string it does not accept; each accepted result is
            // narrowed to a byte.
            byte bIndex = (byte) NodeSensorInfo.getBladeIndex(parameters[i]);
            if (bIndex != -1) {
                list.add(bIndex);
            }
        }
        if (list.size() == 0) {
            return false;
        }
        bladeIndexes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bladeIndexes[i] = list.get(i);
        }
        return true;
    }
    
    /**
     * Selects every blade for the burst commands without an index: the single -1 index on
     * MicroBlade (runCommand then takes every present blade), 1..getBladeMaxSize() otherwise,
     * each with the type that CMM kind uses.
     */
    public void selectAllBlades(byte microBladeType, byte superBladeType) {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
                || IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
            bladeIndexes = new byte[]{-1};
            this.type = microBladeType;
            return;
        }
        // One entry per slot; for example, a maximum of 4 gives {1,2,3,4}.
        bladeIndexes = new byte[getBladeMaxSize()];
        for (int i = 0; i < bladeIndexes.length; i++) {
            bladeIndexes[i] = (byte) (i + 1);
        }
        this.type = superBladeType;
    }

    /**
     * Replaces bladeIndexes with each index from 0 to 27 whose remote info reports a present
     * blade. The result is empty if no blade is present. An IPMIException from any probe
     * propagates and leaves bladeIndexes unchanged.
     */
    public void getAllPresentMicroBlade(IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand) throws IPMIException {
        ArrayList<Byte> list = new ArrayList<>();
        BladeRemoteInfo bladeRemoteInfo;
        for (byte i = 0; i < 28; i++) {
             bladeRemoteInfo = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(i);   
               if (bladeRemoteInfo.isPresent()) 
                      list.add(i);
        }   
         bladeIndexes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bladeIndexes[i] = list.get(i);
        }
    }

    @Override
    public void runCommand() throws Exception {
        boolean result = false;
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid) || IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)
                || IPMIMessagingCommand.isMicroBladeCMMAST2600GUID(guid)) {
            IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
            ipmiMicroBladeOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
            
            // a single -1 index selects every present blade
            if(bladeIndexes.length==1 && bladeIndexes[0]==-1)
                getAllPresentMicroBlade(ipmiMicroBladeOEMCommand);
           
             // A blade whose info cannot be read is reported and skipped, and each false node
             // result is reported, yet this path always ends with "Done" and status 0.
             for (int i = 0; i < this.bladeIndexes.length; i++) {
                try {
                    // nodeCount from the blade's remote info bounds the inner loop, so nodes are
                    // addressed 0..nodeCount-1.
                    int nodeCount = ipmiMicroBladeOEMCommand.getBladeRemoteInfo(this.bladeIndexes[i]).nodeCount;
                    for (int j = 0; j < nodeCount; j++) {
                         result =  ipmiMicroBladeOEMCommand.cmmBurst(this.bladeIndexes[i], (byte) j, this.type);
                        if (result == false) {
                            MOut.G(this).println("Error happened when executing on blade " + NodeSensorInfo.getBladeIndex(this.bladeIndexes[i]));
                        }
                    }

                } catch (IPMIException e) {
                    MOut.G(this).println("Error happened when executing on blade " + NodeSensorInfo.getBladeIndex(this.bladeIndexes[i]));
                }
            }
            MOut.G(this).println("Done");
            statusCode = 0;
            return;

        } else if (isMaster == false) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }

        try {
            // Completion 0 means done (status 0) and 1 means not enough power (149). Any other
            // code is printed in hex with status 149. An IPMIException is reported as an
            // unsupported command (153).
            byte completeCode = ipmiCMMOEMCommand.burstPowerControl(this.type, this.bladeIndexes);

            if (completeCode == 0) {
                MOut.G(this).println("Done");
                statusCode = 0;
            } else if (completeCode == 1) {
                MOut.G(this).println("No enough power");
                statusCode = 149;
            } else {
                MOut.G(this).println("Unknown error (" + ByteUtility.byteToHex(completeCode) + "h)");
                statusCode = 149;
            }
        } catch (IPMIException ex) {
            MOut.G(this).println("Not a supported command");
            statusCode = 153;
        }
    }

}
