/*
 * Builds the list of alarm filter definitions from a properties file, read once in the constructor
 * from a URL relative to the applet's page. Later calls read, replace, append or remove entries by
 * index.
 */
package mivinix.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import mivinix.common.MivinixApplet;
import mivinix.datatypes.AlarmFilter;

/**
 * The alarm filter definitions of alarmfilters.properties beside the page. Each filterN key, N from
 * 1 up, holds: name|description|min severity|max severity|min zone|max zone|family prefix|class
 * mask|five user fields, comma separated|stations, comma separated, or * for all.
 */
public class AlarmFilterParser {

	public static final String FILE = "alarmfilters.properties";

	private Vector filters = new Vector();

	public AlarmFilterParser(MivinixApplet applet, ResourceHandler allRh) {
		Properties defs = new Properties();
		try {
			InputStream in = new URL(applet.getDocumentBase(), FILE).openStream();
			try {
				defs.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			ZMessage.println(applet, allRh.getResourceString("MSG_NOFILTERFILE") + " " + e);
		}
		// The scan stops at the first missing number: with filter1, filter2 and filter4 defined,
		// only two filters are read.
		for (int n = 1; defs.getProperty("filter" + n) != null; n++) {
			// The -1 limit keeps trailing empty fields. A definition with fewer than ten fields,
			// or a number that does not parse, throws out of the constructor.
			String[] f = defs.getProperty("filter" + n).split("\\|", -1);
			AlarmFilter filter = new AlarmFilter();
			filter.name = f[0].trim();
			filter.description = f[1].trim();
			filter.minSeverity = Integer.parseInt(f[2].trim());
			filter.maxSeverity = Integer.parseInt(f[3].trim());
			filter.minZone = Integer.parseInt(f[4].trim());
			filter.maxZone = Integer.parseInt(f[5].trim());
			filter.familyPrefix = f[6].trim().toUpperCase();
			// Long.decode accepts a 0x prefix and values above Integer.MAX_VALUE: 0xFFFFFFFF
			// decodes to 4294967295, and the cast gives -1, all 32 bits set.
			filter.classMask = (int) Long.decode(f[7].trim()).longValue();
			// Not trimmed, and empty entries are kept: "a,,b" gives three fields.
			filter.userFields = f[8].split(",", -1);
			if ("*".equals(f[9].trim()))
				filter.allStations = 1;
			else {
				filter.allStations = 0;
				// Spaces around commas are dropped: "A , B" gives A and B.
				filter.setStations(f[9].trim().split(" *, *"));
			}
			filters.addElement(filter);
		}
	}

	public String[] getAlarmFilterName() {
		String[] names = new String[filters.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = getFilterNameByIndex(i);
		return names;
	}

	public int getNumOfDefFilters() {
		return filters.size();
	}

	public AlarmFilter getAlarmFilterByIndex(int i) {
		return (AlarmFilter) filters.elementAt(i);
	}

	public String getFilterNameByIndex(int i) {
		return getAlarmFilterByIndex(i).name;
	}

	public void removeElementAt(int i) {
		filters.removeElementAt(i);
	}

	/**
	 * Stores a definition at index; the index after the last adds it.
	 */
	public void setAlarmFilterAt(AlarmFilter filter, int index) {
		// Any index past the end, other than the size itself, makes setElementAt throw.
		if (index == filters.size())
			filters.addElement(filter);
		else
			filters.setElementAt(filter, index);
	}
}
