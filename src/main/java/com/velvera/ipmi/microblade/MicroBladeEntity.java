/*
 * Polls a MicroBlade chassis controller over IPMI, caches per-module status arrays, and publishes
 * each refresh to Observers. A constructor sizes the arrays and fills them with 1-based
 * placeholders. It then calls setByMiddlePlaneType, which logs in, reads the FRU product part
 * number to pick the chassis limits, and logs out. getData, called directly or from the timer
 * started by poolingData, runs helpGetData: log in (unless reusing a connection), run each enabled
 * query, then log out. notifyUI then tells observers only when both login and logout succeeded,
 * and failures go to DisconnectListeners. The to*FormatedString methods render the cached arrays
 * as text tables, and main is a command-line driver.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.Debug;
import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.LogUtil;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.blade.DisconnectListener;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class MicroBladeEntity extends Observable
{
	/**
	 * When true, helpGetData calls debugMessage after a successful logout to print the cached
	 * arrays to standard output; main_poolingTest turns it on.
	 */
	boolean debug = false;
	/**
	 * Reset to false at the start of every helpGetData cycle; notifyUI requires this and
	 * isLogoutSuccessful to both be true before observers are told.
	 */
	public boolean isLoginSuccessful  = false;

	public boolean isLogoutSuccessful = false;

	/**
	 * When false, helpGetData skips the blade remote query and bladeRemoteInfos keeps its previous
	 * contents; setIsQueryBladeEntity writes this flag.
	 */
	public boolean isQueryBladeRemoteInfo = true;

	public boolean isQueryBladeServerInfo = true;

	public boolean isQueryNodeSensorInfo = true;

	public boolean isQueryNodeStatusInfo = true;

	public boolean isQuerySwitchInfo = true;

	public boolean isQueryPowerSupplyInfo = true;

	public boolean isQuerySystemMiscInfo = true;

	public boolean isQueryCMMInfo = true;

	public boolean isQueryFanInfo = true;

	/**
	 * Filled with placeholders by the constructor, then replaced wholesale by each successful
	 * query, so its length after the first getData is whatever the query returned rather than the
	 * constructor count.
	 */
	private BladeRemoteInfo[] bladeRemoteInfos;

	private BladeServerInfo[] bladeServerInfos;

	private NodeSensorInfo[]  nodeSensorInfos;

	private NodeStatusInfo[]  nodeStatusInfos;

	private SwitchInfo[]      switchInfos;

	private PowerSupplyInfo[] powerSupplyInfos;

	/**
	 * Fan entries reuse the power supply type; toFanInfoFormatedString labels them through
	 * PowerSupplyInfo.getFanIndex instead of getIndex.
	 */
	private PowerSupplyInfo[] fanInfos;

	private SystemMiscInfo    systemMiscInfo;

	private CMM2CMMInfo       cmm2cmmInfo;

	private RedundantCMMInfo  redundantCMMInfo;

	/**
	 * Called in registration order when both login attempts fail or when logout fails; each
	 * listener receives this entity.
	 */
	ArrayList<DisconnectListener> disconnectListeners = new ArrayList<DisconnectListener>();

	/**
	 * Read only when poolingData schedules the timer, so a change made while polling takes effect
	 * only after stopPooling and a new poolingData.
	 */
	private int                   poolingInterval   = 4;                          // secs

	/**
	 * Non-null only between poolingData and stopPooling.
	 */
	Timer                         poolingTimer;

	/**
	 * Replaced on every helpLogin; helpLogout closes whichever controller the most recent login
	 * stored.
	 */
	private ISessionController    sessionController;

	private IPMIInterfaceConfig   ipmiInterfaceConfig;

	/**
	 * helpLogin replaces this with a fresh command bound to the new session's interface. With
	 * useExistConnection set, the object injected through setIPMIMicroBladeOEMCommand is used as
	 * is.
	 */
	IPMIMicroBladeOEMCommand      ipmiMicroBladeOEMCommand;

	/**
	 * When true, helpGetData neither logs in nor out and uses ipmiMicroBladeOEMCommand as already
	 * connected. The constructor's setByMiddlePlaneType still opens its own session regardless of
	 * this flag.
	 */
	boolean                       useExistConnection = false;

	// 1->default, 2->"314" model, 3->"E614", 4->"820", 5->"E628", 6->"J610"
	public int MiddlePlaneType = 1;

	/**
	 * These limits start as defaults and are overwritten by setByMiddlePlaneType when its login
	 * works. The blade, power supply, switch and fan limits are the denominators in the summary
	 * headings, e.g. "Blade Module (3/28)".
	 */
	public int                    supportedCMMSize = 0;

	public int                    supportedBladeSize = 28;

	public int                    supportedPowerSupplySize = 8;

	public int                    supportedGigabitSwitchSize = 4;

	/**
	 * Stays 0 unless the part number matched "820", and 0 makes toFanInfoFormatedString return an
	 * empty string.
	 */
	public int                    supportedFanSize = 0; //use for MicroBlade appears (820)

	/**
	 * Module counts come from bytes 8 to 12 of the system GUID when it is recognised as a CMM
	 * GUID; otherwise the defaults below are used. The fan count is always 3.
	 */
	public MicroBladeEntity(IPMIInterfaceConfig ipmiInterfaceConfig)
	{
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(ipmiInterfaceConfig.getIp());
		int bladeCount = 10;
		int cmmCount = 2;
		int powerSupplyCount = 4;
		int infinibandCount = 2;
		int gigabitSwitchCount = 2;
		int fanCount = 3;
		// Java bytes are signed, so a GUID byte above 127 yields a negative count and the array
		// allocation below throws NegativeArraySizeException. For example, guid[8] = 14 gives 14
		// blade slots indexed 1 to 14.
		if (guid != null && IPMIMessagingCommand.isCMMGUID(guid))
		{
			bladeCount = guid[8];
			cmmCount = guid[9];
			powerSupplyCount = guid[10];
			infinibandCount = guid[11];
			gigabitSwitchCount = guid[12];
		}

		this.ipmiInterfaceConfig = ipmiInterfaceConfig;
		// Runs before the arrays exist and opens a real session, so construction contacts the
		// device and blocks while it does.
		setByMiddlePlaneType();

		bladeRemoteInfos = new BladeRemoteInfo[bladeCount];
		bladeServerInfos = new BladeServerInfo[bladeCount];
		nodeSensorInfos = new NodeSensorInfo[cmmCount];
		nodeStatusInfos = new NodeStatusInfo[gigabitSwitchCount];
		switchInfos = new SwitchInfo[infinibandCount];
		powerSupplyInfos = new PowerSupplyInfo[powerSupplyCount];
		fanInfos = new PowerSupplyInfo[fanCount];
		
		// Every slot gets an object, so the formatters can call isPresent and toString before any
		// query has run; the stored index is 1-based.
		for (int i = 0; i < bladeCount; i++)
		{
			bladeRemoteInfos[i] = new BladeRemoteInfo();
			bladeRemoteInfos[i].setIndex(i + 1); // Note: 1--base
		}

		for (int i = 0; i < bladeCount; i++)
		{
			bladeServerInfos[i] = new BladeServerInfo();
			bladeServerInfos[i].setIndex(i + 1); // Note: 1--base
		}

		for (int i = 0; i < cmmCount; i++)
		{
			nodeSensorInfos[i] = new NodeSensorInfo();
			nodeSensorInfos[i].setIndex(i + 1); // Note: 1--base
		}

		for (int i = 0; i < gigabitSwitchCount; i++)
		{
			nodeStatusInfos[i] = new NodeStatusInfo();
			nodeStatusInfos[i].setIndex(i + 1); // Note: 1--base
		}

		for (int i = 0; i < infinibandCount; i++)
		{
			switchInfos[i] = new SwitchInfo();
			switchInfos[i].setIndex(i + 1);
		}

		for (int i = 0; i < powerSupplyCount; i++)
		{
			powerSupplyInfos[i] = new PowerSupplyInfo();
			powerSupplyInfos[i].setIndex(i + 1);
		}
		
		for (int i = 0; i < fanCount; i++)
		{
			fanInfos[i] = new PowerSupplyInfo();
			fanInfos[i].setIndex(i + 1);
		}
		
		systemMiscInfo = new SystemMiscInfo();
		cmm2cmmInfo = new CMM2CMMInfo();
		redundantCMMInfo = new RedundantCMMInfo();
	}

	/**
	 * Same setup as the GUID-based constructor, but the caller supplies every count, so no GUID
	 * lookup is made. setByMiddlePlaneType still logs in to read the part number.
	 */
	public MicroBladeEntity(IPMIInterfaceConfig ipmiInterfaceConfig,
			int bladeCount, int cmmCount, int gigabitSwitchCount,
			int infinibandCount, int powerSupplyCount, int fanCount)
	{

		this.ipmiInterfaceConfig = ipmiInterfaceConfig;
		setByMiddlePlaneType();

		bladeRemoteInfos = new BladeRemoteInfo[bladeCount];
		bladeServerInfos = new BladeServerInfo[bladeCount];
		nodeSensorInfos = new NodeSensorInfo[cmmCount];
		nodeStatusInfos = new NodeStatusInfo[gigabitSwitchCount];
		switchInfos = new SwitchInfo[infinibandCount];
		powerSupplyInfos = new PowerSupplyInfo[powerSupplyCount];
		fanInfos = new PowerSupplyInfo[fanCount];

		for (int i = 0; i < bladeCount; i++)
		{
			bladeRemoteInfos[i] = new BladeRemoteInfo();
			bladeRemoteInfos[i].setIndex(i + 1); // Note: 1--base
		}

		for (int i = 0; i < bladeCount; i++)
		{
			bladeServerInfos[i] = new BladeServerInfo();
			bladeServerInfos[i].setIndex(i + 1); // Note: 1--base
		}

		for (int i = 0; i < cmmCount; i++)
		{
			nodeSensorInfos[i] = new NodeSensorInfo();
			nodeSensorInfos[i].setIndex(i + 1); // Note: 1--base
		}

		for (int i = 0; i < gigabitSwitchCount; i++)
		{
			nodeStatusInfos[i] = new NodeStatusInfo();
			nodeStatusInfos[i].setIndex(i + 1); // Note: 1--base
		}

		for (int i = 0; i < infinibandCount; i++)
		{
			switchInfos[i] = new SwitchInfo();
			switchInfos[i].setIndex(i + 1);
		}

		for (int i = 0; i < powerSupplyCount; i++)
		{
			powerSupplyInfos[i] = new PowerSupplyInfo();
			powerSupplyInfos[i].setIndex(i + 1);
		}
		
		for (int i = 0; i < fanCount; i++)
		{
			fanInfos[i] = new PowerSupplyInfo();
			fanInfos[i].setIndex(i + 1);
		}
		
		systemMiscInfo = new SystemMiscInfo();
		cmm2cmmInfo = new CMM2CMMInfo();
		redundantCMMInfo = new RedundantCMMInfo();
	}

	/**
	 * On login failure it returns early and the field defaults stay (type 1, 28 blades, 8
	 * supplies, 4 switches, no fans). Otherwise it reads the FRU record and matches substrings of
	 * the part number in a fixed order, and the first match wins. A part number containing both
	 * "314" and "820" becomes type 2, because "314" is tested first.
	 */
	public void setByMiddlePlaneType()
	{
		if (!helpLogin())
			return;

		int maxBlade = 28;

		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(
				ipmiMicroBladeOEMCommand.getIPMIInterface());
		String productPartModelNumber = "";

		FRUInfo fruInformation = ipmiFRUCommand
				.getFRUNData((byte) 2);
		// A null FRU record leaves the empty string, which matches none of the substrings and
		// selects the default branch.
		if (fruInformation != null)
			productPartModelNumber = new String(fruInformation.fru.product.productPartModelNumber);

		if (productPartModelNumber.contains("314"))
		{
			supportedCMMSize = 1;
			supportedBladeSize = 14;
			supportedPowerSupplySize = 4;
			supportedGigabitSwitchSize = 2;
			MiddlePlaneType = 2;
		} else if (productPartModelNumber.contains("E628"))
		{
			supportedCMMSize = 2;
			supportedBladeSize = 28;
			supportedPowerSupplySize = 8;
			supportedGigabitSwitchSize = 2;
			MiddlePlaneType = 5;
		} else if (productPartModelNumber.contains("E614"))
		{
			supportedCMMSize = 2;
			supportedBladeSize = 28;
			supportedPowerSupplySize = 8;
			supportedGigabitSwitchSize = 4;
			MiddlePlaneType = 3;
		} else if (productPartModelNumber.contains("820"))
		{
			supportedCMMSize = 1;
			supportedBladeSize = 20;
			supportedPowerSupplySize = 8;
			supportedGigabitSwitchSize = 3;
			supportedFanSize = 3;
			MiddlePlaneType = 4;
		} else if (productPartModelNumber.contains("J610"))
		{
			supportedCMMSize = 2;
			supportedBladeSize = 28;
			supportedPowerSupplySize = 8;
			supportedGigabitSwitchSize = 4;
			MiddlePlaneType = 6;
		} else
		{
			supportedCMMSize = 1;
			supportedBladeSize = 28;
			supportedPowerSupplySize = 8;
			supportedGigabitSwitchSize = 4;
			MiddlePlaneType = 1;
		}

		// The close result is discarded here, unlike in helpGetData.
		helpLogout();
	}

	@Override
	public void addObserver(Observer o)
	{
		// Logs the observer's class name only when the shared blade-system debug flag is on.
		if (Debug.bladeSystemGetDataDebug)
			LogUtil.printLog("[BladeSystemEntity] [AddObserver] "
					+ o.getClass().getName());
		super.addObserver(o);
	}

	/**
	 * Starts a new Timer whose first run is immediate, with later runs every poolingInterval
	 * seconds. For example, the default 4 gives a 4000 ms period. Call stopPooling before calling
	 * this again, since the field holds only the newest timer.
	 */
	public void poolingData()
	{

		TimerTask t = new TimerTask()
		{
			@Override
			public void run()
			{

				// Catching everything here matters, because an exception escaping a TimerTask ends
				// the Timer thread and would silently stop all later polls.
				try
				{
					getData();
				} catch (Exception ex)
				{
					System.out
							.println("An exception occured in poolingData "
									+ ex.toString());
					ex.printStackTrace();
				}
			}
		};

		poolingTimer = new Timer();
		poolingTimer.schedule(t, 0, poolingInterval * 1000);

	}

	/**
	 * Safe to call repeatedly. Timer.cancel does not interrupt a getData already running, which
	 * finishes normally.
	 */
	public void stopPooling()
	{
		if (poolingTimer != null)
		{
			poolingTimer.cancel();
			poolingTimer = null;
		}
	}

	public void addDisconnectListener(DisconnectListener l)
	{
		disconnectListeners.add(l);
	}

	public void removeDisconnectListener(DisconnectListener l)
	{

		disconnectListeners.remove(l);
	}

	public void removeallDisconnectListener()
	{
		disconnectListeners.clear();
	}

	/**
	 * Iterates the live list, so a listener that removes itself inside disconnect makes the
	 * ArrayList iterator throw ConcurrentModificationException.
	 */
	public void notifyDisconnectListener()
	{

		Iterator<DisconnectListener> iter = disconnectListeners.iterator();
		while (iter.hasNext())
		{
			DisconnectListener item = iter.next();
			item.disconnect(this);
		}
	}

	/**
	 * Always replaces ipmiMicroBladeOEMCommand first, even when the login then fails. It returns
	 * false when no controller exists for the config or when startup yields no interface, closing
	 * the session in the latter case. On success the new interface is bound to the command object.
	 */
	private boolean helpLogin()
	{

		sessionController = IPMIVersion.getSessionController(ipmiInterfaceConfig);
		ipmiMicroBladeOEMCommand = new IPMIMicroBladeOEMCommand(null);
		if (sessionController == null)
		{
			return false;

		}

		IPMIInterface rmcp = sessionController.startup(ipmiInterfaceConfig);

		if (rmcp == null)
		{
			if (sessionController != null)
				sessionController.closeSession();
			return false;
		}

		ipmiMicroBladeOEMCommand.setIPMIInterface(rmcp);

		return true;
	}

	/**
	 * Returns the close result, which helpGetData stores as isLogoutSuccessful.
	 */
	private boolean helpLogout()
	{
		return sessionController.closeSession();
	}

	int	count	= 0;
	/**
	 * Synchronized so the polling thread and direct callers cannot interleave two query cycles on
	 * the shared fields. Observers are notified only after the refresh completes.
	 */
	public synchronized void getData() throws IPMIException
	{

		helpGetData();
		notifyUI();
	}

	SimpleDateFormat	f										= new SimpleDateFormat(
																		"MM/dd HH:mm:ss");
	/**
	 * Incremented once per helpGetData call, including cycles that fail to log in.
	 */
	int	countOfGetData = 0;

	/**
	 * Runs one full query cycle. It logs in with up to two attempts, then runs each enabled query
	 * in a fixed order, each replacing its cached field. It finishes by logging out.
	 */
	private void helpGetData()
	{
		if (Debug.bladeSystemGetDataDebug)
			LogUtil.printLog("[MicriBladeEntity] 0.Start query");

		countOfGetData++;

		isLoginSuccessful = false;
		isLogoutSuccessful = false;

		if (!useExistConnection)
		{
			// Allows exactly two login attempts: count goes 1 then 2, and the loop stops early on
			// the first success.
			int count = 0;
			boolean result = false;
			while (count != 2)
			{
				count++;
				result = helpLogin();
				if (result)
					break;
			}
			// Both attempts failed. The cached arrays are left untouched, and isLoginSuccessful
			// stays false so notifyUI skips observers.
			if (!result)
			{
				isLoginSuccessful = false;
				notifyDisconnectListener();
				return;
			}
			isLoginSuccessful = true;
		} else
		{
			isLoginSuccessful = true;
		}
		if (Debug.bladeSystemGetDataDebug)
			LogUtil.printLog("[MicroBladeEntity] 0.Login");

		// Each query has its own try block, so an IPMIException in one module only keeps that
		// module's previous data while the later queries still run. The counts requested here are
		// fixed (28, 4, 8, 3) rather than the constructor counts.
		if (isQueryBladeRemoteInfo)
		{
			try
			{
				bladeRemoteInfos = ipmiMicroBladeOEMCommand
						.getAllBladeRemoteInfo(28);
				if (Debug.bladeSystemGetDataDebug)
					LogUtil.printLog("[MicroBladeEntity] 1.get Blade Remote Info ok");
			} catch (IPMIException e)
			{
				e.printStackTrace();
			}
		}

		if (isQueryNodeSensorInfo)
		{
			try
			{
				nodeSensorInfos = ipmiMicroBladeOEMCommand
						.getAllNodeSensor(28);

				if (Debug.bladeSystemGetDataDebug)
					LogUtil.printLog("[MicroBladeEntity] 2.Node Sensor ok");
			} catch (IPMIException e)
			{
				e.printStackTrace();
			}
		}

		if (isQueryNodeStatusInfo)
		{
			try
			{
				nodeStatusInfos = ipmiMicroBladeOEMCommand
						.getAllNodeStatus(28);
				if (Debug.bladeSystemGetDataDebug)
					LogUtil.printLog("[MicroBladeEntity] 3.Node Status ok");
			} catch (IPMIException e)
			{
				e.printStackTrace();
			}
		}

		if (isQuerySwitchInfo)
		{
			try
			{
				switchInfos = ipmiMicroBladeOEMCommand.getAllSwitch(4);
				if (Debug.bladeSystemGetDataDebug)
					LogUtil.printLog("[MicroBladeEntity] 4.Get Switch ok");
			} catch (IPMIException e)
			{
				e.printStackTrace();
			}
		}

		if (isQueryPowerSupplyInfo)
		{
			try
			{
				powerSupplyInfos = ipmiMicroBladeOEMCommand.getAllPowerSupply(8);
				if (Debug.bladeSystemGetDataDebug)
					LogUtil.printLog("[MicroBladeEntity] 5.Get Power Supply ok");
			} catch (IPMIException e)
			{
				e.printStackTrace();
			}
		}

		if (isQuerySystemMiscInfo)
		{
			try
			{
				systemMiscInfo = ipmiMicroBladeOEMCommand.getSystemMisc();
				if (Debug.bladeSystemGetDataDebug)
					LogUtil.printLog("[MicroBladeEntity] 6.Get System Misc ok");
			} catch (IPMIException e)
			{
				e.printStackTrace();
			}
		}

		// Both CMM calls share one try block. If the redundant query throws, cmm2cmmInfo is
		// already new while redundantCMMInfo keeps its old value.
		if (isQueryCMMInfo)
		{
			try
			{
				cmm2cmmInfo = ipmiMicroBladeOEMCommand.getCMM2CMMInfo();
				redundantCMMInfo = ipmiMicroBladeOEMCommand.getRedundantCMMInfo();

				if (Debug.bladeSystemGetDataDebug)
					LogUtil.printLog("[MicroBladeEntity] 7.Get CMMInfo ok");
			} catch (IPMIException e)
			{
				e.printStackTrace();
			}
		}

		if (isQueryFanInfo)
		{
			try
			{
				fanInfos = ipmiMicroBladeOEMCommand.getAllFan(3);

				if (Debug.bladeSystemGetDataDebug)
					LogUtil.printLog("[MicroBladeEntity] 8.Get FanInfo ok");
			} catch (IPMIException e)
			{
				e.printStackTrace();
			}
		}

		// A reused connection is never closed here and is counted as a successful logout.
		if (useExistConnection)
			isLogoutSuccessful = true;
		else
			isLogoutSuccessful = helpLogout();

		// A failed logout still leaves the freshly queried data in place, but notifyUI then
		// returns early, so observers do not see it until a later cycle succeeds.
		if (!isLogoutSuccessful)
		{
			notifyDisconnectListener();
			return;
		}

		if (Debug.bladeSystemGetDataDebug)
			LogUtil.printLog("[MicroBladeEntity] 9.logout ok");

		if (debug)
			debugMessage();

		StringBuffer sb = new StringBuffer();
		sb.append("Login:" + (isLoginSuccessful ? "OK" : "X"));
		sb.append(", Logout:" + (isLoginSuccessful ? "O" : "X"));

		if (Debug.bladeSystemGetDataDebug)
			LogUtil.printLog("[MicroBladeEntity] 10.done");

	}

	/**
	 * setChanged is required because Observable.notifyObservers does nothing unless the changed
	 * flag is set. Observers run synchronously on the calling thread, which is the timer thread
	 * when polling, and the time they take is logged in seconds.
	 */
	private void notifyUI()
	{
		if (!isLoginSuccessful || !isLogoutSuccessful)
			return;

		if (Debug.bladeSystemGetDataDebug)
			LogUtil.printLog("[BladeSystemEntity] 13.Start Notify");

		Calendar cStart = Calendar.getInstance();
		setChanged();
		notifyObservers();

		Calendar cEnd = Calendar.getInstance();
		double time = cEnd.getTimeInMillis() - cStart.getTimeInMillis();
		if (Debug.bladeSystemGetDataDebug)
			LogUtil.printLog("[BladeSystemEntity] 14.End Notify  Notify("
					+ countObservers() + ") = " + time / 1000 + "secs"); 

	}

	int	queryCount = 0;
	/**
	 * Prints blades, node sensors, node status, switches and power supplies. Fans, system misc and
	 * CMM data are not printed, and queryCount counts the calls.
	 */
	private void debugMessage()
	{
		System.out.println("query count =" + queryCount++);

		for (int i = 0; i < bladeRemoteInfos.length; i++)
		{
			System.out.print("================Start MicroBlade ("
					+ (i + 1) + ")================");
			System.out.println(bladeRemoteInfos[i].toString());
			System.out.println("================End MicroBlade ("
					+ (i + 1) + ")================");
		}

		for (int i = 0; i < nodeSensorInfos.length; i++)
		{
			System.out.println("================Start MicroBlade Sensor ("
					+ (i + 1) + ")================");
			System.out.println(nodeSensorInfos[i].toString());
			System.out.println("================End MicroBlade Sensor ("
					+ (i + 1) + ")================");
		}

		for (int i = 0; i < nodeStatusInfos.length; i++)
		{
			System.out.println("================Start MicroBlade Status ("
					+ (i + 1) + ")================");
			System.out.println(nodeStatusInfos[i].toString());
			System.out.println("================End MicroBlade Status ("
					+ (i + 1) + ")================");
		}

		for (int i = 0; i < switchInfos.length; i++)
		{
			System.out.println("================Start gigabit switch ("
					+ (i + 1) + ")================");
			System.out.println(switchInfos[i].toString());
			System.out.println("================End gigabit switch ("
					+ (i + 1) + ")================");
		}

		for (int i = 0; i < powerSupplyInfos.length; i++)
		{
			System.out.println("================Start Power Supply ("
					+ (i + 1) + ")================");
			System.out.println(powerSupplyInfos[i].toString());
			System.out.println("================End Power Supply ("
					+ (i + 1) + ")================");
		}

	}

	/**
	 * Applies one value to all nine query flags, e.g. false then setIsQueryFanInfo(true) makes the
	 * next cycle query only fans.
	 */
	public void setEnableAllQuery(boolean enable)
	{
		isQueryBladeRemoteInfo = enable;
		isQueryBladeServerInfo = enable;
		isQueryNodeSensorInfo = enable;
		isQueryNodeStatusInfo = enable;
		isQuerySwitchInfo = enable;
		isQueryPowerSupplyInfo = enable;

		isQuerySystemMiscInfo = enable;
		isQueryCMMInfo = enable;
		isQueryFanInfo = enable;
	}

	/**
	 * Truncates toward zero at two decimals through an int cast. For example, 3.14159 becomes 314
	 * and then 3.14, and -1.239 becomes -1.23. Binary rounding can lose a cent: 0.29 * 100
	 * evaluates to 28.999999999999996, which truncates to 0.28.
	 */
	public String doubleToString(double value)
	{
		int temp = (int) (value * 100);
		double d = temp / 100.0;
		return d + "";
	}

	/**
	 * Builds a new formatter per call with the default locale and time zone, so the weekday name
	 * depends on the JVM locale.
	 */
	public String getDataTimeString()
	{
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss EEE");
		return f.format(date);
	}

	/**
	 * These getters return the field itself, not a copy. A later getData may replace the field,
	 * leaving the caller holding the previous array.
	 */
	public BladeRemoteInfo[] getBladeRemoteInfos()
	{
		return bladeRemoteInfos;
	}

	public BladeServerInfo[] getBladeServerInfos()
	{
		return bladeServerInfos;
	}

	public NodeSensorInfo[] getNodeSensorInfos()
	{
		return nodeSensorInfos;
	}

	public NodeStatusInfo[] getNodeStatusInfos()
	{
		return nodeStatusInfos;
	}

	public SwitchInfo[] getSwitchInfos()
	{
		return switchInfos;
	}

	public PowerSupplyInfo[] getPowerSupplyInfos()
	{
		return powerSupplyInfos;
	}
	
	public PowerSupplyInfo[] getFanInfos()
	{
		return fanInfos;
	}

	public SystemMiscInfo getSystemMiscInfo()
	{
		return systemMiscInfo;
	}

	public CMM2CMMInfo getCMM2CMMInfo()
	{
		return cmm2cmmInfo;
	}

	public RedundantCMMInfo getRedundantCMMInfo()
	{
		return redundantCMMInfo;
	}

	public int getPoolingInterval()
	{
		return poolingInterval;
	}

	/**
	 * Reflects only the most recent query cycle; both flags are false while a cycle is starting.
	 */
	public boolean isIsLoginSuccessful()
	{
		return isLoginSuccessful;
	}

	public boolean isIsLogoutSuccessful()
	{
		return isLogoutSuccessful;
	}

	public boolean isUseExistConnection()
	{
		return useExistConnection;
	}

	public void setPoolingInterval(int poolingInterval)
	{
		this.poolingInterval = poolingInterval;
	}

	/**
	 * Despite its name, this setter controls the blade remote query flag.
	 */
	public void setIsQueryBladeEntity(boolean isQueryBladeEntity)
	{
		isQueryBladeRemoteInfo = isQueryBladeEntity;
	}

	public void setIsQueryBladeServerInfo(boolean isQueryBladeServerInfo)
	{
		this.isQueryBladeServerInfo = isQueryBladeServerInfo;
	}

	public void setIsQuerySystemMiscInfo(boolean isQuerySystemMiscInfo)
	{
		this.isQuerySystemMiscInfo = isQuerySystemMiscInfo;
	}

	public void setIsQueryCMMInfo(boolean isQueryCMMInfo)
	{
		this.isQueryCMMInfo = isQueryCMMInfo;
	}

	public void setIsQueryNodeSensorInfo(boolean isQueryNodeSensorInfo)
	{
		this.isQueryNodeSensorInfo = isQueryNodeSensorInfo;
	}

	public void setIsQueryNodeStatusInfo(boolean isQueryNodeStatusInfo)
	{
		this.isQueryNodeStatusInfo = isQueryNodeStatusInfo;
	}

	public void setIsQueryPowerSupplyInfo(boolean isQueryPowerSupplyInfo)
	{
		this.isQueryPowerSupplyInfo = isQueryPowerSupplyInfo;
	}

	public void setIsQuerySwitchInfo(boolean isQuerySwitchInfo)
	{
		this.isQuerySwitchInfo = isQuerySwitchInfo;
	}

	public void setIsQueryFanInfo(boolean isQueryFanInfo)
	{
		this.isQueryFanInfo = isQueryFanInfo;
	}

	public void setUseExistConnection(boolean useExistConnection)
	{
		this.useExistConnection = useExistConnection;
	}

	public void setIPMIMicroBladeOEMCommand(IPMIMicroBladeOEMCommand ipmiMicroBladeOEMCommand)
	{
		this.ipmiMicroBladeOEMCommand = ipmiMicroBladeOEMCommand;
	}

	// ==================================================================================================
	//
	// ====================================Supporting functions===========================================
	//
	// ==================================================================================================

	public String getBladeIndex(int index)
	{
		// Maps a 0-based slot to a front label: 0 to 13 become A1 to A14, and 14 to 27 become B1
		// to B14. For example, 15 gives "B2"; any other value returns null.
		String alternateBladeIndex = null;
		switch (index)
		{
		case 0:
			alternateBladeIndex = "A1";
			break;
		case 1:
			alternateBladeIndex = "A2";
			break;
		case 2:
			alternateBladeIndex = "A3";
			break;
		case 3:
			alternateBladeIndex = "A4";
			break;
		case 4:
			alternateBladeIndex = "A5";
			break;
		case 5:
			alternateBladeIndex = "A6";
			break;
		case 6:
			alternateBladeIndex = "A7";
			break;
		case 7:
			alternateBladeIndex = "A8";
			break;
		case 8:
			alternateBladeIndex = "A9";
			break;
		case 9:
			alternateBladeIndex = "A10";
			break;
		case 10:
			alternateBladeIndex = "A11";
			break;
		case 11:
			alternateBladeIndex = "A12";
			break;
		case 12:
			alternateBladeIndex = "A13";
			break;
		case 13:
			alternateBladeIndex = "A14";
			break;
		case 14:
			alternateBladeIndex = "B1";
			break;
		case 15:
			alternateBladeIndex = "B2";
			break;
		case 16:
			alternateBladeIndex = "B3";
			break;
		case 17:
			alternateBladeIndex = "B4";
			break;
		case 18:
			alternateBladeIndex = "B5";
			break;
		case 19:
			alternateBladeIndex = "B6";
			break;
		case 20:
			alternateBladeIndex = "B7";
			break;
		case 21:
			alternateBladeIndex = "B8";
			break;
		case 22:
			alternateBladeIndex = "B9";
			break;
		case 23:
			alternateBladeIndex = "B10";
			break;
		case 24:
			alternateBladeIndex = "B11";
			break;
		case 25:
			alternateBladeIndex = "B12";
			break;
		case 26:
			alternateBladeIndex = "B13";
			break;
		case 27:
			alternateBladeIndex = "B14";
			break;
		}
		return alternateBladeIndex;
	}

	/**
	 * Builds the overview: blade rows with per-node rows, then the switch, power supply and fan
	 * sections. The title goes in front at the end, because the count of present blades is only
	 * known after the loop.
	 */
	public String toSummaryFormatedString()
	{
		StringBuffer sbTitle = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		StringBuffer header = new StringBuffer();
		int available = 0;
		header.append(String.format(" %-5s | %-1s\n", "Blade", "Status"));
		header.append(String.format(" %-5s | %-8s\n", "-----", "------"));
		sb.append(header);

		header = new StringBuffer();
		header.append(String.format("    %-4s | %-15s | %-8s\n", "Node" , "BMC IP" , "Status") );
		header.append(String.format("    %-4s | %-15s | %-8s\n", "----" , "------" , "------") );


		// node sensors are laid out in slots of 4 per blade
		int nodeIndex = 0;

		for (int i = 0; i < bladeRemoteInfos.length; i++)
		{
			BladeRemoteInfo bladeRemoteInfo = bladeRemoteInfos[i];
			if (bladeRemoteInfo.isPresent())
			{
				StringBuffer sbTemp = new StringBuffer();
				boolean error = false;
				available++;
				sbTemp.append(header);

				for (int j = 0; j < bladeRemoteInfo.nodeCount; j++)
				{
					NodeRemoteInfo nodeRemoteInfo = bladeRemoteInfo.getNodeRemoteInfo(j);

					// Any nonzero error value marks that node as Error and turns the whole blade's
					// row to Error.
					if (nodeSensorInfos[nodeIndex++].error() == 0)
					{
						sbTemp.append(String.format("    %-4s | %-15s | %-8s\n", (j + 1), nodeRemoteInfo.getBMCPIP(), "Normal"));
					} else
					{
						error = true;
						sbTemp.append(String.format("    %-4s | %-15s | %-8s\n", (j + 1), nodeRemoteInfo.getBMCPIP(), "Error"));
					}
				}

				// Written after the node loop, so the blade's status covers all its nodes, yet the
				// row is placed before the buffered node rows.
				sb.append(String.format(" %-5s | %-8s\n", getBladeIndex(i), (error) ? "Error" : "Normal"));
				sb.append(sbTemp);

				for (int j = 4; (j - bladeRemoteInfo.nodeCount) > 0; j--)
				{
					nodeIndex++;
				}

			}
			else
			{
				nodeIndex++;
				nodeIndex++;
				nodeIndex++;
				nodeIndex++;
			}
		}

		sb.append("\n");
		
		sb.append(toSwitchInfoFormatedString());
		
		sb.append("\n");

		sb.append(toPowerSupplyInfoFormatedString());
		
		sb.append("\n");

		sb.append(toFanInfoFormatedString());
		
		// The denominator is the model limit from setByMiddlePlaneType, not the array length.
		sbTitle.append("Blade Module (" + available + "/" + supportedBladeSize + ")\n");
		sbTitle.append("------------------------\n");
		sbTitle.append(sb);

		return sbTitle.toString();
	}

	/**
	 * Returns an empty string when no blade is present. Otherwise it lists every slot, including
	 * absent ones, under a header taken from element 0, with the array length as the denominator.
	 */
	public String toBladeFormatedString()
	{
		StringBuffer sb = new StringBuffer();

		int bladeCount = 0;
		for (int i = 0; i < bladeRemoteInfos.length; i++)
		{
			BladeRemoteInfo b = bladeRemoteInfos[i];
			if (b.isPresent())
			{
				bladeCount++;
			}
		}
		if (bladeCount > 0)
		{
			sb.append("Blade Module (" + bladeCount + "/" + bladeRemoteInfos.length
					+ ")\n");
			sb.append("--------------------\n");
			sb.append(bladeRemoteInfos[0].toFormatedHeader());
			for (int i = 0; i < bladeRemoteInfos.length; i++)
			{
				BladeRemoteInfo b = bladeRemoteInfos[i];
				sb.append(b.toFormatedString());
			}
		}
		return sb.toString();
	}

	/**
	 * Always prints every sensor entry. It reads element 0 for the header, so an empty array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String toNodeSensorFormatedString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Node Sensor (" + nodeSensorInfos.length + ")\n");
		sb.append("------------------------\n");

		sb.append(nodeSensorInfos[0].toFormatedHeader());

		for (int i = 0; i < nodeSensorInfos.length; i++)
		{
			NodeSensorInfo e = nodeSensorInfos[i];
			sb.append(e.toFormatedString());
		}
		return sb.toString();
	}

	/**
	 * Empty when no entry is present; otherwise all entries are listed with the present count over
	 * the array length.
	 */
	public String toNodeStatusInfoFormatedString()
	{
		StringBuffer sb = new StringBuffer();
		int cmmCount = 0;
		for (int i = 0; i < nodeStatusInfos.length; i++)
		{
			NodeStatusInfo nodeStatusInfo = nodeStatusInfos[i];
			if (nodeStatusInfo.isPresent())
			{
				cmmCount++;
			}
		}
		if (cmmCount > 0)
		{
			sb.append("Node Status(" + cmmCount + "/" + nodeStatusInfos.length + ")\n");
			sb.append("----------------\n");
			sb.append(nodeStatusInfos[0].toFormatedHeader());
			for (int i = 0; i < nodeStatusInfos.length; i++)
			{
				NodeStatusInfo e = nodeStatusInfos[i];
				sb.append(e.toFormatedString());
			}
		}
		return sb.toString();
	}

	/**
	 * Only present switches get a row. Status is "Off" without power, "Initializing" when powered
	 * but the SysOK bit is clear, and "On" otherwise.
	 */
	public String toSwitchInfoFormatedString()
	{
		StringBuffer sbTitle = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		StringBuffer header = new StringBuffer();
		int available = 0;
		header.append(String.format(" %-6s | %-8s\n", "Switch", "Status"));
		header.append(String.format(" %-6s | %-8s\n", "------", "------"));
		sb.append(header);
		for (int i = 0; i < switchInfos.length; i++)
			if (switchInfos[i].isPresent())
			{
				available++;
				String status;
				if (switchInfos[i].getPowerStatus())
				{
					if (switchInfos[i].getBit4_SysOK() == false)
						status = "Initializing";
					else
						status = "On";
				} else
					status = "Off";
				sb.append(String.format(" %-6s | %-8s\n", SwitchInfo.getIndex(i), status));
			}

		sbTitle.append("Switch Module (" + available + "/" + supportedGigabitSwitchSize
				+ ")\n");
		sbTitle.append("------------------------\n");
		sbTitle.append(sb);

		return sbTitle.toString();
	}

	/**
	 * Only present supplies get a row, labelled through PowerSupplyInfo.getIndex.
	 */
	public String toPowerSupplyInfoFormatedString()
	{
		StringBuffer sbTitle = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		StringBuffer header = new StringBuffer();
		int available = 0;
		header.append(String.format(" %-12s | %-8s\n", "Power Supply", "Status"));
		header.append(String.format(" %-12s | %-8s\n", "------------", "------"));
		sb.append(header);

		for (int i = 0; i < powerSupplyInfos.length; i++)
		{
			if (powerSupplyInfos[i].isPresent())
			{
				available++;
				sb.append(String.format(" %-12s | %-8s\n", PowerSupplyInfo.getIndex(i), (powerSupplyInfos[i].isPresent() ? "Normal" : "N/A")));
			}
		}
		
		sbTitle.append("Power Supply Module (" + available + "/" + supportedPowerSupplySize + ")\n");
		sbTitle.append("------------------------\n");
		sbTitle.append(sb);

		return sbTitle.toString();
	}

	/**
	 * Returns an empty string unless the chassis matched the "820" model, since only that branch
	 * sets a nonzero fan limit.
	 */
	public String toFanInfoFormatedString()
	{
		if (supportedFanSize == 0) 
		{
			return "";
		}
		
		StringBuffer sbTitle = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		StringBuffer header = new StringBuffer();
		int available = 0;
		header.append(String.format(" %-12s | %-8s\n", "Fan", "Status"));
		header.append(String.format(" %-12s | %-8s\n", "------------", "------"));
		sb.append(header);

		for (int i = 0; i < fanInfos.length; i++)
		{
			if (fanInfos[i].isPresent())
			{
				available++;
				sb.append(String.format(" %-12s | %-8s\n", PowerSupplyInfo.getFanIndex(i), (fanInfos[i].isPresent() ? "Normal" : "N/A")));
			}
		}
		
		sbTitle.append("Fan Module (" + available + "/" + supportedFanSize + ")\n");
		sbTitle.append("------------------------\n");
		sbTitle.append(sb);

		return sbTitle.toString();
	}

	public String toSystemMiscInfoFormatedString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("System Misc\n");
		sb.append("------------------------\n");

		sb.append(systemMiscInfo.toFormatedHeader());
		sb.append(systemMiscInfo.toFormatedString());
		return sb.toString();
	}

	/**
	 * Joins six sections, adding a newline only after non-empty ones. The fan section is not
	 * included here, unlike in the summary.
	 */
	public String toFormatedString()
	{
		StringBuffer sb = new StringBuffer();
		String s1 = toBladeFormatedString();
		String s2 = toNodeSensorFormatedString();
		String s3 = toNodeStatusInfoFormatedString();
		String s4 = toSwitchInfoFormatedString();
		String s5 = toPowerSupplyInfoFormatedString();
		String s6 = toSystemMiscInfoFormatedString();

		sb.append(s1 + ((s1.length() != 0) ? "\n" : ""));
		sb.append(s2 + ((s2.length() != 0) ? "\n" : ""));
		sb.append(s3 + ((s3.length() != 0) ? "\n" : ""));
		sb.append(s4 + ((s4.length() != 0) ? "\n" : ""));
		sb.append(s5 + ((s5.length() != 0) ? "\n" : ""));
		sb.append(s6);
		return sb.toString();
	}

	/**
	 * Command-line driver. It takes five or six arguments, with INDEX 1-based and 0 meaning every
	 * entry. An index past the array end throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws IPMIException
	{
		String ip = "";
		String id = StunnelUtility.testADMIN();
		String pw = StunnelUtility.testADMIN();
		String module = "";
		int index = 0;
		int number = 1;
		boolean infinite = false;

		if (args.length != 5 && args.length != 6)
		{
			System.out.println("MicroBladeEntity Build:140207");
			System.out.println("Usage: MicroBladeEntity IP USERNAME PASSWORD MODULE_NAME INDEX [number]");
			System.out.println("  IP:          IP address of CMM");
			System.out.println("  USERNAME:    username");
			System.out.println("  PASSWORD:    password");
			System.out.println("  MODULE_NAME: b(Blade),s(Node Sensor),ss(Node Status),g(Switch),");
			System.out.println("               p(Power Supply),m(System Misc)");
			System.out.println("  INDEX:       1-based index number of module. Use 0 for all ");
			System.out.println("  number:      run number of this command. Use 0 for infinite times (Ctr-C to stop).");
			System.exit(0);
		}

		ip = args[0];
		id = args[1];
		pw = args[2];
		module = args[3];
		try
		{
			index = Integer.parseInt(args[4]);
		} catch (NumberFormatException ex1)
		{
			System.out.println("INDEX parameter error");
			System.exit(0);
		}

		if (args.length == 6)
		{
			try
			{
				number = Integer.parseInt(args[5]);
			} catch (NumberFormatException ex1)
			{
				System.out.println("[number] parameter error");
				System.exit(0);
			}
		}

		MessageCenter.getInstance().deleteObservers();

		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp(ip);
		config.setUserName(id);
		config.setPassword(pw);
		config.setPrivilege((byte) 4);

		MicroBladeEntity bladeSystem = new MicroBladeEntity(config);

		// With number 0, number becomes 2 and i never advances. Since i stays 0, the check i !=
		// number - 1 is always true, giving a one-second pause between endless runs.
		if (number == 0)
		{
			number = 2;
			infinite = true;
		}

		int i = 0;
		while (i < number)
		{
			bladeSystem.getData();

			if (module.equalsIgnoreCase("b"))
			{
				if (index != 0)
				{
					System.out.print("===== Blade " + index + ":");
					System.out.println(bladeSystem.bladeRemoteInfos[index - 1]
							.toString());
				} else
				{
					for (int j = 0; j < bladeSystem.bladeRemoteInfos.length; j++)
					{
						System.out.print("===== Blade " + (j + 1) + ":");
						System.out.println(bladeSystem.bladeRemoteInfos[j].toString());
					}
				}
			} else if (module.equalsIgnoreCase("s"))
			{
				if (index != 0)
				{
					System.out.print("===== CMM " + index + ":");
					System.out.println(bladeSystem.nodeSensorInfos[index - 1].toString());
				} else
				{
					for (int j = 0; j < bladeSystem.nodeSensorInfos.length; j++)
					{
						System.out.print("===== CMM " + (j + 1) + ":");
						System.out.println(bladeSystem.nodeSensorInfos[j].toString());
					}
				}
			} else if (module.equalsIgnoreCase("ss"))
			{
				if (index != 0)
				{
					System.out.print("===== Switch " + index + ":");
					System.out.println(bladeSystem.nodeStatusInfos[index - 1]
							.toString());
				} else
				{
					for (int j = 0; j < bladeSystem.nodeStatusInfos.length; j++)
					{
						System.out.print("===== Switch " + (j + 1) + ":");
						System.out.println(bladeSystem.nodeStatusInfos[j].toString());
					}
				}
			} else if (module.equalsIgnoreCase("g"))
			{
				if (index != 0)
				{
					System.out.print("===== Switch " + index + ":");
					System.out.println(bladeSystem.switchInfos[index - 1].toString());
				} else
				{
					for (int j = 0; j < bladeSystem.switchInfos.length; j++)
					{
						System.out.print("===== Switch " + (j + 1) + ":");
						System.out.println(bladeSystem.switchInfos[j].toString());
					}
				}
			} else if (module.equalsIgnoreCase("p"))
			{
				if (index != 0)
				{
					System.out.print("===== Power Supply " + index + ":");
					System.out.println(bladeSystem.powerSupplyInfos[index - 1]
							.toString());
				} else
				{
					for (int j = 0; j < bladeSystem.powerSupplyInfos.length; j++)
					{
						System.out.print("===== Power Supply " + (j + 1) + ":");
						System.out.println(bladeSystem.powerSupplyInfos[j].toString());
					}
				}
			} else if (module.equalsIgnoreCase("m"))
			{
				System.out.print("===== System Misc:");
				System.out.println(bladeSystem.systemMiscInfo.toString());
			}

			// Sleeps between runs but not after the last one; an interrupt just ends that pause
			// early.
			if (i != (number - 1))
			{
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
				}
			}

			// in infinite mode the counter never advances
			if (!infinite)
				i++;

		}

	}

	/**
	 * Polls with debug printing enabled for 300 seconds on the timer thread, then cancels the
	 * timer.
	 */
	public static void main_poolingTest(String[] args)
	{
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.240");
		config.setUserName("xxx");
		config.setPassword("xxx");
		config.setPrivilege((byte) 4);

		MicroBladeEntity bladeSystem = new MicroBladeEntity(config);
		bladeSystem.debug = true;
		bladeSystem.poolingData();
		try
		{
			Thread.sleep(300 * 1000);
		} catch (InterruptedException e)
		{

		}
		bladeSystem.stopPooling();

	}

}
