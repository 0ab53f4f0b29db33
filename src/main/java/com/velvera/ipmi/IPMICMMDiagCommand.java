/*
 * Builds diagnostic requests, sends them through the inherited ipmiInterface and turns the replies
 * into Java values. Each *Command method fills a fresh IPMIMessage and calls setCommandAndData
 * with 0xC0, a per-request code byte and a data block of fixed bytes, caller bytes or both. It
 * then sends the message and returns the raw response, which may be null. Each query method calls
 * one builder and throws IPMIException when the response is null or its completion code is
 * nonzero; otherwise it returns a byte, the data array or a parsed object. The class declares no
 * fields. generateTroubleShooting is the one query that hands back the completion code instead of
 * throwing.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.microblade.cmmdiag.CMMDiagCpuTemp;
import com.velvera.ipmi.microblade.cmmdiag.NodeStatus;

import nn.pp.drvredir.ByteUtility;

import java.util.Arrays;

public class IPMICMMDiagCommand extends IPMICommand {

	/**
	 * The interface goes to the superclass; every builder below sends through its ipmiInterface
	 * field.
	 */
	public IPMICMMDiagCommand(IPMIInterface intf) {
		super(intf);
	}

	/**
	 * Sends the single byte 0x22 under code 0x34; getBBPFW is the only reader of the reply.
	 */
	public IPMIMessage getBBPFWCommand() {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[1];
		data[0] = 0x22;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x34, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * All five data bytes are fixed, so the request never varies; isBBPThrottle interprets the
	 * first two reply bytes.
	 */
	public IPMIMessage getBBPThrottleCommand() {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[5];
		data[0] = (byte) 0xEF;
		data[1] = 0x0D;
		data[2] = (byte) 0x88;
		data[3] = 0x02;
		data[4] = 0x00;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * Sends 0x07 under code 0x31; isCMMRemainPower tests the first two reply bytes.
	 */
	public IPMIMessage checkCMMRemainPowerCommand() {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[1];
		data[0] = 0x07;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x31, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * The reply carries per-CPU readings and a trailing block that isCPUsHighCT slices for the
	 * comparison values.
	 */
	public IPMIMessage compareCPUTemperatureWithTJMaxCommand() {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[2];
		data[0] = (byte) 0xF6;
		data[1] = 0x03;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * The sub-function byte 0x21 goes first, followed by the two caller bytes in argument order.
	 */
	public IPMIMessage powerCappingDiagnosingCommand(byte byt4, byte byt5) {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[3];
		data[0] = 0x21;
		data[1] = byt4;
		data[2] = byt5;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x30, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * Shared by five queries, which differ only in type: 0x26, 0x27, 0x29, 0x2A and 0x2D. The six
	 * bytes are 0xF1, type, byt4, 0, byt5, 0, so each caller byte is followed by a zero.
	 */
	public IPMIMessage getMicroBladeCommand(byte type, byte byt4, byte byt5) {

		IPMIMessage msg = new IPMIMessage();

		byte len = 0x06;
		byte byt3 = 0x00;
		byte[] data = new byte[len];
		data[0] = (byte) 0xF1;
		data[1] = type;
		data[2] = byt4;
		data[3] = byt3;
		data[4] = byt5;
		data[5] = byt3;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x36, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	public IPMIMessage powerReadingCommand() {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[1];
		data[0] = 0x0C;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x71, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * Shares the 0x3E lead byte with getGeneratingStatusCommand; here the second byte is 0x00 and
	 * the caller's byte follows, while there it is 0x02 with nothing after.
	 */
	public IPMIMessage generateTroubleShootingCommand(byte byt0) {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[3];
		data[0] = 0x3E;
		data[1] = 0x00;
		data[2] = byt0;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	public IPMIMessage getGeneratingStatusCommand() {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[2];
		data[0] = 0x3E;
		data[1] = 0x02;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * Uses the 0xF7 layout shared with the next three builders: the two caller bytes at positions
	 * 1 and 2, then fixed trailing bytes.
	 */
	public IPMIMessage getPowerCappingValueCommand(byte byt4, byte byt5) {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[6];
		data[0] = (byte) 0xF7;
		data[1] = byt4;
		data[2] = byt5;
		data[3] = (byte) 0x30;
		data[4] = (byte) 0x71;
		data[5] = (byte) 0x0C;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * Identical to getGPLDGPOCommand except that the last byte is fixed at 0x04, so it sends
	 * exactly what getGPLDGPOCommand(byt4, byt5, (byte) 0x04) would.
	 */
	public IPMIMessage getBMCRegIDCommand(byte byt4, byte byt5) {
		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[9];
		data[0] = (byte) 0xF7;
		data[1] = byt4;
		data[2] = byt5;
		data[3] = 0x06;
		data[4] = 0x52;
		data[5] = 0x03;
		data[6] = 0x70;
		data[7] = 0x01;
		data[8] = 0x04;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * byt7 is the only byte after the fixed 0x30, 0x70, 0xC3 run, so it alone selects what is
	 * read.
	 */
	public IPMIMessage getGPIOStateCommand(byte byt4, byte byt5, byte byt7) {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[7];
		data[0] = (byte) 0xF7;
		data[1] = byt4;
		data[2] = byt5;
		data[3] = 0x30;
		data[4] = 0x70;
		data[5] = (byte) 0xC3;
		data[6] = byt7;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);

		return resMsg;
	}

	public IPMIMessage getGPLDGPOCommand(byte byt4, byte byt5, byte byt7) {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[9];
		data[0] = (byte) 0xF7;
		data[1] = byt4;
		data[2] = byt5;
		data[3] = 0x06;
		data[4] = 0x52;
		data[5] = 0x03;
		data[6] = 0x70;
		data[7] = 0x01;
		data[8] = byt7;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);

		return resMsg;
	}

	/**
	 * Same 0xEF lead and five-byte length as getBBPThrottleCommand, but positions 1 and 2 come
	 * from the caller instead of the fixed 0x0D, 0x88.
	 */
	public IPMIMessage getPSUStatusCommand(byte byt4, byte byt5) {

		IPMIMessage msg = new IPMIMessage();

		byte[] data = new byte[5];
		data[0] = (byte) 0xEF;
		data[1] = byt4;
		data[2] = byt5;
		data[3] = 0x01;
		data[4] = 0x0C;
		msg.setCommandAndData((byte) 0xC0, (byte) 0x70, data);

		IPMIMessage resMsg = ipmiInterface.send(msg);
		return resMsg;
	}

	/**
	 * Returns the response's own data array, not a copy. Both failure branches throw the same
	 * message, so a caller cannot tell a missing reply from an error completion code.
	 */
	public byte[] getBBPFW() throws IPMIException {
		byte[] fwRevision = {-1, -1, -1, -1};

		IPMIMessage resMsg = getBBPFWCommand();

		if (resMsg != null) {
			if (resMsg.completionCode == 0) {
				fwRevision = resMsg.data;
			} else {
				throw new IPMIException("Can't execute get bbp firmware command");
			}
		} else {
			throw new IPMIException("Can't execute get bbp firmware command");
		}

		return fwRevision;
	}

	/**
	 * Reports throttling only when byte 0 is 0x55 or 0xAA and byte 1 is 0x55. A reply of {0xAA,
	 * 0x55} gives true; {0x55, 0x00} gives false.
	 */
	public boolean isBBPThrottle() throws IPMIException {
		boolean bThrottle = false;

		IPMIMessage resMsg = getBBPThrottleCommand();

		if (resMsg != null) {
			if (resMsg.completionCode == 0) {
				if (((resMsg.data[0] == (byte) 0x55) || (resMsg.data[0] == (byte) 0xAA)) && (resMsg.data[1] == (byte) 0x55)) {
					bThrottle = true;
				}
			} else {
				throw new IPMIException(resMsg, GlobalDefine.getCompletionCodeString(resMsg.completionCode));
			}
		} else {
			throw new IPMIException("Can't execute get bbp throttle command");
		}
		return bThrottle;
	}

	/**
	 * Defaults to true and turns false only when both leading bytes are zero, so {0x00, 0x01}
	 * still counts as remaining power.
	 */
	public boolean isCMMRemainPower() throws IPMIException {
		boolean isRemainPower = true;

		IPMIMessage resMsg = checkCMMRemainPowerCommand();

		if (resMsg != null) {
			if (resMsg.completionCode == 0) {
				if (resMsg.data[0] == (byte) 0x00 && resMsg.data[1] == (byte) 0x00) {
					isRemainPower = false;
				}
			} else {
				throw new IPMIException(resMsg, GlobalDefine.getCompletionCodeString(resMsg.completionCode));
			}
		} else {
			throw new IPMIException("Can't execute is CMM remain power command");
		}
		return isRemainPower;
	}

	/**
	 * Returns the first reply byte as a Java signed byte, so a device value of 0xC8 arrives as
	 * -56.
	 */
	public byte getPowerCapping(byte nodeBlade, byte selectedNodeBlade) throws IPMIException {
		byte power = -1;

		IPMIMessage resMsg = powerCappingDiagnosingCommand(nodeBlade, selectedNodeBlade);

		if (resMsg != null) {
			if (resMsg.completionCode == 0) {
				power = resMsg.data[0];
			} else {
				throw new IPMIException(resMsg, GlobalDefine.getCompletionCodeString(resMsg.completionCode));
			}
		} else {
			throw new IPMIException("Can't execute get power capping command");
		}
		return power;
	}

	/**
	 * Hands the whole reply data to NodeStatus.fromRaw; on success a NodeStatus is always
	 * returned, never null.
	 */
	public NodeStatus checkBladeInitial(byte byt3, byte byt4) throws IPMIException {
		NodeStatus node = null;

		IPMIMessage ipmiMsg = getMicroBladeCommand((byte) 0x29, byt3, byt4);

		if (ipmiMsg != null) {
			if (ipmiMsg.completionCode == 0) {
				node = new NodeStatus();
				node.fromRaw(ipmiMsg.data);
			} else {
				throw new IPMIException(ipmiMsg, GlobalDefine.getCompletionCodeString(ipmiMsg.completionCode));
			}
		} else {
			throw new IPMIException("Can't execute check blade initial command");
		}
		return node;
	}

	/**
	 * Returns the raw reply array for type 0x26; the caller decodes the presence bits.
	 */
	public byte[] checkNodesPresent(byte nodeBlade, byte selectedNodeBlade) throws IPMIException {
		byte[] nodeData = null;

		IPMIMessage resMsg = getMicroBladeCommand((byte) 0x26, nodeBlade, selectedNodeBlade);

		if (resMsg != null) {
			if (resMsg.completionCode == 0) {
				nodeData = resMsg.data;
			} else {
				throw new IPMIException(resMsg, GlobalDefine.getCompletionCodeString(resMsg.completionCode));
			}
		} else {
			throw new IPMIException("Can't execute nodes present command");
		}
		return nodeData;
	}

	/**
	 * Type 0x27; the reply data is returned unparsed.
	 */
	public byte[] getSpecialCaseOfNodeIP(byte byt3, byte byt4) throws IPMIException {
		byte[] nodeData = null;

		IPMIMessage ipmiMsg = getMicroBladeCommand((byte) 0x27, byt3, byt4);

		if (ipmiMsg != null) {
			if (ipmiMsg.completionCode == 0) {
				nodeData = ipmiMsg.data;
			} else {
				throw new IPMIException(ipmiMsg, GlobalDefine.getCompletionCodeString(ipmiMsg.completionCode));
			}
		} else {
			throw new IPMIException("Can't execute check blade initial command");
		}

		return nodeData;
	}

	/**
	 * Type 0x2A; only the first reply byte is kept.
	 */
	public byte getBladeThrottle(byte byt3, byte byt4) throws IPMIException {
		byte throttle = -1;

		IPMIMessage ipmiMsg = getMicroBladeCommand((byte) 0x2A, byt3, byt4);

		if (ipmiMsg != null) {
			if (ipmiMsg.completionCode == 0) {
				throttle = ipmiMsg.data[0];
			} else {
				throw new IPMIException(ipmiMsg, GlobalDefine.getCompletionCodeString(ipmiMsg.completionCode));
			}
		} else {
			throw new IPMIException("Cannot Get Blade Throttle");
		}
		return throttle;
	}

	/**
	 * Type 0x2D; the returned array has whatever length the reply has, not the four elements of
	 * the default.
	 */
	public byte[] getBladeCPLDVersion(byte byt3, byte byt4) throws IPMIException {
		byte[] cpldVer = {-1, -1, -1, -1};

		IPMIMessage ipmiMsg = getMicroBladeCommand((byte) 0x2D, byt3, byt4);

		if (ipmiMsg != null) {
			if (ipmiMsg.completionCode == 0) {
				cpldVer = ipmiMsg.data;
			} else {
				throw new IPMIException(ipmiMsg, GlobalDefine.getCompletionCodeString(ipmiMsg.completionCode));
			}
		} else {
			throw new IPMIException("Cannot Get Blade Throttle");
		}
		return cpldVer;
	}

	/**
	 * Returns the full reply to the 0xF7 power-capping request as raw bytes.
	 */
	public byte[] getPowerCappingValue(byte nodeBlade, byte selectedNodeBlade) throws IPMIException {
		byte[] powerCapping = {-1, -1, -1, -1};

		IPMIMessage resMsg = getPowerCappingValueCommand(nodeBlade, selectedNodeBlade);

		if (resMsg != null) {
			if (resMsg.completionCode == 0) {
				powerCapping = resMsg.data;
			} else {
				throw new IPMIException(resMsg, GlobalDefine.getCompletionCodeString(resMsg.completionCode));
			}
		} else {
			throw new IPMIException("Cannot Get Blade Throttle");
		}
		return powerCapping;
	}

	/**
	 * Keeps the first byte of the reply to the fixed-0x04 variant of the GPLD GPO request.
	 */
	public byte getBMCRegID(byte nodeBlade, byte selectedNodeBlade) throws IPMIException {
		byte hotPlug = -1;

		IPMIMessage resMsg = getBMCRegIDCommand(nodeBlade, selectedNodeBlade);

		if (resMsg != null) {
			if (resMsg.completionCode == 0) {
				hotPlug = resMsg.data[0];
			} else {
				throw new IPMIException(resMsg, GlobalDefine.getCompletionCodeString(resMsg.completionCode));
			}
		} else {
			throw new IPMIException("Cannot Get Blade Throttle");
		}
		return hotPlug;
	}

	/**
	 * byt7 is forwarded as the last request byte; the first reply byte is returned.
	 */
	public byte getGPIOState(byte byt3, byte byt4, byte byt7) throws IPMIException {
		byte gpioA3State = -1;

		IPMIMessage ipmiMsg = getGPIOStateCommand(byt3, byt4, byt7);

		if (ipmiMsg != null) {
			if (ipmiMsg.completionCode == 0) {
				gpioA3State = ipmiMsg.data[0];
			} else {
				throw new IPMIException(ipmiMsg, GlobalDefine.getCompletionCodeString(ipmiMsg.completionCode));
			}
		} else {
			throw new IPMIException("Cannot Get GPIOA3 State");
		}
		return gpioA3State;
	}

	/**
	 * Same extraction as getGPIOState, over the nine-byte 0xF7 request.
	 */
	public byte getCPLDGPO(byte byt3, byte byt4, byte byt7) throws IPMIException {
		byte cpldGPO = -1;

		IPMIMessage ipmiMsg = getGPLDGPOCommand(byt3, byt4, byt7);

		if (ipmiMsg != null) {
			if (ipmiMsg.completionCode == 0) {
				cpldGPO = ipmiMsg.data[0];
			} else {
				throw new IPMIException(ipmiMsg, GlobalDefine.getCompletionCodeString(ipmiMsg.completionCode));
			}
		} else {
			throw new IPMIException("Cannot Get CPLD GPO");
		}
		return cpldGPO;
	}

	/**
	 * Returns the first reply byte of the 0xEF request built from the two caller bytes.
	 */
	public byte getPSUStatus(byte byt4, byte byt5) throws IPMIException {
		byte psuStatus = -1;

		IPMIMessage ipmiMsg = getPSUStatusCommand(byt4, byt5);

		if (ipmiMsg != null) {
			if (ipmiMsg.completionCode == 0) {
				psuStatus = ipmiMsg.data[0];
			} else {
				throw new IPMIException(ipmiMsg, GlobalDefine.getCompletionCodeString(ipmiMsg.completionCode));
			}
		} else {
			throw new IPMIException("Cannot Get PSU status");
		}
		return psuStatus;
	}

	/**
	 * The first reply byte is returned as a signed byte, so readings above 127 come out negative.
	 */
	public byte getPowerReading() throws IPMIException {
		byte power = -1;

		IPMIMessage resMsg = powerReadingCommand();

		if (resMsg != null) {
			if (resMsg.completionCode == 0) {
				power = resMsg.data[0];
			} else {
				throw new IPMIException(resMsg, GlobalDefine.getCompletionCodeString(resMsg.completionCode));
			}
		} else {
			throw new IPMIException("Can't get power reading command");
		}
		return power;
	}

	public CMMDiagCpuTemp[] isCPUsHighCT() throws IPMIException {
		// One slot for each of the first four reply bytes, each holding one CPU's reading.
		CMMDiagCpuTemp[] cpuTempArray = new CMMDiagCpuTemp[4];
		boolean isHighCT = false;

		IPMIMessage resMsg = compareCPUTemperatureWithTJMaxCommand();

		if (resMsg != null) {
			if (resMsg.completionCode == 0) {
				for (int i = 0; i < cpuTempArray.length; i++) {
					// 0xFF in a slot means no reading; such slots get a (false, -1) entry instead.
					if (resMsg.data[i] != (byte) 0xFF) {
						// The byte is read through its hex text in base 16 rather than being
						// widened as a signed byte.
						int cpuTemp = Integer.parseInt(ByteUtility.byteToHex(resMsg.data[i]), 16);
						// TjMax values come from the 16-byte block that precedes the last (16 + len) bytes
						int len = resMsg.data.length % 16;
						// For a 40-byte reply, len is 8; the first 40-24 = 16 bytes are kept, and
						// their last 16 are bytes 0 to 15. For a 56-byte reply, the first 32 bytes
						// are kept and the block is bytes 16 to 31.
						len = (len != 0) ? len : 16;
						byte[] scTmp = Arrays.copyOfRange(resMsg.data, 0, resMsg.data.length - (16 + len));
						scTmp = Arrays.copyOfRange(scTmp, scTmp.length - 16, scTmp.length);
						// CPU i takes its limit from offset 9+i of that block, which for a 56-byte
						// reply is data[25+i].
						int tjMax = Integer.parseInt(ByteUtility.byteToHex(scTmp[9 + i]), 16);
						// High means at least two above the limit: with tjMax 98, a reading of 100
						// is high and 99 is not.
						if (cpuTemp >= (tjMax + 2)) {
							isHighCT = true;
						} else {
							isHighCT = false;
						}
						cpuTempArray[i] = new CMMDiagCpuTemp(isHighCT, cpuTemp);
					} else {
						cpuTempArray[i] = new CMMDiagCpuTemp(false, -1);
					}
				}
			} else {
				throw new IPMIException(resMsg, GlobalDefine.getCompletionCodeString(resMsg.completionCode));
			}
		} else {
			throw new IPMIException("Can't execute is CPUs High CT command");
		}
		return cpuTempArray;
	}

	/**
	 * Unlike the other queries, a nonzero completion code is returned to the caller rather than
	 * thrown, so callers must compare it with 0 themselves; only a missing reply throws.
	 */
	public byte generateTroubleShooting(byte byt0) throws IPMIException {
		byte compCode = -1;

		IPMIMessage ipmiMsg = generateTroubleShootingCommand(byt0);

		if (ipmiMsg != null) {
			compCode = ipmiMsg.completionCode;
		} else {
			throw new IPMIException("Cannot Generate trouble shooting");
		}
		return compCode;
	}

	/**
	 * Reads the first reply byte of the 0x3E, 0x02 request.
	 */
	public byte getDownloadStatus() throws IPMIException {
		byte status = -1;

		IPMIMessage ipmiMsg = getGeneratingStatusCommand();

		if (ipmiMsg != null) {
			if (ipmiMsg.completionCode == 0) {
				status = ipmiMsg.data[0];
			} else {
				throw new IPMIException(ipmiMsg, GlobalDefine.getCompletionCodeString(ipmiMsg.completionCode));
			}
		} else {
			throw new IPMIException("Cannot Get Generating Status");
		}
		return status;
	}
}
