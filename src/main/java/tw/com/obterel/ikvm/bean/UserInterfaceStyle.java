package tw.com.obterel.ikvm.bean;

/** The viewer's controls: a floating toolbar over the video (OSD) or the window's menu bar. */
public enum UserInterfaceStyle {
	/**
	 * OptionInfo starts at OSD; setUserInterfaceStyle switches it.
	 */
	OSD, MENUBAR
}
