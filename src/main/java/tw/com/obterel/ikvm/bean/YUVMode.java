package tw.com.obterel.ikvm.bean;

/** Colour sampling the viewer asks the BMC's video encoder for. */
public enum YUVMode {
	/**
	 * OptionInfo starts at YUV420; setYuvMode changes it.
	 */
	YUV420, YUV444
}
