/*
 * Checks sensor data repository reads over a live session. setUp starts a session from
 * TestSuiteForIPMI settings and builds an IPMISDRCommand on it, each test issues one or two reads,
 * and tearDown closes the session.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SDRInfo;

import java.util.ArrayList;

import junit.framework.TestCase;

public class TestIPMISDRCommand
    extends TestCase {

    private IPMISDRCommand ipmiSDRCommand = null;
    ISessionController sessionController;

    public TestIPMISDRCommand(String name) {
        super(name);
    }

    /**
     * Launcher SetUp
     */
    protected void setUp() throws Exception {
        sessionController = TestSuiteForIPMI.getSessionController();
        IPMIInterface ipmiInterface = sessionController.startup(TestSuiteForIPMI
            .getIPMIInterfaceConfig());
        ipmiSDRCommand = new IPMISDRCommand(ipmiInterface);

    }

    /**
     * running TearDown
     */
    protected void tearDown() throws Exception {
        sessionController.closeSession(); //recover sessionController
    }

    /**
     * Test method for getSDRRepositoryInfoModal
     */
    public void testGetSDRRepositoryInfoModal() {
        SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
        System.out.println(sdrInfo.toString());
        assertNotNull(sdrInfo);
    }

    /**
     * Test method for getSDRReservationID
     */
    public void testGetSDRReservationID() {
        byte[] id = ipmiSDRCommand.getSDRReservationID();
        // Prints the reservation ID in hex for inspection; the assertion below checks only that it
        // is non-null.
        System.out.println(ByteUtility.bytesToHex(id));
        assertNotNull(id);
    }

    /**
     * Test method for getSDRs
     */
    public void testGetSDRs() {
        SDRInfo sdrInfo = ipmiSDRCommand.getSDRRepositoryInfoModal();
        // The record count from the repository info sets how many records getSDRs fetches. The
        // test passes only when exactly that many come back, e.g. a count of 40 needs a list of
        // 40.
        ArrayList list = ipmiSDRCommand.getSDRs(sdrInfo.getRecordCount());
        assertEquals(list.size(), sdrInfo.getRecordCount());
    }
}
