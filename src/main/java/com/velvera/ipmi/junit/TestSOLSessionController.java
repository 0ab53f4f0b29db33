/*
 * Repeats SOL session activation 100 times against TestSuiteForIPMI.HOST with cipher suite 3 and
 * privilege 0x04. Each pass creates a fresh SOLSessionController, reports the isSOLActivated flag
 * through the MessageCenter singleton, waits one second and asserts that closeSession returns
 * true.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SOLSessionController;

import junit.framework.TestCase;

public class TestSOLSessionController extends TestCase {
    public TestSOLSessionController(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
    }

    protected void tearDown() throws Exception {
    }
    public void testSOLActivate100time()
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(TestSuiteForIPMI.HOST);
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setCipherSuiteID((byte)0x03);
        config.setPrivilege((byte)0x04);
        for(int i=0; i <100;i++)
        {
            System.out.println(" ================== count = "+i+" ==================");
            SOLSessionController solSessionController = new SOLSessionController();
          	solSessionController.startup(config);
          	// The activation outcome is only reported, not asserted, so a failed activation still
          	// goes on to close.
          	if(solSessionController.isSOLActivated)
          	    MessageCenter.getInstance().put("SOL activate OK");
          	else
          	    MessageCenter.getInstance().put("SOL activate failed");
          	try
          	{
          	    Thread.sleep(1000);
          	}
          	catch (InterruptedException ie)
          	{
              
          	}
          	boolean result = solSessionController.closeSession();
          	// A single false close fails the test and stops the loop at that pass.
          	assertEquals(result, true);
        }
    }
}
