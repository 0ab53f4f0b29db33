/*
 * Reports where a GPU sits by calling the receiver's getLocSlot with component type 0x00 and a
 * formatter. The formatter keeps state in runState: the first call maps byte 0 to a location name,
 * the next returns byte 1 as a slot number, and then the cycle repeats. The calls must therefore
 * come in pairs, location first, because a skipped or extra call swaps the two outputs for every
 * later result on the same instance.
 */
package com.velvera.ipmi.smbpbi.pattern.concreteCommand;

import com.velvera.ipmi.smbpbi.pattern.OnHandleStringEventListenser;
import com.velvera.ipmi.smbpbi.pattern.command.SMBPBIInfoCommand;
import com.velvera.ipmi.smbpbi.pattern.receiver.SMBPBIInfoReceiver;

import java.util.Vector;

public class OEMGPULocationSlot extends SMBPBIInfoCommand {

	private final byte componentTypeGPU = 0x00;
	private final byte DATA_TYPE_LOC = 0x00;
	private final byte DATA_TYPE_SLOT = 0x01;

	/**
	 * These private final ints have constant initializers, so they are constant variables and can
	 * serve as case labels in getLocationStr.
	 */
	private final int ENUM_ONBOARD = 0x00;
	private final int ENUM_RISER_WIO_R = 0x01;
	private final int ENUM_RISER_WIO_L = 0x02;
	private final int ENUM_RISER_ULIO = 0x03;
	private final int ENUM_RISER_AOM = 0x04;
	private final int ENUM_RISER_GPU_R = 0x05;
	private final int ENUM_RISER_GPU_L = 0x06;
	private final int ENUM_RISER_SIOM = 0x08;
	private final int ENUM_RISER_FFIO_SXB1 = 0x0A;
	private final int ENUM_RISER_FFIO_SXB2 = 0x0B;
	private final int ENUM_RISER_AOM_SXM2 = 0x0C;
	private final int ENUM_RISER_STD_SLOT1 = 0xDC;
	private final int ENUM_RISER_STD_SLOT2 = 0xDD;
	private final int ENUM_RISER_STD_SLOT3 = 0xDE;
	private final int ENUM_RISER_STD_SLOT4 = 0xDF;
	private final int ENUM_RISER_STD_SLOT5 = 0xE0;
	private final int ENUM_RISER_STD_SLOT6 = 0xE1;
	private final int ENUM_RISER_STD_SLOT7 = 0xE2;
	private final int ENUM_RISER_STD_SLOT8 = 0xE3;
	private final int ENUM_RISER_STD_SLOT9 = 0xE4;
	private final int ENUM_RISER_STD_SLOT10 = 0xE5;
	private final int ENUM_RISER_STD_SLOT11 = 0xE6;

	/**
	 * Zero means the next formatter call yields the location, and one means it yields the slot.
	 * The value lives on the instance, so it carries over between execute calls.
	 */
	private int runState = 0x00;

	// alternates between returning the location name and the slot number
	private final OnHandleStringEventListenser listener = new OnHandleStringEventListenser() {
		@Override
		public String onResultPostHandleEvent(byte[] data) {

			if(runState == 0x00){
				runState = 0x01;
				// Masking with 0xFF reads the byte as unsigned: 0xDC becomes 220, which matches
				// RISER_STD_SLOT1, whereas the signed value -36 would fall to the default case.
				return getLocationStr(data[0] & 0xFF);
			} else {
				runState = 0x00;
				// Byte 1 is not masked, so slot bytes of 0x80 or above print as negative numbers,
				// for example 0x85 prints "-123".
				return Integer.toString(data[1]);
			}
		}
	};

	public OEMGPULocationSlot(SMBPBIInfoReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	public boolean execute(Vector<String> result) {
		// The caller's vector, the component type and the stateful formatter are all handed to
		// getLocSlot, and its boolean becomes the result of execute.
		if (receiver.getLocSlot(result, componentTypeGPU, listener)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps a location code to its label. Codes without a case, such as 0x07, 0x09 or anything
	 * above 0xE6, return the fallback text with the decimal code, for example "Unkown location:
	 * [7]".
	 */
	private String getLocationStr(int loc) {
		switch (loc) {
			case ENUM_ONBOARD : return "ONBOARD";
			case ENUM_RISER_WIO_R : return "RISER_WIO_R";
			case ENUM_RISER_WIO_L : return "RISER_WIO_L";
			case ENUM_RISER_ULIO : return "RISER_ULIO";
			case ENUM_RISER_AOM : return "RISER_AOM";
			case ENUM_RISER_GPU_R : return "RISER_GPU_R";
			case ENUM_RISER_GPU_L : return "RISER_GPU_L";
			case ENUM_RISER_SIOM : return "RISER_SIOM";
			case ENUM_RISER_FFIO_SXB1 : return "RISER_FFIO_SXB1";
			case ENUM_RISER_FFIO_SXB2 : return "RISER_FFIO_SXB2";
			case ENUM_RISER_AOM_SXM2 : return "RISER_AOM_SXM2";
			case ENUM_RISER_STD_SLOT1 : return "RISER_STD_SLOT1";
			case ENUM_RISER_STD_SLOT2 : return "RISER_STD_SLOT2";
			case ENUM_RISER_STD_SLOT3 : return "RISER_STD_SLOT3";
			case ENUM_RISER_STD_SLOT4 : return "RISER_STD_SLOT4";
			case ENUM_RISER_STD_SLOT5 : return "RISER_STD_SLOT5";
			case ENUM_RISER_STD_SLOT6 : return "RISER_STD_SLOT6";
			case ENUM_RISER_STD_SLOT7 : return "RISER_STD_SLOT7";
			case ENUM_RISER_STD_SLOT8 : return "RISER_STD_SLOT8";
			case ENUM_RISER_STD_SLOT9 : return "RISER_STD_SLOT9";
			case ENUM_RISER_STD_SLOT10 : return "RISER_STD_SLOT10";
			case ENUM_RISER_STD_SLOT11 : return "RISER_STD_SLOT11";
			default: return "Unkown location: [" + loc + "]";
		}
	}
}
