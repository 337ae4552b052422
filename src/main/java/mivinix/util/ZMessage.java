/*
 * Builds modal AWT message boxes and console lines. The popup overloads turn their arguments into
 * lines and captions and pass them to show. show blocks until a button or the window's close box
 * disposes the box, and then returns the pressed caption. The println variants prefix each line
 * with the simple class name of the source.
 */
package mivinix.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Modal message boxes, and messages on the console.
 * A message is looked up in the given bundle and shown as given when the bundle has no such key.
 */
public class ZMessage {

	private static ResourceHandler allRh;

	/**
	 * Created on first use, in the default locale because no applet is passed.
	 */
	private static ResourceHandler allRh() {
		if (allRh == null)
			allRh = new ResourceHandler("mivinix.util.AllRsc", null);
		return allRh;
	}

	public static void popup(Component src, ResourceHandler rh, String titleKey, String msg,
			boolean showIcon) {
		show(src, rh, titleKey, new String[] { rh.getResourceString(msg) },
				allRh().getResourceString("OK"), showIcon);
	}

	/**
	 * The message of msgKey followed by text, e.g. ": 12x".
	 */
	public static void popup(Component src, ResourceHandler rh, String titleKey, String msgKey,
			String text) {
		// The joined text goes through popup, which looks it up once more as a key, so it shows as
		// is when rh has no such key.
		popup(src, rh, titleKey, rh.getResourceString(msgKey) + text, true);
	}

	/**
	 * The message of msgKey with {0} the value, {1} the minimum and {2} the maximum.
	 */
	public static void popup(Component src, ResourceHandler rh, String titleKey, String msgKey,
			String value, int min, int max) {
		// The bounds are passed as strings so that MessageFormat shows them without digit
		// grouping. A pattern "{0} not in {1}..{2}" with "12x", 1 and 99 gives "12x not in 1..99".
		popup(src, rh, titleKey, MessageFormat.format(rh.getResourceString(msgKey), new Object[] {
				value, String.valueOf(min), String.valueOf(max) }), true);
	}

	/**
	 * Shows msg with one button per caption ("Yes|No") and returns the caption pressed, or "" when
	 * the box is closed.
	 */
	public static String optionPopup(Component src, ResourceHandler rh, String titleKey, String msg,
			String captions, boolean showIcon) {
		return show(src, rh, titleKey, new String[] { rh.getResourceString(msg) }, captions, showIcon);
	}

	public static String multiOptionPopup(Component src, ResourceHandler rh, String titleKey,
			String[] msgs, String captions) {
		return show(src, rh, titleKey, msgs, captions, true);
	}

	private static String show(Component src, ResourceHandler rh, String titleKey, String[] lines,
			String captions, boolean showIcon) {
		Component c = src;
		// Walks up to the enclosing window, so that the box is owned by a Dialog when src sits in
		// one; otherwise the Frame or ZToolkit's parent frame owns it.
		while (c != null && !(c instanceof Window))
			c = c.getParent();
		String title = rh.getResourceString(titleKey);
		final Dialog dlg = (c instanceof Dialog) ? new Dialog((Dialog) c, title, true)
				: new Dialog((c instanceof Frame) ? (Frame) c : ZToolkit.getParentFrame(src), title, true);
		// A one-element array so that the button listeners can write to it. It stays "" when the
		// box is closed without a button.
		final String[] pressed = { "" };
		Panel text = new Panel(new GridLayout(0, 1));
		for (int i = 0; i < lines.length; i++)
			text.add(new Label(lines[i]));
		Panel buttons = new Panel(new FlowLayout());
		// StringTokenizer skips empty tokens: "Yes||No" gives two buttons.
		StringTokenizer st = new StringTokenizer(captions, "|");
		while (st.hasMoreTokens()) {
			final Button b = new Button(st.nextToken());
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					pressed[0] = b.getLabel();
					dlg.dispose();
				}
			});
			buttons.add(b);
		}
		dlg.setLayout(new BorderLayout(10, 10));
		if (showIcon)
			dlg.add(new JLabel(UIManager.getIcon("OptionPane.warningIcon")), BorderLayout.WEST);
		dlg.add(text, BorderLayout.CENTER);
		dlg.add(buttons, BorderLayout.SOUTH);
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dlg.dispose();
			}
		});
		dlg.pack();
		// Half of the packed size, so the box is centred on the screen.
		Point p = ZToolkit.getScreenMiddle(dlg.getWidth() / 2, dlg.getHeight() / 2);
		dlg.setLocation(p);
		// Blocks here, since the dialog is modal, until dispose() closes it.
		dlg.setVisible(true);
		return pressed[0];
	}

	public static void println(Object src, String msg) {
		System.out.println(name(src) + ": " + msg);
	}

	/**
	 * Prints the console message numbered n (AllRsc key CONSOLE_n).
	 */
	public static void println(Object src, int n) {
		println(src, allRh().getResourceString("CONSOLE_" + n));
	}

	public static void println(Object src, String msg, Throwable t) {
		println(src, msg + ": " + t);
	}

	public static void debug(Object src, String msg) {
		println(src, "debug: " + msg);
	}

	private static String name(Object src) {
		String name = (src == null) ? "" : src.getClass().getName();
		// "mivinix.util.ZToolkit" gives "ZToolkit". A null src gives "", so the line starts with
		// ": ".
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
