package mivinix.annunciator;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import mivinix.datatypes.AlarmFilter;
import mivinix.datatypes.AlarmHisFilter;
import mivinix.ui.UserClasses;
import mivinix.util.AlarmFilterParser;
import mivinix.util.ResourceHandler;

/**
 * The annunciator's profile, a properties file beside the page (see the README for its keys), and
 * the state that the annunciator and its dialogs share: the chosen filters, the columns, the sort
 * orders, the history filter and its times, and what the server told of its time and names.
 */
public class AnnunciatorCfg {

	BaseAnnunciator ann;
	private Properties profile = new Properties();
	private ResourceHandler annRh, allRh;
	private AlarmFilterParser filterParser;
	private Vector alarmFilters = new Vector();
	private int[] displayOrderFid;
	private int[] columnWidths;
	private int sortedField;
	private Hashtable sortOrders = new Hashtable();
	private String[] stnNames = new String[0];
	private String[] alarmUserFieldNames = new String[5];
	private AlarmHisFilter alarmHisFilter = new AlarmHisFilter();
	private TimeZone serverTimeZone = TimeZone.getDefault();
	private long timeDifferences = 0;

	boolean isOnline;
	int doubleClickAction;
	int _classMask = 0xFFFFFFFF;
	int _classMaskHis = 0xFFFFFFFF;
	UserClasses userClasses = new UserClasses();

	// The report's time entries: mode 1 is a distance back from now, 0 an absolute time.
	long startTimeFrom = 86400000L, startTimeTo = 0, ackTimeFrom = 0, ackTimeTo = 0,
			endTimeFrom = 0, endTimeTo = 0;
	int startFromMode = 1, startToMode = 1, ackFromMode = 0, ackToMode = 1, endFromMode = 0,
			endToMode = 1;

	/**
	 * Reads the profile from the page's folder; FileNotFoundException when it is missing.
	 */
	public AnnunciatorCfg(BaseAnnunciator ann, String profileName) throws IOException {
		this.ann = ann;
		InputStream in = new URL(ann.getDocumentBase(), profileName).openStream();
		try {
			profile.load(in);
		} finally {
			in.close();
		}
		displayOrderFid = ints("DisplayOrder", "1,5,6,2,3");
		columnWidths = ints("ColumnWidths", "");
		sortedField = ints("SortedField", "1")[0];
		sortOrders.put(Integer.valueOf(sortedField), Integer.valueOf(ints("SortOrder", "1")[0]));
		isOnline = flag("Online");
		doubleClickAction = ints("DoubleClickAction", "1")[0];
	}

	private boolean flag(String key) {
		return !"false".equalsIgnoreCase(profile.getProperty(key, "true").trim());
	}

	private int[] ints(String key, String def) {
		StringTokenizer st = new StringTokenizer(profile.getProperty(key, def), ", ");
		int[] values = new int[st.countTokens()];
		for (int i = 0; i < values.length; i++)
			values[i] = Integer.parseInt(st.nextToken());
		return values;
	}

	/**
	 * The colour of the band that value falls in: key lists "limit:#rrggbb" bands, ascending.
	 */
	private Color band(String key, int value, Color color) {
		StringTokenizer st = new StringTokenizer(profile.getProperty(key, ""), ", ");
		while (st.hasMoreTokens()) {
			String b = st.nextToken();
			int colon = b.indexOf(':');
			if (value >= Integer.parseInt(b.substring(0, colon)))
				color = Color.decode(b.substring(colon + 1));
		}
		return color;
	}

	public void setRhCfg(ResourceHandler annRh, ResourceHandler allRh) {
		this.annRh = annRh;
		this.allRh = allRh;
	}

	public ResourceHandler getPrivateRh() {
		return annRh;
	}

	public ResourceHandler getAllRh() {
		return allRh;
	}

	public int[] getDisplayOrderFid() {
		return displayOrderFid.clone();
	}

	public void setDisplayOrderFid(int[] fids) {
		displayOrderFid = fids.clone();
	}

	public int[] getColumnWidths() {
		return columnWidths.clone();
	}

	public void setColumnWidths(int[] widths) {
		columnWidths = widths.clone();
	}

	/**
	 * The column that shows the field, or -1.
	 */
	public int getColumnByFid(int fid) {
		for (int i = 0; i < displayOrderFid.length; i++) {
			if (displayOrderFid[i] == fid)
				return i;
		}
		return -1;
	}

	public int getSortedField() {
		return sortedField;
	}

	public int getSortOrderByFid(int fid) {
		Integer order = (Integer) sortOrders.get(Integer.valueOf(fid));
		return (order == null) ? 1 : order.intValue();
	}

	public void setSortOrderByFid(int fid, int order) {
		sortOrders.put(Integer.valueOf(fid), Integer.valueOf(order));
	}

	public String getTimeFormat() {
		return profile.getProperty("TimeFormat", "HH:mm:ss");
	}

	public int getTextColorFid() {
		return ints("TextColorField", "5")[0];
	}

	public Color getTextColor(int value) {
		return band("TextColors", value, Color.black);
	}

	public int getBackgroundColorFid() {
		return ints("BackgroundColorField", "5")[0];
	}

	public Color getBackGroundColor(int value) {
		return band("BackgroundColors", value, Color.white);
	}

	public boolean isFieldSizingAllowed() {
		return flag("FieldSizing");
	}

	public boolean isSortingAllowed() {
		return flag("Sorting");
	}

	public boolean isAlarmAckAllowed() {
		return flag("AlarmAck");
	}

	public boolean isAlarmAckAllAllowed() {
		return flag("AlarmAckAll");
	}

	public boolean isAlarmEndAllowed() {
		return flag("AlarmEnd");
	}

	public boolean isAssistFileAllowed() {
		return flag("AssistFile");
	}

	public boolean isDisplayControlAllowed() {
		return flag("DisplayControl");
	}

	public boolean isFilterChangeAllowed() {
		return flag("FilterChange");
	}

	/**
	 * Takes the filter definitions from the parser and chooses the profile's Filters among them.
	 */
	public void setListAlarmFilter(AlarmFilterParser parser) {
		filterParser = parser;
		alarmFilters.removeAllElements();
		StringTokenizer st = new StringTokenizer(profile.getProperty("Filters", ""), ",");
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim();
			for (int i = 0; i < parser.getNumOfDefFilters(); i++) {
				if (parser.getFilterNameByIndex(i).equalsIgnoreCase(name))
					alarmFilters.addElement(parser.getAlarmFilterByIndex(i));
			}
		}
	}

	public AlarmFilterParser getFilterParser() {
		return filterParser;
	}

	public int getNumOfFilters() {
		return alarmFilters.size();
	}

	/** A copy of the chosen filters. */
	public AlarmFilter[] getAlarmFilters() {
		AlarmFilter[] filters = new AlarmFilter[alarmFilters.size()];
		alarmFilters.copyInto(filters);
		return filters;
	}

	/** A copy of the chosen filters' names. */
	public String[] getFiltersName() {
		String[] names = new String[alarmFilters.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = getAlarmFilterByIndex(i).name;
		return names;
	}

	public AlarmFilter getAlarmFilterByIndex(int i) {
		return (AlarmFilter) alarmFilters.elementAt(i);
	}

	/** Chooses the filter at slot; the slot after the last adds it. */
	public void setAlarmFilter(AlarmFilter filter, int slot) {
		if (slot == alarmFilters.size())
			alarmFilters.addElement(filter);
		else
			alarmFilters.setElementAt(filter, slot);
	}

	public void removeElementAt(int slot) {
		alarmFilters.removeElementAt(slot);
	}

	/** Restores the first num of the given chosen filters. */
	public void returnToOrg(AlarmFilter[] filters, String[] names, int num) {
		alarmFilters.removeAllElements();
		for (int i = 0; i < num; i++)
			alarmFilters.addElement(filters[i]);
	}

	/** Applies the chosen filters: the annunciator asks the server again. */
	public void setFinalAlarmFilters() {
		ann.updateFilter();
	}

	/**
	 * Stores a new (index after the last) or changed definition; a chosen filter of that name
	 * takes the change.
	 */
	public void setDefAlarmFilter(AlarmFilter filter, int index) {
		filterParser.setAlarmFilterAt(filter, index);
		for (int i = 0; i < alarmFilters.size(); i++) {
			if (getAlarmFilterByIndex(i).name.equalsIgnoreCase(filter.name))
				alarmFilters.setElementAt(filter, i);
		}
	}

	public String[] getStnNameList() {
		return stnNames;
	}

	public void setStnNameList(String[] names) {
		stnNames = names;
	}

	public String[] getAlarmUserFieldNames() {
		return alarmUserFieldNames;
	}

	public void setAlarmUserFieldNames(String[] names) {
		alarmUserFieldNames = names;
	}

	public AlarmHisFilter getAlarmHisFilter() {
		return alarmHisFilter;
	}

	public void setAlarmHisFilter(AlarmHisFilter filter) {
		alarmHisFilter = filter;
	}

	/**
	 * Reads the history with the current history filter, on its own thread so that its progress
	 * dialog can be cancelled.
	 */
	public void readHistory() {
		final AlarmHisFilter filter = alarmHisFilter;
		new Thread("History") {
			public void run() {
				ann.report(filter);
			}
		}.start();
	}

	public void setTimeParams(TimeZone timeZone, long timeDifferences) {
		serverTimeZone = timeZone;
		this.timeDifferences = timeDifferences;
	}

	public TimeZone getServerTimeZone() {
		return serverTimeZone;
	}

	/** This machine's clock less the server's. */
	public long getTimeDifferences() {
		return timeDifferences;
	}
}
