package mivinix.ui;

import java.util.EventObject;

/** Event an InteractiveDialog sends to its listeners, telling which button closed it. */
public class DialogEvent extends EventObject {

	public static final int OK_BUTTON = 1;
	public static final int CANCEL_BUTTON = 2;

	/** OK_BUTTON or CANCEL_BUTTON. */
	public int identifier;

	public DialogEvent(Object source, int identifier) {
		super(source);
		this.identifier = identifier;
	}
}
