package mivinix.datatypes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import mivinix.requester.AlarmStartedEvent;
import mivinix.util.ZFormatDate;
import mivinix.util.ZMessage;

/**
 * Reads a history answer on its own thread: the number of records, then one AlarmStartedEvent
 * per record, serialized. The reader takes the alarms with waitForHisAlarm() while isReading();
 * Cancel (an action event) or setStop() ends the reading.
 */
public class AlarmHisData extends Thread implements ActionListener {

	private InputStream stream;
	private ZFormatDate dateFormatter;
	private int numOfRecords = -1;
	private Vector alarms = new Vector();
	private boolean stop = false;

	public AlarmHisData(InputStream stream, ZFormatDate dateFormatter) {
		super("AlarmHisData");
		this.stream = stream;
		this.dateFormatter = dateFormatter;
	}

	public void run() {
		try {
			ObjectInputStream in = new ObjectInputStream(stream);
			int n = in.readInt();
			synchronized (this) {
				numOfRecords = n;
				notifyAll();
			}
			for (int i = 0; i < n && isReading(); i++) {
				AlarmStartedEvent e = (AlarmStartedEvent) in.readObject();
				Alarm alarm = new Alarm(e.alarmId, e.startTime, e.ackTime, e.endTime,
						e.status0Time, e.status1Time, e.severity, e.zone, e.family, e.text,
						e.infoFile, e.stnName, e.path, e.commentId, e.userName, e.status0User,
						e.status1User, e.picture, e.userField, e.className, dateFormatter);
				alarm.alarmDefinitionId = e.alarmDefinitionId;
				synchronized (this) {
					alarms.addElement(alarm);
					notifyAll();
				}
			}
		} catch (Exception e) {
			if (isReading())
				ZMessage.println(this, "History reading failed", e);
			setStop();
		} finally {
			close();
		}
	}

	/**
	 * Waits for the answer's number of records; 0 when the reading stopped first.
	 */
	public synchronized int getNumOfRecords() {
		while (numOfRecords < 0 && !stop) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		return Math.max(numOfRecords, 0);
	}

	public synchronized boolean isReading() {
		return !stop;
	}

	/**
	 * Waits for the next alarm; null when the reading stopped first.
	 */
	public synchronized Alarm waitForHisAlarm() {
		while (alarms.isEmpty() && !stop) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		if (alarms.isEmpty())
			return null;
		Alarm alarm = (Alarm) alarms.elementAt(0);
		alarms.removeElementAt(0);
		return alarm;
	}

	public synchronized void setStop() {
		stop = true;
		notifyAll();
	}

	public void stopReading() {
		setStop();
		close();
	}

	private void close() {
		try {
			stream.close();
		} catch (IOException e) {
		}
	}

	/** Cancel of the progress dialog. */
	public void actionPerformed(ActionEvent e) {
		setStop();
	}
}
