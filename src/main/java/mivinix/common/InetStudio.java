package mivinix.common;

import java.util.Hashtable;
import java.util.Vector;

import mivinix.requester.GetCommonProfileQuery;
import mivinix.requester.GetServerLocaleQuery;
import mivinix.requester.Requester;
import mivinix.requester.RequesterException;
import mivinix.requester.ScadaCommException;

/**
 * The studio that the applets of one page share: it knows the page's applets and reads the
 * server's locale and common profile through the latest started requester.
 */
public class InetStudio {

	private static Hashtable studios = new Hashtable();

	private Vector applets = new Vector();
	private Requester requester;

	/** The common profile, read with the server locale. */
	public GetCommonProfileQuery getCommonProfileQuery;

	static synchronized InetStudio getStudio(MivinixApplet applet) {
		String page = String.valueOf(applet.getDocumentBase());
		InetStudio studio = (InetStudio) studios.get(page);
		if (studio == null) {
			studio = new InetStudio();
			studios.put(page, studio);
		}
		return studio;
	}

	void addApplet(MivinixApplet applet) {
		if (!applets.contains(applet))
			applets.addElement(applet);
	}

	void removeApplet(MivinixApplet applet) {
		applets.removeElement(applet);
	}

	public void setRequester(Requester requester) {
		this.requester = requester;
	}

	/**
	 * Reads the server's locale, and with it the common profile that the page's applets share.
	 */
	public GetServerLocaleQuery getServerLocale() throws RequesterException {
		if (requester == null)
			throw new ScadaCommException("No connection");
		GetServerLocaleQuery locale = new GetServerLocaleQuery();
		requester.sendQuery(locale);
		GetCommonProfileQuery profile = new GetCommonProfileQuery();
		requester.sendQuery(profile);
		getCommonProfileQuery = profile;
		return locale;
	}

	/**
	 * The page's applet that shows the given profile, or null.
	 */
	public Object getApplet(String profileName) {
		for (int i = 0; i < applets.size(); i++) {
			MivinixApplet applet = (MivinixApplet) applets.elementAt(i);
			if (profileName.equals(applet.getCfgFileName()))
				return applet;
		}
		return null;
	}

	/**
	 * An applet is going away: the studio forgets its connection and the profile read through it.
	 */
	public void notifyDestroy() {
		requester = null;
		getCommonProfileQuery = null;
	}
}
