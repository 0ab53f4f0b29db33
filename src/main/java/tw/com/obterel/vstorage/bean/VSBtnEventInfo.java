package tw.com.obterel.vstorage.bean;

/**
 * One button press of the virtual media window, queued for its event thread: the device
 * (1..3, 4 upload) and the button (refresh, plug in, plug out, open image, ...).
 */
public class VSBtnEventInfo {
	private int devIdx;
	private int btnIdx;

	/**
	 * Sets both indexes together. Neither index has a setter of its own.
	 */
	public void set(int devIdx, int btnIdx) {
		this.devIdx = devIdx;
		this.btnIdx = btnIdx;
	}

	public int getDevIdx() {
		return devIdx;
	}

	public int getBtnIdx() {
		return btnIdx;
	}
}
