/*
 * Starts and closes one plain RMCP session against TestSuiteForIPMI.HOST. setUp creates a new
 * RMCPSessionController for each test, and the single test builds a config with fixed credentials
 * and privilege 4. It asserts that startup returns an interface and that closeSession returns
 * true.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.RMCPSessionController;

import junit.framework.TestCase;

public class TestRMCPSessionController extends TestCase {

    ISessionController sessionController;
    public TestRMCPSessionController(String name) {
        super(name);
    }
protected void setUp() throws Exception
{
    sessionController = new RMCPSessionController();
}

/**
 * Left empty because the test closes its own session.
 */
protected void tearDown() throws Exception
{

}

    /**
     * Test method for startup
     */
    public void testStartupAndClose() {
        System.out.println("test startup");
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(TestSuiteForIPMI.HOST);
        config.setUserName("ADMIN");
        config.setPassword("ADMIN");
        config.setPrivilege((byte)4);
        IPMIInterface ipmiInterface = sessionController.startup(config);
        // Prints the controller's string form for inspection; the assertions follow.
        System.out.println(sessionController.toString());
        assertNotNull(ipmiInterface);
        boolean result = sessionController.closeSession();
        assertEquals(result, true);
    }
}
