package tw.com.obterel.ikvm.bean;

/** What the KVM viewer keeps beside the connection data: the user's viewer options. */
public class KVMInfoRepository {

	private OptionInfo optionInfo = new OptionInfo();

	/**
	 * Returns the same OptionInfo every time, so changes made through it are shared.
	 */
	public OptionInfo getOptinoInfo() {
		return optionInfo;
	}
}
