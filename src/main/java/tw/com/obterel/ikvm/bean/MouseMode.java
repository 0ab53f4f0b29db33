package tw.com.obterel.ikvm.bean;

/** How the viewer sends the mouse: relative moves, absolute positions, or one shared pointer. */
public enum MouseMode {
	/**
	 * OptionInfo starts at ABSOLUTE; setMouseMode changes it.
	 */
	NORMAL, ABSOLUTE, SINGLE
}
