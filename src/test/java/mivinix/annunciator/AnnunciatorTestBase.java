package mivinix.annunciator;

import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.After;

import mivinix.stubs.Browser;
import mivinix.stubs.ScadaServer;

/**
 * Starts the SCADA server stand-in and a page in the browser stand-in, and acts on the windows as a
 * user does. Modal popups block their caller, so buttons are pressed on the event thread later.
 */
public abstract class AnnunciatorTestBase {

	protected ScadaServer server;
	protected Browser browser;
	protected BaseAnnunciator ann;

	/** Starts the server with the stand-in's data, changed by "key=value" overrides, and a page. */
	protected void open(String page, String[] overrides) throws Exception {
		startServer(overrides);
		browser = Browser.open(new URL("http://localhost:8765/" + page));
		ann = (BaseAnnunciator) browser.applet;
	}

	protected void open() throws Exception {
		open("annunciator.html", new String[0]);
		waitRows(5);
	}

	protected void startServer(String[] overrides) throws Exception {
		Properties data = new Properties();
		data.load(new FileInputStream("stubs/scada.properties"));
		data.setProperty("http.roots", "web,src/test/resources/web");
		for (int i = 0; i < overrides.length; i++) {
			int eq = overrides[i].indexOf('=');
			data.setProperty(overrides[i].substring(0, eq), overrides[i].substring(eq + 1));
		}
		File f = File.createTempFile("scada", ".properties");
		f.deleteOnExit();
		data.store(new FileOutputStream(f), null);
		server = new ScadaServer(f);
	}

	@After
	public void closeAll() throws Exception {
		try {
			closeWindows();
		} finally {
			if (server != null)
				server.stop();
		}
	}

	private void closeWindows() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Window[] ws = Window.getWindows();
				for (int i = 0; i < ws.length; i++) {
					if (ws[i] instanceof Dialog)
						ws[i].dispose();
				}
				if (browser != null)
					browser.close();
			}
		});
	}

	protected interface Check {
		boolean ok() throws Exception;
	}

	protected static void waitFor(String what, Check check) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			try {
				if (check.ok())
					return;
			} catch (RuntimeException e) {
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	protected static Object field(Object o, String name) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Waits until the browser has shown that document (its URL and target). */
	protected void waitDocument(final String document) throws Exception {
		waitFor(document, new Check() {
			public boolean ok() {
				return browser.documents.toString().indexOf(document) >= 0;
			}
		});
	}

	// ----- the list

	protected JTable table() {
		return (JTable) find(ann.mcl, JTable.class, null);
	}

	protected int rows() {
		return table().getRowCount();
	}

	/** The text of a cell, by row and column title. */
	protected String cell(int row, String title) {
		JTable t = table();
		for (int c = 0; c < t.getColumnCount(); c++) {
			if (t.getColumnName(c).equals(title))
				return (String) t.getValueAt(row, c);
		}
		throw new IllegalArgumentException(title);
	}

	/** The row whose Text column holds text, or -1. */
	protected int row(String text) {
		for (int r = 0; r < rows(); r++) {
			if (cell(r, "Text").equals(text))
				return r;
		}
		return -1;
	}

	/** Waits until the cell of the alarm of that text, in the column of that title, holds value. */
	protected void waitCell(final String text, final String title, final String value) throws Exception {
		waitFor(title + " " + value, new Check() {
			public boolean ok() {
				return cell(row(text), title).trim().equals(value);
			}
		});
	}

	protected void waitRows(final int n) throws Exception {
		waitFor(n + " rows", new Check() {
			public boolean ok() {
				return rows() == n;
			}
		});
	}

	protected String unacked() throws Exception {
		return ((JLabel) field(ann.annPanel, "unAckLabel")).getText().trim();
	}

	protected void waitUnacked(final int n) throws Exception {
		waitFor(n + " unacked", new Check() {
			public boolean ok() throws Exception {
				return unacked().equals(String.valueOf(n));
			}
		});
	}

	/**
	 * Clicks a row once or twice, as the mouse does, and returns when the click is handled or has
	 * opened a modal popup.
	 */
	protected void click(final int row, final int count) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				JTable t = table();
				Rectangle r = t.getCellRect(row, 0, true);
				for (int i = 1; i <= count; i++)
					t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0,
							InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, i, false, MouseEvent.BUTTON1));
			}
		});
		handleQueuedEvents();
	}

	/** Returns when the events queued so far on the event thread are handled. */
	protected static void handleQueuedEvents() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Clicks the column title. */
	protected void clickTitle(final int col) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Component h = table().getTableHeader();
				Rectangle r = table().getTableHeader().getHeaderRect(col);
				h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0,
						InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	// ----- windows and buttons

	protected static Component find(Container c, Class type, String text) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i]) && cs[i].isVisible() && (text == null || text.equals(text(cs[i]))))
				return cs[i];
			if (cs[i] instanceof Container) {
				Component f = find((Container) cs[i], type, text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	protected static String text(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if (c instanceof Button)
			return ((Button) c).getLabel();
		if (c instanceof Checkbox)
			return ((Checkbox) c).getLabel();
		if (c instanceof Label)
			return ((Label) c).getText();
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		if (c instanceof TextComponent)
			return ((TextComponent) c).getText();
		return null;
	}

	/** The texts of a window's labels and text fields, one per line. */
	protected static String texts(Container c) {
		StringBuffer sb = new StringBuffer();
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (text(cs[i]) != null && !(cs[i] instanceof AbstractButton || cs[i] instanceof Button))
				sb.append(text(cs[i])).append('\n');
			if (cs[i] instanceof Container)
				sb.append(texts((Container) cs[i]));
		}
		return sb.toString();
	}

	/** Waits for a showing dialog of that title. */
	protected static Dialog dialog(final String title) throws Exception {
		final Dialog[] found = new Dialog[1];
		waitFor("dialog " + title, new Check() {
			public boolean ok() {
				Window[] ws = Window.getWindows();
				for (int i = ws.length - 1; i >= 0; i--) {
					if (ws[i] instanceof Dialog && ws[i].isShowing() && title.equals(((Dialog) ws[i]).getTitle()))
						found[0] = (Dialog) ws[i];
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Waits until the window is closed and its closed event handled, so the panel's buttons answer again. */
	protected static void waitClosed(final Window w) throws Exception {
		waitFor("closed " + w, new Check() {
			public boolean ok() {
				return !w.isShowing();
			}
		});
		handleQueuedEvents();
	}

	/** Presses the button of that caption in the container, later, on the event thread. */
	protected static void press(final Container c, final String caption) throws Exception {
		waitFor("button " + caption, new Check() {
			public boolean ok() {
				return find(c, Component.class, caption) != null;
			}
		});
		final Component b = find(c, Component.class, caption);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (b instanceof AbstractButton)
					((AbstractButton) b).doClick();
				else
					b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, caption));
			}
		});
	}

	/** Types text into the text field that the owner keeps in that field, after the presses before. */
	protected static void type(Object owner, String field, final String text) throws Exception {
		final TextField t = (TextField) field(owner, field);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				t.setText(text);
			}
		});
	}

	/** Checks the checkbox of that label, after the presses before. */
	protected static void check(final Container c, final String label) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				((Checkbox) find(c, Checkbox.class, label)).setState(true);
			}
		});
	}

	/** Presses a button of the annunciator's panel. */
	protected void press(String caption) throws Exception {
		press(ann.annPanel, caption);
	}

	/** Waits for a popup of that title, checks its message and presses its caption. */
	protected static void answer(String title, String message, String caption) throws Exception {
		Dialog d = dialog(title);
		if (texts(d).indexOf(message) < 0)
			fail("popup says " + texts(d) + ", not " + message);
		press(d, caption);
	}
}
