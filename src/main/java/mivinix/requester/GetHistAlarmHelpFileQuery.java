/*
 * Sent with a definition id and a station through Requester.sendQuery. assistFile stays empty
 * until the reply's value is copied in.
 */
package mivinix.requester;

import java.io.Serializable;

/**
 * The assist file of an alarm definition.
 */
public class GetHistAlarmHelpFileQuery implements Serializable {

	public int alarmDefinitionId;
	public String stnName;
	public String assistFile = "";

	public GetHistAlarmHelpFileQuery(int alarmDefinitionId, String stnName) {
		this.alarmDefinitionId = alarmDefinitionId;
		this.stnName = stnName;
	}

	public String getAssistFile() {
		return assistFile;
	}
}
