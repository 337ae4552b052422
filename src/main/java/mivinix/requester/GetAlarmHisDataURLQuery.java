package mivinix.requester;

import java.io.Serializable;

import mivinix.datatypes.AlarmFilter;
import mivinix.datatypes.AlarmHisFilter;

/**
 * Asks for the history that passes the history filter (and the filters, when there are any); the
 * server answers the path, beside the page, where it serves the answer.
 */
public class GetAlarmHisDataURLQuery implements Serializable {

	public AlarmFilter[] filters;
	public AlarmHisFilter hisFilter;
	public String path;

	public GetAlarmHisDataURLQuery(int numOfFilters, AlarmFilter[] filters, AlarmHisFilter hisFilter) {
		this.filters = new AlarmFilter[numOfFilters];
		if (numOfFilters > 0)
			System.arraycopy(filters, 0, this.filters, 0, numOfFilters);
		this.hisFilter = hisFilter;
	}
}
