/*
 * Parses a fixed-layout byte record for one blade node into public fields, then renders it as
 * debug text, aligned tables and a config summary. fromRaw moves a running offset through a
 * 225-byte header, passes a slice of sensorLength bytes to the board-specific sBEntity, and fills
 * up to 56 twelve-byte Sensor records. setSBEntityType must run before fromRaw, because it
 * replaces sBEntity and sensorLength together; the initial values equal what it sets for type
 * 1633. The getters mask bit fields or convert byte slices on demand, so they rely on fromRaw
 * having run. The static helpers map slot numbers 0 to 27 to and from the names A1..A14 and
 * B1..B14.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

import java.text.DecimalFormat;

public class NodeSensorInfo extends AbstractModuleInfo
{
	/**
	 * Length of the slice passed to sBEntity.fromRaw. setSBEntityType keeps it in step with
	 * sBEntity, and it starts at the value that method pairs with the default entity.
	 */
	private int sensorLength = 0xA8; // 168
	/**
	 * Slot number 0 to 27, as read by getBladeIndex(int). It is set only through setBladeIndex,
	 * never by fromRaw.
	 */
	private int bladeIndex;
	/**
	 * ok2GetSensor, error and unused1 all hold the first raw byte. Their getters keep bit 0, bits
	 * 1-2 and bits 3-7 respectively.
	 */
	public byte ok2GetSensor;
	public byte error;
	public byte unused1;
	/**
	 * powerStatus through unused all hold the second raw byte. Each getter keeps only its own bits
	 * without shifting them, so getUid returns 2, not 1, when its bit is set.
	 */
	public byte powerStatus;
	public byte uid;
	public byte cpuUsage;
	public byte kvmLaunched;
	public byte sol;
	public byte unused;

	public byte[] maxPowerUsage;
	public byte[] boardId;
	public byte[] curPower;

	// DIMM sensor data
	public byte[] dimmSize;
	public byte[] dimmSpeed;
	public byte dimmCount;

	// CPU sensor data
	public byte cpuCount;
	public byte[] cpuId;
	public byte[] cpuSpeed;

	// LAN DATA
	public byte[] vlanId;
	public byte vlanEnable;
	public byte ipSrc;
	public byte[] bmcIp;
	public byte[] bmcMask;
	public byte[] bmcGateway;
	public byte ipV6Src;
	public byte[] bmcIpV6;
	public byte[] bmcMaskIpV6;
	public byte[] bmcGatewayIpV6;
	public byte[] bmcMac;
	public byte[] hostMac;

	// Identify
	public byte[] serverName;
	public byte[] modelName;

	// BIOS Data
	public byte[] biosVer;
	public byte[] biosDate;
	public byte lanCount;

	// KVM
	public byte[] userName;
	public byte[] password;
	public byte[] kvmPort;

	// BMC Data
	public byte[] bmcVer;

	public byte biosPostCode;
	public byte nodeCount;
	public byte lanSpeed;
	public byte productKeyActicate;
	public byte[] bladeCapabilities;

	public byte[] reserved;

	/**
	 * Board-specific decoder for the slice that follows the header. setSBEntityType replaces it,
	 * and its case 1633 builds the same type as this default.
	 */
	public AbstractSBEntity sBEntity = new SB_B1SA4F();

	/**
	 * Filled by fromRaw. Slots beyond the point where the raw data ran out stay null.
	 */
	public Sensor[] sensor;

	@Override
	public void fromRaw(byte[] raw) {
		// The superclass receives the whole record first. All offsets below are counted from
		// raw[0].
		super.fromRaw(raw);
		int index = 0;
		// Bytes 0 and 1 are bit fields, so several fields copy the same byte and index advances
		// only on the last field of each group.
		ok2GetSensor = raw[index];
		error = raw[index];
		unused1 = raw[index++];
		powerStatus = raw[index];
		uid = raw[index];
		cpuUsage = raw[index];
		kvmLaunched = raw[index];
		sol = raw[index];
		unused = raw[index++];
		// Multi-byte fields are kept as raw slices and converted by the getters. Each getBytes
		// call is followed by advancing index by the same length, so the next field starts at the
		// right offset.
		maxPowerUsage = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		boardId = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		curPower = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		dimmSize = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		dimmSpeed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		dimmCount = raw[index++];
		cpuCount = raw[index++];
		cpuId = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		cpuSpeed = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		vlanId = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		vlanEnable = raw[index++];
		ipSrc = raw[index++];
		// The IPv4 address, mask and gateway occupy offsets 28 to 39. Then come the IPv6 source
		// byte at 40 and three 16-byte IPv6 values ending at offset 88.
		bmcIp = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		bmcMask = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		bmcGateway = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		ipV6Src = raw[index++];
		bmcIpV6 = ByteUtility.getBytes(raw, index, 16);
		index += 16;
		bmcMaskIpV6 = ByteUtility.getBytes(raw, index, 16);
		index += 16;
		bmcGatewayIpV6 = ByteUtility.getBytes(raw, index, 16);
		index += 16;
		bmcMac = ByteUtility.getBytes(raw, index, 6);
		index += 6;
		hostMac = ByteUtility.getBytes(raw, index, 6);
		index += 6;
		// Text fields have a fixed width and are padded; the getters trim them when converting.
		serverName = ByteUtility.getBytes(raw, index, 17);
		index += 17;
		modelName = ByteUtility.getBytes(raw, index, 17);
		index += 17;
		biosVer = ByteUtility.getBytes(raw, index, 8);
		index += 8;
		biosDate = ByteUtility.getBytes(raw, index, 16);
		index += 16;
		lanCount = raw[index++];
		// userName and password take 25 bytes each here, but only their first 24 bytes are later
		// passed to decryption.
		userName = ByteUtility.getBytes(raw, index, 25);
		index += 25;
		password = ByteUtility.getBytes(raw, index, 25);
		index += 25;
		kvmPort = ByteUtility.getBytes(raw, index, 2);
		index += 2;
		bmcVer = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		biosPostCode = raw[index++];
		nodeCount = raw[index++];
		lanSpeed = raw[index++];
		productKeyActicate = raw[index++];
		bladeCapabilities = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		// After this one reserved byte, index is 225, the offset at which the board-specific slice
		// and the sensor records are read.
		reserved = ByteUtility.getBytes(raw, index, 1);
		index += 1;

		// fill SB entity with proper data
		sBEntity.fromRaw(ByteUtility.getBytes(raw, index, sensorLength));

		// fill sensor data, 12 bytes per sensor
		sensor = new Sensor[56];
		// Each pass reads 12 bytes at index. The check after advancing stops the loop once another
		// full record would run past raw.length, so a record of 225 + 12*k bytes fills k slots
		// (for k of at least one) and leaves the rest of the 56 null.
		for(int i = 0; i < 56; i++)
		{
			sensor[i] = new Sensor();
			sensor[i].fromRaw(ByteUtility.getBytes(raw, index, 12));
			index += 12;
			if((index + 12) > raw.length) {
				break;
			}
		}
	}
	@Override
	public String toString() {
		// Debug dump. Bit fields are printed both as the stored byte and through their masking
		// getters, and the credentials are replaced by asterisks instead of being decrypted.
		StringBuffer sb = new StringBuffer();
		sb.append("ok2GetSensor =" + ok2GetSensor);
		sb.append("\nok2GetSensor =" + getOk2GetSensor());
		sb.append("\nerror =" + error());
		sb.append("\nunused1 =" + unused1());
		sb.append("\npowerStatus =" + powerStatus);
		sb.append("\npowerStatus =" + getPowerStatus());
		sb.append("\nuid =" + getUid());
		sb.append("\ncpuUsage =" + getCpuUsage());
		sb.append("\nkvmLaunched =" + getKvmLaunched());
		sb.append("\nsol =" + getSol());
		sb.append("\nunused =" + unused());
		sb.append("\nmaxPowerUsage =" + getMaxPowerUsage());
		sb.append("\nboardId =" + getBoardId());
		sb.append("\ncurPower =" + getCurPower());
		sb.append("\ndimmSize =" + getDIMMSize());
		sb.append("\ndimmSpeed =" + getDIMMSpeed());
		sb.append("\ndimmCount =" + dimmCount);
		sb.append("\ncpuCount =" + cpuCount);
		sb.append("\ncpuId =" + getCPUId());
		sb.append("\ncpuSpeed =" + getCPUSpeed());
		sb.append("\nvlanId =" + getVANId());
		sb.append("\nvlanEnable =" + vlanEnable);
		sb.append("\nipSrc =" + ipSrc);
		sb.append("\nbmcIp =" + getBMCIP());
		sb.append("\nbmcMask =" + getBMCMask());
		sb.append("\nbmcGateway =" + getBMCGateway());
		sb.append("\nipV6Src =" + ipV6Src);
		sb.append("\nbmcIpV6 =" + ByteUtility.bytesToHex(bmcIpV6));
		sb.append("\nbmcMaskIpV6 =" + ByteUtility.bytesToHex(bmcMaskIpV6));
		sb.append("\nbmcGatewayIpV6 =" + ByteUtility.bytesToHex(bmcGatewayIpV6));
		sb.append("\nbmcMac =" + getBMCMAC());
		sb.append("\nhostMac =" + getHostMAC());
		sb.append("\nserverName =" + getServerName());
		sb.append("\nmodelName =" + getModelName());
		sb.append("\nbiosVer =" + getBIOSVer());
		sb.append("\nbiosDate =" + getBIOSDate());
		sb.append("\nlanCount =" + lanCount);
		sb.append("\nuserName =****");
		sb.append("\npassword =****");
		sb.append("\nkvmPort =" + getKVMPort());
		sb.append("\nbmcVer =" + getBMCVer());
		sb.append("\nbiosPostCode =" + biosPostCode);

		sb.append("\nreserved =" + ByteUtility.bytesToHex(reserved));

		// Prints the first 40 of the 56 sensor slots; a null slot prints as "null".
		for(int i = 0; i < 40; i++) {
			sb.append("\nsensor " + i + ":\n" + sensor[i]);
		}
		sb.append("\nRAW =" + ByteUtility.bytesToHex(raw));

		return sb.toString();
	}

	public byte getOk2GetSensor() {
		return (byte)(ok2GetSensor & 1);
	}

	/**
	 * Keeps bits 1-2 in place, so a set error yields 2, 4 or 6, and callers test it against 0.
	 */
	public byte error() {
		return (byte)(error & 6);
	}

	public byte unused1() {
		return (byte)(unused1 & 248);
	}

	public byte getPowerStatus() {
		return (byte)(powerStatus & 1);
	}

	public byte getUid() {
		return (byte)(uid & 2);
	}

	/**
	 * Keeps bits 2-3 unshifted, so the possible values are 0, 4, 8 and 12.
	 */
	public byte getCpuUsage() {
		return (byte)(cpuUsage & 12);
	}

	public byte getKvmLaunched() {
		return (byte)(kvmLaunched & 0x10);
	}

	public byte getSol() {
		return (byte)(sol & 0x20);
	}

	public byte unused() {
		return (byte)(unused & 0xc0);
	}

	/**
	 * Clears the top bit of the decoded 16-bit value; for example, 0x8123 becomes 0x0123 (291).
	 */
	public int getMaxPowerUsage() {
		return (ByteUtility.twoBytesToInt(maxPowerUsage) & 0x7fff);
	}

	public int getBoardId() {
		return (ByteUtility.twoBytesToInt(boardId));
	}

	public int getCurPower() {
		return (ByteUtility.twoBytesToInt(curPower));
	}

	public int getDIMMSize() {
		return (ByteUtility.fourBytesToIntByLSBFirst(dimmSize));
	}

	public int getDIMMSpeed() {
		return (ByteUtility.fourBytesToIntByLSBFirst(dimmSpeed));
	}

	public int getCPUId() {
		return (ByteUtility.twoBytesToInt(cpuId));
	}

	public int getCPUSpeed() {
		return (ByteUtility.fourBytesToIntByLSBFirst(cpuSpeed));
	}

	public int getVANId() {
		return (ByteUtility.twoBytesToInt(vlanId));
	}

	/**
	 * Masking with 0xff turns Java's signed byte into 0-255, so a stored 0xC0 prints as 192
	 * instead of -64.
	 */
	public String getBMCIP() {
		return ((int)(bmcIp[0] & 0xff) + "."
			+ (int)(bmcIp[1] & 0xff) + "."
			+ (int)(bmcIp[2] & 0xff) + "."
			+ (int)(bmcIp[3] & 0xff));
	}

	public String getBMCMask() {
		return ((int)(bmcMask[0] & 0xff) + "."
			+ (int)(bmcMask[1] & 0xff) + "."
			+ (int)(bmcMask[2] & 0xff) + "."
			+ (int)(bmcMask[3] & 0xff));
	}

	public String getBMCGateway() {
		return ((int)(bmcGateway[0] & 0xff) + "."
			+ (int)(bmcGateway[1] & 0xff) + "."
			+ (int)(bmcGateway[2] & 0xff) + "."
			+ (int)(bmcGateway[3] & 0xff));
	}

	public String getBMCIPV6() {
		return "0";
	}

	public String getBMCMaskIPV6() {
		return "0";
	}

	public String getBMCGatewayIPV6() {
		return "0";
	}

	/**
	 * Colon-separated hex of the six bytes, in stored order.
	 */
	public String getBMCMAC() {
		return (
			ByteUtility.byteToHex(bmcMac[0]) + ":"
			+ ByteUtility.byteToHex(bmcMac[1]) + ":"
			+ ByteUtility.byteToHex(bmcMac[2]) + ":"
			+ ByteUtility.byteToHex(bmcMac[3]) + ":"
			+ ByteUtility.byteToHex(bmcMac[4]) + ":"
			+ ByteUtility.byteToHex(bmcMac[5])
			);
	}

	public String getHostMAC() {
		return (
			ByteUtility.byteToHex(hostMac[0]) + ":"
			+ ByteUtility.byteToHex(hostMac[1]) + ":"
			+ ByteUtility.byteToHex(hostMac[2]) + ":"
			+ ByteUtility.byteToHex(hostMac[3]) + ":"
			+ ByteUtility.byteToHex(hostMac[4]) + ":"
			+ ByteUtility.byteToHex(hostMac[5])
			);
	}

	/**
	 * Same as getHostMAC, except that the last byte is incremented with byte wrap-around: 0x1F
	 * becomes 0x20 and 0xFF becomes 0x00, with no carry into byte 4. Both formatters use this as
	 * the second NIC's address.
	 */
	public String getHostMAC2() {
		 return (
		            ByteUtility.byteToHex(hostMac[0]) + ":"
		                    + ByteUtility.byteToHex(hostMac[1]) + ":"
		                    + ByteUtility.byteToHex(hostMac[2]) + ":"
		                    + ByteUtility.byteToHex(hostMac[3]) + ":"
		                    + ByteUtility.byteToHex(hostMac[4]) + ":"
		                    + ByteUtility.byteToHex((byte)(hostMac[5] + (byte) 1))
		        );
	}

	/**
	 * Decodes with the platform default charset. trim removes leading and trailing characters at
	 * or below space, including NUL padding.
	 */
	public String getServerName() {
		return (new String(serverName)).trim();
	}

	public String getModelName() {
		return (new String(modelName)).trim();
	}

	public String getBIOSVer() {
		return (new String(biosVer)).trim();
	}

	public String getBIOSDate() {
		return (new String(biosDate)).trim();
	}

	/**
	 * Passes the first 24 of the 25 stored bytes to NodeRemoteInfo.blowFishDecrypt. Any exception
	 * is printed and an empty string is returned, so a caller cannot tell a failure from an empty
	 * name.
	 */
	public String getDecryptedUsername()
	{
		String str = "";
		try {
			byte[] b = ByteUtility.getBytes(userName, 0, 24);
			str = NodeRemoteInfo.blowFishDecrypt(b);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Same flow as getDecryptedUsername, applied to password.
	 */
	public String getDecryptedPassword()
	{
		String str = "";
		try {
			byte[] b = ByteUtility.getBytes(password, 0, 24);
			str = NodeRemoteInfo.blowFishDecrypt(b);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public int getKVMPort() {
		return ByteUtility.twoBytesToInt(kvmPort);
	}

	/**
	 * The first byte prints in signed decimal, so 3 gives "3." and a byte of 0x80 or above prints
	 * negative. The next two bytes go through byteToHex.
	 */
	public String getBMCVer() {
		return (
			bmcVer[0] + "."
			+ ByteUtility.byteToHex(bmcVer[1]) + "."
			+ ByteUtility.byteToHex(bmcVer[2])
			);
	}

	public int getBladeIndex() {
		return bladeIndex;
	}

	public void setBladeIndex(int bladeIndex) {
		this.bladeIndex = bladeIndex;
	}

	/**
	 * Case-insensitive inverse of getBladeIndex(int): A1..A14 give 0..13 and B1..B14 give 14..27,
	 * so "b3" gives 16. Any other text gives -1, and a null argument throws NullPointerException
	 * from equalsIgnoreCase.
	 */
	public static final int getBladeIndex(String index) {
		int alternateIndex = -1;
		if(index.equalsIgnoreCase("A1")) {
			alternateIndex = 0;
		} else if(index.equalsIgnoreCase("A2")) {
			alternateIndex = 1;

		} else if(index.equalsIgnoreCase("A3")) {
			alternateIndex = 2;

		} else if(index.equalsIgnoreCase("A4")) {
			alternateIndex = 3;
		} else if(index.equalsIgnoreCase("A5")) {
			alternateIndex = 4;
		} else if(index.equalsIgnoreCase("A6")) {
			alternateIndex = 5;
		} else if(index.equalsIgnoreCase("A7")) {
			alternateIndex = 6;
		} else if(index.equalsIgnoreCase("A8")) {
			alternateIndex = 7;
		} else if(index.equalsIgnoreCase("A9")) {
			alternateIndex = 8;
		} else if(index.equalsIgnoreCase("A10")) {
			alternateIndex = 9;
		} else if(index.equalsIgnoreCase("A11")) {
			alternateIndex = 10;

		} else if(index.equalsIgnoreCase("A12")) {
			alternateIndex = 11;
		} else if(index.equalsIgnoreCase("A13")) {
			alternateIndex = 12;

		} else if(index.equalsIgnoreCase("A14")) {
			alternateIndex = 13;

		} else if(index.equalsIgnoreCase("B1")) {
			alternateIndex = 14;
		} else if(index.equalsIgnoreCase("B2")) {
			alternateIndex = 15;
		} else if(index.equalsIgnoreCase("B3")) {
			alternateIndex = 16;

		} else if(index.equalsIgnoreCase("B4")) {
			alternateIndex = 17;
		} else if(index.equalsIgnoreCase("B5")) {
			alternateIndex = 18;
		} else if(index.equalsIgnoreCase("B6")) {
			alternateIndex = 19;

		} else if(index.equalsIgnoreCase("B7")) {
			alternateIndex = 20;

		} else if(index.equalsIgnoreCase("B8")) {
			alternateIndex = 21;

		} else if(index.equalsIgnoreCase("B9")) {
			alternateIndex = 22;
		} else if(index.equalsIgnoreCase("B10")) {
			alternateIndex = 23;

		} else if(index.equalsIgnoreCase("B11")) {
			alternateIndex = 24;
		} else if(index.equalsIgnoreCase("B12")) {
			alternateIndex = 25;
		} else if(index.equalsIgnoreCase("B13")) {
			alternateIndex = 26;

		} else if(index.equalsIgnoreCase("B14")) {
			alternateIndex = 27;
		}
		return alternateIndex;
	}

	/**
	 * Joins this node's slot name with a one-based node number; bladeIndex 15 and index 0 give "B2
	 * Node 1". A slot outside 0..27 yields "null Node ...".
	 */
	public String locationString(int index)
	{
	    return getBladeIndex(this.bladeIndex) + " Node " + (index+1);
	}

	/**
	 * Slots 0..13 map to A1..A14 and slots 14..27 to B1..B14. Any other number returns null.
	 */
	public static final String getBladeIndex(int index) {
		String alternateBladeIndex = null;
		switch(index) {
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
			default:
				break;
		}
		return alternateBladeIndex;
	}

	/**
	 * The upper nibble is the row (A or B) and the lower nibble is the position written as a hex
	 * digit: slot 9 (A10) gives 0xAA and slot 14 (B1) gives 0xB1. Out-of-range slots give 0xFF, so
	 * the boxed result is never null.
	 */
	public static final Byte getBladeHexIndex(int index) {
		Byte output;
		switch(index) {
			case 0:
				output = (byte)0xa1;
				break;
			case 1:
				output = (byte)0xa2;
				break;
			case 2:
				output = (byte)0xa3;
				break;
			case 3:
				output = (byte)0xa4;
				break;
			case 4:
				output = (byte)0xa5;
				break;
			case 5:
				output = (byte)0xa6;
				break;
			case 6:
				output = (byte)0xa7;
				break;
			case 7:
				output = (byte)0xa8;
				break;
			case 8:
				output = (byte)0xa9;
				break;
			case 9:
				output = (byte)0xaa;
				break;
			case 10:
				output = (byte)0xab;
				break;
			case 11:
				output = (byte)0xac;
				break;
			case 12:
				output = (byte)0xad;
				break;
			case 13:
				output = (byte)0xae;
				break;
			case 14:
				output = (byte)0xb1;
				break;
			case 15:
				output = (byte)0xb2;
				break;
			case 16:
				output = (byte)0xb3;
				break;
			case 17:
				output = (byte)0xb4;
				break;
			case 18:
				output = (byte)0xb5;
				break;
			case 19:
				output = (byte)0xb6;
				break;
			case 20:
				output = (byte)0xb7;
				break;
			case 21:
				output = (byte)0xb8;
				break;
			case 22:
				output = (byte)0xb9;
				break;
			case 23:
				output = (byte)0xba;
				break;
			case 24:
				output = (byte)0xbb;
				break;
			case 25:
				output = (byte)0xbc;
				break;
			case 26:
				output = (byte)0xbd;
				break;
			case 27:
				output = (byte)0xbe;
				break;
			default:
				output = (byte)0xff;
				break;
		}
		return output;
	}

	/**
	 * Header that matches toFormatedString's columns: a left-aligned 30-wide label and a
	 * right-aligned 20-wide value.
	 */
	public String toFormatedHeader()
	{
		String formatTemplate =  " %-30s | %20s \n";

		StringBuffer header = new StringBuffer();

		header.append(String.format(formatTemplate, "Item", "Value"));
		header.append(String.format(formatTemplate, "----", "-----"));

		return(header.toString());
	}


	/**
	 * One table row per item. getIndex is inherited and becomes the node number in the Location
	 * row.
	 */
	public String toFormatedString()
	{
		String f =  " %-30s | %20s \n";

		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append(String.format(f, "Location", "Blade " + locationString(getIndex())));
		stringBuffer.append(String.format(f, "Model Name",  getModelName()));
		stringBuffer.append(String.format(f, "Blade Max Power",  getMaxPowerUsage()));
		stringBuffer.append(String.format(f, "Blade Current Power",  getCurPower()));
		// When the masked error bits are non-zero, the row shows the full stored byte, including
		// bits 0 and 3-7.
		stringBuffer.append(String.format(f, "Error",  (this.error() == 0) ? "Normal" : this.error));
		stringBuffer.append(String.format(f, "Post Code", ByteUtility.byteToHex(this.biosPostCode)));
		stringBuffer.append(String.format(f, "BMC Version",  this.getBMCVer()));
		stringBuffer.append(String.format(f, "BMC IP Address", this.getBMCIP()));
		stringBuffer.append(String.format(f, "BMC MAC", this.getBMCMAC()));
		stringBuffer.append(String.format(f, "KVM", this.getKvmLaunched() != 0 ? "Launched" : "Not Launched"));
		stringBuffer.append(String.format(f, "Blade UID", this.getUid() != 0 ? "Enabled" : "Disabled"));
		stringBuffer.append(String.format(f, "Name",  this.getServerName()));
		// Power is bit 0, so comparing with 1 works here. KVM and UID sit in higher bits and are
		// therefore tested against 0.
		stringBuffer.append(String.format(f, "Power Status",  this.getPowerStatus() == 1 ? "On" : "Off"));
		stringBuffer.append(String.format(f, "BIOS ID",  this.getModelName()));
		stringBuffer.append(String.format(f, "BIOS Version",  this.getBIOSVer()));
		stringBuffer.append(String.format(f, "BIOS Build Date",  this.getBIOSDate()));
		stringBuffer.append(String.format(f, "Num of CPU",  this.cpuCount));
		stringBuffer.append(String.format(f, "CPU ID",  this.getCPUId()));
		stringBuffer.append(String.format(f, "CPU Speed",  this.getCPUSpeed() + " Mhz"));
		stringBuffer.append(String.format(f, "Num of DIMM",  this.dimmCount));
		// getDIMMSize is treated as megabytes. Multiplying by 1024L widens to long first, so 16384
		// becomes 17179869184 bytes without int overflow and is shown as "16 GB".
		stringBuffer.append(String.format(f, "Memory Size",  this.readableFileSize(this.getDIMMSize() * 1024L * 1024L)));
		stringBuffer.append(String.format(f, "Memory Speed",  this.getDIMMSpeed() + " Mhz"));
		stringBuffer.append(String.format(f, "Num of NIC",  this.lanCount));
		stringBuffer.append(String.format(f, "NIC1 MAC",  this.getHostMAC()));
		stringBuffer.append(String.format(f, "NIC2 MAC",  this.getHostMAC2()));
		return stringBuffer.toString();
	}

	/**
	 * Uses the same template string as to7UStatusFormatedString, so the header lines up with its
	 * rows.
	 */
	public String to7UStatusFormatedHeader()
	{
		String formatTemplate =  " %-10s | %-6s | %-8s | %-3s | %-5s | %-3s | %5s | %-13s | %-10s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "Blade", "Power", "KVM", "UID", "Error", "BMC", "Watt", "MB", "Name"));
		header.append(String.format(formatTemplate, "-----", "-----", "---", "---", "-----", "---", "----", "--", "----"));
		return header.toString();
	}

	/**
	 * Builds one status row. The Watt column is always empty and the BMC column is always "Yes".
	 */
	public String to7UStatusFormatedString()
	{
		String f =  " %-10s | %-6s | %-8s | %-3s | %-5s | %-3s | %5s | %-13s | %-10s\n";
		StringBuffer formatedString = new StringBuffer();
		String index = "Blade " + getBladeIndex(this.bladeIndex);
		String power = (getPowerStatus() == 1) ? "On" : "Off";
		String kvm   = (getKvmLaunched() != 0) ? "Selected" : "";
		String uid = (getUid() != 0) ? "On" : "";
		String error = (this.error() != 0) ? "Error" : "";
		String management = "Yes";
		String watt  = "";
		String mb    = getModelName();
		String bladeName = getServerName();

		formatedString.append(String.format(f, index, power, kvm, uid, error, management,
			watt, mb, bladeName));

		return formatedString.toString();
	}

	/**
	 * The memory lines reuse the megabyte-to-bytes conversion from toFormatedString.
	 */
	public String to7UConfigFormatString()
	{
		String retStr = "MB ID           = " + getModelName() + "\n"
			+ "CPUs            = " + this.cpuCount + "\n"
			+ "CPU Type        = " + this.getCPUId() + "\n"
			+ "CPU Speed       = " + this.getCPUSpeed() + " Mhz" + "\n"
			+ "DIMMs           = " + this.dimmCount + "\n"
			+ "Memory Size     = " + this.readableFileSize(this.getDIMMSize() * 1024L * 1024L) + "\n"
			+ "Memory Speed    = " + this.getDIMMSpeed() + " Mhz" + "\n";
		// The LAN count is lanCount plus one, but only the first two LANs get MAC lines. lanCount
		// 0 gives one MAC line; lanCount 3 reports 4 LANs with two MAC lines.
		int lans = this.lanCount + 1;
		retStr += "LANs            = " + lans + "\n";
		for (int i = 0; i <  lans; i++) {
			if (i == 0) {
				retStr += "LAN 1 MAC       = " + this.getHostMAC() + "\n";
			} else if (i == 1) {
				retStr += "LAN 2 MAC       = " + this.getHostMAC2() + "\n";
			}
		}
		return retStr;
	}

	/**
	 * Convert a file size represented in bytes to a human readable units.
	 */
	public static final String readableFileSize(long size)
	{
		// Zero and negative sizes return "0" at once, which also keeps Math.log10 away from
		// non-positive input.
		if(size <= 0) return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// Picks the power of 1024 to divide by. For 17179869184 the log ratio is about 3.33,
		// truncated to 3, so the value is divided by 1024^3, giving "16 GB". The pattern keeps at
		// most one decimal, so 1536 gives "1.5 KB".
		int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Call before fromRaw. Each recognized type sets both the decoder and the slice length it
	 * consumes, and some types share a class but differ in constructor argument or length. An
	 * unknown type changes nothing and leaves the previous pair in place.
	 */
	public void setSBEntityType(int type) {
		switch(type)
		{
			case 1633:
				sBEntity = new SB_B1SA4F();
				sensorLength = 168;
				break;
			case 7318:
			case 7459:
				sBEntity = new SB_B4SA1();
				sensorLength = 420;
				break;
			case 2118:
				sBEntity = new SB_B1DRI();
				sensorLength = 444;
				break;
			case 2146:
				sBEntity = new SB_B1SL1();
				sensorLength = 252;
				break;
			case 2170:
				sBEntity = new SB_B1SD2();
				sensorLength = 276;
				break;
			case 2312:
				sBEntity = new SB_B2SS2();
				sensorLength = 228;
				break;
			case 2353:
				sBEntity = new SB_B2SS1();
				sensorLength = 240;
				break;
			case 2385:
				sBEntity = new SB_B2SS2_MTF();
				sensorLength = 240;
				break;
			case 2406:
				sBEntity = new SB_B11DPT();
				sensorLength = 648;
				break;
			case 2441:
				sBEntity = new SB_B10DRE();
				sensorLength = 612;
				break;
			case 2447:
				sBEntity = new SB_B11QPI();
				sensorLength = 1200;
				break;
			case 2455:
				sBEntity = new SB_B11DPE();
				sensorLength = 744;
				break;
			case 6660:
				sBEntity = new SB_B10KNM();
				sensorLength = 504;
				break;
			case 6663:
				sBEntity = new SB_B11SPE();
				sensorLength = 492;
				break;
			case 6953:
				sBEntity = new SB_B2SC1();
				sensorLength = 312;
				break;
			case 6963:
				sBEntity = new SB_B11SRE();
				sensorLength = 396;
				break;
			case 6969:
				sBEntity = new SB_B11SCG(0);
				sensorLength = 336;
				break;
			case 6973:
				sBEntity = new SB_B11SCG(1);
				sensorLength = 336;
				break;
			case 6984:
				sBEntity = new SB_B2SD2();
				sensorLength = 336;
				break;
			case 7528:
				sBEntity = new SB_B14SBE();
				sensorLength = 444;
				break;
			case 7025:
				sBEntity = new SB_B12DPT();
				sensorLength = 660;
				break;
			case 7042:
				sBEntity = new SB_B12SPE(0);
				sensorLength = 492;
				break;
			case 7055:
				sBEntity = new SB_BH12SSI();
				sensorLength = 420;
				break;
			case 7213:
				sBEntity = new SB_B12SPE(1);
				sensorLength = 504;
				break;
			case 7228:
				sBEntity = new SB_B12DPE();
				sensorLength = 612;
				break;
			case 7238:
				sBEntity = new SB_B3ST1();
				sensorLength = 456;
				break;
			case 7285:
				sBEntity = new SB_B13DET();
				sensorLength = 708;
				break;
			case 7297:
				sBEntity = new SB_B13SEE();
				sensorLength = 456;
				break;
			case 7312:
				sBEntity = new SB_B13DEE();
				sensorLength = 672;
				break;
			case 7456:
				sBEntity = new SB_B13SEG();
				sensorLength = 648;
				break;
			case 7536:
				sBEntity = new SB_B14DBT();
				sensorLength = 744;
				break;
		}
	}
}
