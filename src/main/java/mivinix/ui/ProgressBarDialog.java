/*
 * A progress dialog: its canvas draws a bar and percent text from the volatile percent field,
 * which setPercent clamps and any thread may set. run() loops until dispose() sets disposed,
 * repainting the bar every 200 ms. Cancel hides the dialog and then tells each ActionListener with
 * the dialog as the source.
 */
package mivinix.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import mivinix.util.ResourceHandler;
import mivinix.util.ZToolkit;

/** Dialog showing a progress bar with its percent and an optional Cancel button. */
public class ProgressBarDialog extends Dialog implements Runnable {

	private volatile int percent = 0;
	private volatile boolean disposed = false;
	private Vector<ActionListener> listeners = new Vector<ActionListener>();
	private Button cancelButton;

	/**
	 * update is overridden to call paint directly, skipping the default clear; paint fills the
	 * whole background itself.
	 */
	private Canvas bar = new Canvas() {
		public void update(Graphics g) {
			paint(g);
		}

		public void paint(Graphics g) {
			Dimension d = getSize();
			int w = d.width - 20, h = 20, y = (d.height - h) / 2;
			// Read once so that the bar and the text agree even if setPercent changes the value
			// during painting.
			int p = percent;
			g.setColor(getBackground());
			g.fillRect(0, 0, d.width, d.height);
			g.setColor(Color.white);
			g.fillRect(10, y, w, h);
			g.setColor(Color.blue);
			// Multiplying before dividing keeps the fraction: with w 260 and p 33, 260 * 33 / 100
			// gives 85, where 33 / 100 first would give 0.
			g.fillRect(10, y, w * p / 100, h);
			g.setColor(Color.black);
			g.drawRect(10, y, w, h);
			String s = p + "%";
			FontMetrics fm = g.getFontMetrics();
			// XOR mode keeps the text readable both over the blue part and over the white part.
			g.setXORMode(Color.white);
			g.drawString(s, (d.width - fm.stringWidth(s)) / 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
			g.setPaintMode();
		}
	};

	public ProgressBarDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setLayout(new BorderLayout());
		add(bar, BorderLayout.CENTER);
		cancelButton = new Button(new ResourceHandler("mivinix.util.AllRsc", null).getResourceString("CANCEL"));
		cancelButton.setVisible(false);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hidden first: the reader checks isVisible() to learn that it was cancelled.
				setVisible(false);
				ActionEvent ev = new ActionEvent(ProgressBarDialog.this, ActionEvent.ACTION_PERFORMED, e.getActionCommand());
				// Copied so that a listener may add listeners while they are being told.
				Vector<ActionListener> v = new Vector<ActionListener>(listeners);
				for (int i = 0; i < v.size(); i++)
					v.elementAt(i).actionPerformed(ev);
			}
		});
		Panel buttonPanel = new Panel(new FlowLayout());
		buttonPanel.add(cancelButton);
		add(buttonPanel, BorderLayout.SOUTH);
		// Half of the 300 by 120 bounds, so the dialog is centred on the screen.
		Point pt = ZToolkit.getScreenMiddle(150, 60);
		setBounds(pt.x, pt.y, 300, 120);
		setResizable(false);
	}

	/** Sets the shown percent, 0..100; may be called from any thread. */
	public void setPercent(int percent) {
		// For example, 150 becomes 100 and -5 becomes 0.
		this.percent = Math.max(0, Math.min(100, percent));
		bar.repaint();
	}

	public void setCancelButtonVisible(final boolean visible) {
		Runnable r = new Runnable() {
			public void run() {
				cancelButton.setVisible(visible);
				validate();
			}
		};
		// Off the event thread the change is queued with invokeLater, so it may not have happened
		// yet when this returns.
		if (EventQueue.isDispatchThread())
			r.run();
		else
			EventQueue.invokeLater(r);
	}

	/** Listeners are told after Cancel has hidden the dialog. */
	public void addActionListener(ActionListener l) {
		listeners.addElement(l);
	}

	/** Repaints the bar every 200 ms until the dialog is disposed. */
	public void run() {
		while (!disposed) {
			bar.repaint();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt ends the repaint loop early.
				return;
			}
		}
	}

	public void dispose() {
		// Set before super.dispose so that the repaint loop stops at its next check, within about
		// 200 ms.
		disposed = true;
		// Window.dispose runs its work on the event thread itself.
		super.dispose();
	}
}
