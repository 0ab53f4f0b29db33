package tw.com.obterel.ikvm.ui;

import tw.com.obterel.bean.InfoRepository;
import tw.com.obterel.ikvm.bean.OptionInfo;

/** Option dialog of the AST2050 video platforms (RemoteVideo's LazyWorker picks it by platform version). */
public class AST2050OptionFrame extends OptionFrame {

	/**
	 * Behaves exactly as OptionFrame; only its type differs, and the type is what LazyWorker
	 * chooses by.
	 */
	public AST2050OptionFrame(Viewer parent, InfoRepository infoRepository, OptionInfo optionInfo, boolean modal,
			RemoteVideo video) {
		super(parent, infoRepository, optionInfo, modal, video);
	}
}
