/*
 * Wraps BMC file-transfer requests and builds multi-step upload and download flows on top of them.
 * Most of these requests share IPMI command bytes 0xC0/0xA0 and differ only in the first data
 * byte. The *Command methods only pack bytes and return the raw reply from the inherited
 * ipmiInterface. The matching API methods turn a null reply or a non-zero completion code into an
 * exception, and the general and configuration methods chain those API calls. An upload runs
 * reservation, start with total size, chunk writes at rising offsets, then apply with the same
 * reservation ID. A download runs prepare, polls until ready to learn the size, reads chunks, then
 * sends done.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class IPMIBMCFileCommand extends IPMICommand {
    /**
     * Output sink for every banner, progress bar and timing line printed by this instance. It
     * starts as MOut.G() and can be replaced through setMOut before a transfer begins.
     */
    MOut mout = MOut.G();

    /**
     * Replaces the sink for this instance only. The four configuration wrappers near the end
     * create fresh instances, which keep the MOut.G() default whatever is set here.
     */
    public void setMOut( MOut mout ) {
        this.mout = mout;
    }

    /**
     * Hands the transport to IPMICommand, and every *Command method sends through that inherited
     * ipmiInterface. It must therefore be set, here or through setIPMIInterface as main does,
     * before any request is made.
     */
    public IPMIBMCFileCommand( IPMIInterface ipmiInterface ) {
        super(ipmiInterface);
    }
    
    private void BMC_FILE_UPLOAD_CMD_________(){}
    /**
     * Send get file upload reservation ID IPMI command.
     * Sub-command: 01
     * @return IPMI message.
     */
    public IPMIMessage getUploadResvIDCommand(){
        // The payload is the single sub-command byte 0x01 with no arguments. The reply data is
        // returned untouched, and getUploadResvID uses all of it as the reservation ID.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = { 0x01 };
        
        // All file commands share one command code; the sub-command is the first data byte
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        // send may return null. This layer passes that through and leaves both the null check and
        // the completion-code check to the API methods further down.
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Send start file upload IPMI command.
     * Sub-command: 02
     * Param - byte[2]Reservation ID : Should get ID from getUploadResvIDCommand.
     * Param - byte[4]Total file size.
     * @return IPMI message.
     */
    public IPMIMessage startFileUploadCommand(byte[] reservationID, byte[] fileSize){
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The payload is sized as 1 + ID + size bytes, but the copies below write at the fixed
        // positions 1 and 3. So reservationID must be two bytes and fileSize four, which gives
        // [0x02, id0, id1, s0, s1, s2, s3]. Longer arrays make System.arraycopy throw for lack of
        // room.
        byte[] data = new byte[reservationID.length + fileSize.length + 1];
        data[0] = 0x02;
        System.arraycopy(reservationID, 0, data, 1, reservationID.length);
        System.arraycopy(fileSize, 0, data, 3, fileSize.length);
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    /**
     * Send BMC file upload IPMI command.
     * Sub-command: 03
     * Param - byte[2]Reservation ID : Should get ID from getUploadResvIDCommand.
     * Param - byte[4]Offset.
     * Param - byte[x] File data.
     * @return IPMI message.
     */
    public IPMIMessage fileUploadCommand(byte[] reservationID, byte[] offset, byte[] file){
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The layout is [0x03, two ID bytes, four offset bytes, data...], so a full 1024-byte
        // chunk becomes a 1031-byte payload. The fixed destinations 1, 3 and 7 require a two-byte
        // ID and a four-byte offset, and this method keeps no position of its own.
        byte[] data = new byte[reservationID.length + offset.length + file.length + 1];
        data[0] = 0x03;
        System.arraycopy(reservationID, 0, data, 1, reservationID.length);
        System.arraycopy(offset, 0, data, 3, offset.length);
        System.arraycopy(file, 0, data, 7, file.length);
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Send apply file IPMI command.
     * Sub-command: 04
     * Param - byte[2]Reservation ID : Should get ID from getUploadResvIDCommand.
     * Param - byte Option.
     * @return IPMI message.
     */
    public IPMIMessage applyFileCommand(byte[] reservationID, byte optionCode){
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The four-byte payload is [0x04, id0, id1, option]. Writing the option at index 3 again
        // assumes a two-byte reservationID. The upload flows pass here the same option byte they
        // were called with.
        byte data[] = new byte[reservationID.length + 2];
        data[0] = 0x04;
        System.arraycopy(reservationID, 0, data, 1, reservationID.length);
        data[3] = optionCode;
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    private void BMC_FILE_DOWNLOAD_CMD_________(){}
    /**
     * Send get file download reservation ID IPMI command.
     * Sub-command: 05
     * Param - byte option.
     * @return IPMI message.
     */
    public IPMIMessage prepareFileDownloadCommand(byte optionCode){
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Two bytes: sub-command 0x05 and the option that picks what the BMC stages. The reply
        // data becomes the reservation ID for the readiness poll, every chunk read and the final
        // done message.
        byte[] data = new byte[2];
        data[0] = 0x05;
        data[1] = optionCode;
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Send prepare file download done IPMI command.
     * Sub-command: 06
     * Param - byte[2] reservation ID.
     * @return IPMI message.
     */
    public IPMIMessage prepareFileDownloadDoneCommand(byte[] reservationID){
        IPMIMessage ipmiMessage = new IPMIMessage();
        // [0x06, reservation ID]. The download flows send this repeatedly until
        // prepareFileDownloadDone sees a ready reply.
        byte[] data = new byte[reservationID.length + 1];
        data[0] = 0x06;
        System.arraycopy(reservationID, 0, data, 1, reservationID.length);
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Send get file download IPMI command.
     * Sub-command: 07
     * Param - byte[2] reservation ID.
     * Param - byte[4] offset.
     * Param - byte[2] file size.
     * @return IPMI message.
     */
    public IPMIMessage fileDownloadCommand(byte[] reservationID, byte[] offset, byte[] fileSize){
        IPMIMessage ipmiMessage = new IPMIMessage();
        // With the usual sizes this is nine bytes: [0x07, two ID bytes, four offset bytes, two
        // length bytes]. The download loops always build a four-byte offset and a two-byte length
        // and never ask for more than 1024 bytes.
        byte[] data = new byte[reservationID.length + offset.length + fileSize.length + 1];
        data[0] = 0x07;
        System.arraycopy(reservationID, 0, data, 1, reservationID.length);
        System.arraycopy(offset, 0, data, 3, offset.length);
        System.arraycopy(fileSize, 0, data, 7, fileSize.length);
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    /**
     * Send get file download done IPMI command.
     * Sub-command: 08
     * Param - byte[2] reservation ID.
     * @return IPMI message.
     */
    public IPMIMessage fileDownloadDoneCommand(byte[] reservationID){
        IPMIMessage ipmiMessage = new IPMIMessage();
        // [0x08, reservation ID]. Every download flow sends this last, after all chunks have been
        // read.
        byte[] data = new byte[reservationID.length + 1];
        data[0] = 0x08;
        System.arraycopy(reservationID, 0, data, 1, reservationID.length);
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    public IPMIMessage getBIOSNVUpdateStatusCommand(){
        // Only sub-command 0x0C is sent. Besides biosConfigurationUpload's post-reboot polling,
        // the configuration helpers use this query as a probe, treating any IPMIException as lack
        // of BMC support.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x0C;
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage getSystemConfigurationCommand(){
        // Uses command byte 0x9B instead of the shared 0xA0 and sends an empty payload.
        // getSystemConfiguration returns the first reply byte, and the BIOS flows test bit 0x10 of
        // it.
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[0];
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0x9B, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    public IPMIMessage getBIOSCurrentSettingStatusCommand(){
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        data[0] = 0x10;
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage getSetBIOSOOBCapabilityCommand(byte optionCode, byte[] capability){
        IPMIMessage ipmiMessage = new IPMIMessage();
        // The payload is fixed at seven bytes: sub-command 0x11, the option, then capability
        // copied from index 2. Up to five capability bytes fit, so a longer array makes
        // System.arraycopy throw and a shorter one leaves the trailing bytes zero.
        byte[] data = new byte[7];
        data[0] = 0x11;
        data[1] = optionCode;
        System.arraycopy(capability, 0, data, 2, capability.length);
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }

    public IPMIMessage getPowerStatusCommand(){
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        // Sub-command 0x18 with no arguments. getPowerStatus returns the first reply byte, which
        // the reboot sequence compares with 1 and 0.
        data[0] = 0x18;
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    public IPMIMessage getBIOSDATFileStatusCommand(){
        IPMIMessage ipmiMessage = new IPMIMessage();
        byte[] data = new byte[1];
        // Sub-command 0x16 with no arguments; getBIOSDATFileStatus hands back the first reply
        // byte.
        data[0] = 0x16;
        ipmiMessage.setCommandAndData((byte)0xC0, (byte)0xA0, data);
        IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
        return resMessage;
    }
    
    private void BMC_FILE_UPLOAD_API_________(){}
    /**
     * Returns the whole reply data array as the reservation ID, so its length is whatever the BMC
     * sends. startFileUpload, fileUpload and applyFile all assume that length is two.
     */
    public byte[] getUploadResvID() throws Exception{
        byte[] resAry = null;
        IPMIMessage resMessage = null;
        
        resMessage = getUploadResvIDCommand();
        if(resMessage!=null){
            // Only completion code 0x00 is success. Any other code becomes the exception built by
            // the inherited ccode2Exception, which is thrown as is.
            if(resMessage.completionCode==0x00){
                resAry = resMessage.data;
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            // Reached only when send produced no reply at all, so the exception is built around
            // the null resMessage.
            throw new IPMIException(resMessage, "Call getUploadResvIDCommand failed");
        }
        return resAry;
    }
    
    /**
     * Nothing comes back on success. The empty branch exists only so that non-zero codes fall to
     * the else.
     */
    public void startFileUpload(byte[] reservationID, byte[] fileSize) throws Exception{
        IPMIMessage resMessage = null;
        
        resMessage = startFileUploadCommand(reservationID, fileSize);
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call startFileUploadCommand failed");
        }
    }

    /**
     * Sends one chunk. The caller owns the offset and must send chunks so that offsets plus
     * lengths cover the announced size.
     */
    public void fileUpload(byte[] reservationID, byte[] offset, byte[] file)  throws Exception{
        IPMIMessage resMessage = null;
        
        resMessage = fileUploadCommand(reservationID, offset, file);
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call fileUploadCommand failed");
        }
    }

    /**
     * In every upload flow this is the last request that uses the reservation ID.
     */
    public void applyFile(byte[] reservationID, byte optionCode) throws Exception{
        IPMIMessage resMessage = null;
        
        resMessage = applyFileCommand(reservationID, optionCode);
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call applyFileCommand failed");
        }
    }
    private void BMC_FILE_DOWNLOAD_API_________(){}
    /**
     * Same shape as getUploadResvID: the full reply data becomes the reservation ID for all later
     * download steps.
     */
    public byte[] prepareFileDownload(byte optionCode) throws Exception{
        byte[] resAry = null;
        IPMIMessage resMessage = null;
        
        resMessage = prepareFileDownloadCommand(optionCode);
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                resAry = resMessage.data;
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call prepareFileDownloadCommand failed");
        }
        return resAry;
    }
    /**
     * Returns null while the file is not ready, which covers an empty reply or a first data byte
     * other than 0x00; every caller loops on that null. When ready it returns data bytes 1–4,
     * which every caller decodes little-endian as the file size.
     */
    public byte[] prepareFileDownloadDone(byte[] reservationID)  throws Exception{
        byte[] resAry = null;
        IPMIMessage resMessage = null;
        
        resMessage = prepareFileDownloadDoneCommand(reservationID);
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                if(resMessage.data.length>0 && resMessage.data[0]==0x00){
                    // A ready reply must hold at least five bytes, and bit 7 of byte 4 (the top
                    // size byte) must be clear, so the callers' decode never gives a negative int.
                    // For example, reply 00 10 27 00 00 yields 10 27 00 00, which is 10000.
                    if(resMessage.data.length<5 || (resMessage.data[4]&0x80)!=0)
                        throw new IPMIException(resMessage, "Call prepareFileDownloadDoneCommand failed");
                    byte[] tempAry = new byte[4];
                    System.arraycopy(resMessage.data, 1, tempAry, 0, 4);
                    resAry = tempAry;
                }
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call prepareFileDownloadDoneCommand failed");
        }
        return resAry;
    }

    /**
     * Declares only IPMIException, so the callers' catch blocks cover it. The returned array is
     * the chunk itself and may be shorter than requested.
     */
    public byte[] fileDownload(byte[] reservationID, byte[] offset, byte[] fileSize) throws IPMIException{
        byte[] resAry = null;
        IPMIMessage resMessage = null;
        
        resMessage = fileDownloadCommand(reservationID, offset, fileSize);
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                // The reply data is the file content for the requested window, with no header
                // bytes stripped.
                resAry = resMessage.data;
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call fileDownloadCommand failed");
        }
        return resAry;
    }

    /**
     * Has no result; success only means the BMC accepted the close.
     */
    public void fileDownloadDone(byte[] reservationID) throws Exception{
        IPMIMessage resMessage = null;
        
        resMessage = fileDownloadDoneCommand(reservationID);
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call fileDownloadDoneCommand failed");
        }
    }

    private void BMC_FILE_CONFIRM_API_________(){}
    /**
     * Returns the first reply byte. The 0xff starting value is never returned, because every path
     * either overwrites it or throws. biosConfigurationUpload polls this value after rebooting.
     */
    public byte getBIOSNVUpdateStatus() throws Exception{
        byte resVal = (byte)0xff;
        IPMIMessage resMessage = null;
        
        resMessage = getBIOSNVUpdateStatusCommand();
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                resVal = resMessage.data[0];
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call getBIOSNVUpdateStatusCommand failed");
        }
        return resVal;
    }

    /**
     * Same pattern as getBIOSNVUpdateStatus, but it reads the reply to the 0x9B command.
     */
    public byte getSystemConfiguration() throws Exception{
        byte resVal = (byte)0xff;
        IPMIMessage resMessage = null;
        
        resMessage = getSystemConfigurationCommand();
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                resVal = resMessage.data[0];
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call getSystemConfigurationCommand failed");
        }
        return resVal;
    }
    
    /**
     * biosConfigurationDownload refuses to continue when this returns 0x00.
     */
    public byte getBIOSCurrentSettingStatus() throws Exception{
        byte resVal = (byte)0xff;
        IPMIMessage resMessage = null;
        
        resMessage = getBIOSCurrentSettingStatusCommand();
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                resVal = resMessage.data[0];
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call getBIOSCurrentSettingStatusCommand failed");
        }
        return resVal;
    }
    
       
    /**
     * Unlike its neighbours, a non-zero completion code raises its own IPMIException instead of
     * ccode2Exception. The entire reply data is returned, and biosConfigurationDownload inspects
     * bit 0 of byte 0.
     */
    public byte[] getSetBIOSOOBCapability(byte optionCode, byte[] capability) throws Exception{
        byte[] resVal = null;
        IPMIMessage resMessage = null; 
        
        resMessage = getSetBIOSOOBCapabilityCommand(optionCode, capability);
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                resVal = resMessage.data;
            }
            else{
                throw new IPMIException(resMessage, "Call getSetBIOSOOBCapabilityCommand failed");
            }            
        }else {
            throw new IPMIException(resMessage, "Call getSetBIOSOOBCapabilityCommand failed");
        }
        return resVal;
    }

    
    
       /**
        * Returns the first reply byte. The reboot sequence treats 0x01 as on and 0 as off.
        */
       public byte getPowerStatus() throws Exception{
        byte resVal = (byte)0xff;
        IPMIMessage resMessage = null;
        
        resMessage = getPowerStatusCommand();
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                resVal = resMessage.data[0];
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call getPowerStatusCommand failed");
        }
        return resVal;
    }
       
    public byte getBIOSDATFileStatus() throws Exception{
        byte resVal = (byte)0xff;
        IPMIMessage resMessage = null;
        
        resMessage = getBIOSDATFileStatusCommand();
        if(resMessage!=null){
            if(resMessage.completionCode==0x00){
                resVal = resMessage.data[0];
            }
            else{
                throw ccode2Exception(resMessage);
            }
        }
        else{
            throw new IPMIException(resMessage, "Call getBIOSDATFileStatusCommand failed");
        }
        return resVal;
    }
    
    private void API_________(){}
    
    /**
     * Convenience overload that always prints the step banners.
     */
    public boolean generalFileUpload(byte optionCode, String fileName) throws Exception{
        return generalFileUpload(optionCode, fileName, true);
    }
    /**
     * Streams a file from disk through the four upload steps in chunks of up to 1024 bytes,
     * passing optionCode to applyFile. It returns false only when the reservation fails for option
     * 0x01 or 0x05, and otherwise returns true or throws. The progress bar, timing and success
     * line print even when debugFlag is false.
     */
    public boolean generalFileUpload(byte optionCode, String fileName, boolean debugFlag) throws Exception{
        File file = new File(fileName);
        byte[] reservationID = null;
        byte[] fileSizeByteArray = new byte[4];
        int chunkSize = 1024;
        int totalRead = 0;
        int readCount = 0;
        int currentProgress = 0;
        int lastProgress = 0;
        long fileSize;
        byte[] currentChunk;
        byte[] lastChunk;
        byte[] chunk;
        // The file is opened before any request, so a missing file fails before a reservation is
        // taken. Each IPMIException handler below closes it before leaving.
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        long startTime = System.currentTimeMillis();
        
        // First step: Request reservation ID
        if(debugFlag){
            mout.println("====================================");
            mout.println("Prepare reservation ID");
            mout.println("====================================");
        }
        try{
            reservationID = getUploadResvID();
            if(debugFlag)
                mout.println("Reservation ID: "+ByteUtility.bytesToHex(reservationID));
        }
        catch(IPMIException ex){
            raf.close();
            // For options 0x01 and 0x05 a failed reservation is reported as an unsupported command
            // and returns false. Any other option turns it into an exception showing the
            // completion code in hex.
            if(optionCode==0x01 || optionCode==0x05){
                mout.println("Not a supported command");
                return false;
            }
            else{
                throw new Exception("Prepare reservation ID failed("+
                        ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                        "h)");
            }
        }
        if(debugFlag)
            mout.println();
        
        // Second step: Notify file information
        if(debugFlag){
            mout.println("====================================");
            mout.println("Start file upload");
            mout.println("====================================");
        }
        fileSize = file.length();
        // The long length is cast to int and packed into the four size bytes sent with the start
        // request.
        ByteUtility.intTo4Bytes(fileSizeByteArray, 0, (int)fileSize);
        try{
            // The start request must succeed before any chunk is sent, because it tells the BMC
            // the total it should expect.
            startFileUpload(reservationID, fileSizeByteArray);
            if(debugFlag)
                mout.println("File Size: "+fileSize+" bytes");
        }
        catch(IPMIException ex){
            raf.close();
            throw new Exception("Start file upload failed("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        if(debugFlag)
            mout.println();
        
        // Third step: Upload file
        if(debugFlag){
            mout.println("====================================");
            mout.println("Uploading file");
            mout.println("====================================");
        }
        mout.print("Progress:|");
        chunk = new byte[chunkSize];
        // Each pass reads up to chunk.length bytes. The offset sent is totalRead before this chunk
        // is added, so offsets run 0, 1024, 2048 and so on. An empty file returns -1 at once and
        // sends no chunks.
        while((readCount=raf.read(chunk, 0, chunk.length)) != -1){
            currentChunk = new byte[4];
            ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);
            
            // A short read is copied into a new array of exactly readCount bytes so that only real
            // data is sent. For a 2500-byte file the third chunk is 452 bytes at offset 2048.
            if(readCount != chunkSize){
                lastChunk = new byte[readCount];
                System.arraycopy(chunk, 0, lastChunk, 0, readCount);
                chunk = lastChunk;
            }
            
            try{
                // Any IPMIException stops the upload and reports the byte offset where it failed
                // along with the completion code.
                fileUpload(reservationID, currentChunk, chunk);
            }
            catch(IPMIException ex){
                raf.close();
                throw new Exception("File upload error. Location = "+totalRead+
                        "("+ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+"h)");
            }
            totalRead = totalRead + readCount;
            
            // The length is read from the file again on every pass, and the zero check guards the
            // division below.
            fileSize = file.length();
            if(fileSize!=0){
                // For a 2500-byte file the percentages after each chunk are 40, 81 and 100.
                currentProgress = (int)((totalRead*100)/(fileSize));
            }
            // A '>' prints only when the percentage rises to an even value. In the 2500-byte
            // example 40 and 100 print one, while 81 does not because it is odd.
            if(currentProgress>lastProgress){
                if((currentProgress%2)==0)
                    mout.print(">");
                lastProgress = currentProgress;
            }
        }
        // The closing "| 100%" is printed unconditionally once the loop ends, not derived from the
        // counter.
        mout.println("| 100%");
        
        // Forth step: Apply file
        if(debugFlag){
            mout.println("====================================");
            mout.println("Apply file");
            mout.println("====================================");
        }
        try{
            // The caller's option byte is passed through as the apply option. Timing and success
            // messages appear only if applyFile returned normally.
            applyFile(reservationID, optionCode);
            printTimeString("Upload Time", (System.currentTimeMillis()-startTime));
            mout.println("Upload successfully");
        }
        catch(IPMIException ex){
            raf.close();
            throw new Exception("File upload done error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        // Closes the file on the success path; the handlers above close it on their own exits.
        raf.close();
        return true;
    }
    
    /**
     * Same four-step upload, but the data comes from an in-memory array, so there is nothing to
     * close. An IPMIException from a chunk upload is not wrapped here and leaves with its original
     * message.
     */
    public boolean generalFileUpload(byte optionCode, byte[] file, boolean debugFlag) throws Exception{
        byte[] reservationID = null;
        byte[] fileSizeByteArray = new byte[4];
        int chunkSize = 1024;
        int dataSize;
        int totalRead = 0;
        int readCount = 0;
        int currentProgress = 0;
        int lastProgress = 0;
        long fileSize;
        byte[] offset;
        byte[] chunk;
        long startTime = System.currentTimeMillis();
        
        // First step: Request reservation ID
        if(debugFlag){
            mout.println("====================================");
            mout.println("Prepare reservation ID");
            mout.println("====================================");
        }
        try{
            reservationID = getUploadResvID();
            if(debugFlag)
                mout.println("Reservation ID: "+ByteUtility.bytesToHex(reservationID));
        }
        catch(IPMIException ex){
            if(optionCode==0x01 || optionCode==0x05){
                mout.println("Not a supported command");
                return false;
            }
            else{
                throw new Exception("Prepare reservation ID failed("+
                        ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                        "h)");
            }
        }
        if(debugFlag)
            mout.println();
        
        // Second step: Notify file information
        if(debugFlag){
            mout.println("====================================");
            mout.println("Start file upload");
            mout.println("====================================");
        }
        // The size announced to the BMC is the array length, packed the same way as the file-based
        // overload.
        fileSize = file.length;
        ByteUtility.intTo4Bytes(fileSizeByteArray, 0, (int)fileSize);
        try{
            startFileUpload(reservationID, fileSizeByteArray);
            if(debugFlag)
                mout.println("File Size: "+fileSize+" bytes");
        }
        catch(IPMIException ex){
            throw new Exception("Start file upload failed("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        if(debugFlag)
            mout.println();
        
        // Third step: Upload file
        if(debugFlag){
            mout.println("====================================");
            mout.println("Uploading file");
            mout.println("====================================");
        }
        mout.print("Progress:|");
        // totalRead serves both as the loop cursor and as the next offset. An empty array skips
        // the loop, so no chunk is sent and the percentage division never runs.
        while(totalRead<file.length){
            offset = new byte[4];
            ByteUtility.intTo4Bytes(offset, 0, totalRead);
            
            // Each slice is min(remaining, 1024) bytes, so a 2500-byte array is sent as [0,1024),
            // [1024,2048) and [2048,2500).
            if((file.length-totalRead) < chunkSize)
                dataSize = file.length-totalRead;
            else
                dataSize = chunkSize;
            chunk = Arrays.copyOfRange(file, totalRead, totalRead + dataSize);
            
            fileUpload(reservationID, offset, chunk);
            totalRead += dataSize;
            // The percentage uses the array length, which stays fixed. The '>' rule is the same as
            // in the file-based overload.
            currentProgress = (totalRead*100)/(file.length);
            if(currentProgress>lastProgress){
                if((currentProgress%2)==0)
                    mout.print(">");
                lastProgress = currentProgress;
            }
        }
        mout.println("| 100%");
        
        // Forth step: Apply file
        if(debugFlag){
            mout.println("====================================");
            mout.println("Apply file");
            mout.println("====================================");
        }
        try{
            applyFile(reservationID, optionCode);
            printTimeString("Upload Time", (System.currentTimeMillis()-startTime));
            mout.println("Upload successfully");
        }
        catch(IPMIException ex){
            throw new Exception("File upload done error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        return true;
    }
    
    /**
     * Default overload: banners on, progress and result lines off.
     */
    public boolean generalFileDownload(byte optionCode, String fileName) throws Exception{
        return generalFileDownload(optionCode, fileName, true);
    }
    public boolean generalFileDownload(byte optionCode, String fileName, boolean debugFlag) throws Exception{
        return generalFileDownload(optionCode, fileName, debugFlag, false);
    }
    /**
     * Downloads the file selected by optionCode fully into memory, then writes it to fileName in
     * one go, so no output file is created if any chunk fails. The steps are prepare, poll until
     * ready to learn the size, read chunks, write the file, send done. It returns false only for
     * option 0x01 or 0x05 when the reservation fails or readiness times out; other failures throw.
     */
    public boolean generalFileDownload(byte optionCode, String fileName, boolean debugFlag, boolean showProcess) throws Exception{
        
        byte[] reservationID = null;
        int retryCount=0;
        byte[] fileOffset;
        byte[] fileLength;
        byte[] fileData;
        byte[] fileAry;
        int fileSize;
        int chunkSize = 1024;
        byte[] maxChunkSize = null;
        int totalRead = 0;
        int currentProgress = 0;
        int lastProgress = 0;
        OutputStream fileOutput;
        long startTime = System.currentTimeMillis();
        
        // First step: Request reservation ID
        if(debugFlag){
            mout.println("====================================");
            mout.println("Prepare reservation ID");
            mout.println("====================================");
        }
        try{
            reservationID = prepareFileDownload(optionCode);
            if(debugFlag)
                mout.println("Reservation ID: "+ByteUtility.bytesToHex(reservationID));
        }
        catch(IPMIException ex){
            // Whether an unsupported option is announced depends on showProcess, not debugFlag;
            // the false return happens either way.
            if(optionCode==0x01 || optionCode==0x05){
                if(showProcess)
                    mout.println("Not a supported command");                
                return false;
            }
            else{
                throw new Exception("Prepare reservation ID failed("+
                        ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                        "h)");
            }
        }
        if(debugFlag)
            mout.println();
        
        // Second step: Notify file information
        if(debugFlag){
            mout.println("====================================");
            mout.println("Prepare download file");
            mout.println("====================================");
        }

        try{
            // Loops while the readiness check reports not ready. An IPMIException from any poll
            // ends the step, with the completion code in the message.
            while((maxChunkSize = prepareFileDownloadDone(reservationID))==null){
                // The counter is checked before each wait, so the 61st not-ready reply ends the
                // loop after 60 sleeps of 500 ms, about 30 seconds.
                if(retryCount++==60){
                    if(optionCode==0x01 || optionCode==0x05){
                        if(showProcess)
						    mout.println("Not a supported command");
                        return false;
                    }
                    else{
                        throw new Exception("Prepare download file timeout");
                    }
                }
                Thread.sleep(500);
                // With debugFlag a dot appears on every fourth wait, roughly every two seconds.
                if(retryCount>0 && (retryCount%4)==0){
                    if(debugFlag){
                        mout.print(".");
                    }
                }
            }
            if(debugFlag){
                mout.println();
                mout.println("Max Chunk Size = "+ByteUtility.bytesToHex(maxChunkSize));
            }
        }
        catch(IPMIException ex){
            throw new Exception("Prepare download file failed("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        if(debugFlag)
            mout.println();
        
        // Third step: Download file
        if(debugFlag){
            mout.println("====================================");
            mout.println("Download file");
            mout.println("====================================");
        }
        // The four ready bytes are little-endian, so 10 27 00 00 gives 0x10 + 0x27×256 = 10000
        // bytes. Bit 7 of the top byte was rejected earlier, so the size is never negative.
        fileSize = (maxChunkSize[0]&0xff) + ((maxChunkSize[1]&0xff)<<8) + ((maxChunkSize[2]&0xff)<<16) + ((maxChunkSize[3]&0xff)<<24);
        // The whole file is buffered here. An announced size of 0 gives an empty array, skips the
        // loop and writes an empty file.
        fileAry = new byte[fileSize];
        if(debugFlag)
            mout.println("File Size: "+fileSize+" bytes");
        if(showProcess)
            mout.print("Downloading progress:|");
        while(totalRead<fileSize){
            fileOffset = new byte[4];
            fileLength = new byte[2];
            
            ByteUtility.intTo4Bytes(fileOffset, 0, totalRead);
            // The length is min(remaining, 1024), packed into two bytes. For 10000 bytes with full
            // replies that means nine requests of 1024 and a last one of 784.
            if((fileSize-totalRead)<1024)
                ByteUtility.intTo2Bytes(fileLength, 0, (fileSize-totalRead));
            else
                ByteUtility.intTo2Bytes(fileLength, 0, chunkSize);
            
            try{
                fileData = fileDownload(reservationID, fileOffset, fileLength);
            }
            catch(IPMIException ex){
                throw new Exception("Download file failed("+
                        ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                        "h)");
            }

            // copyDownloadChunk rejects an empty reply and one that would run past the announced
            // size. So each pass either advances totalRead by at least one byte, never beyond
            // fileSize, or throws, and the loop always ends.
            copyDownloadChunk(fileData, fileAry, totalRead);
            // Advancing by the returned length rather than the requested one means a short reply
            // is followed by a request at the next unfilled offset.
            totalRead += fileData.length;
            // The percentage uses the announced size, which is above zero whenever this line runs,
            // since the loop only runs while totalRead < fileSize.
            currentProgress = (totalRead*100)/(fileSize);
            if(currentProgress>lastProgress){
                if((currentProgress%2)==0 && showProcess)
                    mout.print(">");
                lastProgress = currentProgress;
            }
        }
        if(showProcess)
            mout.println("| 100%");
            
        // Creating the stream replaces any existing file at fileName. The write happens only after
        // every chunk has arrived.
        fileOutput = new FileOutputStream(fileName);
        fileOutput.write(fileAry);
        fileOutput.close();
        if(showProcess)
            mout.println();
        
        // Forth step: Download file done
        if(debugFlag){
            mout.println("====================================");
            mout.println("Download file done");
            mout.println("====================================");
        }
        try{
            // Sent after the file is on disk. If it fails, the method throws even though the
            // output file has already been written.
            fileDownloadDone(reservationID);
            if(showProcess)
                printTimeString("Download Time", (System.currentTimeMillis()-startTime));
			if(showProcess)
                mout.println("Download successfully");
        }
        catch(IPMIException ex){
            throw new Exception("File download done error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        if(showProcess)
            mout.println();
        
        return true;
    }
    
    /**
     * Same download sequence as generalFileDownload, but it returns the bytes instead of writing a
     * file. Unsupported options raise IPMIException instead of returning false, and readiness is
     * polled only 30 times at 250 ms, about 7.5 seconds.
     */
    public byte[] generalFileDownloadbyArray(byte optionCode, boolean debugFlag, boolean showProcess) throws Exception{
        
        byte[] reservationID = null;
        int retryCount=0;
        byte[] fileOffset;
        byte[] fileLength;
        byte[] fileData;
        byte[] fileAry;
        int fileSize;
        int chunkSize = 1024;
        byte[] maxChunkSize = null;
        int totalRead = 0;
        int currentProgress = 0;
        int lastProgress = 0;
        long startTime = System.currentTimeMillis();
        
        // First step: Request reservation ID
        if(debugFlag){
            mout.println("====================================");
            mout.println("Prepare reservation ID");
            mout.println("====================================");
        }
        try{
            reservationID = prepareFileDownload(optionCode);
            if(debugFlag)
                mout.println("Reservation ID: "+ByteUtility.bytesToHex(reservationID));
        }
        catch(IPMIException ex){
            if(optionCode==0x01 || optionCode==0x05){
                
                // Thrown from inside the catch block, so it leaves the method directly rather than
                // being rewrapped.
                throw new IPMIException("Not a supported command");
            }
            else{
                throw new Exception("Prepare reservation ID failed("+
                        ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                        "h)");
            }
        }
        if(debugFlag)
            mout.println();
        
        // Second step: Notify file information
        if(debugFlag){
            mout.println("====================================");
            mout.println("Prepare download file");
            mout.println("====================================");
        }

        try{
            while((maxChunkSize = prepareFileDownloadDone(reservationID))==null){
                // The 31st not-ready reply ends the loop, after 30 sleeps of 250 ms.
                if(retryCount++==30){
                    if(optionCode==0x01 || optionCode==0x05){
                        
                        throw new IPMIException("Not a supported command");
                    }
                    else{
                        throw new Exception("Prepare download file timeout");
                    }
                }
                Thread.sleep(250);
                if(retryCount>0 && (retryCount%4)==0){
                    if(debugFlag){
                        mout.print(".");
                    }
                }
            }
            if(debugFlag){
                mout.println();
                mout.println("Max Chunk Size = "+ByteUtility.bytesToHex(maxChunkSize));
            }
        }
        catch(IPMIException ex){
            throw new Exception("Prepare download file failed("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        if(debugFlag)
            mout.println();
        
        // Third step: Download file
        if(debugFlag){
            mout.println("====================================");
            mout.println("Download file");
            mout.println("====================================");
        }
        fileSize = (maxChunkSize[0]&0xff) + ((maxChunkSize[1]&0xff)<<8) + ((maxChunkSize[2]&0xff)<<16) + ((maxChunkSize[3]&0xff)<<24);
        fileAry = new byte[fileSize];
        if(debugFlag)
            mout.println("File Size: "+fileSize+" bytes");
        if(showProcess)
            mout.print("Downloading progress:|");
        while(totalRead<fileSize){
            fileOffset = new byte[4];
            fileLength = new byte[2];
            
            ByteUtility.intTo4Bytes(fileOffset, 0, totalRead);
            if((fileSize-totalRead)<1024)
                ByteUtility.intTo2Bytes(fileLength, 0, (fileSize-totalRead));
            else
                ByteUtility.intTo2Bytes(fileLength, 0, chunkSize);
            
            try{
                fileData = fileDownload(reservationID, fileOffset, fileLength);
            }
            catch(IPMIException ex){
                throw new Exception("Download file failed("+
                        ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                        "h)");
            }

            // Same bounds check as the file-writing overload, guarding the returned buffer against
            // short or oversized replies.
            copyDownloadChunk(fileData, fileAry, totalRead);
            totalRead += fileData.length;
            currentProgress = (totalRead*100)/(fileSize);
            if(currentProgress>lastProgress){
                if((currentProgress%2)==0 && showProcess)
                    mout.print(">");
                lastProgress = currentProgress;
            }
        }
        if(showProcess)
            mout.println("| 100%");
        
        // Forth step: Download file done
        if(debugFlag){
            mout.println("====================================");
            mout.println("Download file done");
            mout.println("====================================");
        }
        try{
            fileDownloadDone(reservationID);
            if(showProcess)
                printTimeString("Download Time", (System.currentTimeMillis()-startTime));
			if(showProcess)
                mout.println("Download successfully");
        }
        catch(IPMIException ex){
            throw new Exception("File download done error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        if(showProcess)
            mout.println();
        
        // The caller gets the full buffer, whose length equals the size announced by the ready
        // reply.
        return fileAry;
    }
    /**
     * Fixed upload with option 0x01. It first probes support with the BIOS NV update status query,
     * then runs the same reservation, start, chunk and apply steps as generalFileUpload with all
     * banners printed. The chunk phase and the whole run are timed separately.
     */
    public boolean fileUpload(String fileName) throws Exception{
        File file = new File(fileName);
        byte[] reservationID;
        byte[] fileSizeByteArray;
        long start;
        long fileSize;
        int chunkSize = 1024;
        int totalRead = 0;
        int readCount = 0;
        int currentProgress = 0;
        int lastProgress = 0;
        long firstStart;

        firstStart = System.currentTimeMillis();

        mout.println("");
        mout.println("====================================");
        mout.println("Verify support for OOB feature");
        mout.println("====================================");
        try{
            // Only whether the query throws an IPMIException matters; the returned status is
            // discarded.
            getBIOSNVUpdateStatus();
            mout.println("BMC supports OOB features");
        }
        catch(IPMIException ex){
            throw new Exception("BMC does not support OOB feature");
        }

        mout.println("");
        mout.println("====================================");
        mout.println("Get reservation ID");
        mout.println("====================================");
        try{
            reservationID = getUploadResvID();
        }
        catch(IPMIException ex){
            throw new Exception("Get reservation ID error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("Reservation ID = "+ByteUtility.bytesToHex(reservationID));

        mout.println("");
        mout.println("====================================");
        mout.println("Start IPMI configuration file upload");
        mout.println("====================================");
        fileSize = file.length();
        fileSizeByteArray = new byte[4];
        ByteUtility.intTo4Bytes(fileSizeByteArray, 0, (int)fileSize);
        
        try{
            startFileUpload(reservationID, fileSizeByteArray);
        }
        catch(IPMIException ex){
            throw new Exception("Start file upload error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("File Size: "+fileSize+" bytes");
        
        mout.println("");
        mout.println("====================================");
        mout.println("Uploading IPMI configuration file");
        mout.println("====================================");
        mout.print("Progress:|");
        start = System.currentTimeMillis();
        
        // The file is opened only after startFileUpload succeeds, so earlier failures leave
        // nothing open. It is closed at the end of the success path.
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        chunkSize = 1024;
        totalRead = 0;
        readCount = 0;
        currentProgress = 0;
        lastProgress = 0;
        byte[] currentChunk;
        byte[] chunk = new byte[chunkSize];
        byte[] lastChunk;
        while((readCount=raf.read(chunk, 0, chunk.length)) != -1){
            currentChunk = new byte[4];
            ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);
            
            if(readCount != chunkSize){
                lastChunk = new byte[readCount];
                System.arraycopy(chunk, 0, lastChunk, 0, readCount);
                chunk = lastChunk;
            }
            
            try{
                fileUpload(reservationID, currentChunk, chunk);
            }
            catch(IPMIException ex){
                throw new Exception("File upload error. Location = "+totalRead+
                        "("+ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+"h)");
            }
            totalRead = totalRead + readCount;
            
            // As in generalFileUpload, the length is re-read on every pass, and the zero check
            // guards the percentage division.
            fileSize = file.length();
            if(fileSize!=0){
                currentProgress = (int)((totalRead*100)/(fileSize));
            }
            if(currentProgress>lastProgress){
                if((currentProgress%2)==0)
                    mout.print(">");
                lastProgress = currentProgress;
            }
        }
        mout.println("| 100%");
        printTimeString("Upload Time", (System.currentTimeMillis()-start));
        
        mout.println("");
        mout.println("====================================");
        mout.println("Apply file");
        mout.println("====================================");
        try{
            // Applies with option 0x01, the same value fileDownload passes to prepareFileDownload.
            applyFile(reservationID, (byte)0x01);
        }
        catch(IPMIException ex){
            throw new Exception("Apply IPMI configuration file error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("Done");

        // Measured from firstStart, so this total includes the probe, the reservation and the
        // apply step, not only the chunk phase.
        printTimeString("Total Elapse Time", (System.currentTimeMillis()-firstStart));
        raf.close();

        return true;
    }
    
    /**
     * Mirror of fileUpload for option 0x01: probe, prepare, poll readiness once a second, read the
     * announced size in requests of up to 1024 bytes, write the buffer to fileName, then send
     * done.
     */
    public boolean fileDownload(String fileName) throws Exception{
        byte[] reservationID;
        int retryCount;
        long fileSize;
        int currentProgress;
        int totalRead;
        int chunkSize;
        int lastProgress;
        byte[] fileData;
        byte[] fileLength;
        byte[] fileOffset;
        long start;
        long firstStart;

        firstStart = System.currentTimeMillis();

        // Check OOB feature
        mout.println("");
        mout.println("====================================");
        mout.println("Verify support for OOB feature");
        mout.println("====================================");
        try{
            getBIOSNVUpdateStatus();
            mout.println("BMC supports OOB features");
        }
        catch(IPMIException ex){
            throw new Exception("BMC does not support OOB feature");
        }
        
        // Request reservation ID
        mout.println("");
        mout.println("=========================================");
        mout.println("Prepare IPMI configuration file download");
        mout.println("=========================================");
        try{
            reservationID = prepareFileDownload((byte)0x01);
        }
        catch(IPMIException ex){
            throw new Exception("Get prepare file download error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("Reservation ID = "+ByteUtility.bytesToHex(reservationID));
        
        // Check download ready
        mout.println("");
        mout.println("=========================================");
        mout.println("Prepare IPMI configure file download done");
        mout.println("=========================================");
        retryCount=0;
        byte[] maxChunkSize;
        
        try{
            // Unlike the general download, a timeout here throws for any option, and a dot prints
            // on every wait. The 31st not-ready reply ends it after about 30 seconds.
            while((maxChunkSize = prepareFileDownloadDone(reservationID))==null){
                if(retryCount++==30){
                    throw new Exception("File prepare timeout");
                }
                Thread.sleep(1000);
                mout.print(".");
            }
        }
        catch(IPMIException ex){
            throw new Exception("Get prepare file download done error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("");
        mout.println("Max Chunk Size = "+ByteUtility.bytesToHex(maxChunkSize));
        
        // Download file
        mout.println("");
        mout.println("=========================================");
        mout.println("IPMI configure file download");
        mout.println("=========================================");
        mout.print("Progress:|");
        start = System.currentTimeMillis();
        // Same little-endian decode as generalFileDownload, kept in a long; the non-negative
        // guarantee still comes from prepareFileDownloadDone.
        fileSize = (maxChunkSize[0]&0xff) + ((maxChunkSize[1]&0xff)<<8) + ((maxChunkSize[2]&0xff)<<16) + ((maxChunkSize[3]&0xff)<<24);
        mout.println("File Size: "+fileSize+" bytes");
        // The size fits in an int because bit 7 of the top byte is clear, so this cast keeps the
        // value.
        byte[] fileAry = new byte[(int)fileSize];
        currentProgress = 0;
        totalRead = 0;
        chunkSize = 1024;
        lastProgress = 0;
        while(totalRead<fileSize){
            fileOffset = new byte[4];
            fileLength = new byte[2];
            
            ByteUtility.intTo4Bytes(fileOffset, 0, totalRead);
            // The remainder is computed in long and cast back for the two-byte length. It is below
            // 1024 whenever this branch runs, so the cast keeps the value.
            if((fileSize-totalRead)<1024)
                ByteUtility.intTo2Bytes(fileLength, 0, (int)(fileSize-totalRead));
            else
                ByteUtility.intTo2Bytes(fileLength, 0, chunkSize);
            
            try{
                fileData = fileDownload(reservationID, fileOffset, fileLength);
            }
            catch(IPMIException ex){
                throw new Exception("File download error("+
                        ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                        "h)");
            }
            // The bounds check keeps each chunk inside fileAry and guarantees that totalRead
            // advances on every pass.
            copyDownloadChunk(fileData, fileAry, totalRead);
            totalRead += fileData.length;
            
            currentProgress = (totalRead*100)/((int)(fileSize));
            if(currentProgress>lastProgress){
                if((currentProgress%2)==0)
                    mout.print(">");
                lastProgress = currentProgress;
            }
        }
        mout.println("| 100%");
        // The file is created only after the whole buffer is filled, and the done message is sent
        // after it is closed.
        OutputStream fileData2 = new FileOutputStream(fileName);
        fileData2.write(fileAry);
        fileData2.close();
        printTimeString("Download Time", (System.currentTimeMillis()-start));
        
        mout.println("");
        mout.println("=========================================");
        mout.println("IPMI configuration file download done");
        mout.println("=========================================");
        try{
            fileDownloadDone(reservationID);
        }
        catch(IPMIException ex){
            throw new Exception("File download done error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("Done");
        
        printTimeString("Total Elapse Time", (System.currentTimeMillis()-firstStart));
        
        return true;
    }
    
    /**
     * Uploads a BIOS configuration file with option 0x02. When bit 0 of optionFlag is set it then
     * reboots the host and waits for the BIOS to report the result. The reboot tries a soft
     * shutdown for up to 300 s, forces power off if needed, powers on, waits up to 120 s for
     * power, then polls the update status for up to 180 s. Returns true on success; every failure
     * throws.
     */
    public boolean biosConfigurationUpload(String fileName, int optionFlag) throws Exception{
        File file = new File(fileName);
        byte[] reservationID;
        byte[] fileSizeByteArray;
        boolean rebootFeature = false;
        boolean forceResetFeature = true;
        
        // Only bit 0 is read, so an optionFlag of 1 or 3 reboots, while 0 or 2 stops once the file
        // is saved.
        if((optionFlag&0x01)==0x01)
            rebootFeature = true;
        
        long start;
        long fileSize;
        int chunkSize = 1024;
        int totalRead = 0;
        int readCount = 0;
        int currentProgress = 0;
        int lastProgress = 0;
        long firstStart;

        firstStart = System.currentTimeMillis();

        mout.println("");
        mout.println("====================================");
        mout.println("Verify support for OOB feature");
        mout.println("====================================");
        try{
            // Requires bit 0x10 of the system configuration byte. The plain Exception thrown when
            // it is missing is not an IPMIException, so it passes this catch with its own message.
            // Only request failures get the "Confirm BIOS OOB support error" wording.
            if((getSystemConfiguration()&0x10)==0x10){
                
                mout.println("BIOS supports OOB features");
            }
            else
                throw new Exception("BIOS does not support OOB feature");
        }
        catch(IPMIException ex){
            throw new Exception("Confirm BIOS OOB support error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        try{
            // Second probe: the BMC side must also answer the NV update status query.
            getBIOSNVUpdateStatus();
            mout.println("BMC supports OOB features");
        }
        catch(IPMIException ex2){
            throw new Exception("BMC does not support OOB feature");
        }
        
        mout.println("");
        mout.println("====================================");
        mout.println("Get reservation ID");
        mout.println("====================================");
        try{
            reservationID = getUploadResvID();
        }
        catch(IPMIException ex){
            throw new Exception("Get reservation ID error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("Reservation ID = "+ByteUtility.bytesToHex(reservationID));
        
        mout.println("");
        mout.println("====================================");
        mout.println("Start uploading BIOS configuration file");
        mout.println("====================================");
        // As in fileUpload, the long length is cast to int for the four size bytes.
        fileSize = file.length();
        fileSizeByteArray = new byte[4];
        ByteUtility.intTo4Bytes(fileSizeByteArray, 0, (int)fileSize);
        
        try{
            startFileUpload(reservationID, fileSizeByteArray);
        }
        catch(IPMIException ex){
            throw new Exception("Start file upload error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("File Size: "+fileSize+" bytes");
        
        mout.println("");
        mout.println("====================================");
        mout.println("Uploading BIOS configuration file");
        mout.println("====================================");
        mout.print("Progress:|");
        start = System.currentTimeMillis();
        
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        chunkSize = 1024;
        totalRead = 0;
        readCount = 0;
        currentProgress = 0;
        lastProgress = 0;
        byte[] currentChunk;
        byte[] chunk = new byte[chunkSize];
        byte[] lastChunk;
        // Same chunk loop as fileUpload: offsets run 0, 1024, 2048 and so on, and the final short
        // read is trimmed to readCount bytes.
        while((readCount=raf.read(chunk, 0, chunk.length)) != -1){
            currentChunk = new byte[4];
            ByteUtility.intTo4Bytes(currentChunk, 0, totalRead);
            
            if(readCount != chunkSize){
                lastChunk = new byte[readCount];
                System.arraycopy(chunk, 0, lastChunk, 0, readCount);
                chunk = lastChunk;
            }
            
            try{
                fileUpload(reservationID, currentChunk, chunk);
            }
            catch(IPMIException ex){
                throw new Exception("File upload error. Location = "+totalRead+
                        "("+ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+"h)");
            }
            totalRead = totalRead + readCount;
            
            fileSize = file.length();
            if(fileSize!=0){
                currentProgress = (int)((totalRead*100)/(fileSize));
            }
            if(currentProgress>lastProgress){
                if((currentProgress%2)==0)
                    mout.print(">");
                lastProgress = currentProgress;
            }
        }
        mout.println("| 100%");
        printTimeString("Upload Time", (System.currentTimeMillis()-start));
        // The file is closed right after the last chunk, before the apply request.
        raf.close();
        
        mout.println("");
        mout.println("====================================");
        mout.println("Save BIOS configuration");
        mout.println("====================================");
        try{
            // Option 0x02, the same value biosConfigurationDownload passes to prepareFileDownload.
            applyFile(reservationID, (byte)0x02);
        }
        catch(IPMIException ex){
            throw new Exception("Apply BIOS configuration file error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("Success");
        
        // Without bit 0 the method ends here. The reboot and confirmation below run only when
        // requested.
        if(rebootFeature==false)
            return true;
        
        int count;
        int i;
        int softShutdownWaitingSecs = 300;// 5 min
        int resetWaitingSecs = 300;		//5 min
        int detectServerPowerUpSecs = 120;// 2 min
        long updateStatus;
        
        // Shutdown system
        count = 0;
        
        mout.println("");
        mout.println("====================================");
        mout.println("Reboot & check system power status");
        mout.println("====================================");
        // Both chassis commands use this instance's interface, so power control shares the session
        // used for the upload.
        IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(ipmiInterface);
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiInterface);
        
        // A soft shutdown is attempted only when the power status byte is exactly 0x01. Any other
        // value skips straight to the check below.
        if(getPowerStatus()==0x01){
            ipmiChassisCommand.softShutdown();
            mout.println("Going to shutdown the system softly");
            if(forceResetFeature){
                mout.println("Wait "+softShutdownWaitingSecs+" seconds for soft shutdown. If the system does not respond, it will be forced to restart automatically.");
            }
            // Each pass sleeps one second, so count tracks elapsed seconds. The loop ends after
            // 300 passes, or earlier once the power status reads 0.
            while ( true ) {
                if ( count++ == softShutdownWaitingSecs)
                    break;
                // Power is not polled during the first ten passes, giving the shutdown request
                // time to act before the status is read.
                if ( count > 10 && getPowerStatus() == 0 )
                    break;
                if(count%60==0){     // resend the shutdown command every minute
                    // The soft shutdown is resent at counts 60, 120, 180 and 240. At 300 the
                    // modulo also matches, but this guard skips the resend because that is the
                    // last pass before the loop gives up. Dots print on the other passes.
                    if(count!=softShutdownWaitingSecs){
                        mout.println();
                        mout.println("Going to shutdown the system softly");
                        ipmiChassisCommand.softShutdown();
                    }

                }
                else
                    mout.print(".");
                Thread.sleep(1000);
            }
            mout.println("");
        }
        
        // The status is read afresh. A value of 0 means the host is off, so only a power-up is
        // needed; any other value leads to the forced power-off path.
        if ( getPowerStatus() == 0 ) {
            ipmiChassisCommand.powerUp();
            mout.println("Going to power up the system");
        }
        else {
            if(forceResetFeature==false){
                throw new Exception("System power status is not soft-off");
            }
            
            mout.println("\nGoing to force shutdown the system");
            
            // Hard power-off. After a two-second pause the status is polled until it stops reading
            // 1.
            ipmiChassisCommand.powerDown();
            Thread.sleep(1000*2);
            i=0;
            mout.print("Detecting system power status");
            // Polls while the status is exactly 1, once a second. It throws on the eleventh check,
            // after ten one-second waits.
            while ( getPowerStatus() == 1 ) {
                if ( i >= 10 )
                    throw new Exception("Can not shut down this system");
                else {
                    Thread.sleep(1000*1);
                    i++;
                }
            }
            mout.println("\nSystem power status: off");
            
            // Another two-second pause separates the confirmed off state from the power-up
            // request.
            Thread.sleep(1000*2);
            
            mout.print("\nGoing to power up the system");
            ipmiChassisCommand.powerUp();
        }
        
        count = 0;
        mout.println("");
        mout.print("Detecting system power status");
        
        // Waits for a non-zero status, one pass per second. The 121st pass that still reads 0
        // throws.
        while ( getPowerStatus() == 0 ) {
            
            if ( count++ == detectServerPowerUpSecs ) {
                throw new Exception("Can not turn on this system\nDetect system power status timeout");
                
            }
            
            // The power-up request is resent at counts 30, 60, 90 and 120 in case the first one
            // was not acted on.
            if ( count % 30 == 0 ) {
                ipmiChassisCommand.powerUp();
            }
            mout.print(".");
            Thread.sleep(1000);
        }
        mout.println("");
        mout.println("System power status: on");
        
        mout.println("");
        mout.println("====================================");
        mout.println("Confirming BIOS configuration had been applied");
        mout.println("====================================");
        
        count=0;
        try{
            // Polls once a second while the status reads 0x02, up to 180 waits. Afterwards 0x00
            // prints Done, 0x01 throws, and any other value ends the step without a message.
            while((updateStatus=getBIOSNVUpdateStatus())==0x02){
                if(count++==180){
                    throw new Exception("Confirm BIOS configuration applied timeout");
                }
                Thread.sleep(1000);
                mout.print(".");
            }
            mout.println("");
            if(updateStatus==0x00){
                mout.println("Done");
            }
            else if(updateStatus==0x01){
                throw new Exception("Update BIOS configuration failure");
            }
        }
        catch(IPMIException ex){
            throw new Exception("Confirm BIOS configuration applied error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        
        printTimeString("Total Elapse Time", (System.currentTimeMillis()-firstStart));
        
        return true;
    }
    
    public boolean biosConfigurationDownload(String fileName) throws Exception{
        byte[] reservationID;
        byte[] maxChunkSize;
        int retryCount;
        long fileSize;
        int currentProgress;
        int totalRead;
        int chunkSize;
        int lastProgress;
        byte[] fileData;
        byte[] fileLength;
        byte[] fileOffset;
        long start;
        long firstStart;
        
        firstStart = System.currentTimeMillis();
        
        // Check OOB feature
        mout.println("");
        mout.println("====================================");
        mout.println("Verify support for OOB feature");
        mout.println("====================================");
        try{
            // Same BIOS-side bit 0x10 check as in the upload; a plain Exception passes the catch
            // unchanged.
            if((getSystemConfiguration()&0x10)==0x10)
                mout.println("BIOS supports OOB features");
            else
                throw new Exception("BIOS does not support OOB feature");
        }
        catch(IPMIException ex2){
            throw new Exception("Confirm BIOS OOB support error("+
                    ByteUtility.byteToHex(ex2.getIPMIMessage().completionCode)+
                    "h)");
        }
        try{
            getBIOSNVUpdateStatus();
            mout.println("BMC supports OOB features");
        }
        catch(IPMIException ex2){
            throw new Exception("BMC does not support OOB feature");
        }
        
        // Get OOB capability
        try{
            // Queries with option 0x00 and capability bytes {0x01,0,0,0,0}. Bit 0 of the first
            // reply byte must be set for the download to continue.
            byte capability[] = {0x01 , 0x00 , 0x00 , 0x00 , 0x00}; 
            byte capbilityRtn[] = getSetBIOSOOBCapability((byte)0x00,capability);
            if(  (capbilityRtn[0]&0x01) != 0x01)
                throw new Exception("Not support get BIOS settings.");
            else
                mout.println("Support get BIOS settings.");
        }
        catch(IPMIException ex){
            throw new Exception("Get BIOS OOB capability feature error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        
        // Get BIOS current setting status
        try{
            // A status of 0x00 stops the download and asks for a reboot; any other value
            // continues.
            if(getBIOSCurrentSettingStatus()==0x00)
                throw new Exception("BIOS NV update status is not available, you must reboot your system");
            else
                mout.println("BIOS NV update status is available");
        }
        catch(IPMIException ex){
            throw new Exception("Confirm BIOS current setting status error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        
        // Request reservation ID
        mout.println("");
        mout.println("=========================================");
        mout.println("Prepare BIOS configuration file download");
        mout.println("=========================================");
        try{
            // Option 0x02, matching the apply option used by biosConfigurationUpload.
            reservationID = prepareFileDownload((byte)0x02);
        }
        catch(IPMIException ex){
            throw new Exception("Get prepare file download error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("Reservation ID = "+ByteUtility.bytesToHex(reservationID));

        // Check download ready
        mout.println("");
        mout.println("=========================================");
        mout.println("Prepare BIOS configure file download done");
        mout.println("=========================================");
        retryCount=0;
        
        try{
            // Same readiness loop as fileDownload: up to 31 polls with one-second waits, and a dot
            // per wait.
            while((maxChunkSize = prepareFileDownloadDone(reservationID))==null){
                if(retryCount++==30){
                    throw new Exception("File prepare timeout");
                }
                Thread.sleep(1000);
                mout.print(".");
            }
        }
        catch(IPMIException ex){
            throw new Exception("Get prepare file download done error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("");
        mout.println("Max Chunk Size = "+ByteUtility.bytesToHex(maxChunkSize));
        
        // Download file
        mout.println("");
        mout.println("=========================================");
        mout.println("BIOS configure file download");
        mout.println("=========================================");
        mout.print("Progress:|");
        start = System.currentTimeMillis();
        fileSize = (maxChunkSize[0]&0xff) + ((maxChunkSize[1]&0xff)<<8) + ((maxChunkSize[2]&0xff)<<16) + ((maxChunkSize[3]&0xff)<<24);
        mout.println("File Size: "+fileSize+" bytes");
        // The buffer is sized from the ready reply, so a size of 0 skips the loop and writes an
        // empty file.
        byte[] fileAry = new byte[(int)fileSize];
        currentProgress = 0;
        totalRead = 0;
        chunkSize = 1024;
        lastProgress = 0;
        while(totalRead<fileSize){
            fileOffset = new byte[4];
            fileLength = new byte[2];
            
            ByteUtility.intTo4Bytes(fileOffset, 0, totalRead);
            if((fileSize-totalRead)<1024)
                ByteUtility.intTo2Bytes(fileLength, 0, (int)(fileSize-totalRead));
            else
                ByteUtility.intTo2Bytes(fileLength, 0, chunkSize);
            
            try{
                fileData = fileDownload(reservationID, fileOffset, fileLength);
            }
            catch(IPMIException ex){
                throw new Exception("File download error("+
                        ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                        "h)");
            }
            // Same bounds check as the other download loops, so the loop always advances or
            // throws.
            copyDownloadChunk(fileData, fileAry, totalRead);
            totalRead += fileData.length;
            currentProgress = (totalRead*100)/((int)(fileSize));
            if(currentProgress>lastProgress){
                if((currentProgress%2)==0)
                    mout.print(">");
                lastProgress = currentProgress;
            }
        }
        mout.println("| 100%");
        // Any existing file at fileName is replaced, and only once every chunk has arrived.
        OutputStream fileData2 = new FileOutputStream(fileName);
        fileData2.write(fileAry);
        fileData2.close();
        printTimeString("Download Time", (System.currentTimeMillis()-start));
        
        mout.println("");
        mout.println("=========================================");
        mout.println("BIOS configuration file download done");
        mout.println("=========================================");
        try{
            fileDownloadDone(reservationID);
        }
        catch(IPMIException ex){
            throw new Exception("File download done error("+
                    ByteUtility.byteToHex(ex.getIPMIMessage().completionCode)+
                    "h)");
        }
        mout.println("Done");
        
        printTimeString("Total Elapse Time", (System.currentTimeMillis()-firstStart));
        
        return true;
    }
    
    /**
     * Runs fileUpload on a new instance that shares this interface, so output goes to that
     * instance's default MOut rather than one set through setMOut. Any exception is printed as a
     * stack trace and turned into a false result.
     */
    public boolean uploadIPMIConfiguration(String fileName) throws Exception {
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiInterface);
        try{
            ipmiBMCFileCommand.fileUpload(fileName);
        }
        catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean downloadIPMIConfiguration(String fileName) throws Exception {
        // Same wrapping for fileDownload: a new instance, default output, and any exception
        // becomes false.
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiInterface);
        try{
            ipmiBMCFileCommand.fileDownload(fileName);
        }
        catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    public boolean uploadBIOSConfiguration(String fileName, int optionFlag) throws Exception{
        // Wraps biosConfigurationUpload with the caller's optionFlag, so the reboot behaviour
        // depends on its bit 0. Any exception becomes false.
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiInterface);
        try{
            ipmiBMCFileCommand.biosConfigurationUpload(fileName, optionFlag);
        }
        catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean downloadBIOSConfiguration(String fileName) throws Exception{
        // Wraps biosConfigurationDownload; any exception is printed and becomes false.
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiInterface);
        try{
            ipmiBMCFileCommand.biosConfigurationDownload(fileName);
        }
        catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Checks each received chunk before copying. A null or empty reply would leave totalRead
     * unchanged, and a reply longer than the space left would overrun fileAry, so both throw. With
     * 10000 bytes and totalRead at 9216, up to 784 bytes are accepted.
     */
    private static void copyDownloadChunk(byte[] fileData, byte[] fileAry, int totalRead) throws Exception{
        if(fileData==null || fileData.length==0 || fileData.length>fileAry.length-totalRead)
            throw new Exception("Download file failed(unexpected data length)");
        System.arraycopy(fileData, 0, fileAry, totalRead, fileData.length);
    }

    /**
     * Prints minutes and seconds of an elapsed time; a duration of exactly 0 ms prints nothing.
     */
    public void printTimeString(String label, long diffMillis){
        long leftMins;
        long leftSecs;
        if(diffMillis==0)
            return;
        // The modulos drop whole days and hours. 125000 ms prints "2 min 5 sec(s)", and 3725000 ms
        // (1 h 2 min 5 s) prints the same text.
        leftMins = (((diffMillis%86400000)%3600000)/60000);
        leftSecs = ((((diffMillis%86400000)%3600000)%60000)/1000);
        mout.println(label+": "+leftMins+" min "+leftSecs+" sec(s)");
    }

    /**
     * Login check: sets privilege value 4, opens a session through the controller chosen by
     * IPMIVersion, and attaches the resulting interface to a command object created with null. No
     * file transfer is started.
     */
    public static void main(String[] args) throws Exception {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setPrivilege((byte)4);
        
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(null);
        
        IPMIInterface rmcp = sessionController.startup(config);
        // The command object receives an interface only after a successful startup. A null result
        // is reported through MessageCenter instead.
        if(rmcp!=null){
            MessageCenter.getInstance().put("RMCP Login successfully");
            ipmiBMCFileCommand.setIPMIInterface(rmcp);
        }
        else
            MessageCenter.getInstance().put("Network error");
    }
}
