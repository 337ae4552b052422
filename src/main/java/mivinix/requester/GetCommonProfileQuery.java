package mivinix.requester;

import java.io.Serializable;

/**
 * The names that the page's applets share: the user alarm statuses and the alarm user fields.
 */
public class GetCommonProfileQuery implements Serializable {

	public GetAlarmStatusNamesQuery getAlarmStatusNames = new GetAlarmStatusNamesQuery();
	public GetAlarmUserFieldsNamesQuery getAlarmUserFieldsNames = new GetAlarmUserFieldsNamesQuery();
}
