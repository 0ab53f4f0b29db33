/*
 * Scrollbar with a fixed width from its constructor; its minimum and preferred sizes both use that
 * width with the default minimum height.
 */
package nn.pp.sara;

import java.awt.Dimension;
import java.awt.Scrollbar;

class FixedScrollbar extends Scrollbar {
    int         width;
    Dimension   mydim;

    FixedScrollbar(int orientation, int width) {
        super(orientation);
        this.width = width;
    }

    public Dimension getMinimumSize() {
        // Computed on the first call and cached, so later calls reuse the same Dimension.
        if (mydim==null)
            mydim = new Dimension(width, super.getMinimumSize().height);
        return mydim;
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
}
