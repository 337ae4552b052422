package mivinix.requester;

import java.io.Serializable;

/**
 * The server's new names of the two user alarm statuses.
 */
public class AlarmStatusNameEvent implements Serializable {

	public String[] alarmStatusNames;

	public String[] getAlarmStatusNames() {
		return alarmStatusNames;
	}
}
