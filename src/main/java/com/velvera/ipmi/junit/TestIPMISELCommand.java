/*
 * Exercises system event log commands on a live endpoint. setUp opens a session from
 * TestSuiteForIPMI settings and wraps it in an IPMISELCommand, and tearDown closes it. Tests that
 * count entries first clear the log, pause one second, and then add at most one fixed 16-byte
 * record, so the expected count is 0 or 1. The remaining tests read the reservation ID, the log
 * info and the clock, or set the clock from local time.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SELInfo;
import com.velvera.ipmi.SELRecord;

import java.util.ArrayList;
import java.util.Calendar;

import junit.framework.TestCase;

public class TestIPMISELCommand
    extends TestCase {

    ISessionController sessionController;
    private IPMISELCommand ipmiSELCommand = null;

    /**
     * Constructor
     * @param name String
     */
    public TestIPMISELCommand(String name) {
        super(name);
    }

    /**
     * Setup launcher
     */
    protected void setUp() throws Exception {
        sessionController = TestSuiteForIPMI.getSessionController();
        IPMIInterface ipmiInterface = sessionController.startup(TestSuiteForIPMI
            .getIPMIInterfaceConfig());
        ipmiSELCommand = new IPMISELCommand(ipmiInterface);
    }

    /**
     * Running tearDown
     */
    protected void tearDown() throws Exception {
        sessionController.closeSession(); //recover sessionController
    }

    /**
     * Test addSEL method
     */
    public void testAddSEL() {
        // Clearing first makes the count start from zero, so adding one record should leave
        // exactly one.
        ipmiSELCommand.clearSEL();
        try
        {
            // One-second pause between the clear and the next command; an interrupt only cuts the
            // wait short and the test goes on.
            Thread.sleep(1000);
        }
        catch (InterruptedException ie)
        {

        }
        // Raw record bytes are passed to addSEL unchanged; testGetSELEntries uses the same bytes.
        byte[] selRecord = {(byte) 0x03, (byte) 0x00,
            (byte) 0x02,
            (byte) 0x11,
            (byte) 0xAC, (byte) 0xCB, (byte) 0x43, (byte) 0x20, (byte) 0x00,
            (byte) 0x04, (byte) 0x04,
            (byte) 0x0C, (byte) 0x01, (byte) 0x54, (byte) 0x00, (byte) 0x12 };
        ipmiSELCommand.addSEL(selRecord);

        SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
        System.out.println("log entrys after add = " + selInfo.getLogEntries());

        // Holds only if the clear emptied the log and no other event was logged between the clear
        // and this read.
        assertEquals(selInfo.getLogEntries(), 1);
    }

    /**
     * Test clearSEL Method
     */
    public void testClearSEL() {
        ipmiSELCommand.clearSEL();
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException ie)
        {

        }
        SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
        System.out.println("log entrys after clear = " + selInfo.getLogEntries());

        // Expects an empty log after the clear and the pause.
        assertEquals(selInfo.getLogEntries(), 0);
    }

    /**
     * Test getReservationID method
     */
    public void testGetReservationID() {
        byte[] reservationID = ipmiSELCommand.getSELReservationID();
        System.out.println("reservationID = " + ByteUtility.bytesToHex(reservationID));

        assertNotNull(reservationID);
    }

    /**
     * Test method for getSELEntries
     */
    public void testGetSELEntries()
    {
        ipmiSELCommand.clearSEL();
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException ie)
        {

        }
        byte[] selRecord = {(byte) 0x03, (byte) 0x00,
            (byte) 0x02,
            (byte) 0x11,
            (byte) 0xAC, (byte) 0xCB, (byte) 0x43, (byte) 0x20, (byte) 0x00,
            (byte) 0x04, (byte) 0x04,
            (byte) 0x0C, (byte) 0x01, (byte) 0x54, (byte) 0x00, (byte) 0x12 };
        ipmiSELCommand.addSEL(selRecord);

        SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
        // The entry count from the log info sets how many entries are fetched. list.get(0) needs
        // at least one entry, so an empty result throws before the size check.
        ArrayList list = ipmiSELCommand.getSELEntries(selInfo.getLogEntries());
        System.out.println("A entry =" + ((SELRecord) list.get(0)).toString());
        assertEquals(list.size(), 1);
    }

    /**
     * Test getSELInfoModal method
     */
    public void testGetSELInfoModal() {
        SELInfo selInfo = ipmiSELCommand.getSELInfoModal();
        System.out.println("selInfo =" + selInfo.toString());

        assertNotNull(selInfo);
    }

    /**
     * Test getSELTimeWithFormat method
     */
    public void testGetSELTimeWithFormat() {
        String time = ipmiSELCommand.getSELTimeWithFormat();
        System.out.println("SEL Time =" + time);

        assertNotNull(time);
    }

    /**
     * Test setSEL time by a specific Calendar value
     */
    public void testSetSELTimeByCalendar() {
        // Sends the current local time; the clock is read back and printed, but only the setter's
        // boolean is asserted.
        boolean result = ipmiSELCommand.setSELTimeByCalendar(Calendar.
            getInstance());

        String time = ipmiSELCommand.getSELTimeWithFormat();
        System.out.println("SEL Time after set=" + time);
        assertEquals(result, true);
    }

}
