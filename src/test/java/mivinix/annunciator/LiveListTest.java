/*
 * Checks how the list follows the server and the user. Server commands start, finish and stamp
 * alarms, while clicks and title clicks select and sort rows. A listener records each event's id
 * and alarm text in a vector. Other tests resize the browser frame and print the applet to an
 * image.
 */
package mivinix.annunciator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

import mivinix.datatypes.AlarmArray;
import mivinix.datatypes.AnnunciatorEvent;
import mivinix.datatypes.AnnunciatorListener;

/**
 * Live updates, sort, select, double click, resize, print and the listener API.
 */
public class LiveListTest extends AnnunciatorTestBase {

	/**
	 * Filled by the listener on whatever thread raises the events; Vector's methods are
	 * synchronized.
	 */
	private Vector events = new Vector();

	private AnnunciatorListener listener = new AnnunciatorListener() {
		public void annEventPerformed(AnnunciatorEvent ev) {
			// Each entry is the event id, a space and the alarm text, for example "101 Door D-3
			// open".
			events.addElement(ev.id + " " + ev.alarm.text);
		}
	};

	@Test
	public void startedAlarmsTakeTheirSortedRowAndFinishedOnesLeave() throws Exception {
		open();
		// The reply's second word is the new alarm's id, which finish uses. As the newest alarm it
		// takes row 0 under the start time sort and raises the unacked count to 5.
		String started = server.command("start 700 10 PUMP North Pump P-103 dry run");
		waitRows(6);
		assertEquals("Pump P-103 dry run", cell(0, "Text"));
		waitUnacked(5);
		server.command("finish " + started.split(" ")[1]);
		waitRows(5);
		waitUnacked(4);
	}

	@Test
	public void stampsFromTheServerUpdateTheRowsAndTheCount() throws Exception {
		open();
		// stamp takes an alarm id, a mode and an optional user; here mode 2 records chief as the
		// ack user and lowers the count to 3.
		server.command("stamp 1 2 chief");
		waitCell("Pump P-101 tripped on overload", "Ack user", "chief");
		waitUnacked(3);
		// acked and ended: the alarm leaves
		server.command("stamp 1 4");
		waitRows(4);
		// Mode 32 on alarm 3 removes its row and one unacked alarm.
		server.command("stamp 3 32");
		waitRows(3);
		waitUnacked(2);
		// The mode 128 user is looked for in field 13 of the alarm array rather than in the table.
		server.command("stamp 4 128 chief");
		final AlarmArray alarms = (AlarmArray) field(ann, "alarmArray");
		waitFor("status 0 user", new Check() {
			public boolean ok() {
				return alarms.getElementById(4).getAsString(13).equals("chief");
			}
		});
		// After mode 64 the tank alarm's Ack time is empty.
		server.command("stamp 2 64");
		waitCell("Tank T-7 level high", "Ack time", "");
	}

	@Test
	public void aTitleClickSortsByThatFieldAndFlipsTheOrder() throws Exception {
		open();
		// A row is selected first so the test can show that sorting clears the selection to -1.
		// The first click on column 1 puts severity 900 on top, and the second flips the order to
		// 200.
		click(0, 1);
		clickTitle(1);
		assertEquals("900", cell(0, "Severity"));
		assertEquals(-1, ann.mcl.getSelected());
		assertEquals(1, field(ann.mcl, "sortedColumn"));
		clickTitle(1);
		assertEquals("200", cell(0, "Severity"));
	}

	@Test
	public void aClickShowsTheTextAndTellsTheListenersUntilRemoved() throws Exception {
		open();
		BaseAnnunciator.addAnnunciatorListener(listener);
		click(2, 1);
		// A single click shows the alarm's text and sends event 101 to the listeners.
		assertEquals("Door D-3 open", texts(ann.textPanel).trim());
		assertEquals("[101 Door D-3 open]", events.toString());
		// a restart keeps the listeners
		ann.restart();
		waitRows(5);
		click(2, 1);
		// The static listener survives restart and gets a second event; once it is removed, a
		// click adds none.
		assertEquals(2, events.size());
		BaseAnnunciator.removeAnnunciatorListener(listener);
		click(1, 1);
		assertEquals(2, events.size());
	}

	@Test
	public void aDoubleClickAcksTheAlarmAndShowsItsAssistFile() throws Exception {
		open();
		BaseAnnunciator.addAnnunciatorListener(listener);
		// the profile's DoubleClickAction 2: ack, then the assist file
		click(row("Pump P-101 tripped on overload"), 2);
		waitCell("Pump P-101 tripped on overload", "Ack user", "operator");
		waitUnacked(3);
		waitDocument("http://localhost:8765/assist/pump.html");
		assertTrue(events.contains("102 Pump P-101 tripped on overload"));
	}

	@Test
	public void resizingLaysOutThePartsForTheNewSize() throws Exception {
		open();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				browser.frame.setSize(700, 600);
				browser.frame.validate();
			}
		});
		waitFor("new layout", new Check() {
			public boolean ok() {
				// The panel spans the applet's width, the text panel's top is 40 pixels above the
				// bottom, and the list ends where the text panel starts.
				return ann.annPanel.getWidth() == ann.getWidth() && ann.getWidth() < 1000
						&& ann.textPanel.getY() == ann.getHeight() - 40
						&& ann.mcl.getY() + ann.mcl.getHeight() == ann.textPanel.getY();
			}
		});
	}

	@Test
	public void printingGivesAnImageOfTheList() throws Exception {
		open();
		Image img = ann.snapshot();
		assertEquals(ann.getWidth(), img.getWidth(null));
		assertTrue(ann.scriptPrint().startsWith("<img"));
		final BufferedImage print = new BufferedImage(ann.getWidth(), ann.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				ann.printAll(print.getGraphics());
			}
		});
		// the list's rows are drawn where the list stands: not one colour there
		Rectangle list = ann.mcl.getBounds();
		// Counts the pixels inside the list's bounds that differ from the one at its corner; any
		// at all shows that rows were drawn.
		int first = print.getRGB(list.x + 1, list.y + 1), others = 0;
		for (int x = list.x; x < list.x + list.width; x++)
			for (int y = list.y; y < list.y + list.height; y++)
				if (print.getRGB(x, y) != first)
					others++;
		assertTrue(others > 0);
		// After removeFromStudio, printing raises an error popup, so printAll is posted later and
		// the popup is answered.
		ann.removeFromStudio();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				ann.printAll(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
			}
		});
		answer("Error", "Cannot print", "OK");
	}
}
