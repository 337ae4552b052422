/*
 * Exercises the column chooser and the alarm filter dialogs. The helpers select list items on the
 * event thread and open the "Alarm filters" dialog together with the filter list dialog that its
 * Select... button shows. Tests then move items between lists, press OK or Cancel, and check the
 * applet's config, the table's columns and its rows. The last test builds the filter editor on a
 * bare frame to check that it opens and closes without the applet.
 */
package mivinix.annunciator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import org.junit.Test;

import mivinix.ui.ZFormattedTextField;

/**
 * The columns, the alarm filters and the filter editor alone.
 */
public class FiltersAndColumnsTest extends AnnunciatorTestBase {

	/**
	 * Runs on the event thread and waits, so a press that follows sees the selection. An item that
	 * is not in the list leaves the selection unchanged, and duplicate texts are each selected.
	 */
	private static void select(final List list, final String item) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				String[] items = list.getItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i].equals(item))
						list.select(i);
				}
			}
		});
	}

	/** Opens Filter list and its Select... dialog. */
	private Dialog[] filterDialogs() throws Exception {
		// Returns the outer dialog at index 0 and the filter list dialog at index 1. The second
		// one is found by its class through dialog0 rather than by its title.
		press("Filter list");
		Dialog selected = dialog("Alarm filters");
		press(selected, "Select...");
		final Dialog[] both = { selected, null };
		waitFor("the filter list dialog", new Check() {
			public boolean ok() {
				both[1] = dialog0();
				return both[1] != null;
			}
		});
		return both;
	}

	/**
	 * Returns the first showing AlarmFilterListDialog, or null while none is shown.
	 */
	private static Dialog dialog0() {
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++) {
			if (ws[i] instanceof AlarmFilterListDialog && ws[i].isShowing())
				return (Dialog) ws[i];
		}
		return null;
	}

	@Test
	public void columnsChangeTheListsColumnsAndOrder() throws Exception {
		open();
		press("Columns...");
		Dialog d = dialog("Columns");
		// Text leaves the shown columns and Zone joins them, then Up lifts Zone one place.
		select((List) field(d, "shownList"), "Text");
		press(d, "<--");
		select((List) field(d, "allList"), "Zone");
		press(d, "-->");
		select((List) field(d, "shownList"), "Zone");
		press(d, "Up");
		press(d, "OK");
		waitClosed(d);
		// The result has 10 columns, with Zone at index 8 and Start time still first; Zone reads
		// 40 in row 0.
		assertEquals(10, table().getColumnCount());
		assertEquals("Zone", table().getColumnName(8));
		assertEquals("Start time", table().getColumnName(0));
		assertEquals("40", cell(0, "Zone"));
	}

	@Test
	public void chosenFiltersDecideTheListAndCancelRestoresThem() throws Exception {
		open();
		Dialog[] d = filterDialogs();
		select((List) field(d[1], "defFilterList"), "North pumps");
		press(d[1], "-->");
		select((List) field(d[1], "filterList"), "All alarms");
		press(d[1], "<--");
		press(d[1], "OK");
		waitClosed(d[1]);
		assertEquals("North pumps", ((List) field(d[0], "filterList")).getItem(0));
		press(d[0], "OK");
		// With North pumps as the only chosen filter, 2 rows pass.
		waitRows(2);
		d = filterDialogs();
		select((List) field(d[1], "defFilterList"), "Severe");
		press(d[1], "-->");
		press(d[1], "OK");
		waitClosed(d[1]);
		// Cancel on the outer dialog drops the Severe filter that was moved in, so cfg keeps one
		// filter and the list keeps its 2 rows.
		press(d[0], "Cancel");
		waitClosed(d[0]);
		assertEquals(1, ((AnnunciatorCfg) field(ann, "cfg")).getNumOfFilters());
		assertEquals(2, rows());
		// closing the window undoes the moves in cfg and in the names shown, as Cancel does
		d = filterDialogs();
		select((List) field(d[1], "defFilterList"), "Severe");
		press(d[1], "-->");
		final Dialog list = d[1];
		// Posted later, as presses are, so the test thread is not held by the modal dialog.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				list.dispatchEvent(new WindowEvent(list, WindowEvent.WINDOW_CLOSING));
			}
		});
		waitClosed(list);
		assertEquals(1, ((List) field(d[0], "filterList")).getItemCount());
		assertEquals(1, ((AnnunciatorCfg) field(ann, "cfg")).getNumOfFilters());
	}

	@Test
	public void aNewFilterDefinedInTheEditorWorks() throws Exception {
		open();
		final Dialog[] d = filterDialogs();
		// Modify with no definition selected does nothing
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Component modify = find(d[1], Button.class, "Modify");
				modify.dispatchEvent(new ActionEvent(modify, ActionEvent.ACTION_PERFORMED, "Modify"));
			}
		});
		press(d[1], "Add");
		Dialog editor = dialog("Alarm filter");
		type(editor, "fNameEdit", "Process pumps");
		check(editor, "All stations");
		press(editor, "Classes...");
		Dialog classes = dialog("Alarm classes");
		// Reset all clears every class, so afterwards Process is the only class checked.
		press(classes, "Reset all");
		check(classes, "Process");
		press(classes, "OK");
		waitClosed(classes);
		press(editor, "User fields...");
		Dialog fields = dialog("User fields");
		((TextField) find(fields, ZFormattedTextField.class, "")).setText("Pumps");
		press(fields, "OK");
		waitClosed(fields);
		press(editor, "OK");
		waitClosed(editor);
		select((List) field(d[1], "filterList"), "All alarms");
		press(d[1], "<--");
		select((List) field(d[1], "defFilterList"), "Process pumps");
		press(d[1], "-->");
		press(d[1], "OK");
		waitClosed(d[1]);
		press(d[0], "OK");
		// class 0 and user field 1 "Pumps": alarm 1 only (alarm 4 is of class 1)
		waitRows(1);
		assertEquals("Pump P-101 tripped on overload", cell(0, "Text"));
	}

	@Test
	public void theEditorChecksRangesAndNames() throws Exception {
		open();
		Dialog[] d = filterDialogs();
		press(d[1], "Add");
		Dialog editor = dialog("Alarm filter");
		// A minimum of 600 above a maximum of 500 gives a warning, then, with no name typed, the
		// name error: one OK raises both popups in turn.
		type(editor, "minSEdit", "600");
		type(editor, "maxSEdit", "500");
		press(editor, "OK");
		answer("Warning", "Minimum severity > Maximum severity", "OK");
		answer("Error", "Enter a filter name", "OK");
		type(editor, "maxSEdit", "60000");
		// The lower-case name still clashes with the existing Severe definition.
		type(editor, "fNameEdit", "severe");
		press(editor, "OK");
		answer("Warning", "The value 60000 is out of the range 0 to 50000", "OK");
		answer("Error", "A filter of that name exists", "OK");
		// After the failed checks the editor is still showing.
		assertTrue(editor.isShowing());
		press(editor, "Cancel");
		waitClosed(editor);
		// deleting a definition removes it from both lists
		select((List) field(d[1], "defFilterList"), "All alarms");
		press(d[1], "Delete");
		answer("Warning", "Delete this filter definition?", "Yes");
		// Deleting All alarms also empties the chosen list of the filter list dialog, which is
		// looked up afresh, and leaves 2 definitions.
		waitFor("deleted", new Check() {
			public boolean ok() throws Exception {
				return ((List) field(dialog0(), "filterList")).getItemCount() == 0;
			}
		});
		assertEquals(2, ((List) field(d[1], "defFilterList")).getItemCount());
	}

	@Test
	public void atMostTenFiltersAreSelected() throws Exception {
		// One filter is already chosen, so Zone 2 to Zone 10 add nine more to reach 10, and Zone
		// 11 is refused.
		open("many/annunciator.html", new String[0]);
		waitRows(5);
		Dialog[] d = filterDialogs();
		List defs = (List) field(d[1], "defFilterList");
		for (int i = 2; i <= 10; i++) {
			select(defs, "Zone " + i);
			press(d[1], "-->");
		}
		select(defs, "Zone 11");
		press(d[1], "-->");
		answer("Error", "At most 10 filters can be selected.", "OK");
		assertEquals(10, ((List) field(d[1], "filterList")).getItemCount());
	}

	@Test
	public void theFilterEditorOpensAloneAndClosesWithItsWindow() throws Exception {
		// The editor's show blocks, so it runs on its own thread. The closing event has to end
		// that show, or the thread would still be alive after the 10 s join.
		final Frame frame = new Frame();
		final AlarmFilterControlDialog editor = new AlarmFilterControlDialog(frame);
		Thread shown = new Thread() {
			public void run() {
				editor.show();
			}
		};
		shown.start();
		waitFor("the editor", new Check() {
			public boolean ok() {
				return editor.isShowing();
			}
		});
		assertEquals("Alarm filter", editor.getTitle());
		assertTrue(texts(editor).indexOf("Minimum severity") >= 0);
		editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
		shown.join(10000);
		assertFalse(shown.isAlive());
		frame.dispose();
	}
}
