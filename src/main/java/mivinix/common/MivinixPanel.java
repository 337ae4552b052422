package mivinix.common;

import java.awt.Panel;

/**
 * The panel that an applet shows through its studio.
 */
public class MivinixPanel extends Panel {
}
