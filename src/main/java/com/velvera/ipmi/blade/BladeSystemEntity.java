/*
 * Builds a whole-chassis snapshot from OEM commands sent to the CMM and renders it as text tables.
 * getData opens a session through SessionControllerFactory, runs readData and closes the session
 * in a finally block. readData can also be called directly with a command object that is already
 * logged in. readData first reads the system-info record to size the module arrays. It then walks
 * the blades, power supplies, gigabit switches, the shared 10G/InfiniBand bays and both CMMs,
 * filling one entity per slot. It appends a FailureEntity for every failed read and every fault a
 * module reports. Each to...FormatedString method lists only present modules.
 */
package com.velvera.ipmi.blade;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.SessionControllerFactory;

import java.util.ArrayList;

/**
 * Snapshot of a SuperBlade chassis read from its master CMM. getData() logs in with the config,
 * reads the module records the setIsQuery... switches ask for (all of them unless
 * setEnableAllQuery(false)) and logs out again; isLoginSuccessful tells whether the login worked.
 * A module whose record cannot be read stays "not present" and is listed among the failures.
 */
public class BladeSystemEntity {
	IPMIInterfaceConfig config;
	/**
	 * Set only by getData; it stays false when readData is called directly.
	 */
	public boolean isLoginSuccessful = false;

	/**
	 * While true, every category is read whatever the setIsQuery... flags say. Those flags matter
	 * only after setEnableAllQuery(false).
	 */
	boolean enableAllQuery = true;
	boolean isQueryBladeEntity = false;
	boolean isQueryBladeMiscEntity = false;
	boolean isQueryMBSensorEntity = false;
	boolean isQueryPowerSupplyEntity = false;
	boolean isQueryGigabitSwitchEntity = false;
	boolean isQueryInfiniBandEntity = false;
	boolean isQueryCMMModuleEntity = false;

	/**
	 * Taken from byte 7 of the system-info reply.
	 */
	boolean isSupportIPMB = false;
	/**
	 * The arrays start empty so the formatting methods work before any read. readData replaces
	 * each one with a new array sized from system info.
	 */
	BladeEntity[] blades = new BladeEntity[0];
	AbstractMBSensorEntity[] mbSensors = new AbstractMBSensorEntity[0];
	PowerSupplyEntity[] powerSupplies = new PowerSupplyEntity[0];
	GigabitSwitchEntity[] gigabitSwitchs = new GigabitSwitchEntity[0];
	TenGSwitchEntity[] tenGSwitches = new TenGSwitchEntity[0];
	InfiniBandEntity[] infiniBands = new InfiniBandEntity[0];
	IBQDREntity[] ibQDRs = new IBQDREntity[0];
	IBFDREntity[] ibFDRs = new IBFDREntity[0];
	CMMModuleEntity[] cmmModules = new CMMModuleEntity[0];
	/**
	 * Cleared at the start of getData but not in readData, so calling readData directly appends to
	 * the earlier failures.
	 */
	ArrayList<FailureEntity> failures = new ArrayList<>();

	public BladeSystemEntity(IPMIInterfaceConfig config) {
		this.config = config;
	}

	public void setEnableAllQuery(boolean b) {
		enableAllQuery = b;
	}

	public void setIsQueryBladeEntity(boolean b) {
		isQueryBladeEntity = b;
	}

	public void setIsQueryBladeMiscEntity(boolean b) {
		isQueryBladeMiscEntity = b;
	}

	public void setIsQueryMBSensorEntity(boolean b) {
		isQueryMBSensorEntity = b;
	}

	public void setIsQueryPowerSupplyEntity(boolean b) {
		isQueryPowerSupplyEntity = b;
	}

	public void setIsQueryGigabitSwitchEntity(boolean b) {
		isQueryGigabitSwitchEntity = b;
	}

	public void setIsQueryInfiniBandEntity(boolean b) {
		isQueryInfiniBandEntity = b;
	}

	public void setIsQueryCMMModuleEntity(boolean b) {
		isQueryCMMModuleEntity = b;
	}

	public void getData() {
		failures.clear();
		// The object passed to the factory for login is the same one readData later uses for every
		// query.
		IPMICMMOEMCommand cmm = new IPMICMMOEMCommand(null);
		ISessionController sessionController;
		try {
			sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(config, cmm);
		} catch (IPMIException e) {
			// A login that throws is treated the same as one that returns no controller:
			// isLoginSuccessful becomes false and nothing is read.
			sessionController = null;
		}
		isLoginSuccessful = sessionController != null;
		if (!isLoginSuccessful) {
			return;
		}
		try {
			readData(cmm);
		} finally {
			sessionController.closeSession();
		}
	}

	/**
	 * Reads the chassis through a logged-in CMM command object.
	 */
	public void readData(IPMICMMOEMCommand cmm) {
		// Sizes used when getSystemInfo throws: no blades, 4 power supplies, 2 gigabit switches
		// and 2 InfiniBand bays.
		int bladeMax = 0;
		int psMax = 4;
		int gbMax = 2;
		int ibMax = 2;
		try {
			byte[] info = cmm.getSystemInfo();
			// Indices up to 7 are read, so the reply is expected to carry at least 8 bytes.
			bladeMax = info[0] & 0xFF;
			// Counts are floored, not trusted as sent: 2 supplies reported still gives 4 slots.
			// Any gigabit count other than 4, e.g. 3, gives 2. The InfiniBand bays never drop
			// below 2.
			psMax = Math.max(4, info[1] & 0xFF);
			gbMax = (info[2] & 0xFF) == 4 ? 4 : 2;
			ibMax = Math.max(2, info[3] & 0xFF);
			isSupportIPMB = info[7] != 0;
		} catch (IPMIException e) {
			failures.add(new FailureEntity("CMM", "System information", e.getMessage()));
		}

		blades = new BladeEntity[bladeMax];
		mbSensors = new AbstractMBSensorEntity[bladeMax];
		for (int i = 0; i < bladeMax; i++) {
			blades[i] = new BladeEntity();
			blades[i].setModuleIndex(i + 1);
			// AbstractMBSensorEntity has no abstract methods, so an empty anonymous subclass is
			// enough to create one.
			mbSensors[i] = new AbstractMBSensorEntity() {
			};
			// Module indexes are 1-based, matching the index that read() passes to getModuleData.
			mbSensors[i].setModuleIndex(i + 1);
			if (enableAllQuery || isQueryBladeEntity) {
				byte[] raw = read(cmm, IPMICMMOEMCommand.MODULE_BLADE, i + 1, "Blade " + (i + 1));
				// After a failed read the record is empty, so fromRaw marks the blade not present.
				blades[i].fromRaw(raw);
				// The misc record is fetched only for present blades, which saves one query per
				// empty slot.
				if (blades[i].getPresent() != 0 && (enableAllQuery || isQueryBladeMiscEntity)) {
					blades[i].fromMiscRaw(read(cmm, IPMICMMOEMCommand.MODULE_BLADE_MISC, i + 1, "Blade " + (i + 1)));
				}
				if (blades[i].getPresent() != 0 && blades[i].getError() != 0) {
					failures.add(new FailureEntity("Blade " + (i + 1), "Blade", "error code " + (blades[i].getError() & 0xFF)));
				}
			}
			if (enableAllQuery || isQueryMBSensorEntity) {
				mbSensors[i].fromRaw(read(cmm, IPMICMMOEMCommand.MODULE_MB_SENSOR, i + 1, "Blade " + (i + 1)));
				// types.length is the number of records actually parsed, so an empty or failed
				// block adds no entries.
				for (int s = 0; s < mbSensors[i].types.length; s++) {
					// Each sensor not rated OK becomes a failure: a reading of 95 against a high
					// limit of 90 gives "High (95C)".
					if (!"OK".equals(mbSensors[i].getStatus(s))) {
						failures.add(new FailureEntity("Blade " + (i + 1), mbSensors[i].names[s],
								mbSensors[i].getStatus(s) + " (" + mbSensors[i].value(mbSensors[i].types[s], mbSensors[i].readings[s]) + ")"));
					}
				}
			}
		}

		powerSupplies = new PowerSupplyEntity[psMax];
		for (int i = 0; i < psMax; i++) {
			powerSupplies[i] = new PowerSupplyEntity();
			powerSupplies[i].setModuleIndex(i + 1);
			if (enableAllQuery || isQueryPowerSupplyEntity) {
				powerSupplies[i].fromRaw(read(cmm, IPMICMMOEMCommand.MODULE_POWER_SUPPLY, i + 1, "Power Supply " + (i + 1)));
				PowerSupplyEntity p = powerSupplies[i];
				if (p.getPresent() != 0 && p.getError() != 0) {
					failures.add(new FailureEntity("Power Supply " + (i + 1), "Power", "failure"));
				}
				// A high limit of 0 or less skips the check. Reaching the limit exactly already
				// counts as a failure.
				if (p.getPresent() != 0 && p.getTemperature() >= p.getTemperatureHighLimit() && p.getTemperatureHighLimit() > 0) {
					failures.add(new FailureEntity("Power Supply " + (i + 1), "Temperature", p.getTemperature() + "C"));
				}
			}
		}

		gigabitSwitchs = new GigabitSwitchEntity[gbMax];
		for (int i = 0; i < gbMax; i++) {
			gigabitSwitchs[i] = new GigabitSwitchEntity();
			gigabitSwitchs[i].setModuleIndex(i + 1);
			if (enableAllQuery || isQueryGigabitSwitchEntity) {
				gigabitSwitchs[i].fromRaw(read(cmm, IPMICMMOEMCommand.MODULE_GIGABIT, i + 1, "Gigabit Switch " + (i + 1)));
				// Any initialized value other than 1 on a present switch counts as a failure.
				if (gigabitSwitchs[i].getPresent() != 0 && gigabitSwitchs[i].getInitialized() != 1) {
					failures.add(new FailureEntity("Gigabit Switch " + (i + 1), "Switch", "not initialized"));
				}
			}
		}

		tenGSwitches = new TenGSwitchEntity[ibMax];
		infiniBands = new InfiniBandEntity[ibMax];
		ibQDRs = new IBQDREntity[ibMax];
		ibFDRs = new IBFDREntity[ibMax];
		for (int i = 0; i < ibMax; i++) {
			tenGSwitches[i] = new TenGSwitchEntity();
			infiniBands[i] = new InfiniBandEntity();
			ibQDRs[i] = new IBQDREntity();
			ibFDRs[i] = new IBFDREntity();
			// 10G modules are numbered from 3 (3 and 4 when ibMax is 2), while their query index
			// stays i+1.
			tenGSwitches[i].setModuleIndex(i + 3);
			infiniBands[i].setModuleIndex(i + 1);
			ibQDRs[i].setModuleIndex(i + 1);
			ibFDRs[i].setModuleIndex(i + 1);
			// Runs when InfiniBand or gigabit-switch querying is on. Each bay index is queried as
			// all four module kinds, and each read that fails adds its own failure entry.
			if (enableAllQuery || isQueryInfiniBandEntity || isQueryGigabitSwitchEntity) {
				tenGSwitches[i].fromRaw(read(cmm, IPMICMMOEMCommand.MODULE_TEN_G, i + 1, "10G bay " + (i + 1)));
				infiniBands[i].fromRaw(read(cmm, IPMICMMOEMCommand.MODULE_INFINIBAND, i + 1, "InfiniBand " + (i + 1)));
				ibQDRs[i].fromRaw(read(cmm, IPMICMMOEMCommand.MODULE_IBQDR, i + 1, "InfiniBand " + (i + 1)));
				ibFDRs[i].fromRaw(read(cmm, IPMICMMOEMCommand.MODULE_IBFDR, i + 1, "InfiniBand " + (i + 1)));
			}
		}

		// Always two CMM slots, whatever the system info says.
		cmmModules = new CMMModuleEntity[2];
		for (int i = 0; i < 2; i++) {
			cmmModules[i] = new CMMModuleEntity();
			cmmModules[i].setModuleIndex(i + 1);
			if (enableAllQuery || isQueryCMMModuleEntity) {
				cmmModules[i].fromRaw(read(cmm, IPMICMMOEMCommand.MODULE_CMM, i + 1, "CMM " + (i + 1)));
			}
		}
	}

	/**
	 * Turns an IPMIException into a failure entry and an empty array, so the parsers get an empty
	 * record instead of an exception.
	 */
	private byte[] read(IPMICMMOEMCommand cmm, byte type, int index, String source) {
		try {
			return cmm.getModuleData(type, (byte) index);
		} catch (IPMIException e) {
			failures.add(new FailureEntity(source, "Query", e.getMessage()));
			return new byte[0];
		}
	}

	public BladeEntity[] getBlades() {
		return blades;
	}

	public AbstractMBSensorEntity[] getMbSensors() {
		return mbSensors;
	}

	public PowerSupplyEntity[] getPowerSupplies() {
		return powerSupplies;
	}

	public GigabitSwitchEntity[] getGigabitSwitchs() {
		return gigabitSwitchs;
	}

	public TenGSwitchEntity[] getTenGSwitches() {
		return tenGSwitches;
	}

	public InfiniBandEntity[] getInfiniBands() {
		return infiniBands;
	}

	public IBQDREntity[] getIBQDRs() {
		return ibQDRs;
	}

	public IBFDREntity[] getIBFDRs() {
		return ibFDRs;
	}

	public CMMModuleEntity[] getCmmModules() {
		return cmmModules;
	}

	/**
	 * Returns the live list itself, so later getData calls change what the caller holds.
	 */
	public ArrayList getFailures() {
		return failures;
	}

	public boolean isIsSupportIPMB() {
		return isSupportIPMB;
	}

	public String toBladeFormatedString() {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (BladeEntity b : blades) {
			if (b.getPresent() != 0) {
				// The header is added only before the first present module; the post-increment
				// also counts that module.
				if (count++ == 0) {
					sb.append(b.toFormatedHeader());
				}
				sb.append(b.toFormatedString());
			}
		}
		// Shows present over slots: 3 present blades out of 10 give "Blade Module (3/10)".
		return "Blade Module (" + count + "/" + blades.length + ")\n" + sb.toString();
	}

	public String toPowerSupplyFormatedString() {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (PowerSupplyEntity p : powerSupplies) {
			if (p.getPresent() != 0) {
				if (count++ == 0) {
					sb.append(p.toFormatedHeader());
				}
				sb.append(p.toFormatedString());
			}
		}
		return "Power Supply Module (" + count + "/" + powerSupplies.length + ")\n" + sb.toString();
	}

	/**
	 * The slot count is passed separately because the lists from tenG hold fewer modules than
	 * there are bays.
	 */
	private String table(String title, AbstractSwitchEntity[] modules, int of) {
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		int count = 0;
		boolean model = false;
		for (AbstractSwitchEntity m : modules) {
			if (m.getPresent() != 0) {
				if (count++ == 0) {
					sb.append(m.toFormatedHeader());
					sb2.append(m.toFormatedHeaderLine2());
				}
				sb.append(m.toFormatedString());
				sb2.append(m.toFormatedStringLine2());
				// The model-name table is appended only if at least one present module reports a
				// model name.
				model |= m.showModelName;
			}
		}
		return title + " (" + count + "/" + of + ")\n" + sb.toString() + (model ? "\n" + sb2.toString() : "");
	}

	private AbstractSwitchEntity[] tenG(boolean passThru) {
		ArrayList<AbstractSwitchEntity> list = new ArrayList<>();
		for (TenGSwitchEntity t : tenGSwitches) {
			// A bay that is neither a 10G switch nor a pass-through appears in neither table.
			if (passThru ? t.is10GPassThru() : t.is10GSwitch()) {
				list.add(t);
			}
		}
		return list.toArray(new AbstractSwitchEntity[0]);
	}

	public String toGigabitSwitchFormatedString() {
		return table("Gigabit Switch Module", gigabitSwitchs, gigabitSwitchs.length);
	}

	public String to10gSwitchString() {
		return table("10G Switch Module", tenG(false), tenGSwitches.length);
	}

	public String to10gPassThruFormatedString() {
		return table("10G Pass-Through Module", tenG(true), tenGSwitches.length);
	}

	public String toInfiniBandFormatedString() {
		return table("InfiniBand Module", infiniBands, infiniBands.length);
	}

	public String toIBQDRFormatedString() {
		return table("InfiniBand QDR Module", ibQDRs, ibQDRs.length);
	}

	public String toIBFDRFormatedString() {
		return table("InfiniBand FDR Module", ibFDRs, ibFDRs.length);
	}

	public String toCMMFormatedString() {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (CMMModuleEntity c : cmmModules) {
			if (c.getPresent() != 0) {
				if (count++ == 0) {
					sb.append(c.toFormatedHeader());
				}
				sb.append(c.toFormatedString());
			}
		}
		return "CMM Module (" + count + "/" + cmmModules.length + ")\n" + sb.toString();
	}

	/**
	 * Joins six tables with a newline after each except the last. The 10G pass-through, QDR and
	 * FDR tables are available only through their own methods.
	 */
	public String toFormatedString() {
		StringBuffer sb = new StringBuffer();
		sb.append(toBladeFormatedString()).append("\n");
		sb.append(toPowerSupplyFormatedString()).append("\n");
		sb.append(toGigabitSwitchFormatedString()).append("\n");
		sb.append(to10gSwitchString()).append("\n");
		sb.append(toInfiniBandFormatedString()).append("\n");
		sb.append(toCMMFormatedString());
		return sb.toString();
	}
}
