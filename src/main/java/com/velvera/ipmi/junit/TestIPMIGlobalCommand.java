/*
 * JUnit 3 tests for global IPMI commands on a live host: device info, self-test result, ACPI power
 * state and cold reset. Each test gets its own session, opened in setUp through TestSuiteForIPMI
 * and closed in tearDown. The read tests assert a non-null result before printing its fields.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SelfTestResultInfo;

import junit.framework.TestCase;

public class TestIPMIGlobalCommand  extends TestCase{
	
	ISessionController sessionController ;
	private IPMIGlobalCommand ipmiGlobalCommand  = null ;
	
	public TestIPMIGlobalCommand(String name)
	{
		super(name) ;
	}
	
	protected void setUp() throws Exception
	{
		sessionController = TestSuiteForIPMI.getSessionController();
		IPMIInterface ipmiInterface = sessionController.startup( TestSuiteForIPMI.getIPMIInterfaceConfig() ) ;
		ipmiGlobalCommand = new IPMIGlobalCommand(ipmiInterface );
	}
	
	protected void tearDown() throws Exception
	{
		sessionController.closeSession() ;
	}
	
	public void testGetDevice()
	{
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		// The assertion comes before toString, so a null result fails here rather than with a
		// NullPointerException.
		assertNotNull(deviceInfo);
		System.out.println(deviceInfo.toString());
	}
	
	public void testGetSelfTestResult()
	{
		SelfTestResultInfo selfTestResultInfo=ipmiGlobalCommand.getSelfTestResult();
		assertNotNull(selfTestResultInfo);
		
		System.out.println("Self tset result =" + selfTestResultInfo.getResultInfo());
		System.out.println("Self tset result desc =" + selfTestResultInfo.getDescriptionInfo());
	}
	
	public void testGetACPI()
	{
		// A null ACPIInfo fails here before any of its getters is called.
		ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
		assertNotNull(acpiInfo);
		
		System.out.println("System state info = "  + acpiInfo.getSystemStateInfo());
		System.out.println("System state desc = "  + acpiInfo.getSystemStateDescription());
		System.out.println("Device state info = "  + acpiInfo.getDeviceStateInfo());
		System.out.println("Device state desc = "  + acpiInfo.getDeviceStateDescription());
	}
	
	public void testColdReset()
	{	
		// The cold reset result is printed, not asserted, so this test passes whatever the command
		// returns. The 10-second sleep runs before tearDown closes the session.
		boolean result = ipmiGlobalCommand.coldReset();
		System.out.println("cold reset = "  + result);
		try{ java.lang.Thread.sleep(10000);} catch(InterruptedException e){  }
	}

}
