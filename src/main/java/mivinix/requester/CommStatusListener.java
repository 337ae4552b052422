package mivinix.requester;

/**
 * Told of the state of the connection to the server.
 */
public interface CommStatusListener {

	void commConnected();

	void commBroken();

	void commRejected();
}
