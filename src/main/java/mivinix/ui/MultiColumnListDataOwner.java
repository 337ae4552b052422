package mivinix.ui;

import java.awt.Color;

/** The owner of a MultiColumnList: it holds the data and is told of the user's clicks. */
public interface MultiColumnListDataOwner {

	void singleClick(MultiColumnList l, int row);

	void doubleClick(MultiColumnList l, int row);

	void titleClick(int col);

	String getCellString(int row, int col);

	String getToolTipString(int row, int col);

	Color getTextColor(int row, int col);

	Color getCellColor(int row, int col);
}
