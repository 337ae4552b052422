/*
 * Called by AlarmStatusNameManager.fire on the AWT event thread with the new status names.
 */
package mivinix.requester;

public interface AlarmStatusNameListener {

	void alarmStatusNameChange(AlarmStatusNameEvent ev);
}
