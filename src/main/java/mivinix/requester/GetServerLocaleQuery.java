package mivinix.requester;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * The server's time zone, clock and date pattern.
 */
public class GetServerLocaleQuery implements Serializable {

	public String timeZoneId;
	public long currentServerTimeMillis;
	public String dateFormatPattern;

	public static String getDefaultPattern() {
		return "yyyy-MM-dd";
	}

	public TimeZone getTimeZone() {
		return TimeZone.getTimeZone(timeZoneId);
	}

	public long getCurrentSeverTimeMillis() {
		return currentServerTimeMillis;
	}

	/**
	 * This machine's clock less the server's, in milliseconds.
	 */
	public long getTimeDifferences() {
		return System.currentTimeMillis() - currentServerTimeMillis;
	}

	public String getDateFormatPattern() {
		return dateFormatPattern;
	}
}
