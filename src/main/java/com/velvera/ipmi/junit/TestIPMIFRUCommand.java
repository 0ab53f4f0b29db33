/*
 * JUnit 3 tests that read the FRU size and FRU data from a live host, using a session opened in
 * setUp through TestSuiteForIPMI and closed in tearDown.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.ISessionController;

import junit.framework.TestCase;

public class TestIPMIFRUCommand extends TestCase {

	ISessionController sessionController ;
	private IPMIFRUCommand ipmiFRUCommand = null ;
	
	public TestIPMIFRUCommand(String name)
	{
		super(name) ;
	}
	
	protected void setUp() throws Exception
	{
		sessionController = TestSuiteForIPMI.getSessionController();
		IPMIInterface ipmiInterface = sessionController.startup( TestSuiteForIPMI.getIPMIInterfaceConfig() ) ;
		ipmiFRUCommand = new IPMIFRUCommand(ipmiInterface );
	}
	
	protected void tearDown() throws Exception
	{
		sessionController.closeSession() ;
	}
	
	public void testGetFRUSize()
	{
		int size = ipmiFRUCommand.getFRUSize();
		System.out.println("FRU size ="  + size);
		assertNotSame(new Integer(0),new Integer(size));
	}
	
	public void testGetFRUData()
	{
		FRUInfo fruInfo= ipmiFRUCommand.getFRUData();
		// toString is called before assertNotNull, so a null result ends the test with a
		// NullPointerException instead of the assertion failure.
		System.out.println(fruInfo.toString());
		assertNotNull(fruInfo);
		
	}
}
