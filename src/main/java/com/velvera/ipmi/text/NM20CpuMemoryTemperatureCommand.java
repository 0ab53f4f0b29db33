/*
 * Gathers CPU and memory temperatures for CPU indexes 0 and 1 and prints sorted CPU lines followed
 * by sorted memory lines. For each index it calls getCPUandMemoryTemperature with the
 * extend-channel flag off and again with it on. The reply with the flag off feeds both the CPU and
 * memory lists, while the reply with it on feeds only memory. Per-core values in the flag-off
 * replies are then patched from sensor readings, with a raw PECI request as the fallback. Many
 * failed requests are caught and skipped, but an IPMIException that reaches the outer handler ends
 * the command with status 153 for completion code 0xC1 and 148 otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class NM20CpuMemoryTemperatureCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		// These two flags are the base choices; every request uses either them or their negation,
		// as a retry or as an alternate reading.
		boolean isExtendChannel = false;
		boolean isEnableDIMMChannel = true;
		try {
			IPMINM20Command.CpuMemoryTemperature cpuMemoryTemp = null;
			try {
				// If the request with DIMM channels enabled fails, it is repeated with them
				// disabled; an error from this retry is not caught here and reaches the outer
				// handler.
				cpuMemoryTemp = ipmiNM20Command.getCPUandMemoryTemperature(isExtendChannel, 0, isEnableDIMMChannel);
			} catch (IPMIException e) {
				cpuMemoryTemp = ipmiNM20Command.getCPUandMemoryTemperature(isExtendChannel, 0, !isEnableDIMMChannel);
			}

			IPMINM20Command.CpuMemoryTemperature cpuMemoryTempAlt = null;
			try {
				// The alternate extend-channel reading is optional; if it fails it stays null and
				// adds nothing to the memory list.
				cpuMemoryTempAlt = ipmiNM20Command.getCPUandMemoryTemperature(!isExtendChannel, 0, isEnableDIMMChannel);
			} catch (IPMIException e) {
				//pass
			}
			
			// sensor 30-33 are first cpu's core
			for(int i = 0; i < 4; i++) {
				try {
					// Sensors 0x30 through 0x33 are read for cores 0 to 3; a zero reading leaves
					// that core's value as the reply gave it.
					byte value = ipmiNM20Command.getSensorReading((byte) (0x30 + i));
					if(value != (byte) 0) {
						cpuMemoryTemp.setTjmaxValue((byte) i, value);
					}						
				} catch (IPMIException ex) {
					// fall back to a raw PECI read
					byte[] getTempRawPECI = new byte[] { (byte) (0x30), 0x05, 0x05, (byte) 0xA1, 0x00, 0x10, 0x00, 0x00 };
					// Only the first byte of the request changes per core, and byte 6 of the reply
					// is stored as the value.
					getTempRawPECI[0] = (byte) (0x30 + i);
					try {
						byte[] rawReply = ipmiNM20Command.sendRawPECI(getTempRawPECI);
						cpuMemoryTemp.setTjmaxValue((byte) i, rawReply[6]);
					} catch (IPMIException e) {
						//pass 
					}
				}
				
			}
			
			IPMINM20Command.CpuMemoryTemperature cpuMemoryTempSecond = null;
			try {
				// For the second CPU, a failed retry with DIMM channels toggled is swallowed when
				// the first CPU produced a reply; when it did not, the retry's error goes to the
				// outer handler.
				cpuMemoryTempSecond = ipmiNM20Command.getCPUandMemoryTemperature(isExtendChannel, 1, isEnableDIMMChannel);
			} catch (IPMIException e) {
				if (cpuMemoryTemp != null) {
					try {
						cpuMemoryTempSecond = ipmiNM20Command.getCPUandMemoryTemperature(isExtendChannel, 1, !isEnableDIMMChannel);
					} catch (Exception e1) {
						//pass
					}
				} else {
					cpuMemoryTempSecond = ipmiNM20Command.getCPUandMemoryTemperature(isExtendChannel, 1, !isEnableDIMMChannel);
				}
			}
			
			IPMINM20Command.CpuMemoryTemperature cpuMemoryTempSecondAlt = null;
			try {
				cpuMemoryTempSecondAlt = ipmiNM20Command.getCPUandMemoryTemperature(!isExtendChannel, 1, isEnableDIMMChannel);
			} catch (IPMIException e) {}

			// Core patching for the second CPU runs only when its flag-off reply exists, and it
			// reads sensors 0xF7 through 0xFA for cores 0 to 3.
			if (cpuMemoryTempSecond != null) {
				// sensor F7-FA are second cpu's core
				for(int i = 0; i < 4; i++) {
					try {
						byte value = ipmiNM20Command.getSensorReading((byte) (0xF7 + i));
						if(value != (byte) 0) {
							cpuMemoryTempSecond.setTjmaxValue((byte) i, value);
						}
					} catch (IPMIException ex) {
						// fall back to a raw PECI read for the second cpu
						byte[] getTempRawPECI = new byte[] { (byte) (0x30), 0x05, 0x05, (byte) 0xA1, 0x00, 0x10, 0x00, 0x00 };
						// The same request template is reused with the sensor number as its first
						// byte.
						getTempRawPECI[0] = (byte) (0xF7 + i);
						try {
							byte[] rawReply = ipmiNM20Command.sendRawPECI(getTempRawPECI);
							cpuMemoryTempSecond.setTjmaxValue((byte) i, rawReply[6]);
						} catch (IPMIException e) {
							//pass 
						}
					}
				}
			}

			List<String> cpuLists = null;
			List<String> memLists = null;
			if (cpuMemoryTemp != null) {
				// Each list is sorted when it is taken, and the combined list is sorted again
				// after every concat, so lines from all replies end up in one sorted order.
				cpuLists = cpuMemoryTemp.getCPUList().stream().sorted().collect(Collectors.toList());
				memLists = cpuMemoryTemp.getMemoryList(isExtendChannel).stream().sorted().collect(Collectors.toList());
			}
			if (cpuMemoryTempAlt != null) {
				if (memLists == null) {
					memLists = cpuMemoryTempAlt.getMemoryList(!isExtendChannel).stream().sorted().collect(Collectors.toList());
				} else {
					memLists = Stream.concat(memLists.stream(), cpuMemoryTempAlt.getMemoryList(!isExtendChannel).stream()).sorted().collect(Collectors.toList());
				}
			}
			if (cpuMemoryTempSecond != null) {
				// setCpuSet(1) is applied before either list is taken from this reply.
				cpuMemoryTempSecond.setCpuSet(1);
				if (cpuLists == null) {
					cpuLists = cpuMemoryTempSecond.getCPUList().stream().sorted().collect(Collectors.toList());
				} else {
					cpuLists = Stream.concat(cpuLists.stream(), cpuMemoryTempSecond.getCPUList().stream()).sorted().collect(Collectors.toList());
				}

				if (memLists == null) {
					memLists = cpuMemoryTempSecond.getMemoryList(isExtendChannel).stream().sorted().collect(Collectors.toList());
				} else {
					memLists = Stream.concat(memLists.stream(), cpuMemoryTempSecond.getMemoryList(isExtendChannel).stream()).sorted().collect(Collectors.toList());
				}
			}
			
			if (cpuMemoryTempSecondAlt != null) {
				cpuMemoryTempSecondAlt.setCpuSet(1);
				if (memLists == null) {
					memLists = cpuMemoryTempSecondAlt.getMemoryList(!isExtendChannel).stream().sorted().collect(Collectors.toList());
				} else {
					memLists = Stream.concat(memLists.stream(), cpuMemoryTempSecondAlt.getMemoryList(!isExtendChannel).stream()).sorted()
							.collect(Collectors.toList());
				}
			}

			// an empty cpu list means no temperature is available
			if (cpuLists != null && cpuLists.size() == 0) {
				MOut.G(this).println("Not available");
				statusCode = 0;
				return;
			}
			cpuLists.forEach(str -> MOut.G(this).println(str));

			// Memory lines are printed after all CPU lines, and only when at least one reply
			// produced a memory list.
			if (memLists != null) {
				for(int i = 0; i < memLists.size(); i++) {
					MOut.G(this).println(memLists.get(i));
				}
			}

		} catch (IPMIException ex) {
			// Completion code 0xC1 gets its own status, 153; any other IPMI error, including one
			// with no message, gives 148.
			if (ex.getIPMIMessage() != null && ex.getIPMIMessage().completionCode == (byte) 0xC1) {
				MOut.G(this).println(ex.getMessage());
				statusCode = 153;
				return;
			} else {
				MOut.G(this).println(ex.getMessage());
				statusCode = 148;
				return;
			}
		}
		statusCode = 0;
		return;
	}
}
