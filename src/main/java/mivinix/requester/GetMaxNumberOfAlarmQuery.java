package mivinix.requester;

import java.io.Serializable;

/**
 * The most history alarms that the server lets a report read.
 */
public class GetMaxNumberOfAlarmQuery implements Serializable {

	public int maxNumberOfHistAlarm = Integer.MAX_VALUE;

	public int getMaxNumberOfHistAlarm() {
		return maxNumberOfHistAlarm;
	}
}
