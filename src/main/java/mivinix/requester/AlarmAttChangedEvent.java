package mivinix.requester;

/**
 * An alarm attribute changed: cause 2, its comment id.
 */
public class AlarmAttChangedEvent extends AlarmEvent {

	public int cause;
	public String commentId;
}
