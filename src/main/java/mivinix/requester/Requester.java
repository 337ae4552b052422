/*
 * start launches communicate on its own thread. communicate connects, sends the ConnectQuery, then
 * reads objects in a loop: it queues events for deliver on the event thread and hands every other
 * object to sendQuery through the shared answer field, guarded by this object's monitor. sendQuery
 * lets one query at a time wait for that answer and copies the reply's fields into the caller's
 * query, which the helper methods then read. stop clears running and closes the socket, so the
 * reader falls out of its loop and does not reconnect.
 */
package mivinix.requester;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import mivinix.common.MivinixApplet;
import mivinix.datatypes.AlarmFilter;
import mivinix.datatypes.AlarmHisFilter;

/**
 * The connection to the SCADA server on the page's host. Queries and events travel as serialized
 * objects; the server answers a query with the query, its results filled in, or with a
 * RequesterException. Events and the connection's state reach the listeners on the AWT event
 * thread. A broken connection is tried again every two seconds.
 */
public class Requester {

	private static final int RETRY_MILLIS = 2000;
	/**
	 * Longest wait for one answer; after it sendQuery throws ScadaCommException.
	 */
	private static final int ANSWER_MILLIS = 15000;

	private URL documentBase;
	private AlarmManager alarmManager = new AlarmManager();
	AlarmStatusNameManager statusNameManager;
	AlarmUserFieldsManager userFieldsManager;
	private Vector commListeners = new Vector();
	private ConnectQuery connectQuery;
	private int portNumber;
	private volatile boolean running = false;
	private volatile boolean connected = false;
	private Socket socket;
	private ObjectOutputStream out;
	/**
	 * Last non-event object read. The reader thread sets it and sendQuery takes and clears it,
	 * both under this object's monitor.
	 */
	private Object answer;
	/**
	 * Serializes whole query round trips, because wait releases the monitor on this and would
	 * otherwise let a second query clear answer.
	 */
	private final Object queryLock = new Object();

	public Requester(URL documentBase) {
		this.documentBase = documentBase;
	}

	public void start(CommStatusListener listener, int portNumber, String sessionId,
			MivinixApplet applet, int appletType) {
		commListeners.addElement(listener);
		this.portNumber = portNumber;
		// The user name is read once here; every reconnect sends this same ConnectQuery.
		connectQuery = new ConnectQuery(sessionId,
				applet.usersManager.getCurrentUser().userName, appletType);
		applet.inetStudio.setRequester(this);
		running = true;
		new Thread("Requester") {
			public void run() {
				communicate();
			}
		}.start();
	}

	private void communicate() {
		// Keeps a run of failed attempts to one commBroken; it is cleared again on each successful
		// connect.
		boolean told = false;
		while (running) {
			try {
				Socket s = new Socket(documentBase.getHost(), portNumber);
				ObjectOutputStream o = new ObjectOutputStream(s.getOutputStream());
				// Flushing sends the stream header so the server's ObjectInputStream can start;
				// the ObjectInputStream constructor here blocks until the server's header arrives.
				o.flush();
				ObjectInputStream in = new ObjectInputStream(s.getInputStream());
				// Published under the monitor so sendQuery and close see the new stream and
				// socket.
				synchronized (this) {
					socket = s;
					out = o;
				}
				o.writeObject(connectQuery);
				o.flush();
				// Any first reply other than a RequesterException counts as accepted; a rejection
				// ends all retrying.
				if (in.readObject() instanceof RequesterException) {
					running = false;
					tell(3);
					break;
				}
				connected = true;
				told = false;
				tell(1);
				// Left only by an exception, such as a read on a socket that close or the server
				// shut.
				while (true) {
					final Object o1 = in.readObject();
					if (o1 instanceof AlarmEvent || o1 instanceof AlarmStatusNameEvent
							|| o1 instanceof AlarmUserFieldsEvent) {
						// Events reach listeners in arrival order on the AWT event thread, not on
						// this reader thread.
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								deliver(o1);
							}
						});
					} else {
						// Any other object is taken as the answer to the pending query and wakes
						// sendQuery.
						synchronized (this) {
							answer = o1;
							notifyAll();
						}
					}
				}
			} catch (Exception e) {
				close();
				// Clearing connected and waking waiters makes a waiting sendQuery give up at once
				// instead of waiting out its 15 seconds.
				synchronized (this) {
					connected = false;
					notifyAll();
				}
				if (running && !told) {
					told = true;
					tell(2);
				}
				try {
					Thread.sleep(RETRY_MILLIS);
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	private void deliver(Object ev) {
		// Name and field events are dropped while no manager has registered itself.
		if (ev instanceof AlarmEvent)
			alarmManager.dispatch((AlarmEvent) ev);
		else if (ev instanceof AlarmStatusNameEvent && statusNameManager != null)
			statusNameManager.fire((AlarmStatusNameEvent) ev);
		else if (ev instanceof AlarmUserFieldsEvent && userFieldsManager != null)
			userFieldsManager.fire((AlarmUserFieldsEvent) ev);
	}

	/**
	 * Tells the listeners, on the event thread: 1 connected, 2 broken, 3 rejected.
	 */
	private void tell(final int state) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				Object[] ls = commListeners.toArray();
				for (int i = 0; i < ls.length; i++) {
					CommStatusListener l = (CommStatusListener) ls[i];
					// Any state other than 1 or 2 is reported as a rejection.
					if (state == 1)
						l.commConnected();
					else if (state == 2)
						l.commBroken();
					else
						l.commRejected();
				}
			}
		});
	}

	private synchronized void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
		socket = null;
	}

	public void stop() {
		// running is cleared before the socket closes, so the failing reader neither reports a
		// break nor reconnects.
		running = false;
		connected = false;
		close();
	}

	public void destroy() {
		stop();
		commListeners.removeAllElements();
	}

	public boolean isConnected() {
		return connected;
	}

	public void removeCommStatusListener(CommStatusListener listener) {
		commListeners.removeElement(listener);
	}

	public AlarmManager getAlarmManager() {
		return alarmManager;
	}

	/**
	 * Sends the query and waits for its answer, which fills in the query's fields.
	 */
	public void sendQuery(Serializable query) throws RequesterException {
		synchronized (queryLock) {
			Object reply;
			synchronized (this) {
				if (!connected)
					throw new ScadaCommException("Not connected");
				// Cleared before sending, so an earlier answer cannot be taken for this query's.
				answer = null;
				try {
					out.writeObject(query);
					out.flush();
					// reset makes the stream forget sent objects, so a query sent again is written
					// with its current fields, not as a back-reference.
					out.reset();
				} catch (IOException e) {
					throw new ScadaCommException(e.toString());
				}
				long end = System.currentTimeMillis() + ANSWER_MILLIS;
				// Ends on an answer, a lost connection or the deadline. For example, a query sent
				// at time t waits at most until t + 15000 ms.
				while (answer == null && connected && System.currentTimeMillis() < end) {
					try {
						wait(end - System.currentTimeMillis());
					} catch (InterruptedException e) {
						break;
					}
				}
				reply = answer;
				answer = null;
			}
			if (reply instanceof RequesterException)
				throw (RequesterException) reply;
			// A reply of another class than the query counts as no answer.
			if (reply == null || reply.getClass() != query.getClass())
				throw new ScadaCommException("No answer from the server");
			// Copies every non-static field, declared or inherited, from reply into query. Arrays
			// and objects are shared with the reply rather than copied.
			for (Class c = query.getClass(); c != Object.class; c = c.getSuperclass()) {
				Field[] fields = c.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					if (Modifier.isStatic(fields[i].getModifiers()))
						continue;
					try {
						fields[i].setAccessible(true);
						fields[i].set(query, fields[i].get(reply));
					} catch (IllegalAccessException e) {
						throw new ScadaCommException(e.toString());
					}
				}
			}
		}
	}

	public String[] getStationList() throws RequesterException {
		GetStationListQuery query = new GetStationListQuery();
		sendQuery(query);
		return query.stations;
	}

	public String getPictureDir() throws RequesterException {
		GetPictureDirQuery query = new GetPictureDirQuery();
		sendQuery(query);
		return query.pictureDir;
	}

	public void setAlarmFilters(int numOfFilters, AlarmFilter[] filters) throws RequesterException {
		sendQuery(new SetAlarmFiltersQuery(numOfFilters, filters));
	}

	public void stampAlarm(int alarmId, long timeStamp, int mode, String userName)
			throws RequesterException {
		// Wraps the one id in the array that StampAlarmQuery takes.
		sendQuery(new StampAlarmQuery(new int[] { alarmId }, timeStamp, mode, userName));
	}

	public URL getAlarmHisDataURL(int numOfFilters, AlarmFilter[] filters, AlarmHisFilter hisFilter)
			throws RequesterException {
		GetAlarmHisDataURLQuery query = new GetAlarmHisDataURLQuery(numOfFilters, filters, hisFilter);
		sendQuery(query);
		try {
			// The path is resolved against the page's URL; for example, a path "data/h1" against
			// /app/page.html gives /app/data/h1.
			return new URL(documentBase, query.path);
		} catch (MalformedURLException e) {
			throw new ScadaCommException(e.toString());
		}
	}
}
