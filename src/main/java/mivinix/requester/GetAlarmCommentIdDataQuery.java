package mivinix.requester;

import java.io.Serializable;

/**
 * The comment id and notes of an on-line alarm; "" when it has none.
 */
public class GetAlarmCommentIdDataQuery implements Serializable {

	public int alarmId;
	public String commentId = "";
	public String comments = "";

	public GetAlarmCommentIdDataQuery(int alarmId) {
		this.alarmId = alarmId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getComments() {
		return comments;
	}
}
