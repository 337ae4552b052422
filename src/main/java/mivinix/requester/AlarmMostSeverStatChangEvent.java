package mivinix.requester;

/**
 * The most severe alarm state of a filter changed.
 */
public class AlarmMostSeverStatChangEvent extends AlarmEvent {
}
