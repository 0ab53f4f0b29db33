/*
 * Reads the Get Device ID response and the SEL time once, at construction, and decodes product
 * name, firmware version and NM version from fixed byte offsets. display prints them as a centered
 * header. If getDeviceID fails, nmVersion stays 0.0 and display prints only the not-implemented
 * line.
 */
package com.velvera.ipmi.text.nm.summary;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.Common;
import com.velvera.ipmi.util.StringUtil;

public class MEBasicInfo {
	/**
	 * The resulting offsets into DeviceInfo.raw are 2, 3, 9, 11, 12 and 13.
	 */
	private static final int OFF_MAJOR_FW_REV = 2;
	private static final int OFF_MINOR_FW_REV = OFF_MAJOR_FW_REV + 1;
	private static final int OFF_PRODUCT_ID_MINOR = OFF_MINOR_FW_REV + 6;
	private static final int OFF_IMPL_FW_VER = OFF_PRODUCT_ID_MINOR + 2;
	private static final int OFF_FW_BUILD = OFF_IMPL_FW_VER + 1;
	private static final int OFF_FW_BUILD_PATCH = OFF_FW_BUILD + 1;

    private IPMINM20Command ipmiCommand;
    private String platform = "Undefined";
    private double nmVersion = 0.0;
    private String fwVersion = null;
    private String time = null;

    public MEBasicInfo(final IPMINM20Command ipmiCommand) {
    	this.ipmiCommand = ipmiCommand;
        try {
            getInfo();
        } catch (IPMIException e) {
            System.out.format("[Error] Get ME Basic Information %s",
                    e.getMessage() == null ? "" : (":" + e.getMessage()));
        }
    }
    
    private void getInfo() throws IPMIException {
	    DeviceInfo info = ipmiCommand.getDeviceID();
	    platform = Common.PRODUCT_NAME.get(info.raw[OFF_PRODUCT_ID_MINOR] & 0xFF);
	    fwVersion = getFwVersion(info.raw);
	    nmVersion = getNmVersion(info.raw[OFF_IMPL_FW_VER] & 0x0F);
	    time = ipmiCommand.getSELTime();
    }

	/**
	 * Receives the low nibble of byte 11. A value of 1 maps to 1.5 and any other value is returned
	 * unchanged, so 3 gives 3.0 and 0 gives 0.0, which display treats as NM absent.
	 */
	private static double getNmVersion(int raw) {
		switch(raw) {
		case 0x01:
			return 1.5;
		default:
			return raw;
		}
	}

	private static String getFwVersion(byte[] raw) {
		return (byte)(raw[OFF_MAJOR_FW_REV] & 0x7F) + "."
				+ (byte)((raw[OFF_MINOR_FW_REV] & 0xF0) >> 4) + "."
				+ (byte)(raw[OFF_MINOR_FW_REV] & 0x0F) + "."
				+ ((byte)((raw[OFF_FW_BUILD] & 0xFF) >> 4) == 0 ? "" : ((byte)((raw[OFF_FW_BUILD] & 0xFF) >> 4)))
				+ (byte)(raw[OFF_FW_BUILD] & 0x0F)
				+ (byte)((raw[OFF_FW_BUILD_PATCH] & 0xFF) >> 4);
	}

	public double getNmVersion() {
        return nmVersion;
	}

	public void display(int maxSize) {
		System.out.println();
		if (nmVersion == 0.0) {
			System.out.println(StringUtil.center("Intel NM not implemented/enabled", maxSize));
			return;
		}
		String version = String.format("Intel Intelligent Power Node Manager %s (%s)",
				nmVersion, fwVersion);
		System.out.println(StringUtil.center(version, maxSize));
		System.out.println(StringUtil.center("SEL Time - " + time, maxSize));
	}
}
