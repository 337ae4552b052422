package mivinix.annunciator;

import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The strip below the list that shows the selected alarm's full text, wrapped to the given width;
 * removeAll() empties it.
 */
public class AlarmTextPanel extends Panel {

	public AlarmTextPanel() {
		setLayout(new GridLayout(0, 1));
	}

	public void setText(String text, int width) {
		removeAll();
		FontMetrics fm = getFontMetrics(getFont());
		String line = "";
		String[] words = text.split(" ");
		for (int i = 0; i < words.length; i++) {
			String longer = (line.length() == 0) ? words[i] : line + " " + words[i];
			if (line.length() > 0 && fm != null && fm.stringWidth(longer) > width - 10) {
				add(new Label(line));
				longer = words[i];
			}
			line = longer;
		}
		add(new Label(line));
		validate();
	}
}
