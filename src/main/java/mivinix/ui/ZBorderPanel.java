package mivinix.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/** A Panel with a thin etched border around it. */
public class ZBorderPanel extends Panel {

	// 2 pixels of border plus 2 of space
	private static final int GAP = 4;

	public Insets getInsets() {
		return new Insets(GAP, GAP, GAP, GAP);
	}

	public void paint(Graphics g) {
		super.paint(g);
		Dimension d = getSize();
		g.setColor(Color.white);
		g.drawRect(1, 1, d.width - 2, d.height - 2);
		g.setColor(Color.gray);
		g.drawRect(0, 0, d.width - 2, d.height - 2);
	}
}
