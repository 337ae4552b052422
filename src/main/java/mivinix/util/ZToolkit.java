package mivinix.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Window and printing helpers.
 */
public class ZToolkit {

	private static Frame hiddenFrame;

	/**
	 * Returns the Frame that holds c, or a hidden shared Frame when c has none.
	 */
	public static Frame getParentFrame(Component c) {
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		if (c != null)
			return (Frame) c;
		if (hiddenFrame == null)
			hiddenFrame = new Frame();
		return hiddenFrame;
	}

	/**
	 * Returns the top left corner that centres a window of twice the given half size on the screen.
	 */
	public static Point getScreenMiddle(int halfWidth, int halfHeight) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		return new Point(Math.max(0, screen.width / 2 - halfWidth),
				Math.max(0, screen.height / 2 - halfHeight));
	}

	/**
	 * Returns an HTML img element that holds the image as PNG data, placed at x, y, for the page
	 * script to print; an empty string when there is no image.
	 */
	public static String customPrinting(Image img, int x, int y, Component c) {
		if (img == null)
			return "";
		BufferedImage buf = new BufferedImage(img.getWidth(c), img.getHeight(c),
				BufferedImage.TYPE_INT_RGB);
		buf.getGraphics().drawImage(img, 0, 0, c);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(buf, "png", png);
		} catch (IOException e) {
			return "";
		}
		return "<img style=\"position:absolute;left:" + x + "px;top:" + y
				+ "px\" src=\"data:image/png;base64,"
				+ java.util.Base64.getEncoder().encodeToString(png.toByteArray()) + "\">";
	}
}
