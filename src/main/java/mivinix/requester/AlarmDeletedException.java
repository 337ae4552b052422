package mivinix.requester;

/**
 * The alarm that a query names is no longer held by the server.
 */
public class AlarmDeletedException extends RequesterException {

	public AlarmDeletedException(String message) {
		super(message);
	}
}
