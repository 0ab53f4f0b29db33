package nn.pp.sara;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * A panel showing a console view that can be moved out into its own window
 * (FramePanelFrame) and back into the place it came from when that window closes.
 */
public class FramePanel extends Panel {

	private static final long serialVersionUID = 1L;

	private final String name;
	/**
	 * The container the panel left. It is null if the panel had no parent, and then it is not put
	 * back anywhere.
	 */
	private Container home;
	private Frame frame;

	public FramePanel(Component view, String name) {
		super(new BorderLayout());
		this.name = name;
		add(view, BorderLayout.CENTER);
		add(new FixedScrollbar(Scrollbar.VERTICAL, 16), BorderLayout.EAST);
		add(new FixedScrollbar(Scrollbar.HORIZONTAL, 16), BorderLayout.SOUTH);
	}

	/** The window the panel moves out into. */
	protected Frame createFrame() {
		return new FramePanelFrame(this, name);
	}

	/** Moves the panel into its own window. */
	public void switchOutFrame() {
		// A second call while the panel is out is ignored, so home is not replaced by the frame.
		if (frame != null)
			return;
		home = getParent();
		if (home != null) {
			// The old container is validated so it lays out again without the panel.
			home.remove(this);
			home.validate();
		}
		frame = createFrame();
		frame.add(this, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	/** Puts the panel back where it came from and closes its window. */
	public void switchInFrame() {
		if (frame == null)
			return;
		// The panel is removed before the frame is disposed, so it can be added back to home.
		frame.remove(this);
		frame.dispose();
		frame = null;
		if (home != null) {
			// Re-added at the end with no layout constraint or index.
			home.add(this);
			home.validate();
		}
	}
}
