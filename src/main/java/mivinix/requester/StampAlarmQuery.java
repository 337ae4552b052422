package mivinix.requester;

import java.io.Serializable;

/**
 * Stamps alarms: mode 2 ack, 4 force end, 128 status 0, 256 status 1; a time stamp of 0 is the
 * server's now.
 */
public class StampAlarmQuery implements Serializable {

	public int[] alarmIds;
	public long timeStamp;
	public int mode;
	public String userName;

	public StampAlarmQuery(int[] alarmIds, long timeStamp, int mode, String userName) {
		this.alarmIds = alarmIds;
		this.timeStamp = timeStamp;
		this.mode = mode;
		this.userName = userName;
	}
}
