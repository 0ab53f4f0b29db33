package nn.pp.sara;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * A panel replaying a recorded console session that can be moved out into its own window
 * (ReplayPanelFrame) and back into the place it came from when that window closes.
 */
public class ReplayPanel extends Panel {

	private static final long serialVersionUID = 1L;

	private final String name;
	private Container home;
	private ReplayPanelFrame frame;

	public ReplayPanel(Component view) {
		super(new BorderLayout());
		this.name = "Forensic Console";
		add(view, BorderLayout.CENTER);
		add(new FixedScrollbar(Scrollbar.VERTICAL, 16), BorderLayout.EAST);
		add(new FixedScrollbar(Scrollbar.HORIZONTAL, 16), BorderLayout.SOUTH);
	}

	/** Moves the panel into its own window. */
	public void switchOutFrame() {
		if (frame != null)
			return;
		home = getParent();
		if (home != null) {
			home.remove(this);
			home.validate();
		}
		frame = new ReplayPanelFrame(this);
		frame.add(this, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	/** Puts the panel back where it came from and closes its window. */
	public void switchInFrame() {
		if (frame == null)
			return;
		frame.remove(this);
		frame.dispose();
		frame = null;
		if (home != null) {
			home.add(this);
			home.validate();
		}
	}
}
