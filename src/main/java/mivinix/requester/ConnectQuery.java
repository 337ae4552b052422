package mivinix.requester;

import java.io.Serializable;

/**
 * Opens a session: the server answers with the query, or refuses with a RequesterException.
 */
public class ConnectQuery implements Serializable {

	public String sessionId;
	public String userName;
	public int appletType;

	public ConnectQuery(String sessionId, String userName, int appletType) {
		this.sessionId = sessionId;
		this.userName = userName;
		this.appletType = appletType;
	}
}
