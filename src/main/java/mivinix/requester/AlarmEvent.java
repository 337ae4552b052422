package mivinix.requester;

import java.io.Serializable;

/**
 * An event of one alarm, sent by the server to the filters (by name) that the alarm passes.
 */
public abstract class AlarmEvent implements Serializable {

	public int alarmId;
	public String[] filterNames = new String[0];

	public int getAlarmId() {
		return alarmId;
	}
}
