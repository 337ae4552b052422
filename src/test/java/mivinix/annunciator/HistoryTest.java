/*
 * Covers history mode and the report dialog. Tests switch the panel to history and back and read
 * rows and labels through the inherited waiting helpers. They start the local server with
 * overrides, such as a reading delay or a history cap, to reach the cancel and cap paths.
 */
package mivinix.annunciator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.TextField;

import org.junit.Test;

/**
 * History mode and the alarm report.
 */
public class HistoryTest extends AnnunciatorTestBase {

	@Test
	public void historyModeListsTheHistoryAndOnlineListsTheCurrentAlarmsAgain() throws Exception {
		open();
		press("History mode");
		waitRows(8);
		// The panel's buttons follow the mode: Report appears in history mode and Ack all appears
		// on-line.
		assertNotNull(find(ann.annPanel, Object.class, "Report"));
		press("On-line mode");
		waitRows(5);
		assertNotNull(find(ann.annPanel, Object.class, "Ack all"));
	}

	@Test
	public void cancelStopsTheReading() throws Exception {
		// The delay override slows the reading, so Cancel on the progress dialog is pressed before
		// all 8 rows arrive.
		open("annunciator.html", new String[] { "historydelay=300" });
		waitRows(5);
		press("History mode");
		press(dialog("Reading the alarm history"), "Cancel");
		waitFor("the cancelled label", new Check() {
			public boolean ok() {
				return find(ann.annPanel, Object.class, "History reading cancelled") != null;
			}
		});
		assertTrue(rows() < 8);
	}

	@Test
	public void theServersCapStopsTheReading() throws Exception {
		// With a cap of 2 the server warns about the report and the list ends with 2 rows.
		open("annunciator.html", new String[] { "maxhist=2" });
		waitRows(5);
		press("History mode");
		answer("Warning", "more alarms than the server lets a report read", "OK");
		waitRows(2);
	}

	@Test
	public void theReportReadsTheHistoryThatPassesItAndKeepsItsValues() throws Exception {
		open();
		press("History mode");
		waitRows(8);
		press("Report");
		Dialog d = dialog("Alarm report");
		type(d, "minSEdit", "500");
		press(d, "OK");
		// A minimum severity of 500 leaves 3 of the 8 rows, and the dialog shows 500 again when it
		// is reopened.
		waitRows(3);
		press("Report");
		d = dialog("Alarm report");
		assertEquals("500", ((TextField) field(d, "minSEdit")).getText());
		press(d, "Cancel");
	}

	@Test
	public void theReportChecksItsEntries() throws Exception {
		open();
		press("History mode");
		waitRows(8);
		press("Report");
		Dialog d = dialog("Alarm report");
		// Each bad entry gets its own warning, an empty maximum counting as an illegal entry. The
		// dialog stays open and the 8 rows are left as they were.
		type(field(d, "startFromPanel"), "timeField", "1:00");
		type(field(d, "startToPanel"), "timeField", "2:00");
		press(d, "OK");
		answer("Warning", "Bad alarm Start time range", "OK");
		type(field(d, "startToPanel"), "timeField", "0:00");
		type(d, "maxSEdit", "60000");
		press(d, "OK");
		answer("Warning", "The value 60000 is out of the range 0 to 50000", "OK");
		type(d, "maxSEdit", "");
		press(d, "OK");
		answer("Warning", "Illegal entry", "OK");
		assertTrue(d.isShowing());
		assertEquals(8, rows());
	}
}
