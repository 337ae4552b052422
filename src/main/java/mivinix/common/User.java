package mivinix.common;

/**
 * A signed-in user.
 */
public class User {

	public String userName;

	public User(String userName) {
		this.userName = userName;
	}
}
