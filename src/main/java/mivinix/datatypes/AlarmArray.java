package mivinix.datatypes;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The alarms of the list, kept sorted by one field in one order (1 ascending, -1 descending); the
 * alarm id breaks ties.
 */
public class AlarmArray {

	private Vector alarms = new Vector();
	private int sortedField = 1;
	private int sortOrder = 1;

	private Comparator comparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			Alarm a = (Alarm) o1, b = (Alarm) o2;
			Object x = a.getFieldObject(sortedField), y = b.getFieldObject(sortedField);
			int c;
			if (x instanceof Comparable && y != null && x.getClass() == y.getClass())
				c = ((Comparable) x).compareTo(y);
			else
				c = String.valueOf(x).compareTo(String.valueOf(y));
			return sortOrder * ((c != 0) ? c : a.id - b.id);
		}
	};

	/**
	 * Inserts the alarm at its sorted row and returns the row, or -1 when the array holds its id.
	 */
	public synchronized int addElement(Alarm alarm) {
		if (getElementIndexById(alarm.id) != -1)
			return -1;
		return addHistoricalElement(alarm);
	}

	/**
	 * Inserts a history alarm at its sorted row and returns the row.
	 */
	public synchronized int addHistoricalElement(Alarm alarm) {
		int row = Collections.binarySearch(alarms, alarm, comparator);
		row = (row < 0) ? -row - 1 : row;
		alarms.insertElementAt(alarm, row);
		return row;
	}

	public int updateElement(int row, int fid, long value) {
		return update(row, fid, Long.valueOf(value));
	}

	public int updateElement(int row, int fid, String value) {
		return update(row, fid, value);
	}

	/**
	 * Sets a field of the alarm at row and returns the row that it moves to.
	 */
	private synchronized int update(int row, int fid, Object value) {
		Alarm alarm = getElement(row);
		alarms.removeElementAt(row);
		alarm.setFieldObject(fid, value);
		return addHistoricalElement(alarm);
	}

	public synchronized void removeElement(int row) {
		alarms.removeElementAt(row);
	}

	public synchronized void removeAll() {
		alarms.removeAllElements();
	}

	public synchronized Alarm getElement(int row) {
		return (Alarm) alarms.elementAt(row);
	}

	public synchronized Alarm getElementById(int id) {
		int row = getElementIndexById(id);
		return (row == -1) ? null : getElement(row);
	}

	public synchronized int getElementIndexById(int id) {
		for (int i = 0; i < alarms.size(); i++) {
			if (getElement(i).id == id)
				return i;
		}
		return -1;
	}

	public String getElementAsString(int row, int fid) {
		return getElement(row).getAsString(fid);
	}

	public int getElementValue(int row, int fid) {
		return getElement(row).getFieldValue(fid);
	}

	public synchronized int[] getUnackAlarmIds() {
		int n = 0;
		int[] ids = new int[alarms.size()];
		for (int i = 0; i < alarms.size(); i++) {
			if (!getElement(i).isAcked())
				ids[n++] = getElement(i).id;
		}
		int[] result = new int[n];
		System.arraycopy(ids, 0, result, 0, n);
		return result;
	}

	public synchronized boolean isArrayEmpty() {
		return alarms.isEmpty();
	}

	public synchronized int size() {
		return alarms.size();
	}

	public void sort(int fid, int order, Frame owner) {
		sort(fid, order, owner, null);
	}

	/**
	 * Sorts by fid in order and then tells the listener, when there is one, that the sort is done.
	 */
	public void sort(int fid, int order, Frame owner, ActionListener listener) {
		synchronized (this) {
			sortedField = fid;
			sortOrder = order;
			Collections.sort(alarms, comparator);
		}
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "sorted"));
	}
}
