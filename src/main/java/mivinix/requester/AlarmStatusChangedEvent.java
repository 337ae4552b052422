package mivinix.requester;

/**
 * An alarm stamped: cause 2 ack, 4 end, 128 status 0, 256 status 1 (as bits), 32 ack and end,
 * 64 ack and end undone.
 */
public class AlarmStatusChangedEvent extends AlarmEvent {

	public int cause;
	public long lastStatusTime;
	public String userName;
	public String className;
}
