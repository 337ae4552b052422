package mivinix.stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the web browser, the applet's host, which is not rebuilt (no applet host runs on
 * this JDK). It reads the page, takes its applet tag's code, width, height and params, puts the
 * applet in a Frame of that size, and calls init() and start(); closing the window calls stop() and
 * destroy(). showDocument prints the URL and target on standard output; the streams keep the
 * page's cookies for the run.
 */
public class Browser implements AppletStub, AppletContext {

	public final URL page;
	public final Applet applet;
	public final Frame frame;
	/** The documents shown, "url target", in order. */
	public final Vector documents = new Vector();
	private Hashtable params = new Hashtable();
	private Hashtable streams = new Hashtable();
	private boolean exitOnClose;

	public static void main(String[] args) throws Exception {
		open(new URL(args[0])).exitOnClose = true;
	}

	public static Browser open(URL page) throws Exception {
		ByteArrayOutputStream html = new ByteArrayOutputStream();
		InputStream in = page.openStream();
		for (int b = in.read(); b != -1; b = in.read())
			html.write(b);
		in.close();
		return new Browser(page, html.toString("UTF-8"));
	}

	private Browser(URL page, String html) throws Exception {
		this.page = page;
		Matcher tag = Pattern.compile("(?is)<applet(.*?)>(.*?)</applet>").matcher(html);
		if (!tag.find())
			throw new IOException("no applet tag in " + page);
		Matcher p = Pattern.compile("(?is)<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"").matcher(tag.group(2));
		while (p.find())
			params.put(p.group(1).toLowerCase(), p.group(2));
		String code = attribute(tag.group(1), "code").replaceAll("\\.class$", "");
		applet = (Applet) Class.forName(code).newInstance();
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(Integer.parseInt(attribute(tag.group(1), "width")),
				Integer.parseInt(attribute(tag.group(1), "height"))));
		frame = new Frame(page.toString());
		frame.add(applet);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	private static String attribute(String attributes, String name) {
		Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*\"?([^\"\\s>]+)").matcher(attributes);
		return m.find() ? m.group(1) : "";
	}

	/** The window closes: the applet is stopped and destroyed. */
	public void close() {
		try {
			applet.stop();
			applet.destroy();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		frame.dispose();
		if (exitOnClose)
			System.exit(0);
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return page;
	}

	public URL getCodeBase() {
		return page;
	}

	public String getParameter(String name) {
		return (String) params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return applet.getToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration getApplets() {
		Vector applets = new Vector();
		applets.addElement(applet);
		return applets.elements();
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
		documents.addElement(url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("status " + status);
	}

	public void setStream(String key, InputStream stream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b = stream.read(); b != -1; b = stream.read())
			bytes.write(b);
		streams.put(key, bytes.toByteArray());
	}

	public InputStream getStream(String key) {
		byte[] bytes = (byte[]) streams.get(key);
		return (bytes == null) ? null : new ByteArrayInputStream(bytes);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}
}
