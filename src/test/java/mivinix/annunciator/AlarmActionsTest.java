/*
 * Drives the annunciator's alarm actions end to end. Each test opens a page against the local
 * SCADA server, picks rows by their Text cell and presses panel buttons. It then polls the table,
 * the unacked label, the browser's shown documents or the popup texts until the expected result
 * appears. Presses run later on the event thread, so results are checked only through the waiting
 * helpers or by answering the popup a press opens.
 */
package mivinix.annunciator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.TextArea;

import org.junit.Test;

import mivinix.datatypes.AlarmArray;

/**
 * Ack, ack all, force end, picture, inhibit, assist file and comments.
 */
public class AlarmActionsTest extends AnnunciatorTestBase {

	@Test
	public void ackStampsTheSelectedAlarm() throws Exception {
		open();
		press("Ack");
		// Ack with no row selected first yields an error popup; the single click that follows
		// selects the row that the second Ack stamps.
		answer("Error", "Select one item", "OK");
		click(row("Door D-3 open"), 1);
		press("Ack");
		waitCell("Door D-3 open", "Ack user", "operator");
		// The default page starts with 4 unacked alarms, and this one ack brings the count to 3.
		waitUnacked(3);
	}

	@Test
	public void theServerRefusesAStampWithoutTheRight() throws Exception {
		open("viewer.html", new String[0]);
		waitRows(5);
		// A double click on the viewer page asks for a mode 2 stamp, which the server refuses, so
		// the count stays at 4.
		click(row("Door D-3 open"), 2);
		answer("Warning", "viewer may not stamp alarms with mode 2", "OK");
		assertEquals("4", unacked());
	}

	@Test
	public void withUserAlarmStatesTheStatusDialogDecidesTheStamp() throws Exception {
		open("states.html", new String[0]);
		waitRows(5);
		click(row("Door D-3 open"), 1);
		press("Ack");
		Dialog d = dialog("Set alarm status");
		check(d, "Checked");
		press(d, "OK");
		// The stamp is looked for in field 13 of alarm 3 in the applet's alarm array, read by
		// reflection; afterwards the unacked label still reads 4.
		final AlarmArray alarms = (AlarmArray) field(ann, "alarmArray");
		waitFor("status 0 user", new Check() {
			public boolean ok() {
				return alarms.getElementById(3).getAsString(13).equals("operator");
			}
		});
		assertEquals("4", unacked());
	}

	@Test
	public void ackAllAcksEveryUnackedAlarm() throws Exception {
		open("states.html", new String[0]);
		waitRows(5);
		press("Ack all");
		// On this page Ack all also goes through the status dialog, and accepting its defaults
		// clears the count to 0.
		press(dialog("Set alarm status"), "OK");
		waitUnacked(0);
	}

	@Test
	public void forceEndShowsTheEndTime() throws Exception {
		open();
		click(row("Door D-3 open"), 1);
		press("Force end");
		waitFor("end time", new Check() {
			public boolean ok() {
				return cell(row("Door D-3 open"), "End time").length() > 0;
			}
		});
	}

	@Test
	public void loadPictureShowsTheTemplateOrSaysThereIsNone() throws Exception {
		open();
		click(row("Pump P-101 tripped on overload"), 1);
		press("Load picture");
		// The expected text is the document's URL followed by its target, because waitDocument
		// matches against the browser's record of shown documents.
		waitDocument("http://localhost:8765/template.html?FILENAME=pictures~pumps.gif _blank");
		click(row("Door D-3 open"), 1);
		press("Load picture");
		// An alarm without a picture gives an error popup instead of a document.
		answer("Error", "This alarm has no picture", "OK");
	}

	@Test
	public void inhibitShowsTheInhibitPage() throws Exception {
		open();
		press("Inhibit");
		waitDocument("http://localhost:8765/inhibit.asp _blank");
	}

	@Test
	public void assistShowsTheAssistFileAndInHistoryAsksTheServer() throws Exception {
		open();
		click(row("Pump P-101 tripped on overload"), 1);
		press("Assist");
		waitDocument("http://localhost:8765/assist/pump.html Assist file: assist/pump.html");
		press("History mode");
		// History mode lists 8 rows in place of the 5 current alarms.
		waitRows(8);
		// in history mode the double click's assist file is asked of the server
		click(row("Tank T-7 level high"), 2);
		waitDocument("http://localhost:8765/assist/tank.html");
	}

	@Test
	public void commentsShowEarlierNotesAndStoreNewOnes() throws Exception {
		open();
		click(row("Tank T-7 level high"), 1);
		press("Add comments");
		Dialog d = dialog("User notes");
		// The tank alarm already has a note, which appears among the dialog's texts.
		assertTrue(texts(d).indexOf("level gauge checked") >= 0);
		press(d, "Cancel");
		click(row("Pump P-101 tripped on overload"), 1);
		press("Add comments");
		d = dialog("User notes");
		final TextArea note = (TextArea) find(d, TextArea.class, "");
		note.setText("valve closed");
		// Add and Clear both leave the text area empty, so one check serves to wait for either of
		// them.
		Check emptied = new Check() {
			public boolean ok() {
				return note.getText().length() == 0;
			}
		};
		press(d, "Add");
		waitFor("the stored note", emptied);
		// A stored note is listed with the user name, then ": " and its text.
		assertTrue(texts(d).indexOf("operator") >= 0 && texts(d).indexOf(": valve closed") > 0);
		note.setText("pump restarted");
		press(d, "Clear");
		waitFor("the cleared field", emptied);
		press(d, "OK");
		waitCell("Pump P-101 tripped on overload", "Comment", "+");
		waitClosed(d);
		// OK with the empty field stored no note: the one note is all there is
		press("Add comments");
		d = dialog("User notes");
		// Counting the ": " separators counts the notes, so exactly one means that OK with an
		// empty field added none.
		assertEquals(1, texts(d).split(": ").length - 1);
		press(d, "Cancel");
		waitClosed(d);
		// in history mode a note the server cannot store is told and not reported as stored
		press("History mode");
		waitRows(8);
		click(row("Tank T-7 level high"), 1);
		press("Add comments");
		d = dialog("User notes");
		((TextArea) find(d, TextArea.class, "")).setText("gauge replaced");
		// Stopping the server while the dialog is open raises the connection warning first; once
		// it is answered, OK reports that the comment could not be added.
		server.stop();
		Dialog lost = dialog("Warning");
		answer("Warning", "Not connected to the server", "OK");
		waitClosed(lost);
		press(d, "OK");
		answer("Warning", "Could not add the comment", "OK");
		waitClosed(d);
	}
}
