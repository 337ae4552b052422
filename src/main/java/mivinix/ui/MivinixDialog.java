package mivinix.ui;

import java.awt.Dialog;
import java.awt.Frame;

/** Base class of the plain Mivinix dialogs. */
public class MivinixDialog extends Dialog {

	public MivinixDialog(Frame parent, boolean modal) {
		super(parent, modal);
	}
}
