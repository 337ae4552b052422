package mivinix.requester;

import java.util.Vector;

/**
 * Hands the server's user field name events to its listeners; the newest manager of a requester
 * takes its events.
 */
public class AlarmUserFieldsManager {

	private Vector listeners = new Vector();

	public AlarmUserFieldsManager(Requester requester) {
		requester.userFieldsManager = this;
	}

	public void addUserFieldsListener(AlarmUserFieldsListener l) {
		listeners.addElement(l);
	}

	void fire(AlarmUserFieldsEvent ev) {
		for (int i = 0; i < listeners.size(); i++)
			((AlarmUserFieldsListener) listeners.elementAt(i)).alarmUserFieldsChange(ev);
	}
}
