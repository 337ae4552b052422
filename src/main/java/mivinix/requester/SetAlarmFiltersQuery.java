package mivinix.requester;

import java.io.Serializable;

import mivinix.datatypes.AlarmFilter;

/**
 * The filters whose alarms the client lists: the server sends the current ones as started events,
 * and from then on the events of the alarms that pass them.
 */
public class SetAlarmFiltersQuery implements Serializable {

	public AlarmFilter[] filters;

	public SetAlarmFiltersQuery(int numOfFilters, AlarmFilter[] filters) {
		this.filters = new AlarmFilter[numOfFilters];
		System.arraycopy(filters, 0, this.filters, 0, numOfFilters);
	}
}
