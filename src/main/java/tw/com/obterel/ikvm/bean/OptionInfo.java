/*
 * Keeps the viewer's settings as plain mutable fields with fixed starting values: 100 scale,
 * auto-resizing window, absolute mouse, normal keyboard, OSD controls, English layout, 30 fps and
 * 4:2:0 sampling. No setter checks its input or touches another field, so the two change flags
 * move only when a caller sets or clears them itself.
 */
package tw.com.obterel.ikvm.bean;

import java.util.Locale;

/**
 * The viewer's options, set in the option dialog and read by the video panel: scale, window
 * sizing, mouse and keyboard modes, toolbar style, recording and playback state.
 */
public class OptionInfo {

	private int imageScale = 100;
	private boolean autoResizeWindow = true;
	private MouseMode mouseMode = MouseMode.ABSOLUTE;
	private KeyboardMode keyboardMode = KeyboardMode.NORMAL;
	private UserInterfaceStyle userInterfaceStyle = UserInterfaceStyle.OSD;
	private Locale kbLayout = Locale.ENGLISH;
	/**
	 * repeatKeyTimeout and fps have getters only, so this class offers no way to move them off 500
	 * and 30.
	 */
	private int repeatKeyTimeout = 500;
	private int fps = 30;
	private boolean fpsControl = false;
	private int imageQuality = 0;
	private YUVMode yuvMode = YUVMode.YUV420;
	/**
	 * Nothing here raises this flag when scale, quality or sampling change; whoever changes those
	 * must set it for the change to be flagged.
	 */
	private boolean imageOptionChanged = false;
	private boolean optionChanged = false;
	/**
	 * recording and playback are separate flags; nothing here keeps both from being true at once.
	 */
	private boolean recording = false;
	private boolean playback = false;
	/**
	 * recAutoStop and recLength have no setters, so auto-stop stays off and the length stays 1.
	 */
	private boolean recAutoStop = false;
	private int recLength = 1;
	/**
	 * Both toggles have getters only and stay true.
	 */
	private boolean toogleKeyboard = true;
	private boolean toogleMouse = true;

	public int getImageScale() { return imageScale; }
	public void setImageScale(int imageScale) { this.imageScale = imageScale; }
	public boolean isAutoResizeWindow() { return autoResizeWindow; }
	public void setAutoResizeWindow(boolean autoResizeWindow) { this.autoResizeWindow = autoResizeWindow; }
	public MouseMode getMouseMode() { return mouseMode; }
	public void setMouseMode(MouseMode mouseMode) { this.mouseMode = mouseMode; }
	/**
	 * Getter only: the keyboard mode stays NORMAL, so STABLE can't be chosen through this class.
	 */
	public KeyboardMode getKeyboardMode() { return keyboardMode; }
	public UserInterfaceStyle getUserInterfaceStyle() { return userInterfaceStyle; }
	public void setUserInterfaceStyle(UserInterfaceStyle style) { this.userInterfaceStyle = style; }
	public Locale getKbLayout() { return kbLayout; }
	public void setKbLayout(Locale kbLayout) { this.kbLayout = kbLayout; }
	public int getRepeatKeyTimeout() { return repeatKeyTimeout; }
	public int getFps() { return fps; }
	public boolean isFpsControl() { return fpsControl; }
	public void setFpsControl(boolean fpsControl) { this.fpsControl = fpsControl; }
	public int getImageQuality() { return imageQuality; }
	public void setImageQuality(int imageQuality) { this.imageQuality = imageQuality; }
	public YUVMode getYuvMode() { return yuvMode; }
	public void setYuvMode(YUVMode yuvMode) { this.yuvMode = yuvMode; }
	public boolean isImageOptionChanged() { return imageOptionChanged; }
	public void setImageOptionChanged(boolean imageOptionChanged) { this.imageOptionChanged = imageOptionChanged; }
	public boolean isOptionChanged() { return optionChanged; }
	public void setOptionChanged(boolean optionChanged) { this.optionChanged = optionChanged; }
	public boolean isRecording() { return recording; }
	public void setRecording(boolean recording) { this.recording = recording; }
	public boolean isPlayback() { return playback; }
	public void setPlayback(boolean playback) { this.playback = playback; }
	public boolean isRecAutoStop() { return recAutoStop; }
	public int getRecLength() { return recLength; }
	public boolean isToogleKeyboard() { return toogleKeyboard; }
	public boolean isToogleMouse() { return toogleMouse; }
}
