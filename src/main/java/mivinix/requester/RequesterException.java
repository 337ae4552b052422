package mivinix.requester;

/**
 * A query that the server refused or could not answer.
 */
public class RequesterException extends Exception {

	public RequesterException(String message) {
		super(message);
	}
}
