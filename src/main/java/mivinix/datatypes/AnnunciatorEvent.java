package mivinix.datatypes;

/**
 * Told to annunciator listeners: 101 when an alarm is selected, 102 when it is double clicked for
 * an ack.
 */
public class AnnunciatorEvent {

	public int id;
	public Alarm alarm;

	public AnnunciatorEvent(int id, Alarm alarm) {
		this.id = id;
		this.alarm = alarm;
	}
}
