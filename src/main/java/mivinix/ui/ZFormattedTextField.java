package mivinix.ui;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A TextField that can refuse non-digits (type 3) and text beyond a maximum length. */
public class ZFormattedTextField extends TextField {

	private int type = 0;
	// -1: no limit
	private int maxLength = -1;

	public ZFormattedTextField() {
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				// Backspace, Delete, Enter and the like are never refused.
				if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c))
					return;
				if (type == 3 && (c < '0' || c > '9'))
					e.consume();
				else if (maxLength >= 0 && getText().length()
						- (getSelectionEnd() - getSelectionStart()) >= maxLength)
					e.consume();
			}
		});
	}

	/** 3 accepts digits only; 0, 7 and any other type accept any text. */
	public void setType(int type) {
		this.type = type;
	}

	/** Sets the visible columns and refuses typing beyond maxChars characters. */
	public void setMaxLength(int maxChars, int columns) {
		maxLength = maxChars;
		setColumns(columns);
	}
}
