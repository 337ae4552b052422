package mivinix.datatypes;

import java.io.Serializable;

/**
 * The history report's filter: time ranges, severity, zone, family and user field ranges, status
 * flags (1: the status must be set), class mask and path. An empty text bound is open.
 */
public class AlarmHisFilter implements Serializable {

	public long startTimeFrom = 0;
	public long startTimeTo = Long.MAX_VALUE;
	public long ackTimeFrom = 0;
	public long ackTimeTo = Long.MAX_VALUE;
	public long endTimeFrom = 0;
	public long endTimeTo = Long.MAX_VALUE;
	public int minSeverity = 0;
	public int maxSeverity = 50000;
	public int minZone = 0;
	public int maxZone = 50000;
	public String familyPrefixFrom = "";
	public String familyPrefixTo = "";
	public String[] userFieldFrom;
	public String[] userFieldTo;
	public String path = "";
	public int iStatus0 = 0;
	public int iStatus1 = 0;
	public int classMask = 0xFFFFFFFF;
}
