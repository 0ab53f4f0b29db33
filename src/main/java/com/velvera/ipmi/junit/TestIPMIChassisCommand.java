/*
 * JUnit 3 tests that send chassis power commands to a live host. setUp gets a session controller
 * from TestSuiteForIPMI, logs in with the suite's interface config, and builds the chassis command
 * on that interface. tearDown closes the session after each test. Each test passes only if its
 * command returns true.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.ISessionController;

import junit.framework.TestCase;

public class TestIPMIChassisCommand extends TestCase{
	
	ISessionController sessionController ;
	private IPMIChassisCommand ipmiChassisCommand = null ;
	
	public TestIPMIChassisCommand(String name)
	{
		super(name) ;
	}
	
	protected void setUp() throws Exception
	{
		sessionController = TestSuiteForIPMI.getSessionController();
		IPMIInterface ipmiInterface = sessionController.startup( TestSuiteForIPMI.getIPMIInterfaceConfig() ) ;
		ipmiChassisCommand = new IPMIChassisCommand(ipmiInterface );
	}
	
	protected void tearDown() throws Exception
	{
		sessionController.closeSession() ;
	}
	
	public void testPowerDown()
	{
		// Each test waits 20 seconds before acting, so power commands from consecutive tests are
		// at least that far apart. An interrupt only ends the wait early.
		try{ java.lang.Thread.sleep(20000);} catch(InterruptedException e){  }
		boolean result = ipmiChassisCommand.powerDown();
		assertTrue(result);
	}
	
	public void testPowerUp()
	{
		try{ java.lang.Thread.sleep(20000);} catch(InterruptedException e){  }
		boolean result = ipmiChassisCommand.powerUp();
		assertTrue(result);
	}
	
	public void testPowerCycle()
	{
		try{ java.lang.Thread.sleep(20000);} catch(InterruptedException e){  }
		boolean result = ipmiChassisCommand.powerCycle();
		assertTrue(result);
	}
	

	public void testReset()
	{
		try{ java.lang.Thread.sleep(20000);} catch(InterruptedException e){  }
		boolean result = ipmiChassisCommand.reset();
		assertTrue(result);
	}
	
	

}
