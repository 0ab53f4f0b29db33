package nn.pp.sara;

import java.awt.Component;
import java.awt.Frame;

/**
 * A panel replaying a recorded console session that can be moved out into its own window
 * (ReplayPanelFrame) and back into the place it came from when that window closes.
 */
public class ReplayPanel extends FramePanel {

	private static final long serialVersionUID = 1L;

	public ReplayPanel(Component view) {
		super(view, "Forensic Console");
	}

	@Override
	protected Frame createFrame() {
		return new ReplayPanelFrame(this);
	}
}
