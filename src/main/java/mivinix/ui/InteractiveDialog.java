package mivinix.ui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

/** Dialog that reports its OK or Cancel action to DialogListeners. */
public abstract class InteractiveDialog extends Dialog {

	/** The event handed to the listeners by fireDialogActionPerformed. */
	protected DialogEvent dialogEvent;

	private Vector<DialogListener> listeners = new Vector<DialogListener>();

	public InteractiveDialog(Frame parent, boolean modal, DialogListener listener) {
		super(parent, modal);
		if (listener != null)
			addDialogListener(listener);
	}

	/** Applies the dialog's entries; called before the listeners are told. */
	protected abstract void setInteractiveObject();

	protected void fireDialogActionPerformed() {
		setInteractiveObject();
		Vector<DialogListener> v = new Vector<DialogListener>(listeners);
		for (int i = 0; i < v.size(); i++)
			v.elementAt(i).dialogActionPerformed(dialogEvent);
	}

	public void addDialogListener(DialogListener l) {
		listeners.addElement(l);
	}

	/** Makes Enter in any component of c (except text areas) press button b. */
	protected void supportEnterKey(Container c, final Button b) {
		addEnterKey(c, new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
			}
		});
	}

	private void addEnterKey(Component c, KeyListener k) {
		if (c instanceof TextArea)
			return;
		c.addKeyListener(k);
		if (c instanceof Container) {
			Component[] cs = ((Container) c).getComponents();
			for (int i = 0; i < cs.length; i++)
				addEnterKey(cs[i], k);
		}
	}
}
