package mivinix.annunciator;

import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import mivinix.datatypes.Alarm;
import mivinix.ui.InteractiveDialog;
import mivinix.util.ResourceHandler;
import mivinix.util.ZToolkit;

/**
 * Dialog for choosing and ordering the shown columns. The left list holds every field not shown,
 * in field id order; the right list holds the shown fields in display order.
 */
public class ColumnsControlDialog extends InteractiveDialog implements ActionListener {

	// Width given to a newly shown column.
	private static final int NEW_WIDTH = 100;

	private AnnunciatorCfg cfg;
	private ResourceHandler annRh;
	private ResourceHandler allRh;

	private List allList, shownList;
	// Field ids of the rows of allList and shownList, row by row.
	private Vector<Integer> allFids = new Vector<Integer>();
	private Vector<Integer> shownFids = new Vector<Integer>();

	private Button okButton, cancelButton, toRightButton, toLeftButton, upButton, downButton;

	public ColumnsControlDialog(Frame parent, AnnunciatorCfg cfg, int[] displayOrderFids) {

		super(parent, true, null);

		this.cfg = cfg;
		annRh = cfg.getPrivateRh();
		allRh = cfg.getAllRh();

		setTitle(annRh.getResourceString("COLUMNS"));

		setFont(new Font("Dialog", Font.PLAIN, 12));
		setLayout(null);
		setVisible(false);
		Point pt = ZToolkit.getScreenMiddle(225, 110);
		setBounds(pt.x, pt.y, 560, 365);

		Label allLabel = new Label(annRh.getResourceString("ALL_COLUMNS"));
		allLabel.setBounds(10, 30, 200, 15);
		add(allLabel);
		Label shownLabel = new Label(annRh.getResourceString("SHOWN_COLUMNS"));
		shownLabel.setBounds(320, 30, 200, 15);
		add(shownLabel);

		allList = new List(0, false);
		allList.setBounds(10, 50, 200, 250);
		add(allList);
		shownList = new List(0, false);
		shownList.setBounds(320, 50, 200, 250);
		add(shownList);

		toRightButton = addButton("-->", 230, 65);
		toLeftButton = addButton("<--", 230, 100);
		upButton = addButton(annRh.getResourceString("UP"), 230, 165);
		downButton = addButton(annRh.getResourceString("DOWN"), 230, 200);
		okButton = addButton(allRh.getResourceString("OK"), 10, 310);
		cancelButton = addButton(allRh.getResourceString("CANCEL"), 90, 310);
		// A double click on a row moves it to the other list.
		allList.addActionListener(this);
		shownList.addActionListener(this);

		for (int i = 0; i < displayOrderFids.length; i++) {
			shownFids.addElement(Integer.valueOf(displayOrderFids[i]));
			shownList.add(Alarm.getFieldName(displayOrderFids[i]));
		}
		for (int fid = 1; fid <= Alarm.NUM_OF_FIELDS; fid++) {
			if (!shownFids.contains(Integer.valueOf(fid)))
				insertSorted(fid);
		}

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		supportEnterKey(this, okButton);
	}

	private Button addButton(String caption, int x, int y) {
		Button b = new Button(caption);
		b.setBounds(x, y, 70, 25);
		b.addActionListener(this);
		add(b);
		return b;
	}

	/** Puts the field into the left list at its place in field id order. */
	private void insertSorted(int fid) {
		int i = 0;
		while (i < allFids.size() && allFids.elementAt(i).intValue() < fid)
			i++;
		allFids.insertElementAt(Integer.valueOf(fid), i);
		allList.add(Alarm.getFieldName(fid), i);
	}

	public void actionPerformed(ActionEvent evt) {
		Object target = evt.getSource();
		if (target == okButton)
			okButton_action();
		else if (target == cancelButton)
			dispose();
		else if (target == toRightButton || target == allList)
			toRight();
		else if (target == toLeftButton || target == shownList)
			toLeft();
		else if (target == upButton)
			move(-1);
		else if (target == downButton)
			move(1);
	}

	private void toRight() {
		int index = allList.getSelectedIndex();
		if (index < 0)
			return;
		shownFids.addElement(allFids.elementAt(index));
		shownList.add(allList.getItem(index));
		allFids.removeElementAt(index);
		allList.remove(index);
	}

	private void toLeft() {
		int index = shownList.getSelectedIndex();
		// The last shown column stays.
		if (index < 0 || shownFids.size() <= 1)
			return;
		int fid = shownFids.elementAt(index).intValue();
		shownFids.removeElementAt(index);
		shownList.remove(index);
		insertSorted(fid);
	}

	/** Moves the selected shown column one place up (-1) or down (1). */
	private void move(int step) {
		int i = shownList.getSelectedIndex();
		int j = i + step;
		if (i < 0 || j < 0 || j >= shownFids.size())
			return;
		Integer fid = shownFids.elementAt(i);
		String name = shownList.getItem(i);
		shownFids.setElementAt(shownFids.elementAt(j), i);
		shownList.replaceItem(shownList.getItem(j), i);
		shownFids.setElementAt(fid, j);
		shownList.replaceItem(name, j);
		shownList.select(j);
	}

	private void okButton_action() {
		int[] oldFids = cfg.getDisplayOrderFid();
		int[] oldWidths = cfg.getColumnWidths();
		int[] fids = new int[shownFids.size()];
		int[] widths = new int[fids.length];
		for (int i = 0; i < fids.length; i++) {
			fids[i] = shownFids.elementAt(i).intValue();
			widths[i] = NEW_WIDTH;
			// A column that was shown keeps its width.
			for (int j = 0; oldFids != null && j < oldFids.length; j++) {
				if (oldFids[j] == fids[i] && oldWidths != null && j < oldWidths.length)
					widths[i] = oldWidths[j];
			}
		}
		cfg.setDisplayOrderFid(fids);
		cfg.setColumnWidths(widths);
		cfg.ann.updateDisplay();
		dispose();
	}

	/** InteractiveDialog: nothing to set; OK applies the columns itself. */
	protected void setInteractiveObject() {
	}
}
