package mivinix.ui;

import java.io.Serializable;

/** The names of the 16 user alarm classes; the server replaces the default names. */
public class UserClasses implements Serializable {

	public String[] classNames = new String[16];

	public UserClasses() {
		for (int i = 0; i < classNames.length; i++)
			classNames[i] = "Class " + (i + 1);
	}
}
