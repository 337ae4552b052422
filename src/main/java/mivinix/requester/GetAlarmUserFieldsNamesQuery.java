/*
 * Query whose user field names the reply fills in, copied by Requester.sendQuery.
 */
package mivinix.requester;

import java.io.Serializable;

public class GetAlarmUserFieldsNamesQuery implements Serializable {

	public String[] alarmUserFieldsNames;

	public String[] getAlarmUserFieldsNames() {
		return alarmUserFieldsNames;
	}
}
