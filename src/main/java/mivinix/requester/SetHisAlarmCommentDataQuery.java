package mivinix.requester;

import java.io.Serializable;

/**
 * Adds a note under a history alarm's comment id; answers all its notes.
 */
public class SetHisAlarmCommentDataQuery implements Serializable {

	public String commentId;
	public String comment;
	public String userName;
	public String newComments = "";

	public SetHisAlarmCommentDataQuery(String commentId, String comment, String userName) {
		this.commentId = commentId;
		this.comment = comment;
		this.userName = userName;
	}

	public String getNewComments() {
		return newComments;
	}
}
