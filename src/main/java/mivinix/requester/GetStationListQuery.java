/*
 * Query answered with the station names, which Requester.getStationList returns.
 */
package mivinix.requester;

import java.io.Serializable;

public class GetStationListQuery implements Serializable {

	public String[] stations;
}
