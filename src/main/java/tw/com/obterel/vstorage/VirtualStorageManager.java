package tw.com.obterel.vstorage;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMPortServiceCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.kvm.authentication.KVMSessionConnection;
import com.velvera.ipmi.kvm.authentication.KVMUser;
import com.velvera.ipmi.stunnel.StunnelParameterBuilder;
import com.velvera.ipmi.stunnel.StunnelParameters;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tw.com.obterel.bean.InfoRepository;

public class VirtualStorageManager
{
	/**
	 * Created eagerly when the class loads. The maps below are plain HashMaps with no
	 * synchronization.
	 */
	private static VirtualStorageManager instance = new VirtualStorageManager();
	
	/**
	 * Keyed by BMC IP. Each successful create replaces any earlier entry for the same IP.
	 */
	HashMap<String, VirtualStorage> virtualStorages = new HashMap<String, VirtualStorage>();
	
	// BMC IP -> stunnel folder in use for that BMC
	public static Map<String, String> mountedStunnelFolderMap = new HashMap<String, String>();
	
	private VirtualStorageManager()			// for singleton pattern
	{
	}
	
	public static VirtualStorageManager getInstance()
	{
		return instance;
	}
	
	public VirtualStorage createVirtualStorage(IPMIInterfaceConfig config)
	{
		return createVirtualStorage(config, false);
	}
	
	/**
	 * Returns null when the IPMI session cannot start or the BMC reports a connected KVM session.
	 * Most other failures fall back to a direct connection.
	 */
	public VirtualStorage createVirtualStorage(IPMIInterfaceConfig config, boolean isForceStunnelVer11)
	{
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIInterface ipmiInterface = sessionController.startup(config);
		if(ipmiInterface == null)
		{
			System.out.println("Session controoler startup failed");
			return null;
		}
		IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
		ipmiOEMPortServiceCommand.setIPMIInterface(ipmiInterface);
		
		int stunnelVer = 0;
		
		String username = config.getUserName();
		String password = config.getPassword();
		
		try
		{
			// port type 15 reports the stunnel version
			stunnelVer = ipmiOEMPortServiceCommand.getPort((byte) 15);
			
			{
				// The time check runs before any remapping, using the version the BMC reported. A
				// version forced to 11 is still validated against the reported value.
				if(stunnelVer > 0)
				{
					IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
					ipmiSELCommand.setIPMIInterface(ipmiOEMPortServiceCommand.getIPMIInterface());
					// check the BMC time
					String selTime = ipmiSELCommand.getSELTimeWithFormat();
					// validate the BMC time against the certificate
					StunnelUtility.validateSELwithCertifcateTime(selTime, stunnelVer);
				}
				
				// stunnel version 13 is handled as version 11
				if(isForceStunnelVer11)
				{
					stunnelVer = 11;
				}
				else
				{
					if(stunnelVer == 13)
					{
						// Version 13 takes the version-11 path, so it never counts as below 9 and
						// never reaches the version-5 branch.
						stunnelVer = 11;
					}
				}
				
				// Versions 9 and up, with 13 remapped to 11, go through a single-port VirtualMedia
				// tunnel. Version 5 gets its own branch, and every other value, including 0 and
				// negatives, connects directly.
				if(stunnelVer >= 9)
				{
					StunnelParameters parameters = null;
					try
					{
						// use a single stunnel port for VirtualMedia
						parameters = setupStunnel(ipmiOEMPortServiceCommand, config, stunnelVer);
						
						if(parameters.getUser()!=null && 
								(
										parameters.getUser().isKVMSessionConnected() 
							)
						   )
						{
							System.out.println("This command only works when the KVM interface is JAVA plug-in mode.");
							return null;
						}
						
						// record the mounted stunnel folder
						mountedStunnelFolderMap.put(config.getIp(), parameters.getStunnelFolder());
					}
					catch(Exception e)
					{
						System.out.println(e.getMessage());
						return null;
					}
					
					// load the virtual media libraries
					VirtualStorage.loadLibrary(stunnelVer);
					
					// newer stunnel versions log in with the KVM session user
					if( stunnelVer > 9 )
					{
						// Only reached when setupStunnel returned a non-null user that is not in a
						// KVM session. A null user here throws NullPointerException, which the
						// outer catch turns into the direct-connection fallback.
						username = parameters.getUser().getUsername();
						password = parameters.getUser().getPassword();
					}
					
					// create VirtualStorage and save into HashMap: virtualStorages
					InfoRepository infoRepository = InfoRepository.createInfoRepository(parameters.getStunnelIP(), 
																			username, 
																			password,
																			parameters.getSturnnlPortList().get(0));
					VirtualStorage vs = new VirtualStorage(infoRepository);
					virtualStorages.put(config.getIp(), vs);
					
					return vs;
				}
				else if(stunnelVer == 5)
				{
					StunnelParameters parameters = null;
					try
					{
						// build the stunnel parameters
						byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
						parameters = StunnelParameterBuilder.run(stunnelVer, config.getIp(), ipmiOEMPortServiceCommand, guid, config.getUserName(), config.getPassword());
						
						if(parameters.getUser()!=null && 
								(
										parameters.getUser().isKVMSessionConnected() 
							)
						   )
						{
							System.out.println("This command only works when the KVM interface is JAVA plug-in mode.");
							return null;
						}
						
						// config stunnel starter and launch stunnel
						StunnelUtility.configAndStartStunnel(parameters, ipmiOEMPortServiceCommand.getIPMIInterface(), parameters.getCAMode());
						// pre-check before we launch virtual media library
						if(!StunnelUtility.preCheck(parameters, config, stunnelVer))
						{
							// pre-check failed, fall back to a stunnel version 11 connection
							StunnelUtility.showProgress = true;
							// Stops the version-5 stunnel before the version-11 setup starts. The
							// setup below records its own folder for this BMC.
							StunnelUtility.stopStunnel(parameters.getStunnelFolder());
							stunnelVer = 11;
							// use the BMC's HTTP and HTTPS ports, defaulting to 80 and 443
							String httpPort = String.valueOf(80);
							String httpsPort = String.valueOf(443);
							try
							{
								httpPort = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte) 0));
								httpsPort = String.valueOf(ipmiOEMPortServiceCommand.getPort((byte) 1));
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							// If the KVM login fails or returns no user, username and password
							// keep the configured values from the start of the method.
							KVMSessionConnection connection = new KVMSessionConnection(config.getIp(), config.getUserName(), config.getPassword(), httpPort, httpsPort, guid);
							try
							{
								KVMUser user = connection.getLoginUser();
								if(user == null)
								{
									System.out.println("Could not establish KVM connction");
								}
								else
								{
									username = user.getUsername();
									password = user.getPassword();
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
							// use a single stunnel port to configAndStartStunnel
							try
							{
								// If setup throws here, no storage is created and null is
								// returned.
								parameters = setupStunnel(ipmiOEMPortServiceCommand, config, stunnelVer);
								// record the mounted stunnel folder
								mountedStunnelFolderMap.put(config.getIp(), parameters.getStunnelFolder());
							}
							catch(Exception e)
							{
								e.printStackTrace();
								StunnelUtility.showProgress = false;
								return null;
							}
							
							// load the virtual media libraries
							VirtualStorage.loadLibrary(stunnelVer);
							
							// create VirtualStorage and save into HashMap: virtualStorages
							InfoRepository infoRepository = InfoRepository.createInfoRepository(parameters.getStunnelIP(), 
																					username, 
																					password, 
																					parameters.getSturnnlPortList().get(0));
							VirtualStorage vs = new VirtualStorage(infoRepository);
							virtualStorages.put(config.getIp(), vs);
							// The flag is reset only on this path. An exception thrown between
							// setting it and this line leaves it true.
							StunnelUtility.showProgress = false;
							
							return vs;
						}
						
						// pre-check passed, stop the stunnel process and connect directly
						StunnelUtility.stopStunnel(parameters.getStunnelFolder());
						
						// load the virtual media libraries
						VirtualStorage.loadLibrary();
						
						// create VirtualStorage and save into HashMap: virtualStorages
						InfoRepository infoRepository = InfoRepository.createInfoRepository(config.getIp(), config.getUserName(), config.getPassword());
						VirtualStorage vs = new VirtualStorage(infoRepository);
						virtualStorages.put(config.getIp(), vs);
						
						return vs;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					VirtualStorage.loadLibrary();
					
					InfoRepository infoRepository = InfoRepository.createInfoRepository(config.getIp(), config.getUserName(), config.getPassword());
					VirtualStorage vs = new VirtualStorage(infoRepository);
					virtualStorages.put(config.getIp(), vs);
					
					return vs;
				}
			}
		}
		catch(IPMIException e)
		{
			System.out.println(e.getMessage());
		}
		catch(Exception e2)
		{
			e2.printStackTrace();
		}
		// Reached when the port query or a later step in the try throws, or when the version-5
		// branch fails inside its own try. In those cases this builds a direct, non-stunnel
		// connection with the configured credentials.
		VirtualStorage.loadLibrary();
		
		// create VirtualStorage and save into HashMap: virtualStorages
		InfoRepository infoRepository = InfoRepository.createInfoRepository(config.getIp(), config.getUserName(), config.getPassword());
		VirtualStorage vs = new VirtualStorage(infoRepository);
		virtualStorages.put(config.getIp(), vs);
		
		return vs;
	}
	
	
	// Sets up stunnel for VirtualMedia; stunnel is not started when a KVM session is already connected.
	public StunnelParameters setupStunnel(IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, IPMIInterfaceConfig config, int stunnelVer) throws Exception
	{
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		// Asks for a tunnel for the VirtualMedia function only. The GUID lookup, the
		// parameter build and the tunnel start can throw to the caller.
		StunnelParameters parameters = StunnelParameterBuilder.runByFunction(stunnelVer, config.getIp(), config.getUserName(), config.getPassword(), ipmiOEMPortServiceCommand, guid, "VirtualMedia");
		if(parameters.getUser()!=null && 
				(
						parameters.getUser().isKVMSessionConnected() 
				)
			  )
		{
			return parameters;
		}
		
		try
		{
			// config stunnel starter and launch stunnel
			StunnelUtility.configAndStartStunnel(parameters, ipmiOEMPortServiceCommand.getIPMIInterface(), parameters.getCAMode());
		}
		catch(Exception e)
		{
			throw e;
		}
		return parameters;
	}
	
	
	// Sets up stunnel with ports for both iKVM and VirtualMedia;
	// stunnel is not started when a KVM session is already connected.
	public StunnelParameters setupStunnel2Ports(IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand, IPMIInterfaceConfig config, int stunnelVer) throws Exception
	{
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		// Asks for both iKVM and VirtualMedia functions, unlike setupStunnel, for use by the
		// status queries.
		StunnelParameters parameters = StunnelParameterBuilder.runByFunction(stunnelVer, config.getIp(), config.getUserName(), config.getPassword(), ipmiOEMPortServiceCommand, guid, "iKVM", "VirtualMedia");
		if(parameters.getUser()!=null && 
				(
						parameters.getUser().isKVMSessionConnected() 
				)
			  )
		{
			return parameters;
		}
		
		try
		{
			// config stunnel starter and launch stunnel
			StunnelUtility.configAndStartStunnel(parameters, ipmiOEMPortServiceCommand.getIPMIInterface(), parameters.getCAMode());
		}
		catch(Exception e)
		{
			throw e;
		}
		return parameters;
	}
	
	
	/**
	 * Returns the cached storage for this BMC IP, or creates one. A failed create returns null and
	 * nothing is cached, so the next call retries.
	 */
	public VirtualStorage getVirtualStorage(IPMIInterfaceConfig config)
	{
		VirtualStorage vs = virtualStorages.get(config.getIp());
		
		if(vs == null)
		{
			vs = createVirtualStorage(config);
		}
		return vs;
	}
	
	public boolean isVirtualStorageExist(IPMIInterfaceConfig config)
	{
		VirtualStorage vs = virtualStorages.get(config.getIp());
		
		if(vs == null)
		{
			return false;
		}
		
		return true;
	}
	
	
	public String getStatus(IPMIInterfaceConfig config)
	{
		return getMountStatus(config);
	}
	
	
	/**
	 * Same as above, but the version-11 flag applies only when no storage is cached yet for this
	 * IP.
	 */
	public VirtualStorage getVirtualStorage(IPMIInterfaceConfig config, boolean isForceStunnelVer11)
	{
		VirtualStorage vs = virtualStorages.get(config.getIp());
		
		if(vs == null)
		{
			vs = createVirtualStorage(config, isForceStunnelVer11);
		}
		
		return vs;
	}
	
	
	/**
	 * Lists every cached storage, each under a header holding its BMC IP. Returns "None" when
	 * nothing is cached.
	 */
	public String getMountStatus()
	{
		StringBuffer sb = new StringBuffer();
		
		if(virtualStorages.keySet().size() == 0)
		{
			return "None";
		}
		Iterator iter = virtualStorages.keySet().iterator();
		while(iter.hasNext())
		{
			Object item = iter.next();
			VirtualStorage vs = virtualStorages.get(item);
			sb.append("[" + item.toString() + "]:\n");
			sb.append(vs.mountStatus());
		}
		return sb.toString();
	}
	
	
	public String getMountStatus(IPMIInterfaceConfig config)
	{
		return getMountStatus(config, false);
	}
	/**
	 * Queries status through a temporary tunnel that is stopped after each query. The storage
	 * cache is not touched. Returns an empty string if the IPMI session cannot start, and null for
	 * a KVM conflict or a version-9+ setup error.
	 */
	public String getMountStatus(IPMIInterfaceConfig config, boolean isForceStunnelVer11)
	{
		ISessionController sessionController = IPMIVersion.getSessionController(config);
		IPMIInterface ipmiInterface = sessionController.startup(config);
		if(ipmiInterface == null)
		{
			return "";
		}
		IPMIOEMPortServiceCommand ipmiOEMPortServiceCommand = new IPMIOEMPortServiceCommand(null);
		ipmiOEMPortServiceCommand.setIPMIInterface(ipmiInterface);
		
		int stunnelVer = 0;
		
		try
		{
			// This reads the version through checkStunenelVer, not through port type 15 as
			// creation does.
			stunnelVer = ipmiOEMPortServiceCommand.checkStunenelVer();
			
			// stunnel version 13 is handled as version 11
			if(isForceStunnelVer11)
			{
				stunnelVer = 11;
			}
			else
			{
				if(stunnelVer == 13)
				{
					stunnelVer = 11;
				}
			}
			
			
			// Always null here. Every status query passes a null user.
			KVMUser user = null;
			
			if(stunnelVer >= 9)
			{
				StunnelParameters parameters = null;
				try
				{
					// use stunnel ports for both iKVM and VirtualMedia
					parameters = setupStunnel2Ports(ipmiOEMPortServiceCommand, config, stunnelVer);
					if(parameters.getUser()!=null && 
							(
									parameters.getUser().isKVMSessionConnected() 
							)
						  )
					{
						System.out.println("This command only works when the KVM interface is JAVA plug-in mode.");
						return null;
					}
					
					// record the mounted stunnel folder
					mountedStunnelFolderMap.put(config.getIp(), parameters.getStunnelFolder());
				}
				catch(Exception e)
				{
					System.out.println(e.getMessage());
					return null;
				}
				
				String result = StunnelUtility.getVMStatus(parameters, config, stunnelVer, user);
				StunnelUtility.stopStunnel(parameters.getStunnelFolder());
				return result;
			}
			else if(stunnelVer == 5)
			{
				StunnelParameters parameters = null;
				try
				{
					// build the stunnel parameters
					byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
					parameters = StunnelParameterBuilder.run(stunnelVer, config.getIp(), ipmiOEMPortServiceCommand, guid, config.getUserName(), config.getPassword());
					if(parameters.getUser()!=null && 
								(
										parameters.getUser().isKVMSessionConnected() 
							    )
							 )
					{
						System.out.println("This command only works when the KVM interface is JAVA plug-in mode.");		
						return null;
					}
					
					// config stunnel starter and launch stunnel
					StunnelUtility.configAndStartStunnel(parameters, ipmiOEMPortServiceCommand.getIPMIInterface(), parameters.getCAMode());
					if(!StunnelUtility.preCheck(parameters, config, stunnelVer))
					{
						// pre-check failed, fall back to stunnel version 11
						StunnelUtility.stopStunnel(parameters.getStunnelFolder());
						stunnelVer = 11;
						
						try
						{
							// If this setup throws, no query is made and null is returned.
							parameters = setupStunnel2Ports(ipmiOEMPortServiceCommand, config, stunnelVer);
							// record the mounted stunnel folder
							mountedStunnelFolderMap.put(config.getIp(), parameters.getStunnelFolder());
						}
						catch(Exception e)
						{
							e.printStackTrace();
							return null;
						}
						
						String result = StunnelUtility.getVMStatus(parameters, config, stunnelVer, user);
						StunnelUtility.stopStunnel(parameters.getStunnelFolder());
						return result;
					}
					
					String result = StunnelUtility.getVMStatus(parameters, config, stunnelVer, user);
					StunnelUtility.stopStunnel(parameters.getStunnelFolder());
					return result;
				}
				catch(Exception e2)
				{
					e2.printStackTrace();
				}
			}
			else
			{
				return StunnelUtility.getVMStatus(null, config, stunnelVer, user);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Reached after any exception, including failures in the version-5 branch. The status is
		// queried directly, without a tunnel.
		return StunnelUtility.getVMStatus(null, config, stunnelVer, null);
	}

}
