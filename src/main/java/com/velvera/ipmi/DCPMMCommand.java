/*
 * Sends five kinds of raw request through the inherited ipmiInterface: presence bitmap, update
 * bitmap, firmware version, firmware update status. Each *Command method builds a data array that
 * starts with 0xd7 and a sub-command byte (0x00 to 0x03), passes it with the same two leading
 * arguments to setCommandAndData, and returns the raw response. Each wrapper checks for a null
 * response and then for a nonzero completion code. The two bitmap wrappers post a message to
 * MessageCenter and return null or false. getDimmFWVersion returns null silently, and
 * getDCMMFirmwareUpdateStatus throws IPMIException. The inner DIMM class turns a byte and bit
 * position of the presence bitmap into CPU, channel, slot and a label.
 */
package com.velvera.ipmi;

public class DCPMMCommand extends IPMICommand {
    
    /**
     * Every request in this class is sent through the interface handed to the superclass here.
     */
    public DCPMMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }
    
    
    /**
     * The request carries only the two header bytes, 0xd7 and 0x00. A null return from send is
     * what the wrapper treats as "can't execute".
     */
    public IPMIMessage getDCMMPresentBitmapCommand() {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2];
        data[0] = (byte) 0xd7;
        data[1] = 0x00;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x70, data);

        return ipmiInterface.send(ipmiMessage);
    }
    
    /**
     * The bitmap goes after the two header bytes, so a 16-byte bitmap gives an 18-byte request. A
     * null bitmap throws NullPointerException at bitmap.length, before anything is sent.
     */
    public IPMIMessage setDCMMUpdateBitmapCommand(byte[] bitmap) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[2+bitmap.length];
        data[0] = (byte) 0xd7;
        data[1] = 0x01;
        System.arraycopy(bitmap,0,data,2,bitmap.length);
        
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x70, data);

        return ipmiInterface.send(ipmiMessage);
    }
    
    /**
     * The data is five bytes: 0xd7, sub-command 0x02, then cpu, channel and slot in that order.
     * The status request below uses the same layout with 0x03.
     */
    public IPMIMessage getDCMMFirmwareVersionCommand(byte cpu,byte channel,byte slot) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[5];
        data[0] = (byte) 0xd7;
        data[1] = 0x02;
        data[2] = cpu;
        data[3] = channel;
        data[4] = slot;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x70, data);

        return ipmiInterface.send(ipmiMessage);
    }
    
    public IPMIMessage getDCMMFirmwareUpdateStatusCommand(byte cpu,byte channel,byte slot) {
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[5];
        data[0] = (byte) 0xd7;
        data[1] = 0x03;
        data[2] = cpu;
        data[3] = channel;
        data[4] = slot;
        ipmiMessage.setCommandAndData((byte) 0xc0, (byte) 0x70, data);

        return ipmiInterface.send(ipmiMessage);
    }
    
    /**
     * Returns the response data only when the completion code is 0. Both failure paths return
     * null, so a caller can tell them apart only through the MessageCenter text.
     */
    public byte[] getDCMMPresentBitmap() {
        IPMIMessage resMessage = getDCMMPresentBitmapCommand();
        if (resMessage != null) {
            if (resMessage.completionCode == 0 ) {
                return resMessage.data;
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return null;
            }
        }
        else {
            MessageCenter.getInstance().put(this, "Can't execute GetDCPMM Bitmap Command");
        }
        return null;
    }
    /**
     * Works the same way as getDCMMPresentBitmap, but gives a boolean: true only for completion
     * code 0.
     */
    public boolean setDCMMUpdateBitmap(byte[] bitmap) {
        IPMIMessage resMessage = setDCMMUpdateBitmapCommand(bitmap);
        if (resMessage != null) {
            if (resMessage.completionCode == 0 ) {
                return true;
            }
            else {
                MessageCenter.getInstance().put(this, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
                return false;
            }
        }
        else {
            MessageCenter.getInstance().put(this, "Can't execute setDCPMM Bitmap Command");
        }
        return false;
    }
    
    /**
     * The string joins the first five response bytes in reverse order through byteToHex, as
     * data[4].data[3].data[2].data[1]data[0], with no dot before the last byte. Failures return
     * null with no message, and nothing here throws. A response shorter than five bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getDimmFWVersion(byte cpu,byte channel,byte slot) throws IPMIException {
        IPMIMessage resMessage = getDCMMFirmwareVersionCommand(cpu,channel,slot);
        if (resMessage != null) {
            if (resMessage.completionCode == 0 ) {
                return ByteUtility.byteToHex(resMessage.data[4])+"."+ByteUtility.byteToHex(resMessage.data[3])+"."
                        +ByteUtility.byteToHex(resMessage.data[2])+"."+ByteUtility.byteToHex(resMessage.data[1])+ByteUtility.byteToHex(resMessage.data[0]);
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }  
    }
    
    /**
     * Unlike the other wrappers, this one turns both failure cases into IPMIException. On success
     * it returns only the first data byte.
     */
    public byte getDCMMFirmwareUpdateStatus(byte cpu,byte channel,byte slot) throws IPMIException {
        IPMIMessage resMessage = getDCMMFirmwareUpdateStatusCommand(cpu,channel,slot);
        if (resMessage != null) {
            if (resMessage.completionCode == 0 ) {
                return resMessage.data[0];
            }
            else {
                throw new IPMIException(GlobalDefine.getCompletionCodeString(resMessage.completionCode));
            }
        }
        else {
            throw new IPMIException("Call getDCMMFirmwareUpdateStatusCommand failed");
        }  
    }
    
    /**
     * This is an inner, non-static class, so creating one needs an enclosing DCPMMCommand
     * (outer.new DIMM(...)). version stays null until setVersion is called.
     */
    public class DIMM {
        
        int cpu;
        int channel;
        int slot;
        String version;
        String name;
        
        public DIMM(int dataIndex,int bitIndex) {
            createDimm(dataIndex, bitIndex);
        }

        public int getCpu() {
            return cpu;
        }

        public int getChannel() {
            return channel;
        }

        public int getSlot() {
            return slot;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
        
        public String getName(){
            return name;
        }
        
        /**
         * Each pair of bytes maps to one CPU: cpu = dataIndex / 2 and the label prefix is "P" +
         * (cpu + 1). Values outside 0 to 7 match no case, so cpu and name keep their current
         * values.
         */
        public void createDimm(int dataIndex,int bitIndex) {
            switch(dataIndex){
                case 0:
                case 1:
                    cpu = 0;
                    name = "P1";
                    break;
                case 2:
                case 3:
                    cpu = 1;
                    name = "P2";
                    break;
                case 4:
                case 5:
                    cpu = 2;
                    name = "P3";
                    break;
                case 6:
                case 7:
                    cpu = 3;
                    name = "P4";
                    break;
 
            }
            
            // even data bytes hold channels A-D, odd ones channels E-H
            if ((dataIndex % 2) == 0 ) {
                // Here channel = bitIndex / 2 and slot = bitIndex % 2, with letters A to D. For
                // example, bitIndex 5 gives channel 2, slot 1 and suffix "C2". A bitIndex outside
                // 0 to 7 leaves channel, slot and the name suffix unset.
                switch(bitIndex){
                    case 0:
                        channel = 0;
                        slot = 0;
                        name += "A1";
                        break;
                    case 1:
                        channel = 0;
                        slot = 1;
                        name += "A2";
                        break;
                    case 2:
                        channel = 1;
                        slot = 0;
                        name += "B1";
                        break;
                    case 3:
                        channel = 1;
                        slot = 1;
                        name += "B2";
                        break;
                    case 4:
                        channel = 2;
                        slot = 0;
                        name += "C1";
                        break;
                    case 5:
                        channel = 2;
                        slot = 1;
                        name += "C2";
                        break;
                    case 6:
                        channel = 3;
                        slot = 0;
                        name += "D1";
                        break;
                    case 7:
                        channel = 3;
                        slot = 1;
                        name += "D2";
                        break;
                }
            }
            else {
                // Here channel = 4 + bitIndex / 2. For example, dataIndex 3 and bitIndex 5 give
                // cpu 1, channel 6, slot 1 and name "P2G2".
                switch(bitIndex){
                    case 0:
                        channel = 4;
                        slot = 0;
                        name += "E1";
                        break;
                    case 1:
                        channel = 4;
                        slot = 1;
                        name += "E2";
                        break;
                    case 2:
                        channel = 5;
                        slot = 0;
                        name += "F1";
                        break;
                    case 3:
                        channel = 5;
                        slot = 1;
                        name += "F2";
                        break;
                    case 4:
                        channel = 6;
                        slot = 0;
                        name += "G1";
                        break;
                    case 5:
                        channel = 6;
                        slot = 1;
                        name += "G2";
                        break;
                    case 6:
                        channel = 7;
                        slot = 0;
                        name += "H1";
                        break;
                    case 7:
                        channel = 7;
                        slot = 1;
                        name += "H2";
                        break;
                }
            }
        }

    }

}
