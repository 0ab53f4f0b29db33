/*
 * Supplies the shared fixture for the IPMI command tests. getIPMIInterfaceConfig builds the
 * connection settings for HOST, and getSessionController probes the BMC's IPMI version with those
 * settings and picks the matching session controller. suite gathers the seven command test classes
 * into one JUnit run.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ipmi.RMCPSessionController;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 *  JUnit test case suite for IPMI Group.
 * 
 */
public class TestSuiteForIPMI extends TestCase {


    /**
     * The BMC the suite runs against: the system property ipmi.test.host, by default this machine
     * (the BMC stand-in of stubs/bmc on 127.0.0.1).
     */
    public static final String HOST = System.getProperty("ipmi.test.host", "127.0.0.1");

    public TestSuiteForIPMI(String name) {
        super(name);
    }
    
    /**
     * Each call builds a new config, so a test can change its copy without affecting other tests;
     * cipher suite and privilege are set together here for session setup.
     */
    public static IPMIInterfaceConfig getIPMIInterfaceConfig(){
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        
        	config.setIp(HOST);
            config.setUserName("ADMIN");
            config.setPassword("ADMIN");
        
        config.setRetry(2);
        config.setTimeout(2);
         
        config.setCipherSuiteID((byte)0x03);
        // 4 = administrator privilege level
        config.setPrivilege((byte) 4);
        return config;
    }

    public static ISessionController getSessionController(){
        ISessionController sessionController = null;
        // The probe contacts HOST each time this runs, so every call costs a round trip to the
        // BMC.
        int version = IPMIVersion.checkIPMIVersion(TestSuiteForIPMI.getIPMIInterfaceConfig());
        switch(version){
            case 1:
                sessionController = new RMCPSessionController();
                System.out.println("IPMI 2.0");
                break;
            case 2:
                sessionController = new RMCPPlusSessionController();
                System.out.println("IPMI 2.0+");
                break;
            // Any version other than 1 or 2 leaves the controller null, and callers receive null.
            default:
        }
        return sessionController;
    }
    
    /**
     * Returns suite containing all IPMI command tests
     * @return suite of IPMI command tests
     */
    public static Test suite(){
        // Test classes are added, and so run, in the order listed below.
        TestSuite suite = new TestSuite();
        suite.addTestSuite(TestIPMILanCommand.class);
        suite.addTestSuite(TestIPMISELCommand.class);
        suite.addTestSuite(TestIPMISDRCommand.class);
        suite.addTestSuite(TestIPMIFRUCommand.class);
        suite.addTestSuite(TestIPMIMessagingCommand.class);
        suite.addTestSuite(TestIPMIGlobalCommand.class);
        suite.addTestSuite(TestIPMIChassisCommand.class);
        return suite;
    }
}
