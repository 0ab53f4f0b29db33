/*
 * Reads and writes the rack-location tag that the BMC keeps as a record in its sensor data
 * repository. Reads fetch the record through IPMISDRCommand, then query IPMILanCommand and stamp
 * the BMC's current IP on it. Writes delete the stored record by its recordID and add it again
 * from toRaw(). Each field setter does a full read-modify-write through forceGetTagLocSDR and
 * updateTagLocSDR, first creating a default record when none exists, so fields it does not touch
 * keep their stored values. Every helper command is built on the interface from
 * getIPMIInterface(), so a session must be open before any call, as main shows.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.loc.TagLoc;
import com.velvera.ipmi.loc.TagLocSDR;
import com.velvera.ipmi.stunnel.StunnelUtility;

public class IPMIOEMLocCommand extends IPMICommand
{

//CMD________________
    public IPMIOEMLocCommand(IPMIInterface ipmiInterface)
    {
        super(ipmiInterface);
    }

    private void CMD____________()
    {

    }
    
    
//API________________
    private void API____________()
    {

    }

    /**
     * Stores the record's raw bytes as a new entry without looking for an existing tag record;
     * forceGetTagLocSDR calls it only after a read came back null.
     */
    public void addTagLocSDR(TagLocSDR tagLocSDR) throws IPMIException
    {
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
        ipmiSDRCommand.addSDRRecord(tagLocSDR.toRaw());
    }
    
    /**
     * Two round trips: the SDR read, then a LAN query whose IP is written into the tag. Any
     * failure in setIP is swallowed, leaving the IP as read from the record. If the SDR read
     * yields null, the dereference inside the try throws a NullPointerException that the same
     * catch absorbs, so null is returned, which forceGetTagLocSDR checks for. An IPMIException
     * from getIP is not caught and propagates.
     */
    public TagLocSDR getTagLocSDR() throws IPMIException
    {
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
        TagLocSDR tagLocSDR = ipmiSDRCommand.getTagLocSDR();

        IPMILanCommand ipmiLanCommand = new IPMILanCommand(getIPMIInterface());
        String ip = ipmiLanCommand.getIP();
        try
        {
            tagLocSDR.tagLoc.setIP(ip);
        }
        catch(Exception e)
        {

        }
        return tagLocSDR;
    }
    
    
    /**
     * When the first read is null, a default TagLocSDR is added. The record is then read again in
     * every case, so the result is the copy the BMC holds, with its recordID and the current IP. A
     * successful first read therefore still costs a second read.
     */
    public TagLocSDR forceGetTagLocSDR() throws IPMIException
    {
        TagLocSDR tagLocSDR = getTagLocSDR();
        if(tagLocSDR == null)
        {
            tagLocSDR = new TagLocSDR();
            addTagLocSDR(tagLocSDR);
        }
        
        tagLocSDR = getTagLocSDR();
        return tagLocSDR;
    }
    
    

    /**
     * The delete uses the argument's recordID, so it expects a record obtained from getTagLocSDR
     * or forceGetTagLocSDR. If the delete throws, the add is never sent and the old record stays
     * in place.
     */
    public void updateTagLocSDR(TagLocSDR tagLocSDR) throws IPMIException
    {
        IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(getIPMIInterface());
        ipmiSDRCommand.deleteSDRRecord(tagLocSDR.recordID);
        ipmiSDRCommand.addSDR(tagLocSDR.toRaw());
    }

    /**
     * Only the argument's recordID is used; its other fields are ignored.
     */
    public void removeTagLocSDR(TagLocSDR tagLocSDR) throws IPMIException
    {
        IPMISDRCommand ipmiSDRCOmmand = new IPMISDRCommand(getIPMIInterface());
        ipmiSDRCOmmand.deleteSDRRecord(tagLocSDR.recordID);        
    }

    /**
     * Each single-field setter below follows one pattern: force a record into existence, change
     * one field on the copy just read, then delete and re-add it. One call therefore costs several
     * round trips.
     */
    public void setTagLocDataCenter(int dataCenter) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.dataCenter = dataCenter;
        updateTagLocSDR(tagLocSDR);        
    }
    public void setTagLocRoom(int room) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.room = room;
        updateTagLocSDR(tagLocSDR);        
    }
    public void setTagLocRow(int row) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.row = row;
        updateTagLocSDR(tagLocSDR);        
    }
    public void setTagLocRack(int rack) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.rack = rack;
        updateTagLocSDR(tagLocSDR);        
    }
    

    /**
     * Major and minor numbers change in one update, so they need a single read, delete and add
     * cycle.
     */
    public void setTagLocNumber(byte major, byte minor) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.majorNumber = major;
        tagLocSDR.tagLoc.minorNumber = minor;

        updateTagLocSDR(tagLocSDR);        
    }
    public void setTagLocMBType(byte mbType) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.mbType = mbType;
        updateTagLocSDR(tagLocSDR);        
    }

    public void setTagLocChassisType(byte chassisType) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.chassisType = chassisType;
        updateTagLocSDR(tagLocSDR);        
    }
    public void setTagLocPowerType(byte powerType) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.powerType = powerType;
        updateTagLocSDR(tagLocSDR);        
    }
    
    
    public void setTagLocOSType(byte osType) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.osType = osType;
        updateTagLocSDR(tagLocSDR);
    }
    
    public void setTagLocOEMString(String oemString) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.setOEMString(oemString);
        updateTagLocSDR(tagLocSDR);
    }
    
    
    /**
     * Passes nine fields to the overload below. osType and the OEM string are not among them, so
     * those keep whatever the BMC already stores.
     */
    public void setTagLoc(TagLoc tagLoc) throws IPMIException
    {
        setTagLoc(tagLoc.dataCenter,
                  tagLoc.room,
                  tagLoc.row,
                  tagLoc.rack,
                  tagLoc.majorNumber,
                  tagLoc.minorNumber,
                  tagLoc.mbType,
                  tagLoc.chassisType,
                  tagLoc.powerType);
        
    }
    
    
    /**
     * Sets all nine fields on one freshly read record and writes them back with a single
     * delete-and-add, instead of nine separate setter round trips.
     */
    public void setTagLoc(int dataCenter,
                          int room,
                          int row,
                          int rack,
                          byte majorNumber,
                          byte minorNumber,
                          byte mbType,
                          byte chassisType,
                          byte powerType) throws IPMIException
    {
        TagLocSDR tagLocSDR = forceGetTagLocSDR();
        tagLocSDR.tagLoc.dataCenter = dataCenter;
        tagLocSDR.tagLoc.room = room;
        tagLocSDR.tagLoc.row = row;
        tagLocSDR.tagLoc.rack = rack;
        tagLocSDR.tagLoc.majorNumber = majorNumber;
        tagLocSDR.tagLoc.minorNumber = minorNumber;
        tagLocSDR.tagLoc.mbType = mbType;
        tagLocSDR.tagLoc.chassisType = chassisType;
        tagLocSDR.tagLoc.powerType = powerType;
        updateTagLocSDR(tagLocSDR);
    }
    
//CLASS________________
    private void CLASS____________()
    {

    }
    
//MAIN________________    
    private void MAIN____________()
    {

    }
    public static void main(String[] args)
    {
        // Delegates straight to the tag-location run.
        main_TagLocSDR(args);
    }

    /**
     * Opens a session, overwrites four location fields of the stored tag with sample numbers,
     * writes it back and prints the result.
     */
    public static void main_TagLocSDR(String[] args)
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp("203.0.113.93");
        config.setUserName(StunnelUtility.testADMIN());
        config.setPassword(StunnelUtility.testADMIN());
        config.setPrivilege((byte) 4);
        // The command starts with a null interface and is handed to the factory together with the
        // config. A null controller ends the run before any command is sent.
        IPMIOEMLocCommand ipmiOEMLocCommand = new IPMIOEMLocCommand(null);
        ISessionController sessionController =
                SessionControllerFactory.createSessionController(config, ipmiOEMLocCommand);
        if(sessionController == null)
        {
            return;
        }
        try
        {
            // The record is read first so that updateTagLocSDR below can delete it by its own
            // recordID.
            TagLocSDR tagLocSDR = ipmiOEMLocCommand.getTagLocSDR();
            tagLocSDR.tagLoc.dataCenter = 2012;
            tagLocSDR.tagLoc.room = 2013;
            tagLocSDR.tagLoc.row = 2014;
            tagLocSDR.tagLoc.rack = 2016;
            ipmiOEMLocCommand.updateTagLocSDR(tagLocSDR);
            System.out.println(tagLocSDR.toString());
        }
        catch(IPMIException ex)
        {
            ex.printStackTrace();
            // The completion code comes from the reply carried inside the exception and is printed
            // in hex.
            System.out.println("completion code = "+ByteUtility.byteToHex(ex.getIPMIMessage().completionCode));
        }
        // Reached after the try whether it finished or an IPMIException was caught, so the session
        // is closed in both of those cases.
        sessionController.closeSession();

    }

}
