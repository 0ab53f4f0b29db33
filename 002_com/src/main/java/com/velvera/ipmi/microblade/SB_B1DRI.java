package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Sensor record of the B1DRI node board: 37 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (444 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B1DRI extends AbstractSBEntity {
	public static final int SENSOR_COUNT = 37;

	public Sensor[] sensors = new Sensor[SENSOR_COUNT];

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		int index = 0;
		for (int i = 0; i < SENSOR_COUNT; i++) {
			sensors[i] = new Sensor();
			sensors[i].fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
			index += Sensor.SENSOR_LENGTH;
		}
	}

	@Override
	public String toFormatedString() {
		StringBuffer formatedString = new StringBuffer();
		for (int i = 0; i < SENSOR_COUNT; i++) {
			Sensor s = sensors[i];
			if (s == null || (s.reading == 0 && s.max == 0 && s.min == 0)) {
				continue;
			}
			formatedString.append(String.format(formatTemplate,
					s.getStatusString(true),
					"Sensor " + (i + 1),
					s.getHumanReading(s.reading),
					s.getHumanReadingWithSign(s.min),
					s.getHumanReadingWithSign(s.max)));
		}
		return formatedString.toString();
	}

	@Override
	public int getSensorDisplayNumber() {
		int count = 0;
		for (Sensor s : sensors) {
			if (s != null && !(s.reading == 0 && s.max == 0 && s.min == 0)) {
				count++;
			}
		}
		return count;
	}
}
