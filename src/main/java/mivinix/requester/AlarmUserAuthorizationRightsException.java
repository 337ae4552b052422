package mivinix.requester;

/**
 * The user has no right to the stamp that a query asks for.
 */
public class AlarmUserAuthorizationRightsException extends RequesterException {

	public AlarmUserAuthorizationRightsException(String message) {
		super(message);
	}
}
