package mivinix.requester;

import java.io.Serializable;

/**
 * The notes kept under a comment id.
 */
public class GetAlarmCommentDataQuery implements Serializable {

	public String commentId;
	public String comments = "";

	public GetAlarmCommentDataQuery(String commentId) {
		this.commentId = commentId;
	}

	public String getComments() {
		return comments;
	}
}
