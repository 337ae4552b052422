package mivinix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats alarm times in the server's time zone, with the server's date pattern followed by the
 * profile's time format.
 */
public class ZFormatDate {

	private SimpleDateFormat format;

	public ZFormatDate(String timeFormat, TimeZone timeZone, String datePattern) {
		format = new SimpleDateFormat(datePattern + " " + timeFormat);
		format.setTimeZone(timeZone);
	}

	/**
	 * Returns "" for a time of 0, which means the alarm has no such time.
	 */
	public synchronized String format(long time) {
		return (time == 0) ? "" : format.format(new Date(time));
	}
}
