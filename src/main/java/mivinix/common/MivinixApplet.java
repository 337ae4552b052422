package mivinix.common;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mivinix.util.ResourceHandler;
import mivinix.util.ZMessage;

/**
 * An applet of the web client. Its page's params: Profile (the profile file), Port (the server's),
 * User (the signed-in user) and the studio params, such as UserAlarmStates.
 */
public abstract class MivinixApplet extends Applet {

	public ResourceHandler allRh;
	public String cfgFileName;
	public InetStudio inetStudio;
	public UsersManager usersManager;
	public boolean isUserActive;

	private MivinixPanel studioPanel;

	public void start() {
		allRh = new ResourceHandler("mivinix.util.AllRsc", this);
		cfgFileName = getParameter("Profile");
		usersManager = new UsersManager(getParameter("User"));
		isUserActive = usersManager.getCurrentUser().userName.length() > 0;
		inetStudio = InetStudio.getStudio(this);
	}

	/** Starts the applet's communication. */
	protected abstract void wizStart();

	/** Stops the applet's communication and closes its dialogs. */
	public abstract void wizStop();

	public String getCfgFileName() {
		return cfgFileName;
	}

	public int getPortNumber() {
		return Integer.parseInt(getParameter("Port").trim());
	}

	public String getSessionId() {
		return Integer.toHexString(System.identityHashCode(this));
	}

	/**
	 * The page's cookie of that name, or "" when there is none.
	 */
	public String getCookie(String name) {
		InputStream in = getAppletContext().getStream(name);
		if (in == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			for (int b = in.read(); b != -1; b = in.read())
				bytes.write(b);
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public void setCookie(String name, String value) {
		try {
			getAppletContext().setStream(name, new ByteArrayInputStream(value.getBytes("UTF-8")));
		} catch (IOException e) {
			ZMessage.println(this, "Could not keep the cookie " + name, e);
		}
	}

	/**
	 * A numeric param of the page, 0 when it has none.
	 */
	public Object getStudioParam(String name) {
		String value = getParameter(name);
		return Integer.valueOf((value == null) ? "0" : value.trim());
	}

	/**
	 * Shows the panel in the applet and starts the communication.
	 */
	public void startInetStudio(MivinixPanel panel) {
		studioPanel = panel;
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		validate();
		inetStudio.addApplet(this);
		wizStart();
	}

	/**
	 * Undoes startInetStudio: the communication stops and the panel goes.
	 */
	public void removeFromStudio() {
		inetStudio.removeApplet(this);
		wizStop();
		if (studioPanel != null)
			remove(studioPanel);
		studioPanel = null;
	}
}
