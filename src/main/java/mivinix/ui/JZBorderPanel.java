package mivinix.ui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A JPanel with an etched border. */
public class JZBorderPanel extends JPanel {

	public JZBorderPanel() {
		setBorder(BorderFactory.createEtchedBorder());
	}
}
