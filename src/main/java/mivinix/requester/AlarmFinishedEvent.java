package mivinix.requester;

/**
 * An alarm that the server no longer holds.
 */
public class AlarmFinishedEvent extends AlarmEvent {
}
