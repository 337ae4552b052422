package mivinix.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A multi-column list on a JTable. It keeps only the row count and asks its owner for every
 * cell's text, colours and tooltip.
 */
public class MultiColumnList extends JPanel {

	private static final int ADD = 0, DELETE = 1, UPDATE = 2, MOVE = 3, CLEAR = 4, COLUMNS = 5,
			TITLES = 6, WIDTHS = 7, ORDER = 8, SELECT = 9, VISIBLE = 10;

	private MultiColumnListDataOwner owner;
	private String[] titles;
	private int columnCount;
	private int rowCount = 0;
	private int sortedColumn = -1;
	private int sortOrder = 1;
	private Window ownerWindow;
	private Model model = new Model();
	private JTable table;

	public MultiColumnList(String[] titles, MultiColumnListDataOwner owner, boolean sizingAllowed) {
		super(new BorderLayout());
		this.owner = owner;
		this.titles = titles.clone();
		columnCount = titles.length;
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setFillsViewportHeight(true);
		table.setDefaultRenderer(Object.class, new CellRenderer());
		final JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);
		header.setResizingAllowed(sizingAllowed);
		final TableCellRenderer titleRenderer = header.getDefaultRenderer();
		header.setDefaultRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
					boolean focus, int row, int col) {
				Component c = titleRenderer.getTableCellRendererComponent(t, value, selected, focus, row, col);
				if (c instanceof JLabel) {
					JLabel l = (JLabel) c;
					l.setHorizontalTextPosition(JLabel.LEADING);
					l.setIcon(col == sortedColumn ? new Arrow(sortOrder >= 0) : null);
				}
				return c;
			}
		});
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = header.columnAtPoint(e.getPoint());
				if (col < 0 || !SwingUtilities.isLeftMouseButton(e))
					return;
				setSortedColumn(col);
				MultiColumnList.this.owner.titleClick(col);
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (row < 0 || !SwingUtilities.isLeftMouseButton(e))
					return;
				if (e.getClickCount() == 1) {
					if (!table.isRowSelected(row))
						table.setRowSelectionInterval(row, row);
					MultiColumnList.this.owner.singleClick(MultiColumnList.this, row);
				} else if (e.getClickCount() == 2)
					MultiColumnList.this.owner.doubleClick(MultiColumnList.this, row);
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		// set now, not only when shown, so that print() draws the titles in any case
		scroll.setColumnHeaderView(header);
		add(scroll, BorderLayout.CENTER);
	}

	/** Replaces the columns; the row count is kept. */
	public void setColumns(String[] titles) {
		exec(COLUMNS, 0, 0, titles.clone());
	}

	/** Renames the column titles only. */
	public void setTitles(String[] titles) {
		exec(TITLES, 0, 0, titles.clone());
	}

	/** Preferred widths of the columns in order; extra or missing entries are ignored. */
	public void setWidths(int[] widths) {
		exec(WIDTHS, 0, 0, widths.clone());
	}

	public void setSortedColumn(int col) {
		sortedColumn = col;
		table.getTableHeader().repaint();
	}

	/** 1 ascending, -1 descending. */
	public void setSortOrder(int order) {
		exec(ORDER, order, 0, null);
	}

	/** A row was inserted at this index. */
	public void addItem(int row) {
		exec(ADD, row, 0, null);
	}

	public void deleteItem(int row) {
		exec(DELETE, row, 0, null);
	}

	/** Repaints the row. */
	public void updateItem(int row) {
		exec(UPDATE, row, 0, null);
	}

	/** The data of oldRow moved to newRow. */
	public void moveItem(int oldRow, int newRow) {
		exec(MOVE, oldRow, newRow, null);
	}

	public void clear() {
		exec(CLEAR, 0, 0, null);
	}

	/** The selected row, or -1. */
	public int getSelected() {
		return table.getSelectedRow();
	}

	/** Selects the row; -1 clears the selection. */
	public void setSelected(int row) {
		exec(SELECT, row, 0, null);
	}

	/** Scrolls so that the row shows. */
	public void makeVisible(int row) {
		exec(VISIBLE, row, 0, null);
	}

	/** The window that holds the list. */
	public void setOwnerWindow(Window w) {
		ownerWindow = w;
	}

	/** Runs the change on the event thread, waiting for it when called from another thread. */
	private void exec(final int op, final int a, final int b, final Object o) {
		Runnable r = new Runnable() {
			public void run() {
				change(op, a, b, o);
			}
		};
		if (EventQueue.isDispatchThread()) {
			r.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// the same exception as a call on the event thread would throw
			Throwable t = e.getCause();
			if (t instanceof Error)
				throw (Error) t;
			throw (RuntimeException) t;
		}
	}

	private void change(int op, int a, int b, Object o) {
		switch (op) {
			case ADD:
				rowCount++;
				model.fireTableRowsInserted(a, a);
				break;
			case DELETE:
				if (a >= 0 && a < rowCount) {
					rowCount--;
					model.fireTableRowsDeleted(a, a);
				}
				break;
			case UPDATE:
				model.fireTableRowsUpdated(a, a);
				break;
			case MOVE:
				// The selection follows the moved row, and the rows between shift by one.
				int sel = table.getSelectedRow();
				if (sel == a)
					sel = b;
				else if (a < b && sel > a && sel <= b)
					sel--;
				else if (a > b && sel >= b && sel < a)
					sel++;
				if (sel != table.getSelectedRow())
					table.setRowSelectionInterval(sel, sel);
				model.fireTableRowsUpdated(Math.min(a, b), Math.max(a, b));
				break;
			case CLEAR:
				rowCount = 0;
				model.fireTableDataChanged();
				break;
			case COLUMNS:
				titles = (String[]) o;
				columnCount = titles.length;
				model.fireTableStructureChanged();
				break;
			case TITLES:
				titles = (String[]) o;
				TableColumnModel cm = table.getColumnModel();
				for (int i = 0; i < cm.getColumnCount(); i++)
					cm.getColumn(i).setHeaderValue(model.getColumnName(cm.getColumn(i).getModelIndex()));
				table.getTableHeader().repaint();
				break;
			case WIDTHS:
				int[] w = (int[]) o;
				TableColumnModel wm = table.getColumnModel();
				for (int i = 0; i < w.length && i < wm.getColumnCount(); i++) {
					wm.getColumn(i).setPreferredWidth(w[i]);
					wm.getColumn(i).setWidth(w[i]);
				}
				break;
			case ORDER:
				sortOrder = a;
				table.getTableHeader().repaint();
				table.repaint();
				break;
			case SELECT:
				if (a >= 0 && a < rowCount)
					table.setRowSelectionInterval(a, a);
				else
					table.clearSelection();
				break;
			case VISIBLE:
				if (a >= 0 && a < rowCount) {
					Rectangle r = table.getCellRect(a, 0, true);
					Rectangle v = table.getVisibleRect();
					r.x = v.x;
					r.width = v.width;
					table.scrollRectToVisible(r);
				}
				table.repaint();
				break;
		}
	}

	/** Table model that asks the owner for every cell. */
	private class Model extends AbstractTableModel {
		public int getRowCount() {
			return rowCount;
		}

		public int getColumnCount() {
			return columnCount;
		}

		public String getColumnName(int col) {
			return (col < titles.length) ? titles[col] : "";
		}

		public Object getValueAt(int row, int col) {
			return owner.getCellString(row, col);
		}
	}

	/** Renders a cell in the owner's colours, with the owner's tooltip. */
	private class CellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
				boolean focus, int row, int col) {
			// null colours fall back to the table's own
			setForeground(owner.getTextColor(row, col));
			setBackground(owner.getCellColor(row, col));
			String tip = owner.getToolTipString(row, col);
			setToolTipText((tip == null || tip.length() == 0) ? null : tip);
			return super.getTableCellRendererComponent(t, value, selected, focus, row, col);
		}
	}

	/** The sort arrow of the sorted column's title. */
	private static class Arrow implements Icon {
		private boolean up;

		Arrow(boolean up) {
			this.up = up;
		}

		public int getIconWidth() {
			return 9;
		}

		public int getIconHeight() {
			return 5;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.darkGray);
			for (int i = 0; i < 5; i++)
				g.drawLine(x + 4 - i, y + (up ? i : 4 - i), x + 4 + i, y + (up ? i : 4 - i));
		}
	}
}
