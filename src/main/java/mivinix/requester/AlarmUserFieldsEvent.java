package mivinix.requester;

import java.io.Serializable;

/**
 * The server's new names of the five alarm user fields.
 */
public class AlarmUserFieldsEvent implements Serializable {

	public String[] alarmUserFieldsNames;

	public String[] getAlarmUserFieldsNames() {
		return alarmUserFieldsNames;
	}
}
