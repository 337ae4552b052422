/*
 * Covers the applet's life cycle and its connection. Tests start it against the local server,
 * check that user rights hide buttons, and try a missing profile. They also check that restart and
 * close tear down the requester, that a lost server and a refused session are reported, and that
 * field names pushed from the server become column titles.
 */
package mivinix.annunciator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import mivinix.requester.Requester;
import mivinix.ui.MultiColumnList;

/**
 * Start, stop and restart, the connection's state, name changes.
 */
public class StartAndConnectionTest extends AnnunciatorTestBase {

	@Test
	public void startListsTheServersAlarmsInSortOrderWithTheUnackedCount() throws Exception {
		open();
		// SortOrder -1 of the start time: the newest alarm first
		assertEquals("Fan F-1 vibration", cell(0, "Text"));
		assertEquals("Pump P-101 tripped on overload", cell(4, "Text"));
		assertEquals("Area", table().getColumnName(5));
		waitUnacked(4);
		assertNotNull(find(ann.annPanel, Object.class, "Ack all"));
	}

	@Test
	public void aUserWithoutTheRightDoesNotSeeItsButton() throws Exception {
		open("viewer.html", new String[0]);
		waitRows(5);
		assertNull(find(ann.annPanel, Object.class, "Ack"));
		assertNull(find(ann.annPanel, Object.class, "Force end"));
		assertNotNull(find(ann.annPanel, Object.class, "Add comments"));
	}

	@Test
	public void aMissingProfileFailsToStartAndNothingConnects() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The start failure is read from standard output, which is captured here and restored in
		// finally even if open throws.
		System.setOut(new PrintStream(console, true));
		try {
			open("noprofile.html", new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString(), console.toString().indexOf("failed to start") >= 0);
		assertNull(ann.getRequester());
	}

	@Test
	public void restartReadsTheProfileAgainAndReconnects() throws Exception {
		open();
		Requester before = ann.getRequester();
		MultiColumnList list = ann.mcl;
		// Restart disconnects the old requester at once and builds a new list; the new requester
		// is checked once the 5 rows return.
		ann.restart();
		assertFalse(before.isConnected());
		assertNotSame(list, ann.mcl);
		waitRows(5);
		assertNotSame(before, ann.getRequester());
		assertTrue(ann.isConnected());
	}

	@Test
	public void closingTheWindowStopsCommunication() throws Exception {
		open();
		Requester r = ann.getRequester();
		// Set to null so that closeAll does not close the browser a second time.
		browser.close();
		browser = null;
		assertFalse(r.isConnected());
		assertNull(ann.getRequester());
	}

	@Test
	public void aLostServerIsToldAndTheListIsRefilledOnReconnect() throws Exception {
		open();
		server.stop();
		answer("Warning", "Not connected to the server", "OK");
		// The server is restarted with alarm 5 emptied, so the refilled list has 4 rows.
		startServer(new String[] { "alarm.5=" });
		waitRows(4);
	}

	@Test
	public void aRefusedSessionHidesTheList() throws Exception {
		open("stranger.html", new String[0]);
		answer("Warning", "The server refused this session", "OK");
		assertFalse(ann.mcl.isVisible());
	}

	@Test
	public void newStatusAndUserFieldNamesBecomeColumnTitles() throws Exception {
		open();
		// The first name becomes the title of column 5, which read Area at start.
		server.command("fieldnames Zone1 Unit Loop Tag Owner");
		waitFor("new title", new Check() {
			public boolean ok() {
				return table().getColumnName(5).equals("Zone1");
			}
		});
		server.command("statusnames Seen Told");
		waitFor("status names", new Check() {
			public boolean ok() {
				// Status names are not column titles here, so they are checked through the
				// applet's accessor.
				return ann.getAlarmStatusNames()[0].equals("Seen");
			}
		});
	}
}
