/*
 * Reads and changes blade, node, switch, power supply, fan and CMM settings of a MicroBlade CMM
 * through OEM requests sent on the interface held by IPMICommand. Each public method goes through
 * read or write, which build the frame with buildRequest, send it, and pass the reply to
 * IPMICMMOEMCommand.checkResponse. Reads then decode the returned bytes, either into an info
 * object from the microblade package through its fromRaw, or into a number, dotted address, MAC or
 * text. The only shared state is the interface. The getAll methods issue one request per index in
 * turn, so one failing request throws and none of the results gathered so far are returned.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.microblade.BladeRemoteInfo;
import com.velvera.ipmi.microblade.CMM2CMMInfo;
import com.velvera.ipmi.microblade.NodeSensorInfo;
import com.velvera.ipmi.microblade.NodeStaticInfo;
import com.velvera.ipmi.microblade.NodeStatusInfo;
import com.velvera.ipmi.microblade.PowerSupplyInfo;
import com.velvera.ipmi.microblade.RedundantCMMInfo;
import com.velvera.ipmi.microblade.SwitchInfo;
import com.velvera.ipmi.microblade.SystemMiscInfo;

import java.util.Arrays;

/**
 * OEM requests to a MicroBlade CMM (NetFn 0x30, command 0x36), the same frame the CMM diag
 * requests use: reads are F1 &lt;type&gt; &lt;blade&gt; 00 &lt;node/slot&gt; 00, writes are
 * F2 &lt;type&gt; &lt;blade&gt; 00 &lt;node/slot&gt; 00 followed by the value. Blades are
 * 0-based (A1 = 0 .. B14 = 27), nodes 0-based, switches and power supplies 0-based slots for
 * reads and 1-based slot numbers for the switch LAN settings.
 */
public class IPMIMicroBladeOEMCommand extends IPMICommand {
	/**
	 * The netFn is passed already shifted left by two bits, the same way the other command groups
	 * pass theirs (0xB0 for 2Ch, 0x28 for 0Ah), so 0xC0 stands for netFn 30h.
	 */
	public static final byte NETFN_OEM = (byte) 0xC0;
	public static final byte CMD_MICROBLADE = (byte) 0x36;
	public static final byte READ = (byte) 0xF1;
	public static final byte WRITE = (byte) 0xF2;

	public static final byte TYPE_BLADE_REMOTE_INFO = 0x20;
	public static final byte TYPE_NODE_STATUS = 0x21;
	public static final byte TYPE_NODE_SENSOR = 0x22;
	public static final byte TYPE_SWITCH = 0x23;
	public static final byte TYPE_POWER_SUPPLY = 0x24;
	public static final byte TYPE_FAN = 0x25;
	public static final byte TYPE_CMM2CMM = 0x27;
	public static final byte TYPE_REDUNDANT_CMM = 0x28;
	public static final byte TYPE_SYSTEM_MISC = 0x2A;
	public static final byte TYPE_NODE_STATIC = 0x2B;
	public static final byte TYPE_NODE_POWER = 0x30;
	public static final byte TYPE_NODE_LAN_IP = 0x31;
	public static final byte TYPE_NODE_LAN_MASK = 0x32;
	public static final byte TYPE_NODE_LAN_GATEWAY = 0x33;
	public static final byte TYPE_NODE_LAN_MAC = 0x34;
	public static final byte TYPE_NODE_LAN_DHCP = 0x35;
	public static final byte TYPE_NODE_NAME = 0x36;
	public static final byte TYPE_NODE_UID = 0x37;
	public static final byte TYPE_NODE_IPMB = 0x38;
	public static final byte TYPE_BURST = 0x39;
	public static final byte TYPE_SWITCH_POWER = 0x40;
	public static final byte TYPE_SWITCH_RESET = 0x41;
	public static final byte TYPE_SWITCH_IP = 0x42;
	public static final byte TYPE_SWITCH_MASK = 0x43;
	public static final byte TYPE_SWITCH_GATEWAY = 0x44;
	public static final byte TYPE_SWITCH_DHCP = 0x45;
	public static final byte TYPE_SWITCH_USERNAME = 0x46;
	public static final byte TYPE_SWITCH_TIME = 0x47;
	public static final byte TYPE_FAN_MODE = 0x50;
	public static final byte TYPE_FAN_SPEED = 0x51;
	public static final byte TYPE_OVERHEAT_SHUTDOWN = 0x52;

	public IPMIMicroBladeOEMCommand(IPMIInterface intf) {
		super(intf);
	}

	/**
	 * Request frame of a read or write; value may be null.
	 */
	public static IPMIMessage buildRequest(byte op, byte type, int blade, int node, byte[] value) {
		// The header is always six bytes and value follows it unchanged. For example,
		// setNodeStatus(2, 1, 1) builds F2 30 02 00 01 00 01, with op, type, blade, 00, node, 00
		// and the one value byte.
		int len = 6 + (value == null ? 0 : value.length);
		byte[] data = new byte[len];
		data[0] = op;
		data[1] = type;
		// Blade and node are cut to their low byte, so an index given as an int above 255 wraps
		// instead of being rejected.
		data[2] = (byte) blade;
		data[3] = 0x00;
		data[4] = (byte) node;
		data[5] = 0x00;
		if (value != null) {
			System.arraycopy(value, 0, data, 6, value.length);
		}
		IPMIMessage msg = new IPMIMessage();
		msg.setCommandAndData(NETFN_OEM, CMD_MICROBLADE, data);
		return msg;
	}

	private byte[] read(byte type, int blade, int node, String what) throws IPMIException {
		// The label in what is passed to checkResponse along with the reply; the bytes returned
		// are whatever checkResponse yields, and callers treat them as the record body.
		return IPMICMMOEMCommand.checkResponse(ipmiInterface.send(buildRequest(READ, type, blade, node, null)), what);
	}

	private boolean write(byte type, int blade, int node, byte[] value, String what) throws IPMIException {
		// The reply data is discarded, so write never returns false; it either returns true or
		// lets the exception from checkResponse propagate.
		IPMICMMOEMCommand.checkResponse(ipmiInterface.send(buildRequest(WRITE, type, blade, node, value)), what);
		return true;
	}

	private static byte[] text(String s, int size) {
		// Arrays.copyOf pads with zero bytes or truncates to exactly size bytes. For example,
		// "node1" with size 16 becomes 5 bytes followed by 11 zeros, and a 20-byte name keeps only
		// its first 16. getBytes uses the platform default charset.
		return Arrays.copyOf(s.getBytes(), size);
	}

	private static String ip(byte[] b) {
		// A reply shorter than four bytes shows as "N/A" rather than throwing; any bytes after the
		// fourth are ignored.
		if (b.length < 4) {
			return "N/A";
		}
		// Masking with 0xFF prints each byte unsigned, so a byte of (byte) 0xC0 appears as 192,
		// not -64.
		return (b[0] & 0xFF) + "." + (b[1] & 0xFF) + "." + (b[2] & 0xFF) + "." + (b[3] & 0xFF);
	}

	// ---- blades and nodes ----

	public BladeRemoteInfo getBladeRemoteInfo(byte blade) throws IPMIException {
		BladeRemoteInfo info = new BladeRemoteInfo();
		// The request uses the 0-based blade while the stored index is 1-based, so blade 0 (A1) is
		// reported as index 1.
		info.setIndex(blade + 1);
		info.fromRaw(read(TYPE_BLADE_REMOTE_INFO, blade, 0, "get blade remote info"));
		return info;
	}

	public BladeRemoteInfo[] getAllBladeRemoteInfo(int size) throws IPMIException {
		BladeRemoteInfo[] infos = new BladeRemoteInfo[size];
		// The results are indexed by blade number, from 0 to size - 1. A size of 0 sends nothing
		// and returns an empty array.
		for (int i = 0; i < size; i++) {
			infos[i] = getBladeRemoteInfo((byte) i);
		}
		return infos;
	}

	public NodeStatusInfo getNodeStatus(byte blade, byte node) throws IPMIException {
		NodeStatusInfo info = new NodeStatusInfo();
		// As with the blade remote info, the index is the blade number plus one, while the node is
		// kept 0-based as given.
		info.setIndex(blade + 1);
		info.setNode(node);
		info.fromRaw(read(TYPE_NODE_STATUS, blade, node, "get node status"));
		return info;
	}

	public NodeStatusInfo[] getAllNodeStatus(int size) throws IPMIException {
		NodeStatusInfo[] infos = new NodeStatusInfo[size];
		for (int i = 0; i < size; i++) {
			// Only node 0 of each blade is queried; other nodes need direct calls to getNodeStatus
			// with a byte node.
			infos[i] = getNodeStatus((byte) i, (byte) 0);
		}
		return infos;
	}

	public NodeSensorInfo getNodeSensor(byte blade, byte node) throws IPMIException {
		byte[] data = read(TYPE_NODE_SENSOR, blade, node, "get node sensor");
		NodeSensorInfo info = new NodeSensorInfo();
		// The blade index is stored 0-based here, unlike the blade + 1 stored by getNodeStatus and
		// getBladeRemoteInfo.
		info.setBladeIndex(blade);
		info.setIndex(node);
		// The board id inside the record picks the sensor board layout, so the record is read
		// once for the id and once more with the board's layout.
		info.fromRaw(data);
		info.setSBEntityType(info.getBoardId());
		info.fromRaw(data);
		return info;
	}

	public NodeSensorInfo[] getAllNodeSensor(int size) throws IPMIException {
		NodeSensorInfo[] infos = new NodeSensorInfo[size];
		for (int i = 0; i < size; i++) {
			// As in getAllNodeStatus, only node 0 of each blade is read.
			infos[i] = getNodeSensor((byte) i, (byte) 0);
		}
		return infos;
	}

	public NodeStaticInfo getNodeStaticInfo(byte blade, byte node) throws IPMIException {
		NodeStaticInfo info = new NodeStaticInfo();
		// Only the node number is recorded; the blade the record came from is not stored in the
		// object.
		info.setIndex(node);
		info.fromRaw(read(TYPE_NODE_STATIC, blade, node, "get node static info"));
		return info;
	}

	/**
	 * Power state of a node: 1 on, 0 off.
	 */
	public byte getNodeStatus(byte blade, int node) throws IPMIException {
		// This overload differs from the NodeStatusInfo getNodeStatus only in taking node as an
		// int, so a call with a byte node selects the other method, while an int such as a literal
		// 0 selects this one.
		byte[] data = read(TYPE_NODE_POWER, blade, node, "get node power status");
		// An empty reply reads as 0, the same value as off.
		return data.length > 0 ? data[0] : 0;
	}

	/**
	 * action: 1 on, 0 off, 5 soft shutdown, 3 reset.
	 */
	public boolean setNodeStatus(byte blade, int node, int action) throws IPMIException {
		return write(TYPE_NODE_POWER, blade, node, new byte[]{(byte) action}, "set node power status");
	}

	public String getNodeLanIP(int blade, int node) throws IPMIException {
		return ip(read(TYPE_NODE_LAN_IP, blade, node, "get node IP"));
	}

	public boolean setNodeLanIP(byte blade, int node, String value) throws IPMIException {
		return write(TYPE_NODE_LAN_IP, blade, node, IPMICMMOEMCommand.ip(value), "set node IP");
	}

	public String getNodeLanSubnetMask(byte blade, int node) throws IPMIException {
		return ip(read(TYPE_NODE_LAN_MASK, blade, node, "get node subnet mask"));
	}

	public boolean setNodeLanSubnetMask(byte blade, int node, String value) throws IPMIException {
		return write(TYPE_NODE_LAN_MASK, blade, node, IPMICMMOEMCommand.ip(value), "set node subnet mask");
	}

	public String getNodeLanGateway(byte blade, int node) throws IPMIException {
		return ip(read(TYPE_NODE_LAN_GATEWAY, blade, node, "get node gateway"));
	}

	public boolean setNodeLanGateway(byte blade, int node, String value) throws IPMIException {
		return write(TYPE_NODE_LAN_GATEWAY, blade, node, IPMICMMOEMCommand.ip(value), "set node gateway");
	}

	public String getNodeLanMAC(byte blade, int node) throws IPMIException {
		byte[] data = read(TYPE_NODE_LAN_MAC, blade, node, "get node MAC");
		StringBuffer sb = new StringBuffer();
		// At most six bytes are formatted; a shorter reply yields fewer groups, and an empty reply
		// yields an empty string.
		for (int i = 0; i < data.length && i < 6; i++) {
			if (i > 0) {
				sb.append(":");
			}
			sb.append(ByteUtility.byteToHex(data[i]));
		}
		return sb.toString();
	}

	public boolean setNodeLanMAC(byte blade, int node, String value) throws IPMIException {
		String[] parts = value.split(":");
		// The value needs exactly six colon-separated parts; String.split drops trailing empty
		// strings, so a trailing colon leaves five parts and is rejected.
		if (parts.length != 6) {
			throw new IPMIException("MAC format error: " + value);
		}
		byte[] mac = new byte[6];
		try {
			for (int i = 0; i < 6; i++) {
				// Each part is read as hexadecimal, so "0a" and "A" both become 0x0A; a part such
				// as "zz" raises NumberFormatException, which is rethrown below as an
				// IPMIException.
				mac[i] = (byte) Integer.parseInt(parts[i], 16);
			}
		} catch (NumberFormatException e) {
			throw new IPMIException("MAC format error: " + value);
		}
		return write(TYPE_NODE_LAN_MAC, blade, node, mac, "set node MAC");
	}

	/**
	 * "DHCP" or "Static".
	 */
	public String getNodeLanDHCP(byte blade, int node) throws IPMIException {
		byte[] data = read(TYPE_NODE_LAN_DHCP, blade, node, "get node IP mode");
		// Only a first byte of 1 means DHCP; any other value, or an empty reply, is reported as
		// "Static".
		return (data.length > 0 && data[0] == 1) ? "DHCP" : "Static";
	}

	/**
	 * mode: 1 DHCP, 0 static.
	 */
	public boolean setNodeLanDHCP(byte blade, int node, int mode) throws IPMIException {
		return write(TYPE_NODE_LAN_DHCP, blade, node, new byte[]{(byte) mode}, "set node IP mode");
	}

	public String getNodeName(byte blade, int node) throws IPMIException {
		return IPMICMMOEMCommand.text(read(TYPE_NODE_NAME, blade, node, "get node name"), 0);
	}

	public boolean setNodeName(byte blade, int node, String name) throws IPMIException {
		// The name is sent as a fixed 16-byte field, zero-padded or truncated by text.
		return write(TYPE_NODE_NAME, blade, node, text(name, 16), "set node name");
	}

	public byte getNodeUIDLED(byte blade, int node) throws IPMIException {
		byte[] data = read(TYPE_NODE_UID, blade, node, "get node UID LED");
		return data.length > 0 ? data[0] : 0;
	}

	public boolean setNodeUIDLED(byte blade, int node, byte on) throws IPMIException {
		return write(TYPE_NODE_UID, blade, node, new byte[]{on}, "set node UID LED");
	}

	/**
	 * Bridges a raw request to a node's BMC; returns the reply data (completion code first).
	 */
	public byte[] sendNodeIPMB(byte node, byte channel, byte netFn, byte cmd, byte[] data) throws IPMIException {
		// The value carries channel, netFn and cmd ahead of the request data. For example, channel
		// 0, netFn 06h, cmd 01h with no data gives the value 00 06 01.
		byte[] value = new byte[3 + (data == null ? 0 : data.length)];
		value[0] = channel;
		value[1] = netFn;
		value[2] = cmd;
		if (data != null) {
			System.arraycopy(data, 0, value, 3, data.length);
		}
		// The node goes in the blade position of the frame, and 0 fills the node position.
		return IPMICMMOEMCommand.checkResponse(ipmiInterface.send(buildRequest(WRITE, TYPE_NODE_IPMB, node, 0, value)), "send node IPMB");
	}

	/**
	 * type: 1 up, 2 down, 3 reset, 4 soft shutdown. False when the CMM refuses.
	 */
	public boolean cmmBurst(byte blade, byte node, byte type) throws IPMIException {
		byte[] data = IPMICMMOEMCommand.checkResponse(ipmiInterface.send(buildRequest(WRITE, TYPE_BURST, blade, node, new byte[]{type})), "burst power control");
		// Success is an empty reply or a first byte of 0; any other first byte returns false
		// without throwing.
		return data.length == 0 || data[0] == 0;
	}

	// ---- switches ----

	public SwitchInfo getSwitch(byte slot, byte full) throws IPMIException {
		SwitchInfo info = new SwitchInfo();
		info.setIndex(slot);
		// The switch slot goes in the node position and the blade position stays 0. The full
		// argument does not change the request.
		info.fromRaw(read(TYPE_SWITCH, 0, slot, "get switch"));
		return info;
	}

	public SwitchInfo[] getAllSwitch(int size) throws IPMIException {
		SwitchInfo[] infos = new SwitchInfo[size];
		for (int i = 0; i < size; i++) {
			// Every slot is read with full set to 1, and the result at position i belongs to slot
			// i.
			infos[i] = getSwitch((byte) i, (byte) 1);
		}
		return infos;
	}

	public byte getSwitchPowerStatus(int switchNo) throws IPMIException {
		byte[] data = read(TYPE_SWITCH_POWER, 0, switchNo, "get switch power status");
		return data.length > 0 ? data[0] : 0;
	}

	public boolean setSwitchPowerStatus(byte slot, byte on) throws IPMIException {
		// The 0-based slot is turned into a slot number by adding one, so slot 0 is sent as 1. The
		// switch LAN methods below instead take switchNo as already numbered.
		return write(TYPE_SWITCH_POWER, 0, slot + 1, new byte[]{on}, "set switch power status");
	}

	public boolean setSwitchPowerReset(byte slot) throws IPMIException {
		// A reset carries no value bytes, so the frame is just the six-byte header.
		return write(TYPE_SWITCH_RESET, 0, slot + 1, null, "reset switch");
	}

	public String getSwitchIP(int switchNo) throws IPMIException {
		return ip(read(TYPE_SWITCH_IP, 0, switchNo, "get switch IP"));
	}

	public boolean setSwitchIP(int switchNo, String value) throws IPMIException {
		return write(TYPE_SWITCH_IP, 0, switchNo, IPMICMMOEMCommand.ip(value), "set switch IP");
	}

	public String getSwitchMask(int switchNo) throws IPMIException {
		return ip(read(TYPE_SWITCH_MASK, 0, switchNo, "get switch netmask"));
	}

	public boolean setSwitchMask(int switchNo, String value) throws IPMIException {
		return write(TYPE_SWITCH_MASK, 0, switchNo, IPMICMMOEMCommand.ip(value), "set switch netmask");
	}

	public String getSwitchGateway(int switchNo) throws IPMIException {
		return ip(read(TYPE_SWITCH_GATEWAY, 0, switchNo, "get switch gateway"));
	}

	public boolean setSwitchGateway(int switchNo, String value) throws IPMIException {
		return write(TYPE_SWITCH_GATEWAY, 0, switchNo, IPMICMMOEMCommand.ip(value), "set switch gateway");
	}

	/**
	 * "DHCP" or "Static".
	 */
	public String getSwitchDHCPStatus(int switchNo) throws IPMIException {
		byte[] data = read(TYPE_SWITCH_DHCP, 0, switchNo, "get switch IP mode");
		return (data.length > 0 && data[0] == 1) ? "DHCP" : "Static";
	}

	public boolean setSwitchDHCPStatus(int switchNo, int mode) throws IPMIException {
		return write(TYPE_SWITCH_DHCP, 0, switchNo, new byte[]{(byte) mode}, "set switch IP mode");
	}

	public String getSwitchUsername(int switchNo) throws IPMIException {
		return IPMICMMOEMCommand.text(read(TYPE_SWITCH_USERNAME, 0, switchNo, "get switch username"), 0);
	}

	public boolean setSwitchUsername(int switchNo, String name) throws IPMIException {
		return write(TYPE_SWITCH_USERNAME, 0, switchNo, text(name, 16), "set switch username");
	}

	/**
	 * Switch clock as YYYY/MM/DD hh:mm:ss from year(2, LSB first) month day hour minute second.
	 */
	public String getSwitchTime(int switchNo) throws IPMIException {
		byte[] d = read(TYPE_SWITCH_TIME, 0, switchNo, "get switch time");
		// The seven bytes are needed for two year bytes plus month, day, hour, minute and second;
		// a shorter reply throws rather than formatting partial data.
		if (d.length < 7) {
			throw new IPMIException("get switch time: short reply");
		}
		// The year is assembled low byte first. For example, bytes 34h 12h give 0x1234, which is
		// 4660.
		int year = (d[0] & 0xFF) | ((d[1] & 0xFF) << 8);
		// The remaining fields are passed as signed bytes, so %02d prints them as given, with
		// values above 127 appearing negative.
		return String.format("%04d/%02d/%02d %02d:%02d:%02d", year, d[2], d[3], d[4], d[5], d[6]);
	}

	// ---- power supplies, fans, CMM ----

	public PowerSupplyInfo getPowerSupply(byte slot, byte full) throws IPMIException {
		PowerSupplyInfo info = new PowerSupplyInfo();
		info.setIndex(slot);
		info.fromRaw(read(TYPE_POWER_SUPPLY, 0, slot, "get power supply"));
		return info;
	}

	public PowerSupplyInfo[] getAllPowerSupply(int size) throws IPMIException {
		PowerSupplyInfo[] infos = new PowerSupplyInfo[size];
		for (int i = 0; i < size; i++) {
			// As with switches, each slot is read with full set to 1, and the results are indexed
			// by slot.
			infos[i] = getPowerSupply((byte) i, (byte) 1);
		}
		return infos;
	}

	public PowerSupplyInfo getFan(byte slot, byte full) throws IPMIException {
		PowerSupplyInfo info = new PowerSupplyInfo();
		info.setIndex(slot);
		// Fan records are decoded with PowerSupplyInfo, the same type as the power supply records.
		info.fromRaw(read(TYPE_FAN, 0, slot, "get fan"));
		return info;
	}

	public PowerSupplyInfo[] getAllFan(int size) throws IPMIException {
		PowerSupplyInfo[] infos = new PowerSupplyInfo[size];
		for (int i = 0; i < size; i++) {
			infos[i] = getFan((byte) i, (byte) 1);
		}
		return infos;
	}

	/**
	 * 1 auto, 0 manual.
	 */
	public byte getFanMode() throws IPMIException {
		byte[] data = read(TYPE_FAN_MODE, 0, 0, "get fan mode");
		// Fan mode, fan speed and overheat shutdown are chassis-wide, so the blade and node
		// positions are both 0.
		return data.length > 0 ? data[0] : 0;
	}

	public boolean setFanMode(boolean auto) throws IPMIException {
		return write(TYPE_FAN_MODE, 0, 0, new byte[]{(byte) (auto ? 1 : 0)}, "set fan mode");
	}

	/**
	 * 0-based speed level.
	 */
	public int getFanSpeed() throws IPMIException {
		byte[] data = read(TYPE_FAN_SPEED, 0, 0, "get fan speed");
		// Masking makes the level unsigned, from 0 to 255, and an empty reply reads as level 0.
		return data.length > 0 ? data[0] & 0xFF : 0;
	}

	public boolean setFanSpeed(int level) throws IPMIException {
		// The level is cut to one byte, so 256 would be sent as 0.
		return write(TYPE_FAN_SPEED, 0, 0, new byte[]{(byte) level}, "set fan speed");
	}

	public byte getOverHeatShutdownStatus() throws IPMIException {
		byte[] data = read(TYPE_OVERHEAT_SHUTDOWN, 0, 0, "get overheat shutdown status");
		return data.length > 0 ? data[0] : 0;
	}

	public boolean setOverHeatShutdownStatus(byte enabled) throws IPMIException {
		return write(TYPE_OVERHEAT_SHUTDOWN, 0, 0, new byte[]{enabled}, "set overheat shutdown status");
	}

	public CMM2CMMInfo getCMM2CMMInfo() throws IPMIException {
		CMM2CMMInfo info = new CMM2CMMInfo();
		// The CMM-to-CMM, redundant CMM and system misc records are read with blade and node both
		// 0, and fromRaw does all of their decoding.
		info.fromRaw(read(TYPE_CMM2CMM, 0, 0, "get CMM to CMM info"));
		return info;
	}

	public RedundantCMMInfo getRedundantCMMInfo() throws IPMIException {
		RedundantCMMInfo info = new RedundantCMMInfo();
		info.fromRaw(read(TYPE_REDUNDANT_CMM, 0, 0, "get redundant CMM info"));
		return info;
	}

	public SystemMiscInfo getSystemMisc() throws IPMIException {
		SystemMiscInfo info = new SystemMiscInfo();
		info.fromRaw(read(TYPE_SYSTEM_MISC, 0, 0, "get system misc info"));
		return info;
	}
}
