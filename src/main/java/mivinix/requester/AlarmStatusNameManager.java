package mivinix.requester;

import java.util.Vector;

/**
 * Hands the server's status name events to its listeners; the newest manager of a requester
 * takes its events.
 */
public class AlarmStatusNameManager {

	private Vector listeners = new Vector();

	public AlarmStatusNameManager(Requester requester) {
		requester.statusNameManager = this;
	}

	public void addStatusNameListener(AlarmStatusNameListener l) {
		listeners.addElement(l);
	}

	void fire(AlarmStatusNameEvent ev) {
		for (int i = 0; i < listeners.size(); i++)
			((AlarmStatusNameListener) listeners.elementAt(i)).alarmStatusNameChange(ev);
	}
}
