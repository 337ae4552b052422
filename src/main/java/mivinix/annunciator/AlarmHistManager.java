package mivinix.annunciator;

import java.util.StringTokenizer;
import java.util.TimeZone;

import mivinix.datatypes.AlarmHisFilter;

/**
 * Turns the report's saved entries (the cookie that AlarmReportControlDialog writes) into the
 * history filter that a history read starts with.
 */
public class AlarmHistManager {

	private static AlarmHistManager instance = new AlarmHistManager();

	private long timeDifference = 0;

	public static AlarmHistManager getInstance() {
		return instance;
	}

	public void init(TimeZone timeZone, long timeDifference) {
		this.timeDifference = timeDifference;
	}

	/**
	 * The filter of the cookie's 32 entries: six time and mode pairs, severity, family and zone
	 * ranges, path, the two status flags, five user fields from and five to, and the class mask.
	 * An empty or unreadable cookie gives the default filter, which passes every alarm.
	 */
	public AlarmHisFilter readHistoryFilterParams(String cookie) {
		AlarmHisFilter f = new AlarmHisFilter();
		if (cookie == null || cookie.length() == 0)
			return f;
		try {
			String[] t = new String[32];
			StringTokenizer st = new StringTokenizer(cookie, ",");
			for (int i = 0; i < t.length; i++)
				t[i] = st.hasMoreTokens() ? st.nextToken().trim() : "";
			long[] times = new long[6];
			long now = System.currentTimeMillis() - timeDifference;
			for (int i = 0; i < 6; i++) {
				long time = Long.parseLong(t[2 * i]);
				times[i] = ("1".equals(t[2 * i + 1])) ? now - time : time;
			}
			AlarmHisFilter r = new AlarmHisFilter();
			r.startTimeFrom = times[0];
			r.startTimeTo = times[1];
			r.ackTimeFrom = times[2];
			r.ackTimeTo = times[3];
			r.endTimeFrom = times[4];
			r.endTimeTo = times[5];
			r.minSeverity = Integer.parseInt(t[12]);
			r.maxSeverity = Integer.parseInt(t[13]);
			r.familyPrefixFrom = t[14];
			r.familyPrefixTo = t[15];
			r.minZone = Integer.parseInt(t[16]);
			r.maxZone = Integer.parseInt(t[17]);
			r.path = t[18];
			r.iStatus0 = Integer.parseInt(t[19]);
			r.iStatus1 = Integer.parseInt(t[20]);
			r.userFieldFrom = new String[5];
			r.userFieldTo = new String[5];
			System.arraycopy(t, 21, r.userFieldFrom, 0, 5);
			System.arraycopy(t, 26, r.userFieldTo, 0, 5);
			r.classMask = Integer.parseInt(t[31]);
			return r;
		} catch (NumberFormatException e) {
			return f;
		}
	}
}
