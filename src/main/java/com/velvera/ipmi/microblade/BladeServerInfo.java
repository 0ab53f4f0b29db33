package com.velvera.ipmi.microblade;

/**
 * Server summary of one blade slot as the CMM lists it. Layout: present(1) nodeCount(1)
 * powerStatus(1) modelName(16).
 */
public class BladeServerInfo extends AbstractModuleInfo {
	public byte present;
	public byte nodeCount;
	public byte powerStatus;
	public String modelName = "";

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		// raw needs at least 3 bytes, or this throws. The model name takes whatever is left, up to
		// 16 bytes.
		present = raw[0];
		nodeCount = raw[1];
		powerStatus = raw[2];
		byte[] name = new byte[Math.max(0, Math.min(16, raw.length - 3))];
		System.arraycopy(raw, 3, name, 0, name.length);
		modelName = toText(name);
	}

	public boolean isPresent() {
		return present != 0;
	}
}
