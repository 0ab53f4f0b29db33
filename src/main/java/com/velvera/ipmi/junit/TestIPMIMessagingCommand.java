/*
 * Exercises user-account commands against a live IPMI endpoint. setUp opens a session through the
 * controller and configuration supplied by TestSuiteForIPMI and wraps the returned interface in an
 * IPMIMessagingCommand. Each test calls user getters or setters on fixed user IDs, and tearDown
 * closes the session. Tests that write user slot 3 set its name back to empty afterwards, and
 * clear its password where they set one, so later tests find the slot unnamed. Several assertions
 * depend on accounts already on the device, such as slot 2 holding an enabled user named ADMIN.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.ISessionController;

import junit.framework.TestCase;

public class TestIPMIMessagingCommand extends TestCase {

    /**
     * Rebuilt in every setUp, so each test sends its commands over the session opened just before
     * it.
     */
    private IPMIMessagingCommand ipmiMessageingCommand = null;
    /**
     * Kept as a field so tearDown can close the session that setUp started.
     */
    ISessionController sessionController;
    
    public TestIPMIMessagingCommand(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        sessionController = TestSuiteForIPMI.getSessionController();
        // startup must return the interface before the command wrapper is built, because all user
        // commands in this class travel over it.
        IPMIInterface ipmiInterface = sessionController.startup(TestSuiteForIPMI.getIPMIInterfaceConfig());
        ipmiMessageingCommand = new IPMIMessagingCommand(ipmiInterface);
    }

    protected void tearDown() throws Exception {
        sessionController.closeSession(); //recover sessionController
    }

    /**
     * Test method for getCountOfCurrentEnabledUser
     */
    public void testGetCountOfCurrentEnabledUser() {
        int number = ipmiMessageingCommand.getCountOfCurrentEnabledUser();
        // Passes for any nonzero count, so it only shows that the device reported at least some
        // value.
        assertTrue(number != 0);
    }

    /**
     * Test method for getNumberOfAvailableUser
     */
    public void testGetNumberOfAvailableUser() {
        int number = ipmiMessageingCommand.getNumberOfAvailableUser();
        assertTrue(number != 0);
    }

    /**
     * Test method for getUserNameByID
     */
    public void testGetUserNameByID() {
        // Relies on device state: user ID 2 must already be named exactly ADMIN.
        String name = ipmiMessageingCommand.getUserNameByID((byte) 0x02);
        assertEquals("ADMIN", name);
    }

    /**
     * Test method for isEnableUser
     */
    public void testIsEnableUser() {
        boolean result = ipmiMessageingCommand.isEnableUser((byte)0x02);
        assertEquals(true, result);
    }

    /**
     * Test method for setDisableUserByID
     */
    public void testSetDisableUserByID() {
        // Acts on user ID 5 and asserts only the success flag; the disabled state stays on the
        // device after the test.
        boolean result = ipmiMessageingCommand.setDisableUserByID((byte) 0x05);
        assertEquals(true, result);
    }

    /**
     * Test method for setEnableUserByID
     */
    public void testSetEnableUserByID() {
        boolean result = ipmiMessageingCommand.setEnableUserByID((byte) 0x02);
        assertEquals(true, result);
    }

    /**
     * Test method for setUserNameByID
     */
    public void testSetUserNameByID() {
        String username = "uuuuuu";
        boolean result = ipmiMessageingCommand.setUserNameByID((byte)0x03, username);
        assertEquals(true, result);
        String name = ipmiMessageingCommand.getUserNameByID((byte)0x03);
        assertEquals(username, name);
        // Clearing the name returns slot 3 to empty for the tests that follow.
        result = ipmiMessageingCommand.setUserNameByID((byte)0x03, "");
        assertEquals(true, result);
    }

    /**
     * Test method for setUserPasswordByID
     */
    public void testSetUserPasswordByID() {
        String username = "uuuuuu";
        String password = "aaaaaa";
        boolean result = ipmiMessageingCommand.setUserNameByID((byte)0x03, username);
        assertEquals(true, result);
        result = ipmiMessageingCommand.setUserPasswordByID((byte)0x03, password);
        assertEquals(true, result);
        result = ipmiMessageingCommand.setUserNameByID((byte)0x03, "");
        assertEquals(true, result);
        result = ipmiMessageingCommand.setUserPasswordByID((byte)0x03, "");
        assertEquals(true, result);
    }

    /**
     * Test method for set/getUserPrivilegeByID
     */
    public void testSetUserPrivilegeByID() {
        String username = "uuuuuu";
        boolean result = ipmiMessageingCommand.setUserNameByID((byte)0x03, username);
        assertEquals(true, result);
        result = ipmiMessageingCommand.setUserPrivilegeByID((byte)0x03, (byte)0x04);
        assertEquals(true, result);
        // Reads the privilege back and compares it byte for byte with the 0x04 just written.
        byte privilege = ipmiMessageingCommand.getUserPrivilegeByID((byte)0x03);
        assertEquals((byte)0x04, privilege);
    }

    /**
     * Test method for create user and login
     */
    public void testCreateUserWithLogin() {
        // The four setup calls run before the try, so the finally block cleans slot 3 even if an
        // assertion inside the try fails.
        boolean result1 = ipmiMessageingCommand.setUserNameByID((byte)0x03, "test");
        boolean result2 = ipmiMessageingCommand.setUserPasswordByID((byte)0x03, "test");
        boolean result3 = ipmiMessageingCommand.setEnableUserByID((byte)0x03);
        boolean result4 = ipmiMessageingCommand.setUserPrivilegeByID((byte)0x03, (byte)0x04);
        boolean result6;
        boolean result7;
        boolean result8;
        try {
            assertEquals(true, result1);
            assertEquals(true, result2);
            assertEquals(true, result3);
            assertEquals(true, result4);

            // A second session logs in with the newly created name and password; a non-null
            // interface shows the account can authenticate.
            IPMIInterfaceConfig config = TestSuiteForIPMI.getIPMIInterfaceConfig();
            config.setUserName("test");
            config.setPassword("test");
            ISessionController sessionController1 = TestSuiteForIPMI.getSessionController();
            IPMIInterface rmcp = sessionController1.startup(config);
            assertNotNull(rmcp);
            // Only the second session is closed here; the one from setUp stays open for the
            // cleanup calls and for tearDown.
            sessionController1.closeSession();
        } finally {
            // Clears the name and password and disables slot 3 whether or not the login succeeded;
            // these results are asserted only when the try block completed.
            result6 = ipmiMessageingCommand.setUserNameByID((byte)0x03, "");
            result7 = ipmiMessageingCommand.setUserPasswordByID((byte)0x03, "");
            result8 = ipmiMessageingCommand.setDisableUserByID((byte)0x03);
        }
        assertEquals(true, result6);
        assertEquals(true, result7);
        assertEquals(true, result8);

        // Prints names, then enabled states, for IDs 1 to 10 so the slot contents can be checked
        // by eye; nothing here is asserted.
        for(int i = 1; i <= 10; i++)
        {
            String name = ipmiMessageingCommand.getUserNameByID((byte)i);
            System.out.println(i + ": " + name);
        }
        for(int i = 1; i <= 10; i++)
        {
            boolean isEnable = ipmiMessageingCommand.isEnableUser((byte)i);
            System.out.println(i + ": " + (isEnable?"enable":"disable"));
        }
    }
}
