package mivinix.ui;

import java.util.EventListener;

/** Listener told by an InteractiveDialog when its OK or Cancel action runs. */
public interface DialogListener extends EventListener {

	void dialogActionPerformed(DialogEvent e);
}
