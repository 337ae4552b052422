package mivinix.requester;

import java.util.Vector;

import mivinix.datatypes.AlarmFilter;

/**
 * The table of filters. Server events reach the filters of the table as it stood at the last
 * notifyFilters().
 */
public class AlarmManager {

	private Vector table = new Vector();
	private Filter[] notified = new Filter[0];

	/**
	 * Returns the table's filter of this type and filter name, adding one when there is none.
	 */
	public synchronized Filter getFilter(int type, AlarmFilter alarmFilter) {
		for (int i = 0; i < table.size(); i++) {
			Filter f = (Filter) table.elementAt(i);
			if (f.type == type && f.alarmFilter.name.equals(alarmFilter.name))
				return f;
		}
		Filter f = new Filter(type, alarmFilter);
		table.addElement(f);
		return f;
	}

	public synchronized void notifyFilters() {
		notified = (Filter[]) table.toArray(new Filter[table.size()]);
	}

	public synchronized void clearTable() {
		table.removeAllElements();
		notified = new Filter[0];
	}

	void dispatch(AlarmEvent ev) {
		Filter[] filters;
		synchronized (this) {
			filters = notified;
		}
		for (int i = 0; i < filters.length; i++) {
			for (int j = 0; j < ev.filterNames.length; j++) {
				if (filters[i].alarmFilter.name.equals(ev.filterNames[j]))
					filters[i].dispatch(ev);
			}
		}
	}
}
