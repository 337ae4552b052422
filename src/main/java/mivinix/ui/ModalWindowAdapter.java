package mivinix.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Window listener that tells a ModalDialogCreator when its dialog opens and closes. */
public class ModalWindowAdapter extends WindowAdapter {

	private ModalDialogCreator creator;

	public ModalWindowAdapter(ModalDialogCreator creator) {
		this.creator = creator;
	}

	public void windowOpened(WindowEvent e) {
		creator.setActiveDialog(true);
	}

	public void windowClosed(WindowEvent e) {
		creator.setActiveDialog(false);
	}
}
