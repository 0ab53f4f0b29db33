/*
 * JUnit 3 tests that read and write a live host's LAN settings: community string, IP, MAC, subnet
 * mask, gateway and alert destinations. setUp logs in through TestSuiteForIPMI and builds the LAN
 * command on that interface, and tearDown closes the session. The read tests assert a non-null
 * string and print it. The write tests read the current value, write a test value, read it back
 * and compare, then write the saved value back to the host.
 */
package com.velvera.ipmi.junit;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.ISessionController;

import junit.framework.TestCase;

public class TestIPMILanCommand extends TestCase{
	
	private IPMILanCommand ipmiLanCommand = null ;

	ISessionController sessionController ;
	
	public TestIPMILanCommand(String name)
	{
		super(name) ;
	}
	
	protected void setUp() throws Exception
	{
		sessionController = TestSuiteForIPMI.getSessionController();
		IPMIInterface ipmiInterface = sessionController.startup( TestSuiteForIPMI.getIPMIInterfaceConfig() ) ;
		ipmiLanCommand = new IPMILanCommand(ipmiInterface );
	}
	
	protected void tearDown() throws Exception
	{
		sessionController.closeSession() ;
	}	
	
	public void testSetCommunityString()
	{
		// The current value is saved first so the host's setting can be restored at the end. The
		// restore follows the assertion, so it runs only when the read-back matches.
		String backup = ipmiLanCommand.getCommunityString() ;
	
		String communityString = "test" ;
		ipmiLanCommand.setCommunityString(communityString) ;
	
		String compare = ipmiLanCommand.getCommunityString() ;
	
		assertEquals( communityString, compare ) ;
		
		ipmiLanCommand.setCommunityString(backup) ;
	}
	
	public void testGetCommunityString()
	{
		String communityString = ipmiLanCommand.getCommunityString();
		assertNotNull( communityString );
		
		System.out.println("communityString =" + communityString );
	}	
	
	public void testGetDestinationIP()
	{
		// Destination selectors 1, 2 and 3 are read, and each must give a non-null IP string.
		String ip1 = ipmiLanCommand.getDestinationIP((byte) 1);
		String ip2 = ipmiLanCommand.getDestinationIP((byte) 2);
		String ip3 = ipmiLanCommand.getDestinationIP((byte) 3);
		
		assertNotNull( ip1 );
		assertNotNull( ip2 );
		assertNotNull( ip3 );
		
		System.out.println("ip1 =" + ip1 );
		System.out.println("ip2 =" + ip2 );
		System.out.println("ip3 =" + ip3 );
	}
	
	public void testGetDestinationMAC()
	{
		String mac1 = ipmiLanCommand.getDestinationMAC((byte) 1);
		String mac2 = ipmiLanCommand.getDestinationMAC((byte) 2);
		String mac3 = ipmiLanCommand.getDestinationMAC((byte) 3);
		
		assertNotNull( mac1 );
		assertNotNull( mac2 );
		assertNotNull( mac3 );
		
		System.out.println("mac1 =" + mac1 );
		System.out.println("mac2 =" + mac2 );
		System.out.println("mac3 =" + mac3 );		
	}
	
	public void testGetGatewayIP()
	{
		String gatewayIP = ipmiLanCommand.getGatewayIP();
		assertNotNull( gatewayIP );
		System.out.println("gatewayIP =" + gatewayIP );
	}
	
	public void testGetGatewayMAC()
	{
		String gatewayMAC = ipmiLanCommand.getGatewayMAC();
		assertNotNull( gatewayMAC );
		System.out.println("gatewayMAC =" + gatewayMAC );		
	}
	
	public void testGetIP()
	{
		String ip = ipmiLanCommand.getIP();
		assertNotNull( ip );
		System.out.println("ip =" + ip );		
	}
	
	public void testGetMAC()
	{
		String mac = ipmiLanCommand.getMAC();
		assertNotNull( mac );
		System.out.println("mac =" + mac );		
	}	
	
	public void testGetNumberOfDestination()
	{
		int i = ipmiLanCommand.getNumberOfDestination();
		assertNotSame(new Integer(i), new Integer(0));
		System.out.println(" Number of Destination=" + i);
	}
	
	public void testGetSubnetMask()
	{
		String subnetMask = ipmiLanCommand.getSubnetMask();
		assertNotNull( subnetMask );
		System.out.println("subnetMask =" + subnetMask );
	}

	public void testSetDesitnationIPandMAC()
	{
		// The same IP and MAC are written to every selector from 0 through 3 inclusive, four
		// entries in all. Each selector's previous pair is restored before the loop moves to the
		// next one.
		String testIP  = "192.168.1.1";
		String testMAC = "00:11:22:33:44:55";
		for( int i = 0 ; i <= 3 ; i++ )
		{
			String backupIP  = ipmiLanCommand.getDestinationIP((byte) i);
			String backupMAC = ipmiLanCommand.getDestinationMAC((byte) i);
			
			// IP and MAC are set in one call, and both must read back unchanged.
			ipmiLanCommand.setDesitnationIPandMAC( (byte) i, testIP, testMAC);
			
			String storedIP  = ipmiLanCommand.getDestinationIP((byte) i);
			String storedMAC = ipmiLanCommand.getDestinationMAC((byte) i); 
			
			assertEquals(testIP , storedIP);
			assertEquals(testMAC, storedMAC);
			
			ipmiLanCommand.setDesitnationIPandMAC( (byte) i, backupIP, backupMAC);
		}
	}
	
	public void testSetGatewayIP()
	{
		String backup = ipmiLanCommand.getGatewayIP();
		
		String gatewayIP = "192.168.1.1";
		ipmiLanCommand.setGatewayIP( gatewayIP );
		
		String compare = ipmiLanCommand.getGatewayIP();
		
		assertEquals(gatewayIP, compare);		
		
		ipmiLanCommand.setGatewayIP( backup );
	}
	
	public void testSetGatewayMAC()
	{
		String backup = ipmiLanCommand.getGatewayMAC();
		
		String gatewayMAC = "00:11:22:33:44:55";
		ipmiLanCommand.setGatewayMAC(gatewayMAC);
		String compare = ipmiLanCommand.getGatewayMAC();
		assertEquals(gatewayMAC, compare);
		
		ipmiLanCommand.setGatewayMAC(backup);
	}
	
	public void testSetIP()
	{
		String backup = ipmiLanCommand.getIP() ;
		
		String ip = "192.168.1.1";
		ipmiLanCommand.setIP( ip );
		
		String compare = ipmiLanCommand.getIP();
		
		assertEquals(ip, compare);		
		
		ipmiLanCommand.setIP( backup );
	}
	
	public void testSetMAC()
	{
		String backup = ipmiLanCommand.getMAC();
		
		String mac = "00:11:22:33:44:55";
		// The MAC tests pass a colon-separated hex string and expect the getter to return it in
		// exactly that form.
		ipmiLanCommand.setMAC(mac);
		String compare = ipmiLanCommand.getMAC();
		assertEquals(mac, compare);
		
		ipmiLanCommand.setMAC(backup);		
	}	
	
	public void testSetSubnetMask()
	{
		String backup = ipmiLanCommand.getSubnetMask();
		
		// The test checks only that the written string reads back unchanged. The value is the same
		// dotted-quad string used by the IP tests.
		String mask = "192.168.1.1";
		ipmiLanCommand.setSubnetMask(mask);
		String compare = ipmiLanCommand.getSubnetMask();
		assertEquals(mask, compare);
		
		ipmiLanCommand.setSubnetMask(backup);				
	}
}
