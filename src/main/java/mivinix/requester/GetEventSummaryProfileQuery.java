package mivinix.requester;

import java.io.Serializable;

import mivinix.ui.UserClasses;

/**
 * A user's event summary profile: the access rights for the annunciator's buttons, the history
 * cap and the user classes, for the asked status and user field indexes.
 */
public class GetEventSummaryProfileQuery implements Serializable {

	public String userName;
	public int[] statuses;
	public int[] fields;
	public GetUserAccessRightsForAnnButtonsQuery userAccessRightsForAnnButtons =
			new GetUserAccessRightsForAnnButtonsQuery();
	public GetMaxNumberOfAlarmQuery getMaxNumberOfAlarmQuery = new GetMaxNumberOfAlarmQuery();
	public GetUserClassesQuery userClassesQuery;

	public GetEventSummaryProfileQuery(String userName, UserClasses classes, int numOfStatuses,
			int[] statuses, int numOfFields, int[] fields) {
		this.userName = userName;
		this.statuses = statuses;
		this.fields = fields;
		userClassesQuery = new GetUserClassesQuery(classes);
	}
}
