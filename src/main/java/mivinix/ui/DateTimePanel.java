package mivinix.ui;

import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import mivinix.util.ResourceHandler;
import mivinix.util.ZMessage;

/**
 * Panel for entering a time, either absolute ("yyyy-MM-dd HH:mm" in the server's time zone) or
 * relative (hours and minutes back from now, "H:mm").
 */
public class DateTimePanel extends Panel {

	private static final int ABSOLUTE = 0;
	private static final int RELATIVE = 1;

	/** Mode 1: milliseconds back from now; otherwise absolute milliseconds since the epoch. */
	public long relTime;
	/** 1 relative, 0 absolute. */
	public int datetimeMode;

	private long timeDifference;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private ResourceHandler rh = new ResourceHandler("mivinix.util.AllRsc", null);
	private Choice modeChoice = new Choice();
	private TextField timeField = new TextField(16);
	// The mode the field is shown in.
	private int shownMode = ABSOLUTE;

	public DateTimePanel(TimeZone serverTimeZone, long timeDifference, int mode, long time) {
		this.timeDifference = timeDifference;
		format.setLenient(false);
		if (serverTimeZone != null)
			format.setTimeZone(serverTimeZone);
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		// Choice index = mode
		modeChoice.add(rh.getResourceString("ABSOLUTE"));
		modeChoice.add(rh.getResourceString("RELATIVE"));
		add(modeChoice);
		add(timeField);
		modeChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				modeChanged();
			}
		});
		set(time, mode);
	}

	public void set(long time, int mode) {
		relTime = time;
		datetimeMode = (mode == RELATIVE) ? RELATIVE : ABSOLUTE;
		shownMode = datetimeMode;
		modeChoice.select(shownMode);
		timeField.setText(show(time, shownMode));
	}

	/** Reads the field into relTime and datetimeMode; on a bad entry warns and returns false. */
	public boolean validateAll() {
		long t = parse(timeField.getText(), shownMode);
		if (t < 0) {
			ZMessage.popup(this, rh, "TYPE_WARNING", "MSG_BADTIME", true);
			return false;
		}
		relTime = t;
		datetimeMode = shownMode;
		return true;
	}

	/** Converts the shown value when the mode is switched. */
	private void modeChanged() {
		int mode = modeChoice.getSelectedIndex();
		if (mode == shownMode)
			return;
		long t = parse(timeField.getText(), shownMode);
		if (t < 0) {
			modeChoice.select(shownMode);
			ZMessage.popup(this, rh, "TYPE_WARNING", "MSG_BADTIME", true);
			return;
		}
		long now = System.currentTimeMillis() - timeDifference;
		if (mode == RELATIVE)
			// an empty absolute field becomes 0; a future time becomes 0 (now)
			set(t == 0 ? 0 : Math.max(0, now - t), mode);
		else
			set(now - t, mode);
	}

	private String show(long t, int mode) {
		if (mode == ABSOLUTE)
			return (t == 0) ? "" : format.format(new Date(t));
		long min = t / 60000;
		return (min / 60) + ":" + ((min % 60) < 10 ? "0" : "") + (min % 60);
	}

	/** Returns the time the text means in the mode, or -1 when it is not valid. */
	private long parse(String s, int mode) {
		s = s.trim();
		if (s.length() == 0)
			return 0;
		if (mode == ABSOLUTE) {
			ParsePosition pos = new ParsePosition(0);
			Date d = format.parse(s, pos);
			return (d == null || pos.getIndex() != s.length() || d.getTime() < 0) ? -1 : d.getTime();
		}
		int colon = s.indexOf(':');
		String h = (colon < 0) ? s : s.substring(0, colon);
		String m = (colon < 0) ? "0" : s.substring(colon + 1);
		if (!digits(h, 6) || !digits(m, 2) || Integer.parseInt(m) > 59)
			return -1;
		return (Long.parseLong(h) * 60 + Integer.parseInt(m)) * 60000L;
	}

	private static boolean digits(String s, int max) {
		if (s.length() == 0 || s.length() > max)
			return false;
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) < '0' || s.charAt(i) > '9')
				return false;
		return true;
	}
}
