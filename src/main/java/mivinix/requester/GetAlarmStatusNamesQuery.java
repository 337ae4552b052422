/*
 * Query whose status names the reply fills in, copied by Requester.sendQuery.
 */
package mivinix.requester;

import java.io.Serializable;

public class GetAlarmStatusNamesQuery implements Serializable {

	public String[] statusNames;

	public String[] getStatusNames() {
		return statusNames;
	}
}
