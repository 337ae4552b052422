/*
 * AlarmManager keeps one Filter per type and filter name in its table. It calls dispatch for each
 * event whose filterNames include that name, and dispatch hands the event to the listener method
 * that matches its class.
 */
package mivinix.requester;

import java.util.Vector;

import mivinix.datatypes.AlarmFilter;

/**
 * One alarm filter's listeners: they get the events of the alarms that pass it.
 */
public class Filter {

	/**
	 * Compared, together with alarmFilter.name, by AlarmManager.getFilter to find an existing
	 * entry.
	 */
	int type;
	AlarmFilter alarmFilter;
	private Vector listeners = new Vector();

	Filter(int type, AlarmFilter alarmFilter) {
		this.type = type;
		this.alarmFilter = alarmFilter;
	}

	public void addAlarmListener(AlarmListener l) {
		listeners.addElement(l);
	}

	public void removeAlarmListener(AlarmListener l) {
		listeners.removeElement(l);
	}

	void dispatch(AlarmEvent ev) {
		// The copy lets a listener add or remove listeners during the loop without disturbing it.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			AlarmListener l = (AlarmListener) ls[i];
			// Any class not tested before is cast to AlarmMostSeverStatChangEvent, and this filter
			// is passed along with it.
			if (ev instanceof AlarmStartedEvent)
				l.alarmStarted((AlarmStartedEvent) ev);
			else if (ev instanceof AlarmFinishedEvent)
				l.alarmFinished((AlarmFinishedEvent) ev);
			else if (ev instanceof AlarmStatusChangedEvent)
				l.alarmStatusChanged((AlarmStatusChangedEvent) ev);
			else if (ev instanceof AlarmAttChangedEvent)
				l.alarmAttChanged((AlarmAttChangedEvent) ev);
			else
				l.alarmMostSeverStatChang((AlarmMostSeverStatChangEvent) ev, this);
		}
	}
}
