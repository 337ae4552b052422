package mivinix.common;

/**
 * Stand-in for the sign-in service, which is not rebuilt: the current user is the one that the
 * page names in its User param.
 */
public class UsersManager {

	private User currentUser;

	public UsersManager(String userName) {
		currentUser = new User((userName == null) ? "" : userName);
	}

	public User getCurrentUser() {
		return currentUser;
	}
}
