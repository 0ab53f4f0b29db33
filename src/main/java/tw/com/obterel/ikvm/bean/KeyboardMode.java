package tw.com.obterel.ikvm.bean;

/** NORMAL sends key repeats as they come; STABLE holds a key down and repeats it after a timeout. */
public enum KeyboardMode {
	/**
	 * OptionInfo starts at NORMAL and has no setter for this mode.
	 */
	NORMAL, STABLE
}
