/*
 * Window with a caller-given title and BorderLayout that notifies its FramePanel when the user
 * asks to close it.
 */
package nn.pp.sara;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// A Frame that reverts control to FramePanel when it closes.
class FramePanelFrame extends Frame {
    FramePanel  framePanel;

    FramePanelFrame(FramePanel _framePanel, String name) {
        super(name);
        framePanel = _framePanel;
        setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            // Only the panel is notified; this listener neither hides nor disposes the frame.
            public void windowClosing(WindowEvent e) { framePanel.switchInFrame(); }
        });
    }
}
