package mivinix.datatypes;

import java.text.MessageFormat;

import mivinix.util.ResourceHandler;
import mivinix.util.ZFormatDate;

/**
 * One alarm, with its fields by field id: 1 start time, 2 ack time, 3 end time, 4 alarm id,
 * 5 severity, 6 text, 7 family, 8 ack user, 9 zone, 10 station, 11 comment marker, 12 and 13 status 0
 * time and user, 14 and 15 status 1 time and user, 16 path, 17 to 21 user fields 1 to 5, 22 class
 * name, 23 assist file, 24 picture.
 */
public class Alarm {

	public static final int NUM_OF_FIELDS = 24;

	private static ResourceHandler allRh;
	private static String[] statusNames;
	private static String[] userFieldsNames;

	public int id;
	public String text;
	public String picture;
	public String assistFile;
	public String commentId;
	/** The comment marker, field 11: " +" when the alarm has comments. */
	public String isComments;
	public String stnName;
	public int alarmDefinitionId = -1;
	public boolean isAcked;
	public boolean isEnded;

	private Object[] values = new Object[NUM_OF_FIELDS + 1];
	private ZFormatDate dateFormatter;

	public Alarm(int alarmId, long startTime, long ackTime, long endTime, long status0Time,
			long status1Time, int severity, int zone, String family, String text, String infoFile,
			String stnName, String path, String commentId, String userName, String status0User,
			String status1User, String picture, String[] userField, String className,
			ZFormatDate dateFormatter) {
		this.id = alarmId;
		this.text = text;
		this.assistFile = infoFile;
		this.stnName = stnName;
		this.commentId = commentId;
		this.picture = picture;
		this.dateFormatter = dateFormatter;
		isComments = "".equals(commentId) ? "" : " +";
		isAcked = ackTime != 0;
		isEnded = endTime != 0;
		values[1] = Long.valueOf(startTime);
		values[2] = Long.valueOf(ackTime);
		values[3] = Long.valueOf(endTime);
		values[5] = Integer.valueOf(severity);
		values[7] = family;
		values[8] = userName;
		values[9] = Integer.valueOf(zone);
		values[12] = Long.valueOf(status0Time);
		values[13] = status0User;
		values[14] = Long.valueOf(status1Time);
		values[15] = status1User;
		values[16] = path;
		for (int i = 0; i < 5; i++)
			values[17 + i] = (userField != null && i < userField.length) ? userField[i] : "";
		values[22] = className;
	}

	public boolean isAcked() {
		return isAcked;
	}

	public boolean isEnded() {
		return isEnded;
	}

	/**
	 * An alarm that is both acked and ended leaves the list.
	 */
	public boolean discardable() {
		return isAcked && isEnded;
	}

	public void setAckTime(long time) {
		values[2] = Long.valueOf(time);
		isAcked = true;
	}

	public void setEndTime(long time) {
		values[3] = Long.valueOf(time);
		isEnded = true;
	}

	Object getFieldObject(int fid) {
		switch (fid) {
			case 4: return Integer.valueOf(id);
			case 6: return text;
			case 10: return stnName;
			case 11: return isComments;
			case 23: return assistFile;
			case 24: return picture;
			default: return values[fid];
		}
	}

	void setFieldObject(int fid, Object value) {
		if (fid == 2)
			setAckTime(((Long) value).longValue());
		else if (fid == 3)
			setEndTime(((Long) value).longValue());
		else if (fid == 11)
			isComments = (String) value;
		else
			values[fid] = value;
	}

	/**
	 * Times are formatted in the server's time zone; a time of 0 shows as "".
	 */
	public String getAsString(int fid) {
		Object v = getFieldObject(fid);
		if (v instanceof Long)
			return dateFormatter.format(((Long) v).longValue());
		return (v == null) ? "" : v.toString();
	}

	/**
	 * The number in a numeric field, such as the severity; 0 for text.
	 */
	public int getFieldValue(int fid) {
		Object v = getFieldObject(fid);
		return (v instanceof Number) ? ((Number) v).intValue() : 0;
	}

	public static void setResourceNames(ResourceHandler rh, String[] statuses, String[] userFields) {
		allRh = rh;
		statusNames = statuses;
		userFieldsNames = userFields;
	}

	/**
	 * The title of a field; the status and user field titles carry the server's names.
	 */
	public static String getFieldName(int fid) {
		String arg = "";
		if (fid == 12 || fid == 13)
			arg = statusNames[0];
		else if (fid == 14 || fid == 15)
			arg = statusNames[1];
		else if (fid >= 17 && fid <= 21)
			arg = userFieldsNames[fid - 17];
		return MessageFormat.format(allRh.getResourceString("FIELD_" + fid), new Object[] { arg });
	}

	public static String[] getFieldName(int[] fids) {
		String[] names = new String[fids.length];
		for (int i = 0; i < fids.length; i++)
			names[i] = getFieldName(fids[i]);
		return names;
	}
}
