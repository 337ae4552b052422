package mivinix.requester;

/**
 * The server cannot be reached, or did not answer.
 */
public class ScadaCommException extends RequesterException {

	public ScadaCommException(String message) {
		super(message);
	}
}
