/*
 * Serves the virtual media window's English labels from a fixed table that ListResourceBundle
 * searches by key; the dotted keys name the title, tabs, panels, labels and buttons.
 */
package tw.com.obterel.ikvm.impl.huawei.bundle;

import java.util.ListResourceBundle;

/** English labels of the virtual media window (VirtualStorage.reloadText). */
public class VirtualMediaFrameStrings extends ListResourceBundle {
	/**
	 * Returns a new array on each call; ListResourceBundle reads it once per bundle and caches the
	 * lookups.
	 */
	protected Object[][] getContents() {
		return new Object[][] { { "title", "Virtual Media" }, { "tab.dev1", "Device 1" }, { "tab.dev2", "Device 2" },
				{ "tab.dev3", "Device 3" }, { "panel.dev1", "Device 1" }, { "panel.dev2", "Device 2" },
				{ "panel.dev3", "Device 3" }, { "panel.history", "Connection Status History" },
				{ "label.devType", "Logical Drive Type" }, { "label.filePath", "Image File Name and Full Path" },
				{ "button.ok", "OK" }, { "button.openImage", "Open Image" }, { "button.plugin", "Plug in" },
				{ "button.plugout", "Plug Out" }, { "button.refresh", "Refresh" } };
	}
}
