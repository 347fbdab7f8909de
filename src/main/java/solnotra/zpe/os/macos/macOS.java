/*
 * Registers a Runnable that the desktop runs whenever the application's About menu item is chosen.
 */
package solnotra.zpe.os.macos;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;

public class macOS {
	
	public void addAboutDialog(Runnable x) {
		Desktop d = Desktop.getDesktop();
		d.setAboutHandler(new AboutHandler() {
			@Override
			public void handleAbout(AboutEvent e) {
				x.run();
			}
		});
	}


}
