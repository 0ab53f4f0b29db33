/*
 * Manages node product keys and the out-of-band (OOB) license on a BMC over one IPMI connection.
 * The constructors build every command helper on the same interface. Most public methods first ask
 * the software FRU helper for the activation type, and only Legacy platforms work with stored node
 * keys. Node keys live in software FRU records: record 0 is an index, and its byte i holds the
 * software ID byte of the key stored in record i, with 0x00 or 0xFF marking a free slot. Keys are
 * decoded with the BMC MAC address, which is cached after the first read, and expiry is judged
 * against the SEL clock.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIOOBLicenseCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.IPMISoftwareFRUCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.activation.CSWProductKey;
import com.velvera.ipmi.activation.SoftwareFRU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

public class ActivationAPI {
    private IPMIInterface ipmiInterface;
    /**
     * BMC MAC address as raw bytes, null until the first Legacy activation or listing reads it
     * from the LAN settings with colons removed; later calls reuse it.
     */
    private byte[] mac;
    private IPMIBMCFileCommand ipmiBMCFileCommand;
    private IPMILanCommand ipmiLanCommand;
    private IPMISELCommand ipmiSELCommand;
    private IPMISoftwareFRUCommand ipmiSoftwareFRUCommand;
    private IPMIOOBLicenseCommand ipmiOOBLicenseCommand;
    private IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand;
    
    /**
     * Levels returned by getProductKeyLicense, which also decides which one applies.
     */
    public enum License {
        NotSupported, NoProductKey, SFT_OOB_LIC, SFT_DCMS_SINGLE, Unknown
    }

    /**
     * Frees one key slot in two steps. First it sets that slot's byte in index record 0 to 0xFF,
     * so listing and findBlankIndex treat the slot as empty. Then it overwrites the 256-byte
     * record itself with 0xFF.
     */
    private void clearSoftwareFRUByID(byte fruID) throws Exception {
        byte[] fru = new byte[256];
        Arrays.fill(fru, (byte) 0xFF);
        byte[] swFRUID = new byte[1];
        Arrays.fill(swFRUID, (byte) 0xFF);

        ipmiSoftwareFRUCommand.writeSoftwareFRUIndexByID((byte) 0x00, fruID, swFRUID);
        ipmiSoftwareFRUCommand.writeSoftwareFRUByID(fruID, fru);
    }
    /**
     * Same two-step clear as clearSoftwareFRUByID, but done through the signed software FRU
     * writes.
     */
    private void clearSignSoftwareFRUByID(byte fruID) throws Exception {
        byte[] fru = new byte[256];
        Arrays.fill(fru, (byte) 0xFF);
        byte[] swFRUID = new byte[1];
        Arrays.fill(swFRUID, (byte) 0xFF);

        ipmiSoftwareFRUCommand.writeSignSoftwareFRUIndexByID((byte) 0x00, fruID, swFRUID);
        ipmiSoftwareFRUCommand.writeSignSoftwareFRUByID(fruID, fru);
    }
    private void sleep() throws InterruptedException {
        Thread.sleep(delay);
    }
    /**
     * Pause length in milliseconds used by sleep(); the default of 3000 is three seconds.
     */
    public int delay = 3000;

    /**
     * Returns the first slot from 1 upward whose index byte is 0x00 or 0xFF, or -1 when every slot
     * is taken. Slot 0 is skipped because record 0 holds the index itself. For an index beginning
     * {x, 0x05, 0xFF}, the result is 2.
     */
    private int findBlankIndex() throws IPMIException {
        try {
            byte[] fru0 = ipmiSoftwareFRUCommand.readSoftwareFRUByID((byte) 0x00);          // read Index
            for (int i = 1; i < fru0.length; i++) {
                if (fru0[i] == 0x00 || fru0[i] == (byte) 0xFF) {
                    return i;
                }
            }
        } catch (IPMIException e) {
            // A failed read of the index is treated as an empty store, so the key goes into slot
            // 1.
            return 1;
        }
        return -1;
    }
    
    /**
     * Reads the BMC SEL clock and throws with the completion-code text when the command fails. The
     * four reply bytes come least significant first, so 0x10 0x00 0x00 0x00 gives 16. This is the
     * clock that key expiration dates are compared against.
     */
    private long getSELTime() throws Exception {
        IPMIMessage message = ipmiSELCommand.getSELTimeCommand();
        if(message.completionCode != 0) {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(message.completionCode));
        }

        return ByteUtility.fourBytesToIntByLSBFirst(message.data);
    }

    public ActivationAPI(IPMIInterface ipmiInterface) {
        this.ipmiInterface = ipmiInterface;

        this.ipmiBMCFileCommand = new IPMIBMCFileCommand(this.ipmiInterface);
        this.ipmiLanCommand = new IPMILanCommand(this.ipmiInterface);
        this.ipmiSELCommand = new IPMISELCommand(this.ipmiInterface);
        this.ipmiSoftwareFRUCommand = new IPMISoftwareFRUCommand(this.ipmiInterface);
        this.ipmiOOBLicenseCommand = new IPMIOOBLicenseCommand(this.ipmiInterface);
        this.ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(this.ipmiInterface);
    }
    
    /**
     * Constructor used for node key activation; key is the Base64 text that activateNodeProductKey
     * decodes.
     */
    public ActivationAPI(IPMIInterface ipmiInterface, String key) {
        this.ipmiInterface = ipmiInterface;

        this.ipmiBMCFileCommand = new IPMIBMCFileCommand(this.ipmiInterface);
        this.ipmiLanCommand = new IPMILanCommand(this.ipmiInterface);
        this.ipmiSELCommand = new IPMISELCommand(this.ipmiInterface);
        this.ipmiSoftwareFRUCommand = new IPMISoftwareFRUCommand(this.ipmiInterface);
        this.ipmiOOBLicenseCommand = new IPMIOOBLicenseCommand(this.ipmiInterface);
        this.ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(this.ipmiInterface);
        this.key = key;
    }
    
    /**
     * Converts the formatted key text to raw bytes and writes them through the BIOS OEM product
     * key command. An IPMI failure and a false reply both give false, but a parse failure in
     * fromFormatKey is thrown to the caller because it sits outside the try.
     */
    public boolean activateOOBKey(String key) throws Exception {
        byte[] oobRaw = ByteUtility.fromFormatKey(key);
        
        try {
            boolean result = ipmiX9BIOSOEMCommand.biosSetProductKey(oobRaw);

            if(!result)
                return false;
        }
        catch (IPMIException ex) {
            ex.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    /**
     * Needs key to have been set through the two-argument constructor. On Legacy platforms it
     * decodes the key against the MAC address and rejects it if a key with the same software ID is
     * already stored or if it has expired by SEL time. It then writes the index byte, then the
     * record, into the first free slot. Any other platform type throws.
     */
    public void activateNodeProductKey() throws Exception {
        SoftwareFRU sf;   
        int index;

        IPMISoftwareFRUCommand.Type type = ipmiSoftwareFRUCommand.getActivationType();
        
        // Newlines are stripped so that Base64 text split across several lines still decodes.
        if(this.key!=null)
            this.key = this.key.replaceAll("\n", "");
        
        if (type == IPMISoftwareFRUCommand.Type.Legacy) {                       // Legacy only
            if (this.mac == null) {
                String macStr = ipmiLanCommand.getMAC().replaceAll(":", "");
                this.mac = ByteUtility.hexToBytes(macStr);
            }

            long selTime = getSELTime();                                                // Get SEL Time
            sf = new SoftwareFRU(this.mac, Base64.getDecoder().decode(this.key));       // input Key and mac
            CSWProductKey ck = sf.toCSWProductKey();
            ArrayList<CSWProductKey> list = new ArrayList<>();
            
            // The duplicate check compares software ID strings, so a second key for the same
            // software is rejected even if its bytes differ.
            list = getNodeProductKeyList();
            for (CSWProductKey ck1 : list) {
                if (ck1.swIDToString().equals(ck.swIDToString())) {
                    throw new Exception("Node product key has already been activated.");
                }
            }
            
            // An expiration of 0 means no expiry. Otherwise a date at or before the SEL time
            // counts as expired; for example, expiration 1000 with SEL time 1000 is expired.
            long expirationTime = ByteUtility.fourBytesToIntByLSBFirst(ck.expirationDate);
            
            if (expirationTime > 0 && selTime >= expirationTime) {
                ck.bExpire = true;
            }
                
            if (ck.bExpire) {
                throw new Exception("Node product key has expired.");
            }

            index = findBlankIndex();
            if (index == -1) {
                throw new Exception("Space for storing node product keys is full.");
            }
            
            
            byte[] swFRUID = new byte[1];                                           // [0] Software FRU Information
            
            // The index byte is the key's software ID, and this is what later scans read to tell a
            // used slot from a free one.
            swFRUID[0] = ck.swIDToByte();
            ipmiSoftwareFRUCommand.writeSoftwareFRUIndexByID((byte) 0x00, (byte) index, swFRUID);       // write Index
            ipmiSoftwareFRUCommand.writeSoftwareFRUByID((byte) index, sf.raw);  
        } else if (type == IPMISoftwareFRUCommand.Type.NotSupported) { 
            throw new Exception("Not supported.");
        } else {
            throw new Exception("Unknown platform.");
        }
        
    }
    
    /**
     * Clears the OOB license only when the BIOS reports a product as activated. On Legacy
     * platforms it then clears every used slot found in the index. Unknown platforms get only the
     * OOB step.
     */
    public void clearLicense() throws Exception {
        IPMISoftwareFRUCommand.Type type = ipmiSoftwareFRUCommand.getActivationType();
        
        if (type == IPMISoftwareFRUCommand.Type.NotSupported) { 
            throw new Exception("Not supported.");
        }

        if(!ipmiX9BIOSOEMCommand.checkIfProductNotActivated())
            ipmiOOBLicenseCommand.clearOOBLicense();
        
        if (type == IPMISoftwareFRUCommand.Type.Legacy) {                       // Legacy only
            if (type == IPMISoftwareFRUCommand.Type.Legacy) {       // Legacy
                byte[] fru0 = ipmiSoftwareFRUCommand.readSoftwareFRUByID((byte) 0x00);
                
                for (int i = 1; i < fru0.length; i++) {
                    if (fru0[i] != 0x00 && fru0[i] != (byte) 0xFF) {
                        clearSoftwareFRUByID((byte) i);
                    }
                }
            }
        }
    }
    
    /**
     * Skips the clear when the BIOS reports no activated product.
     */
    public void clearOOBLicense() throws Exception {

        if(!ipmiX9BIOSOEMCommand.checkIfProductNotActivated())
            ipmiOOBLicenseCommand.clearOOBLicense();
    }
    
    /**
     * Unlike clearLicense, this leaves the OOB license alone and rejects Unknown platforms. Any
     * other type scans the index and clears every used slot.
     */
    public void clearNodeProductKeyAll() throws Exception {
        IPMISoftwareFRUCommand.Type type = ipmiSoftwareFRUCommand.getActivationType();

        if (type == IPMISoftwareFRUCommand.Type.NotSupported) { 
            throw new Exception("Not supported.");
        }
        
        if (type == IPMISoftwareFRUCommand.Type.Unknown) { 
            throw new Exception("Unknown platform.");
        }
        
        byte[] fru0 = ipmiSoftwareFRUCommand.readSoftwareFRUByID((byte) 0x00);
        
        for (int i = 1; i < fru0.length; i++) {                     // Legacy
            if (fru0[i] != 0x00 && fru0[i] != (byte) 0xFF) {
                clearSoftwareFRUByID((byte) i);
            }
        }
    }
    /**
     * fruID is the slot number and is used directly as a position in record 0; a free slot throws
     * "No such FRU ID."
     */
    public void clearNodeProductKeyByFRUID(byte fruID) throws Exception {
        IPMISoftwareFRUCommand.Type type = ipmiSoftwareFRUCommand.getActivationType();
        if (type == IPMISoftwareFRUCommand.Type.NotSupported) { 
            throw new Exception("Not supported.");
        }
        
        if (type == IPMISoftwareFRUCommand.Type.Unknown) { 
            throw new Exception("Unknown platform.");
        }
        
        byte[] fru0 = ipmiSoftwareFRUCommand.readSoftwareFRUByID((byte) 0x00);
        if (fru0[fruID] != 0x00 && fru0[fruID] != (byte) 0xFF) {                     // Legacy
                clearSoftwareFRUByID(fruID);
        }
        else {
            throw new Exception("No such FRU ID.");
        }
    }
    

    
    public String key;
    /**
     * True when the BIOS reports a product as activated, which is the inverse of
     * checkIfProductNotActivated.
     */
    public boolean checkOOBKey() throws Exception {
        if(ipmiX9BIOSOEMCommand.checkIfProductNotActivated()) {
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * On Legacy platforms, any stored key that has not expired yields SFT_DCMS_SINGLE. A failure
     * while listing is ignored, and the answer falls back to the OOB check, giving SFT_OOB_LIC or
     * NoProductKey. NotSupported platforms can still report SFT_OOB_LIC. Other types return
     * Unknown without asking the BIOS.
     */
    public License getProductKeyLicense() throws Exception {
        
        IPMISoftwareFRUCommand.Type type = ipmiSoftwareFRUCommand.getActivationType();
        
        if (type == IPMISoftwareFRUCommand.Type.Legacy) {                       // Legacy only
            try {

                ArrayList<CSWProductKey> list = getNodeProductKeyList();
                for (CSWProductKey ck : list) {
                    if (!ck.bExpire) {
                        return License.SFT_DCMS_SINGLE;
                    }
                }
            }
            catch (Exception e) {
            }
                
            boolean result = ipmiX9BIOSOEMCommand.checkIfProductNotActivated();
            if(!result)
                return License.SFT_OOB_LIC;
            else
                return License.NoProductKey;
         
            
        } else if (type == IPMISoftwareFRUCommand.Type.NotSupported) {
            boolean result = ipmiX9BIOSOEMCommand.checkIfProductNotActivated();
            if(!result)
                return License.SFT_OOB_LIC;
            else
                return License.NotSupported;
        } else {
            return License.Unknown;
        }
    }
    
    /**
     * Builds one CSWProductKey for each used index slot by reading that record and decoding it
     * with the MAC address. Each entry stores its slot in swFRULocation, takes its software ID
     * string as its name, and is flagged expired against a single SEL time read up front. Returns
     * null on NotSupported platforms.
     */
    public ArrayList<CSWProductKey> getNodeProductKeyList() throws Exception {
        IPMISoftwareFRUCommand.Type type = ipmiSoftwareFRUCommand.getActivationType();
        
        if (type == IPMISoftwareFRUCommand.Type.Legacy) {
            ArrayList<CSWProductKey> list = new ArrayList<>();
                        
            if (this.mac == null) {
                String macStr = ipmiLanCommand.getMAC().replaceAll(":", "");
                this.mac = ByteUtility.hexToBytes(macStr);
            }

            long selTime = getSELTime();                                                // Get SEL Time
            byte[] fru0 = ipmiSoftwareFRUCommand.readSoftwareFRUByID((byte) 0x00);
            
            for (int i = 1; i < fru0.length; i++) {
                if (fru0[i] != 0x00 && fru0[i] != (byte) 0xFF) {
                    byte[] fru = ipmiSoftwareFRUCommand.readSoftwareFRUByID((byte) i);
                    SoftwareFRU sf = new SoftwareFRU(this.mac, fru);
                    CSWProductKey ck = sf.toCSWProductKey();
                    ck.swFRULocation = (byte) i;

                    ck.setSwName(ck.swIDToString());


                    long expirationTime = ByteUtility.fourBytesToIntByLSBFirst(ck.expirationDate);

                    if (expirationTime != 0 && selTime >= expirationTime) {
                        ck.bExpire = true;
                    }

                    list.add(ck);
                }
            }
            
            return list;
        } else if (type == IPMISoftwareFRUCommand.Type.NotSupported) {
            return null;
        } else {
            throw new Exception("Unknown platform.");
        }
    }
    
    /**
     * Manual check: opens a session with fixed settings and prints the name, create date and
     * expire date of each stored node key.
     */
    public static void main(String[] args) {
        
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("10.163.55.200");
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte) 4);

        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMIInterface ipmiInterface = sessionController.startup(config);
        
        // startup returns null when no session could be opened.
        if (ipmiInterface == null) {
            System.out.println("Can not connect to device");
            return;
        }
        
        ActivationAPI actAPI = new ActivationAPI(ipmiInterface);
        
        try {
            ArrayList<CSWProductKey> keys = actAPI.getNodeProductKeyList();
            for(int i=0;i<keys.size();i++) {
                CSWProductKey ck = keys.get(i);
                System.out.println(ck.getSwName());
                System.out.println(ck.getCreateDate());
                System.out.println(ck.getExpireDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
