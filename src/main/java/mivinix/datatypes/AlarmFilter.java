package mivinix.datatypes;

import java.io.Serializable;

/**
 * An alarm filter definition: an alarm passes when its severity and zone lie in the ranges, its
 * family starts with the prefix, its class is in the class mask, each user field that the filter
 * names matches, and its station is one of the stations (or allStations is 1).
 */
public class AlarmFilter implements Serializable {

	public String name = "";
	public String description = "";
	public int minSeverity = 0;
	public int maxSeverity = 50000;
	public int minZone = 0;
	public int maxZone = 50000;
	public String familyPrefix = "";
	public int classMask = 0xFFFFFFFF;
	public String[] userFields = { "", "", "", "", "" };
	public int allStations = 1;
	public int numOfStns = 0;
	public String[] stnNames = new String[0];

	public void setStations(String[] stations) {
		stnNames = stations;
		numOfStns = stations.length;
	}
}
