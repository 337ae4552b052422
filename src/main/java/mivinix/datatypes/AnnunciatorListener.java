package mivinix.datatypes;

/**
 * Another applet that follows the annunciator's selections and acks.
 */
public interface AnnunciatorListener {

	void annEventPerformed(AnnunciatorEvent ev);
}
