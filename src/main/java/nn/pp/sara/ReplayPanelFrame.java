/*
 * Window titled "Forensic Console", with BorderLayout, that notifies its ReplayPanel when the user
 * asks to close it.
 */
package nn.pp.sara;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// A Frame that reverts control to ReplayPanel when it closes.
class ReplayPanelFrame extends Frame {
    ReplayPanel replayPanel;

    ReplayPanelFrame(ReplayPanel _replayPanel) {
        super("Forensic Console");
        replayPanel = _replayPanel;
        setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            // The listener itself neither hides nor disposes the window; it only calls
            // switchInFrame on the panel.
            public void windowClosing(WindowEvent e) { replayPanel.switchInFrame(); }
        });
    }
}
