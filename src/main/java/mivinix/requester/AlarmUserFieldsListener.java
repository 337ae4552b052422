/*
 * Called by AlarmUserFieldsManager.fire on the AWT event thread with the new user field names.
 */
package mivinix.requester;

public interface AlarmUserFieldsListener {

	void alarmUserFieldsChange(AlarmUserFieldsEvent ev);
}
