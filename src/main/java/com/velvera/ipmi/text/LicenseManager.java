/*
 * Chooses between two license back ends for one BMC and offers a single set of check, list, clear
 * and activate calls over them. The constructor decides isHSM once. When it is set, calls go to a
 * Redfish API built from the interface config. Otherwise each call creates a new ActivationAPI on
 * the IPMI interface. Both the interface and its config are needed, since each path uses one of
 * them.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMISoftwareFRUCommand;
import com.velvera.ipmi.activation.CSWProductKey;
import com.velvera.redfish.RedfishActAPI;

import java.util.ArrayList;

public class LicenseManager {
    IPMIInterface ipmiInterface;
    IPMIInterfaceConfig ipmiInterfaceConfig;
    /**
     * Routes calls to Redfish when true and to IPMI when false.
     */
    boolean isHSM = false;
    
    /**
     * isHSM becomes true when no software FRU exists and the activation type is not NotSupported,
     * and also when either probe throws an IPMIException. A platform that has a software FRU stays
     * on IPMI.
     */
    public LicenseManager(IPMIInterface ipmiInterface, IPMIInterfaceConfig ipmiInterfaceConfig) {
        this.ipmiInterface = ipmiInterface;
        this.ipmiInterfaceConfig = ipmiInterfaceConfig;
        
        IPMISoftwareFRUCommand ipmisoftwareFRUCommand = new IPMISoftwareFRUCommand(this.ipmiInterface);
        
        try {
            isHSM = !ipmisoftwareFRUCommand.checkIfSoftwareFRUExist();
            
            if(isHSM) {
                IPMISoftwareFRUCommand.Type type = ipmisoftwareFRUCommand.getActivationType();
                if (type == IPMISoftwareFRUCommand.Type.NotSupported)
                    isHSM = false;
            }
                
        } catch (IPMIException e) {
            isHSM = true;
        }
    }
    
    
    /**
     * On the IPMI path this is true only for SFT_OOB_LIC or SFT_DCMS_SINGLE, and any error while
     * reading the license gives false.
     */
    public boolean checkIfLicenseExist() {
        if(isHSM) {
            RedfishActAPI redfishAct = new RedfishActAPI(ipmiInterfaceConfig);
            return redfishAct.checkIfLicenseSupported();
        }
        else {
            ActivationAPI actool = new ActivationAPI(ipmiInterface);
            ActivationAPI.License license = null;
            
            try {
                license = actool.getProductKeyLicense();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if (license == ActivationAPI.License.SFT_OOB_LIC || license == ActivationAPI.License.SFT_DCMS_SINGLE)
                return true;
            else
                return false;
        }
    }
    
    /**
     * The Redfish path looks for a listed key whose name contains SFT-DCMS-SINGLE, and any
     * exception gives false. The IPMI path needs the license level to be exactly SFT_DCMS_SINGLE,
     * so a platform with only an OOB license reports false.
     */
    public boolean checkIfDCMSLicenseExist() {
        
        if(isHSM) {
        
            try {
                ArrayList<CSWProductKey> list = getProductKeyList();
                for (int i = 0; i < list.size(); i++) {
                    CSWProductKey ck = list.get(i);
                    if(ck.getSwName().contains("SFT-DCMS-SINGLE"))
                        return true;
                }
            }
            catch(Exception e) {
                return false;
            }
                
            return false;
        }
        else {
            ActivationAPI actool = new ActivationAPI(ipmiInterface);
            ActivationAPI.License license = null;
            
            try {
                license = actool.getProductKeyLicense();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            if(license == ActivationAPI.License.SFT_DCMS_SINGLE) 
                return true;
            else
                return false;
        }

    }

    /**
     * On IPMI, an active OOB license is shown as an extra entry named SFT-OOB-LIC, with empty
     * dates and signature, added after the node keys. The result is null when the platform lacks
     * software FRU support and has no OOB license.
     */
    public ArrayList<CSWProductKey> getProductKeyList() throws Exception {
        if(isHSM) {
            RedfishActAPI redfishAct = new RedfishActAPI(ipmiInterfaceConfig);
            return redfishAct.getProductKeyList();
        }
        else {
            ActivationAPI actool = new ActivationAPI(ipmiInterface);
            ArrayList<CSWProductKey> list = actool.getNodeProductKeyList();
            
            
            if(actool.checkOOBKey()) {

                if(list == null)
                    list = new ArrayList<>();
                
                CSWProductKey ck = new CSWProductKey();
                ck.setSwName("SFT-OOB-LIC");
                ck.setExpireDate("");
                ck.setCreateDate("");
                ck.setSignature("");
                list.add(ck);
            }
            
            return list;
        }
    }
    
    public void clearOOBLicense() throws Exception {
        if(isHSM) {
            RedfishActAPI redfishAct = new RedfishActAPI(ipmiInterfaceConfig);
            redfishAct.clearOOBLicense();
        }
        else {
            ActivationAPI actool = new ActivationAPI(ipmiInterface);
            actool.clearOOBLicense();
        }
    }
    
    /**
     * The IPMI path clears every stored node key and leaves the OOB license in place.
     */
    public void clearDCMSLicense() throws Exception {
        if(isHSM) {
            RedfishActAPI redfishAct = new RedfishActAPI(ipmiInterfaceConfig);
            redfishAct.ClearLicense(2);
        }
        else {
            ActivationAPI actool = new ActivationAPI(ipmiInterface);
            actool.clearNodeProductKeyAll();
        }
    }
    
    /**
     * Defaults to OOB activation.
     */
    public boolean activateLicense(String key) throws Exception {
        return activateLicense(key, true);
    }
    
    /**
     * Always goes through Redfish, whatever isHSM says, and returns the Redfish result unchanged.
     */
    public int activateLicensebyFile(String fileName) throws Exception {
        RedfishActAPI redfishAct = new RedfishActAPI(ipmiInterfaceConfig);
        return redfishAct.ActivateLicensebyFile(fileName);
    }
    
    /**
     * The Redfish result counts as success for any status from 200 through 210 inclusive, so 204
     * gives true and 400 gives false. On IPMI, isOOB picks the BIOS product key path or the node
     * key path. The node path turns any failure, including a duplicate or expired key, into false.
     */
    public boolean activateLicense(String key, boolean isOOB) throws Exception {
        
        if(isHSM) {
            RedfishActAPI redfishAct = new RedfishActAPI(ipmiInterfaceConfig);
            int result = redfishAct.ActivateLicense(key);
            if(result >= 200 && result <= 210)
                return true;
            else
                return false;
        }
        else {
            if(isOOB) {
                ActivationAPI actool = new ActivationAPI(ipmiInterface);
                return actool.activateOOBKey(key);
            }
            else {
                ActivationAPI actool = new ActivationAPI(ipmiInterface, key);
                try {
                    actool.activateNodeProductKey();
                    return true;
                }
                catch(Exception e) {
                    return false;
                }

            }
        }
    }
}
