/*
 * Checks three rules with JUnit: AlarmArray keeps rows ordered by the chosen sort field and
 * refuses duplicate ids, Alarm builds column titles from status and user-field names, and
 * AlarmHistManager turns a saved comma-separated entry into an AlarmHisFilter, falling back to an
 * open filter when the entry cannot be read.
 */
package mivinix.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

import mivinix.annunciator.AlarmHistManager;
import mivinix.util.ResourceHandler;
import mivinix.util.ZFormatDate;

/**
 * The rules that the alarm list rests on: sorted rows, field titles, and the saved
 * report entries.
 */
public class AlarmRulesTest {

	/**
	 * Builds a test alarm from id, start, ack and severity, with every other field fixed and a UTC
	 * date formatter.
	 */
	private static Alarm alarm(int id, long start, long ack, int severity) {
		return new Alarm(id, start, ack, 0, 0, 0, severity, 1, "PUMP", "alarm " + id, "", "North", "",
				"", "", "", "", "", new String[] { "a", "b", "c", "d", "e" }, "Process",
				new ZFormatDate("HH:mm", TimeZone.getTimeZone("UTC"), "yyyy-MM-dd"));
	}

	@Test
	public void rowsFollowTheSortFieldAndOrder() {
		AlarmArray array = new AlarmArray();
		array.sort(5, -1, null);
		// Indexes 0, 0, 1 fit severities 100, 300, 200 held in descending order, leaving rows 2,
		// 3, 1.
		assertEquals(0, array.addElement(alarm(1, 1000, 0, 100)));
		assertEquals(0, array.addElement(alarm(2, 2000, 0, 300)));
		assertEquals(1, array.addElement(alarm(3, 3000, 5, 200)));
		// an id that the array holds is refused
		assertEquals(-1, array.addElement(alarm(3, 3000, 0, 200)));
		// Alarm 3 has ack time 5, so only 2 and 1 remain, in row order.
		assertArrayEquals(new int[] { 2, 1 }, array.getUnackAlarmIds());
		// the start time field sorted ascending: a changed time moves the row
		array.sort(1, 1, null);
		// Rows are now 1, 2, 3; moving alarm 1 to start 5000 puts it last, leaving alarm 3 at
		// index 1.
		assertEquals(2, array.updateElement(0, 1, 5000L));
		assertEquals(1, array.getElementIndexById(3));
		assertEquals(3, array.getElementValue(1, 4));
	}

	@Test
	public void statusAndUserFieldTitlesCarryTheServersNames() {
		Alarm.setResourceNames(new ResourceHandler("mivinix.util.AllRsc", null),
				new String[] { "Seen", "Told" }, new String[] { "Area", "Unit", "Loop", "Tag", "Owner" });
		// Fields 13 and 14 take the status names, 19 the third user-field name.
		assertArrayEquals(new String[] { "Start time", "Seen user", "Told time", "Loop", "Class" },
				Alarm.getFieldName(new int[] { 1, 13, 14, 19, 22 }));
	}

	@Test
	public void savedReportEntriesGiveTheHistoryFilter() {
		AlarmHistManager manager = AlarmHistManager.getInstance();
		manager.init(TimeZone.getTimeZone("UTC"), 0);
		long before = System.currentTimeMillis();
		AlarmHisFilter f = manager.readHistoryFilterParams("3600000 ,1 ,0 ,1 ,0 ,0 ,0 ,1 ,5 ,0 ,0 ,1 ,"
				+ "100 ,900 ,A ,M ,2 ,30 ,plant ,1 ,0 ,x , , , , ,y , , , , ,7");
		// The first entry is an age in milliseconds, so startTimeFrom lies one hour before the
		// call.
		assertTrue(f.startTimeFrom >= before - 3600000 && f.startTimeFrom <= System.currentTimeMillis() - 3600000);
		assertEquals(5, f.endTimeFrom);
		assertEquals(100, f.minSeverity);
		assertEquals("M", f.familyPrefixTo);
		assertEquals(30, f.maxZone);
		assertEquals("plant", f.path);
		assertEquals(1, f.iStatus0);
		assertEquals("x", f.userFieldFrom[0]);
		assertEquals("", f.userFieldFrom[1]);
		assertEquals("y", f.userFieldTo[0]);
		assertEquals(7, f.classMask);
		// an unreadable cookie gives the filter that passes everything
		assertEquals(50000, manager.readHistoryFilterParams("x,y").maxSeverity);
		assertEquals(Long.MAX_VALUE, manager.readHistoryFilterParams("").startTimeTo);
	}
}
