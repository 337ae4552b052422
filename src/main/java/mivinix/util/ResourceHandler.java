package mivinix.util;

import java.applet.Applet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of one resource bundle, in the applet's locale.
 */
public class ResourceHandler {

	private ResourceBundle bundle;

	public ResourceHandler(String bundleName, Applet applet) {
		Locale locale = (applet == null) ? Locale.getDefault() : applet.getLocale();
		bundle = ResourceBundle.getBundle(bundleName, locale);
	}

	/**
	 * Returns the text of key, or the key itself when the bundle has none.
	 */
	public String getResourceString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
