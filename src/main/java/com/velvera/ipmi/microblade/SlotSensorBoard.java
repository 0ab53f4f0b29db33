package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Base of the node boards whose sensor record the CMM does not name: a fixed number of sensor
 * slots of {@link Sensor#SENSOR_LENGTH} bytes, read in order. Rows show the slot number; an
 * all-zero slot is not printed. Each board gives only its slot count.
 */
public abstract class SlotSensorBoard extends AbstractSBEntity {

	/**
	 * One entry per slot, sized by the subclass. Entries stay null until fromRaw runs, and the
	 * display code skips null entries.
	 */
	public Sensor[] sensors;

	protected SlotSensorBoard(int sensorCount) {
		sensors = new Sensor[sensorCount];
	}

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		int index = 0;
		// Slot i starts at byte i * SENSOR_LENGTH, so slot 2 starts at byte 24.
		for (int i = 0; i < sensors.length; i++) {
			sensors[i] = new Sensor();
			sensors[i].fromRaw(ByteUtility.getBytes(raw, index, Sensor.SENSOR_LENGTH));
			index += Sensor.SENSOR_LENGTH;
		}
	}

	@Override
	public String toFormatedString() {
		StringBuffer formatedString = new StringBuffer();
		for (int i = 0; i < sensors.length; i++) {
			Sensor s = sensors[i];
			// This hide test matches getSensorDisplayNumber, so the count and the printed rows
			// agree.
			if (s == null || (s.reading == 0 && s.max == 0 && s.min == 0)) {
				continue;
			}
			// Thresholds are shown and compared as signed bytes and the reading as unsigned. Slot
			// labels count from 1.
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
