package mivinix.requester;

/**
 * Gets the events of the alarms that pass a filter.
 */
public interface AlarmListener {

	void alarmStarted(AlarmStartedEvent e);

	void alarmFinished(AlarmFinishedEvent e);

	void alarmStatusChanged(AlarmStatusChangedEvent e);

	void alarmAttChanged(AlarmAttChangedEvent e);

	void alarmMostSeverStatChang(AlarmMostSeverStatChangEvent e, Filter f);
}
