package mivinix.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import mivinix.datatypes.AlarmFilter;
import mivinix.datatypes.AlarmHisFilter;
import mivinix.requester.*;

/**
 * Stand-in for the SCADA server, which is not rebuilt. On loopback only, it serves the web folders
 * over HTTP and speaks the requester's protocol (serialized queries and events) on its own port.
 * It keeps the alarms of its data file (see stubs/scada.properties), sends each client the alarms
 * that pass the filters it last sent, applies stamps, keeps comments, answers every query, and
 * serves history answers over HTTP. Lines on its standard input start, finish and stamp alarms and
 * rename the statuses and user fields (see the README).
 */
public class ScadaServer {

	/** One alarm of the server. */
	static class Rec {
		int id, definition, severity, zone, classNo;
		long start, ack, end, status0, status1;
		String family, text, station, path, picture, ackUser = "", status0User = "",
				status1User = "", commentId = "";
		String[] userFields;
	}

	/** One client's connection. */
	class Client extends Thread {
		Socket socket;
		ObjectOutputStream out;
		AlarmFilter[] filters = new AlarmFilter[0];

		void write(Object o) {
			try {
				synchronized (out) {
					out.writeObject(o);
					out.flush();
					out.reset();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			clients.removeElement(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		/** The names of this client's filters that the alarm passes. */
		String[] passing(Rec a) {
			Vector names = new Vector();
			for (int i = 0; i < filters.length; i++) {
				if (passes(filters[i], a))
					names.addElement(filters[i].name);
			}
			return (String[]) names.toArray(new String[names.size()]);
		}

		public void run() {
			try {
				out = new ObjectOutputStream(socket.getOutputStream());
				out.flush();
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				ConnectQuery hello = (ConnectQuery) in.readObject();
				if (data.getProperty("user." + hello.userName) == null) {
					write(new RequesterException("Unknown user " + hello.userName));
					close();
					return;
				}
				write(hello);
				while (true) {
					Object q = in.readObject();
					synchronized (ScadaServer.this) {
						Object answer;
						try {
							answer = answer(this, q);
						} catch (RequesterException e) {
							answer = e;
						}
						write(answer);
						if (q instanceof SetAlarmFiltersQuery)
							for (int i = 0; i < current.size(); i++)
								send(this, (Rec) current.elementAt(i), started((Rec) current.elementAt(i)));
					}
				}
			} catch (Exception e) {
				close();
			}
		}
	}

	private Properties data = new Properties();
	private Vector current = new Vector();
	private Vector history = new Vector();
	private Hashtable comments = new Hashtable();
	private Hashtable answers = new Hashtable();
	private Vector clients = new Vector();
	private String[] statusNames, userFieldNames, classNames;
	private int nextId = 1000, nextComment = 1000, nextAnswer = 1;
	private ServerSocket scadaSocket;
	private HttpServer http;
	private Thread acceptor;

	public static void main(String[] args) throws Exception {
		ScadaServer server = new ScadaServer(new File(args[0]));
		if (args.length > 1)
			Browser.main(new String[] { "http://localhost:" + server.data.getProperty("http.port")
					+ "/" + args[1] });
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
			System.out.println(server.command(line));
	}

	/** Reads the data file and starts serving. */
	public ScadaServer(File dataFile) throws IOException {
		InputStream in = new FileInputStream(dataFile);
		data.load(in);
		in.close();
		statusNames = list("statusnames");
		userFieldNames = list("userfieldnames");
		classNames = list("classes");
		long now = System.currentTimeMillis();
		for (int n = 1; data.getProperty("alarm." + n, "").length() > 0; n++)
			current.addElement(record(data.getProperty("alarm." + n), now));
		for (int n = 1; data.getProperty("history." + n, "").length() > 0; n++)
			history.addElement(record(data.getProperty("history." + n), now));
		for (int n = 1; data.getProperty("comment." + n, "").length() > 0; n++) {
			String c = data.getProperty("comment." + n);
			comments.put(c.substring(0, c.indexOf('|')), c.substring(c.indexOf('|') + 1));
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		scadaSocket = new ServerSocket();
		scadaSocket.setReuseAddress(true);
		scadaSocket.bind(new InetSocketAddress(loopback, number("scada.port")));
		http = HttpServer.create(new InetSocketAddress(loopback, number("http.port")), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		acceptor = new Thread("ScadaServer") {
			public void run() {
				try {
					while (true) {
						Client c = new Client();
						c.socket = scadaSocket.accept();
						synchronized (ScadaServer.this) {
							if (scadaSocket.isClosed())
								c.socket.close();
							clients.addElement(c);
							c.start();
						}
					}
				} catch (IOException e) {
				}
			}
		};
		acceptor.start();
	}

	private int number(String key) {
		return Integer.parseInt(data.getProperty(key).trim());
	}

	private String[] list(String key) {
		return data.getProperty(key, "").split(" *, *");
	}

	/** The data file's alarm: id|definition|start|ack|end (minutes ago, empty for none)|severity|
	 * zone|family|text|station|path|class|five user fields, comma separated|picture|ack user|comment id */
	private Rec record(String line, long now) {
		String[] f = line.split("\\|", -1);
		Rec a = new Rec();
		a.id = Integer.parseInt(f[0].trim());
		a.definition = Integer.parseInt(f[1].trim());
		a.start = minutesAgo(f[2], now);
		a.ack = minutesAgo(f[3], now);
		a.end = minutesAgo(f[4], now);
		a.severity = Integer.parseInt(f[5].trim());
		a.zone = Integer.parseInt(f[6].trim());
		a.family = f[7].trim();
		a.text = f[8].trim();
		a.station = f[9].trim();
		a.path = f[10].trim();
		a.classNo = Integer.parseInt(f[11].trim());
		a.userFields = f[12].split(",", -1);
		a.picture = f[13].trim();
		a.ackUser = f[14].trim();
		a.commentId = f[15].trim();
		nextId = Math.max(nextId, a.id + 1);
		return a;
	}

	private static long minutesAgo(String s, long now) {
		return (s.trim().length() == 0) ? 0 : now - 60000L * Long.parseLong(s.trim());
	}

	/** Stops serving; the clients' connections break. */
	public void stop() throws InterruptedException {
		http.stop(0);
		try {
			scadaSocket.close();
		} catch (IOException e) {
		}
		acceptor.join();
		Object[] cs = clients.toArray();
		for (int i = 0; i < cs.length; i++)
			((Client) cs[i]).close();
	}

	// ----- what the alarms pass

	static boolean passes(AlarmFilter f, Rec a) {
		if (a.severity < f.minSeverity || a.severity > f.maxSeverity || a.zone < f.minZone
				|| a.zone > f.maxZone || !a.family.toUpperCase().startsWith(f.familyPrefix.toUpperCase())
				|| (f.classMask & (1 << a.classNo)) == 0)
			return false;
		for (int i = 0; i < 5 && i < f.userFields.length; i++) {
			if (f.userFields[i].length() > 0 && !f.userFields[i].equalsIgnoreCase(a.userFields[i]))
				return false;
		}
		return f.allStations == 1 || Arrays.asList(f.stnNames).subList(0, f.numOfStns).contains(a.station);
	}

	static boolean passes(AlarmHisFilter h, Rec a) {
		boolean ok = in(a.start, h.startTimeFrom, h.startTimeTo) && in(a.ack, h.ackTimeFrom, h.ackTimeTo)
				&& in(a.end, h.endTimeFrom, h.endTimeTo) && in(a.severity, h.minSeverity, h.maxSeverity)
				&& in(a.zone, h.minZone, h.maxZone) && in(a.family, h.familyPrefixFrom, h.familyPrefixTo)
				&& a.path.startsWith(h.path) && (h.iStatus0 == 0 || a.status0 != 0)
				&& (h.iStatus1 == 0 || a.status1 != 0) && (h.classMask & (1 << a.classNo)) != 0;
		for (int i = 0; i < 5 && h.userFieldFrom != null; i++)
			ok = ok && in(a.userFields[i], h.userFieldFrom[i], h.userFieldTo[i]);
		return ok;
	}

	private static boolean in(long value, long from, long to) {
		return value >= from && value <= to;
	}

	/** An empty bound is open. */
	private static boolean in(String value, String from, String to) {
		return (from.length() == 0 || value.compareToIgnoreCase(from) >= 0)
				&& (to.length() == 0 || value.compareToIgnoreCase(to) <= 0);
	}

	// ----- events

	private AlarmStartedEvent started(Rec a) {
		AlarmStartedEvent e = new AlarmStartedEvent();
		e.alarmId = a.id;
		e.alarmDefinitionId = a.definition;
		e.startTime = a.start;
		e.ackTime = a.ack;
		e.endTime = a.end;
		e.status0Time = a.status0;
		e.status1Time = a.status1;
		e.severity = a.severity;
		e.zone = a.zone;
		e.family = a.family;
		e.text = a.text;
		e.infoFile = data.getProperty("assist." + a.definition, "");
		e.stnName = a.station;
		e.path = a.path;
		e.commentId = a.commentId;
		e.userName = a.ackUser;
		e.status0User = a.status0User;
		e.status1User = a.status1User;
		e.picture = a.picture;
		e.userField = a.userFields;
		e.className = classNames[a.classNo];
		return e;
	}

	/** Sends the alarm's event to the client (or to all, when null) whose filters it passes. */
	private void send(Client only, Rec a, AlarmEvent e) {
		Object[] cs = clients.toArray();
		for (int i = 0; i < cs.length; i++) {
			Client c = (Client) cs[i];
			e.filterNames = c.passing(a);
			if ((only == null || only == c) && e.filterNames.length > 0)
				c.write(e);
		}
	}

	private Rec find(int id) {
		for (int i = 0; i < current.size(); i++) {
			if (((Rec) current.elementAt(i)).id == id)
				return (Rec) current.elementAt(i);
		}
		return null;
	}

	/** Applies a stamp or status cause, tells the clients, and files an acked and ended alarm. */
	private void stamp(Rec a, int cause, long time, String user) {
		if (cause == 32) {
			if (a.ack == 0) {
				a.ack = time;
				a.ackUser = user;
			}
			a.end = time;
		} else if (cause == 64) {
			a.ack = 0;
			a.end = 0;
		}
		if ((cause & 128) != 0) {
			a.status0 = time;
			a.status0User = user;
		}
		if ((cause & 256) != 0) {
			a.status1 = time;
			a.status1User = user;
		}
		if ((cause & 2) != 0 && a.ack == 0) {
			a.ack = time;
			a.ackUser = user;
		}
		if ((cause & 4) != 0 && a.end == 0)
			a.end = time;
		AlarmStatusChangedEvent e = new AlarmStatusChangedEvent();
		e.alarmId = a.id;
		e.cause = cause;
		e.lastStatusTime = time;
		e.userName = user;
		e.className = classNames[a.classNo];
		send(null, a, e);
		if (a.ack != 0 && a.end != 0) {
			current.removeElement(a);
			history.addElement(a);
		}
	}

	/** The notes kept under a comment id, "" when there are none. */
	private String notes(String commentId) {
		String notes = (String) comments.get(commentId);
		return (notes == null) ? "" : notes;
	}

	/** Whether the data file gives the user that right. */
	private boolean may(String user, String right) {
		return ("," + data.getProperty("user." + user, "") + ",").indexOf("," + right + ",") >= 0;
	}

	private String addComment(String commentId, String text, String user) {
		SimpleDateFormat f = new SimpleDateFormat("dd/MM HH:mm");
		String notes = notes(commentId) + user + " " + f.format(new Date()) + ": " + text + "\n";
		comments.put(commentId, notes);
		return notes;
	}

	// ----- queries

	private Object answer(Client c, Object q) throws RequesterException {
		if (q instanceof GetServerLocaleQuery) {
			GetServerLocaleQuery l = (GetServerLocaleQuery) q;
			l.timeZoneId = data.getProperty("timezone", "UTC");
			l.currentServerTimeMillis = System.currentTimeMillis();
			l.dateFormatPattern = data.getProperty("datepattern", "dd/MM/yyyy");
		} else if (q instanceof GetCommonProfileQuery) {
			((GetCommonProfileQuery) q).getAlarmStatusNames.statusNames = statusNames;
			((GetCommonProfileQuery) q).getAlarmUserFieldsNames.alarmUserFieldsNames = userFieldNames;
		} else if (q instanceof GetEventSummaryProfileQuery) {
			GetEventSummaryProfileQuery p = (GetEventSummaryProfileQuery) q;
			GetUserAccessRightsForAnnButtonsQuery r = p.userAccessRightsForAnnButtons;
			r.loadPicture = may(p.userName, "LoadPicture");
			r.inhibit = may(p.userName, "Inhibit");
			r.ack = may(p.userName, "Ack");
			r.ackAll = may(p.userName, "AckAll");
			r.forceEnd = may(p.userName, "ForceEnd");
			r.filter = may(p.userName, "Filter");
			r.columnSetup = may(p.userName, "ColumnSetup");
			r.online = may(p.userName, "Online");
			r.report = may(p.userName, "Report");
			r.comment = may(p.userName, "Comment");
			r.reportFilter = may(p.userName, "ReportFilter");
			p.getMaxNumberOfAlarmQuery.maxNumberOfHistAlarm = number("maxhist");
			p.userClassesQuery.classes.classNames = classNames;
		} else if (q instanceof GetStationListQuery) {
			((GetStationListQuery) q).stations = list("stations");
		} else if (q instanceof GetPictureDirQuery) {
			((GetPictureDirQuery) q).pictureDir = data.getProperty("picturedir");
		} else if (q instanceof SetAlarmFiltersQuery) {
			c.filters = ((SetAlarmFiltersQuery) q).filters;
		} else if (q instanceof StampAlarmQuery) {
			StampAlarmQuery s = (StampAlarmQuery) q;
			if (!may(s.userName, (s.mode == 4) ? "ForceEnd" : "Ack"))
				throw new AlarmUserAuthorizationRightsException(s.userName + " may not stamp alarms with mode " + s.mode);
			if (s.alarmIds.length == 1 && find(s.alarmIds[0]) == null)
				throw new AlarmDeletedException("Alarm " + s.alarmIds[0] + " is deleted");
			long time = (s.timeStamp == 0) ? System.currentTimeMillis() : s.timeStamp;
			for (int i = 0; i < s.alarmIds.length; i++) {
				if (find(s.alarmIds[i]) != null)
					stamp(find(s.alarmIds[i]), s.mode, time, s.userName);
			}
		} else if (q instanceof GetAlarmCommentIdDataQuery) {
			GetAlarmCommentIdDataQuery g = (GetAlarmCommentIdDataQuery) q;
			Rec a = find(g.alarmId);
			g.commentId = (a == null) ? "" : a.commentId;
			g.comments = notes(g.commentId);
		} else if (q instanceof GetAlarmCommentDataQuery) {
			GetAlarmCommentDataQuery g = (GetAlarmCommentDataQuery) q;
			g.comments = notes(g.commentId);
		} else if (q instanceof SetAlarmCommentDataQuery) {
			SetAlarmCommentDataQuery s = (SetAlarmCommentDataQuery) q;
			Rec a = find(s.alarmId);
			if (a == null)
				throw new AlarmDeletedException("Alarm " + s.alarmId + " is deleted");
			if (a.commentId.length() == 0)
				a.commentId = "C" + (nextComment++);
			s.commentId = a.commentId;
			s.newComments = addComment(a.commentId, s.comment, s.userName);
			AlarmAttChangedEvent e = new AlarmAttChangedEvent();
			e.alarmId = a.id;
			e.cause = 2;
			e.commentId = a.commentId;
			send(null, a, e);
		} else if (q instanceof SetHisAlarmCommentDataQuery) {
			SetHisAlarmCommentDataQuery s = (SetHisAlarmCommentDataQuery) q;
			s.newComments = addComment(s.commentId, s.comment, s.userName);
		} else if (q instanceof GetHistAlarmHelpFileQuery) {
			GetHistAlarmHelpFileQuery h = (GetHistAlarmHelpFileQuery) q;
			h.assistFile = data.getProperty("assist." + h.alarmDefinitionId, "");
		} else if (q instanceof GetAlarmHisDataURLQuery) {
			GetAlarmHisDataURLQuery h = (GetAlarmHisDataURLQuery) q;
			Vector all = new Vector(history);
			all.addAll(current);
			Vector passed = new Vector();
			for (int i = 0; i < all.size(); i++) {
				Rec a = (Rec) all.elementAt(i);
				boolean any = h.filters.length == 0;
				for (int j = 0; j < h.filters.length; j++)
					any = any || passes(h.filters[j], a);
				if (any && passes(h.hisFilter, a)) {
					AlarmStartedEvent e = started(a);
					e.infoFile = "";
					passed.addElement(e);
				}
			}
			h.path = "/history/" + (nextAnswer++) + ".dat";
			answers.put(h.path, passed);
		} else
			throw new RequesterException("Unknown query " + q.getClass().getName());
		return q;
	}

	// ----- HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Vector records = (Vector) answers.remove(path);
		if (records != null) {
			ex.sendResponseHeaders(200, 0);
			ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody());
			out.writeInt(records.size());
			long delay = Long.parseLong(data.getProperty("historydelay", "0").trim());
			try {
				for (int i = 0; i < records.size(); i++) {
					out.writeObject(records.elementAt(i));
					out.flush();
					Thread.sleep(delay);
				}
			} catch (Exception e) {
			}
			ex.close();
			return;
		}
		StringTokenizer roots = new StringTokenizer(data.getProperty("http.roots", "web"), ",");
		while (roots.hasMoreTokens()) {
			File f = new File(roots.nextToken().trim(), path);
			if (f.isFile() && path.indexOf("..") < 0) {
				byte[] bytes = new byte[(int) f.length()];
				InputStream in = new FileInputStream(f);
				for (int n = 0; n < bytes.length; n += in.read(bytes, n, bytes.length - n));
				in.close();
				ex.sendResponseHeaders(200, bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				ex.close();
				return;
			}
		}
		ex.sendResponseHeaders(404, -1);
		ex.close();
	}

	// ----- console

	/**
	 * Runs one console line and returns what it did:
	 * start severity zone family station text... | finish id | stamp id cause [user] |
	 * statusnames name0 name1 | fieldnames name1 ... name5
	 */
	public synchronized String command(String line) {
		StringTokenizer st = new StringTokenizer(line);
		if (!st.hasMoreTokens())
			return "";
		String verb = st.nextToken();
		try {
			if (verb.equals("start")) {
				Rec a = new Rec();
				a.id = nextId++;
				a.start = System.currentTimeMillis();
				a.severity = Integer.parseInt(st.nextToken());
				a.zone = Integer.parseInt(st.nextToken());
				a.family = st.nextToken();
				a.station = st.nextToken();
				a.text = st.nextToken("").trim();
				a.path = "";
				a.picture = "";
				a.userFields = new String[] { "", "", "", "", "" };
				current.addElement(a);
				send(null, a, started(a));
				return "alarm " + a.id + " started";
			} else if (verb.equals("finish") || verb.equals("stamp")) {
				Rec a = find(Integer.parseInt(st.nextToken()));
				if (a == null)
					return "no such alarm";
				if (verb.equals("stamp")) {
					int cause = Integer.parseInt(st.nextToken());
					stamp(a, cause, System.currentTimeMillis(), st.hasMoreTokens() ? st.nextToken() : "console");
					return "alarm " + a.id + " stamped " + cause;
				}
				current.removeElement(a);
				history.addElement(a);
				AlarmFinishedEvent e = new AlarmFinishedEvent();
				e.alarmId = a.id;
				send(null, a, e);
				return "alarm " + a.id + " finished";
			} else if (verb.equals("statusnames") || verb.equals("fieldnames")) {
				String[] names = line.trim().substring(verb.length()).trim().split("\\s+");
				Serializable e;
				if (verb.equals("statusnames")) {
					statusNames = names;
					AlarmStatusNameEvent s = new AlarmStatusNameEvent();
					s.alarmStatusNames = names;
					e = s;
				} else {
					userFieldNames = names;
					AlarmUserFieldsEvent u = new AlarmUserFieldsEvent();
					u.alarmUserFieldsNames = names;
					e = u;
				}
				Object[] cs = clients.toArray();
				for (int i = 0; i < cs.length; i++)
					((Client) cs[i]).write(e);
				return verb + " sent";
			}
		} catch (RuntimeException e) {
			return "bad command: " + e;
		}
		return "commands: start severity zone family station text | finish id | stamp id cause [user]"
				+ " | statusnames n0 n1 | fieldnames n1 n2 n3 n4 n5";
	}
}
