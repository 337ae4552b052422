/*
 * Requester.sendQuery copies each flag from the server's reply. Every flag starts false, so each
 * getter returns false until an answer is copied in.
 */
package mivinix.requester;

import java.io.Serializable;

/**
 * Which of the annunciator's buttons the user may use.
 */
public class GetUserAccessRightsForAnnButtonsQuery implements Serializable {

	/**
	 * Each flag is read only by the getter named after it.
	 */
	public boolean loadPicture, inhibit, ack, ackAll, forceEnd, filter, columnSetup, online,
			report, comment, reportFilter;

	public boolean isLoadPictureAccessible() {
		return loadPicture;
	}

	public boolean isInhibitAccessible() {
		return inhibit;
	}

	public boolean isAckEnabled() {
		return ack;
	}

	public boolean isAckAllEnabled() {
		return ackAll;
	}

	public boolean isForceEndEnabled() {
		return forceEnd;
	}

	public boolean isFilterEnabled() {
		return filter;
	}

	public boolean isColumnSetupEnabled() {
		return columnSetup;
	}

	public boolean isOnlineEnabled() {
		return online;
	}

	public boolean isReportEnabled() {
		return report;
	}

	public boolean isCommentEnabled() {
		return comment;
	}

	public boolean isReportFilterEnabled() {
		return reportFilter;
	}
}
