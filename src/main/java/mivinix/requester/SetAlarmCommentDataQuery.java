package mivinix.requester;

import java.io.Serializable;

/**
 * Adds a note to an on-line alarm; answers its comment id and all its notes.
 */
public class SetAlarmCommentDataQuery implements Serializable {

	public int alarmId;
	public String comment;
	public String userName;
	public String commentId = "";
	public String newComments = "";

	public SetAlarmCommentDataQuery(int alarmId, String comment, String userName) {
		this.alarmId = alarmId;
		this.comment = comment;
		this.userName = userName;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getNewComments() {
		return newComments;
	}
}
