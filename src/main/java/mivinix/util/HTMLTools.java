package mivinix.util;

import java.applet.Applet;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers for showing documents through the browser.
 */
public class HTMLTools {

	private static final String SAFE = "/?=&~:.-_%+!*'(),;@$#";

	/**
	 * Resolves spec against base, encoding the characters that a URL may not hold.
	 */
	public static URL encodeURL(URL base, String spec) throws MalformedURLException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < spec.length(); i++) {
			char c = spec.charAt(i);
			if (c < 128 && (Character.isLetterOrDigit(c) || SAFE.indexOf(c) >= 0)) {
				sb.append(c);
				continue;
			}
			try {
				byte[] bytes = String.valueOf(c).getBytes("UTF-8");
				for (int j = 0; j < bytes.length; j++)
					sb.append('%').append(Integer.toHexString(0x100 | (bytes[j] & 0xff)).substring(1).toUpperCase());
			} catch (UnsupportedEncodingException e) {
				throw new MalformedURLException(e.toString());
			}
		}
		return new URL(base, sb.toString());
	}

	/**
	 * Shows file, relative to the page, in a new browser window named title.
	 */
	public static void showDocument(Applet applet, String file, String title) {
		try {
			applet.getAppletContext().showDocument(encodeURL(applet.getDocumentBase(), file), title);
		} catch (MalformedURLException e) {
			ZMessage.println(applet, "Illegal document: " + file);
		}
	}
}
