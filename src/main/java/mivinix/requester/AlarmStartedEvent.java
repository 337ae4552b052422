package mivinix.requester;

/**
 * An alarm that started, with all its fields. A history answer is a stream of these too.
 */
public class AlarmStartedEvent extends AlarmEvent {

	public long startTime;
	public long ackTime;
	public long endTime;
	public long status0Time;
	public long status1Time;
	public int severity;
	public int zone;
	public String family;
	public String text;
	public String infoFile;
	public String stnName;
	public String path;
	public String commentId;
	public String userName;
	public String status0User;
	public String status1User;
	public String picture;
	public String[] userField;
	public String className;
	public int alarmDefinitionId;
}
