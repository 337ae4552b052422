/*
 * Carries the caller's UserClasses to the server. Requester.sendQuery then replaces classes with
 * the reply's object.
 */
package mivinix.requester;

import java.io.Serializable;

import mivinix.ui.UserClasses;

/**
 * The names of the 16 user classes.
 */
public class GetUserClassesQuery implements Serializable {

	public UserClasses classes;

	public GetUserClassesQuery(UserClasses classes) {
		this.classes = classes;
	}

	public UserClasses getClasses() {
		return classes;
	}
}
