package mivinix.annunciator;

import java.applet.AppletContext;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import mivinix.common.MivinixApplet;
import mivinix.common.MivinixPanel;
import mivinix.datatypes.Alarm;
import mivinix.datatypes.AlarmArray;
import mivinix.datatypes.AlarmFilter;
import mivinix.datatypes.AlarmHisData;
import mivinix.datatypes.AlarmHisFilter;
import mivinix.datatypes.AnnunciatorEvent;
import mivinix.datatypes.AnnunciatorListener;
import mivinix.requester.AlarmAttChangedEvent;
import mivinix.requester.AlarmDeletedException;
import mivinix.requester.AlarmFinishedEvent;
import mivinix.requester.AlarmListener;
import mivinix.requester.AlarmManager;
import mivinix.requester.AlarmMostSeverStatChangEvent;
import mivinix.requester.AlarmStartedEvent;
import mivinix.requester.AlarmStatusChangedEvent;
import mivinix.requester.AlarmStatusNameEvent;
import mivinix.requester.AlarmStatusNameListener;
import mivinix.requester.AlarmStatusNameManager;
import mivinix.requester.AlarmUserAuthorizationRightsException;
import mivinix.requester.AlarmUserFieldsEvent;
import mivinix.requester.AlarmUserFieldsListener;
import mivinix.requester.AlarmUserFieldsManager;
import mivinix.requester.CommStatusListener;
import mivinix.requester.Filter;
import mivinix.requester.GetEventSummaryProfileQuery;
import mivinix.requester.GetHistAlarmHelpFileQuery;
import mivinix.requester.GetServerLocaleQuery;
import mivinix.requester.Requester;
import mivinix.requester.RequesterException;
import mivinix.requester.ScadaCommException;
import mivinix.requester.StampAlarmQuery;
import mivinix.ui.DialogEvent;
import mivinix.ui.DialogListener;
import mivinix.ui.ModalDialogCreator;
import mivinix.ui.ModalWindowAdapter;
import mivinix.ui.MultiColumnList;
import mivinix.ui.MultiColumnListDataOwner;
import mivinix.ui.ProgressBarDialog;
import mivinix.ui.UserClasses;
import mivinix.util.AlarmFilterParser;
import mivinix.util.HTMLTools;
import mivinix.util.ResourceHandler;
import mivinix.util.ZFormatDate;
import mivinix.util.ZMessage;
import mivinix.util.ZToolkit;

/**
 * This class is initialized when the applet starts. <BR>
 *  It builds the main control panel and it handles the MultiColumnList.
 *  It is also responsible for printing the alarm's list.
 */
public abstract class BaseAnnunciator extends MivinixApplet implements
		AlarmListener, AlarmStatusNameListener, AlarmUserFieldsListener,
		CommStatusListener, MultiColumnListDataOwner, ModalDialogCreator,
		DialogListener, ActionListener
 {
	
/**
 * Communication to the WebWizServerZ for sending queries and recieving 
 *  updates, alarm data and alarm filter status.
 */
	private Requester requester;
	
/**
 *Collection of alarm objects sorted according to the value of the
 * current sorted field
 */
	private AlarmArray alarmArray;
	
/**
 * MultiColumnList from which the alarm list is viewed by the client
 */
	protected MultiColumnList mcl;
	
/**
 * ConfigFile 
 */
	private AnnunciatorCfg cfg;
	
/**
 * Panel where his title, who is online and counter are displayed.
 * It also contains the buttons that allow the user to perform 
 * actions on the alarms.
 */
	protected AnnunciatorPanel annPanel;
	
/**
 *Identifier number for each field
 */
	private int[] fid;
	
/**
 *flag to turn on/off the cursor 
 */
	private boolean _waitCursorIsOn = false;
	
//failed to start

	private String _msg;
	
/**
 *On defines what format of date is.
 */
	private ZFormatDate dateFormatter = null;
	
/**
 *Used to display the cursor 
 */
	private Cursor defaultCursor, waitCursor;
	
	private Frame parentFrame;
	
	// Constants
	final static int ANN_APPLET = 1;
	
/**
 * Allows to find out if a history request by the user brought too many alarms
 * It is used to abort the reading of the reported alarms.
 */
	public AlarmHisData alarmHisData = null;
	
/**
 *This array will hold the different alarm filters that the user chose to watch
 */
	private AlarmFilter[] alarmFilters;
	
	private int numOfFilters;
	
	private boolean historyReading = false;
	
/**
 *Applet Panel is where all the components are placed.
 */
	protected MivinixPanel mainPanel;
	
/**
 *Panel where the full name of the alarm is displayed
 */
	protected AlarmTextPanel textPanel;
	
	private boolean userActive;
	
	private CardLayout cards;
	// flag prevents to run twice communication/screen objects
	private boolean isStoped = true;
	//for multi-language
	private ResourceHandler annRh;
	// Static and shared by every instance, so it is made once, with the class: a listener added
	// before a start, or before a restart, stays.
	private static Vector listeners = new Vector(10);
	
	private String pictureDir = null;
	
	private static final String ANN_RCS_PATH = "mivinix.annunciator.AnnRsc";
	
	private AlarmFilterParser filterParser = null;
	
	private static final String DIR_PARAM = "~";
	
	static boolean activeDialog = false;
	
	private AckStatusDialog ackStatusDialog;
	private AlarmCommentDialog alarmCommentDlg;
	
	/**
	 * -1 means a normal ack. 0 and 1 select a user alarm status.
	 */
	private int ackStatusMode = -1;
	
	private String alarmStatusNames[];
	private String alarmUserFieldsNames[];
	
	private int maxNumberOfHistAlarm = Integer.MAX_VALUE;
	
	/**
	 * These values serve both as stamp modes and as bits of a status change's cause.
	 */
	public static final int ACK_NORMAL = 2;
	public static final int STATUS0 = 128;
	public static final int STATUS1 = 256;

	public void start() {
		annRh = new ResourceHandler(ANN_RCS_PATH, this);
		mainPanel = new MivinixPanel();
		// The panel stays hidden until commConnected finds an active user.
		mainPanel.setVisible(false);
		super.start();
		defaultCursor = Cursor.getDefaultCursor();
		waitCursor = new Cursor(Cursor.WAIT_CURSOR);
		
		parentFrame = ZToolkit.getParentFrame(this);
		
		// The parser is kept across restarts; stop() sets it to null so it is rebuilt.
		if (filterParser == null) {
			filterParser = new AlarmFilterParser(this, super.allRh);
		} 
		
		try {
			requester = new Requester(this.getDocumentBase());
			alarmArray = new AlarmArray();
			
			cfg = new AnnunciatorCfg(this, super.cfgFileName);
			ZMessage.println(this,"loading " + super.cfgFileName + " from " + this.getDocumentBase());
			fid = cfg.getDisplayOrderFid();
			
			setBackground(Color.lightGray);
			
			cfg.setRhCfg(annRh, super.allRh);
			cfg.setListAlarmFilter(filterParser);
			
			
			buildAnnunciator();
			
			numOfFilters = cfg.getNumOfFilters();
			// The array is replaced by the one cfg returns on the next line.
			alarmFilters = new AlarmFilter[numOfFilters];
			alarmFilters = cfg.getAlarmFilters();
		} catch (FileNotFoundException fe) {
			handleFatalError("Profile file not found", fe);
		} catch (Exception e) {
			e.printStackTrace();
			handleFatalError("Init failed", e);
		}
		
		startInetStudio(mainPanel);
	}
	
/**
 * Restarts the applet
 */
	public void restart() {
		// The studio is notified first, then stop() clears all fields and start() rebuilds them
		// from the config file.
		ZMessage.debug(this,"restart");
		super.inetStudio.notifyDestroy();
		stop();
		start();
	}
	
/**
 * This method builds the initial layout of the applet panel.
 * It sets a layout for the panel and retrieves the appearence
 * of the alarm's list such as fonts, colors, list type, 
 * sorting method, avaible procedures,etc.AlarmArray Class is 
 * instantiated AlarmPanel Class is instansiated, MultiColumnList
 *  is created and sort is called to display the alarms in 
 *  selected order by the user.
 */
	private void buildAnnunciator() {
		int sortedField, sortedOrder;
		
		// Placeholder names used until commConnected or the name events supply the server's names.
		alarmStatusNames = new String[2];
		alarmStatusNames[0] = "Status0";
		alarmStatusNames[1] = "Status1";
		
		alarmUserFieldsNames = new String[5];
		alarmUserFieldsNames[0] = "UserField1";
		alarmUserFieldsNames[1] = "UserField2";
		alarmUserFieldsNames[2] = "UserField3";
		alarmUserFieldsNames[3] = "UserField4";
		alarmUserFieldsNames[4] = "UserField5";
		
		Alarm.setResourceNames(super.allRh, alarmStatusNames, alarmUserFieldsNames);
		String[] fieldName = Alarm.getFieldName(fid);
		
		textPanel = new AlarmTextPanel();
		
		annPanel = new AnnunciatorPanel(this, cfg);
		
		mcl = new MultiColumnList(fieldName, this, cfg.isFieldSizingAllowed());
		// The array's sort key and the list's arrow come from the same field, so the column shown
		// as sorted matches the array order.
		sortedField = cfg.getSortedField();
		sortedOrder = cfg.getSortOrderByFid(sortedField);
		alarmArray.sort(sortedField, sortedOrder, ZToolkit.getParentFrame(this));
		mcl.setSortedColumn(cfg.getColumnByFid(sortedField));
		mcl.setSortOrder(sortedOrder);
		
		buildLayout();
		
		mcl.setWidths(cfg.getColumnWidths());
	}
	
/**
 * This method builds the layout of the applet panel.
 * It is abstract and its concrete implementation is in 
 * subclasses.
 */
	protected abstract void buildLayout();
	
/**
 * This method updates the layout of the applet panel after the 
 * application titles are updated.
 * It is abstract and its concrete implementation is in 
 * subclasses.
 */
	protected abstract void updatePanelLayout();
	
/**
 * This method handles errors occurred during the starting of
 * the applet.
 */
	private void handleFatalError(String message, Exception e) {
		// Setting requester to null makes startProcess and stopProcess return at once, so
		// communication never starts after a failed init.
		ZMessage.println(this,"failed to start: " + e);
		_msg = message;
		requester = null;
		cfg = null;
		alarmArray = null;
		this.removeAll();
	}
	
	/**
	 * Starts the communication process.
	 */
	protected void wizStart() {
		startProcess();
		isStoped = false;
	}
	
/**
 * This method starts the process by recieving the port number 
 * from the clientZ applet and starting the requestor.
 */
	private synchronized void startProcess() {
		// isStoped keeps the requester from being started twice. Both this method and stopProcess
		// are synchronized on the applet.
		if (!isStoped)
			return;
		if (requester == null)
			return;
		ZMessage.println(this,"Start");
		int portNumber = getPortNumber();
		requester.start(this, portNumber, getSessionId(), this, ANN_APPLET);
		isStoped = false;
	}
	
/**
 * This method stops the application.
 * It stops the communication process and disposes the open dialogs.
 */
	public void wizStop() {
		stopProcess();
		if (progressBarDlg != null)
			progressBarDlg.dispose();
		if (ackStatusDialog != null)
			ackStatusDialog.dispose();
		annPanel.stop();
	}
	
	public synchronized void stopProcess() {
		if (isStoped)
			return;
		if (requester == null)
			return;
		requester.stop();
		// Signals a running history read to end its reading loop.
		if (alarmHisData != null)
			alarmHisData.setStop();
		clear();
		ZMessage.println(this,"stop done");
		isStoped = true;
	}
	
	Requester getRequester() {
		return requester;
	}
	
/**
 * This method updates the display with the new alarm fields.
 */
	void updateDisplay() {
		fid = cfg.getDisplayOrderFid();
		String[] fieldName = Alarm.getFieldName(fid);
		mcl.setColumns(fieldName);
		mcl.setWidths(cfg.getColumnWidths());
	}
	
	void updateFilter() {
		clear();
		requestAll();
	}
	
	void registerAlarms() {
		AlarmFilter alarmFilter;
		Filter filter;
		
		int numOfFilters = cfg.getNumOfFilters();
		AlarmManager alarmManager = requester.getAlarmManager();
		// Filter type 1 is used for every configured filter. notifyFilters runs once, after all
		// listeners are attached.
		for (int i = 0; i < numOfFilters; i++) {
			alarmFilter = cfg.getAlarmFilterByIndex(i);
			filter = alarmManager.getFilter(1, alarmFilter);
			filter.addAlarmListener(this);
		}
		alarmManager.notifyFilters();
		clear();
	}
	
	void unregisterAlarms() {
		AlarmFilter alarmFilter;
		Filter filter;
		int numOfFilters = cfg.getNumOfFilters();
		for (int i = 0; i < numOfFilters; i++) {
			alarmFilter = cfg.getAlarmFilterByIndex(i);
			filter = requester.getAlarmManager().getFilter(1,
					alarmFilter);
			filter.removeAlarmListener(this);
		}
		clear();
	}
	
	private static int RETRY = 3;
	
	private ProgressBarDialog progressBarDlg = null;
	
/**
 * Allows a user to get information from the History database.
 * It displays a progress bar as report
 * options are retrieved, and places them in the alarm list.
 */
	public void getAlarmHistoryData(AlarmHisFilter filter) {
		URL url = null;
		int retries = 0;
		int i = 0;
		int status = 1;
		// Any status other than 0 repeats the whole attempt. Only FileNotFoundException leads to a
		// retry, so there are at most RETRY (3) attempts. The finally block runs on every attempt,
		// so each retry creates a new progress dialog and restores the cursor.
		while (status != 0) {
			try {
				setCursorWait();
				historyReading = true;
				progressBarDlg = new ProgressBarDialog(ZToolkit.getParentFrame(this),
						annRh.getResourceString("PROGRESS_TITLE"), false);
				new Thread(progressBarDlg).start();
				progressBarDlg.setVisible(true);
				// When the user may change filters, no alarm filters are sent. Otherwise the
				// configured filters limit the history query as well.
				if (cfg.isFilterChangeAllowed()) {
					url = requester.getAlarmHisDataURL(0, null, filter);
				} else {
					url = requester.getAlarmHisDataURL(numOfFilters, this.alarmFilters,
							filter);
				}
				alarmHisData = new AlarmHisData(url.openStream(), dateFormatter);
				progressBarDlg.addActionListener(alarmHisData);
				alarmHisData.start();
				int numOfRecords = alarmHisData.getNumOfRecords();
				ZMessage
						.debug(this, "Number of history alarms = " + numOfRecords);
				progressBarDlg.setCancelButtonVisible(true);
				Alarm alarm;
				while ((i < numOfRecords) && alarmHisData.isReading()) {
					// Percent uses integer division, e.g. record 50 of 200 gives 25. The loop body
					// never runs when numOfRecords is 0, so there is no division by zero.
					progressBarDlg.setPercent((i * 100) / numOfRecords);
					alarm = alarmHisData.waitForHisAlarm();
					if (alarmHisData.isReading()) {
						addHistoricalAlarm(alarm);
					}
					i++;
					// The cap counts records read, including the last one read after reading was
					// cancelled. It stays Integer.MAX_VALUE until commConnected reads the server
					// limit.
					if (i >= maxNumberOfHistAlarm) {
						ZMessage.optionPopup(this, super.allRh, "TYPE_WARNING",
								annRh.getResourceString("MSG_REACHED_MAX_NUMBER_OF_HIST_ALARM"),
								super.allRh.getResourceString("OK"), false);
						break;
					}
				}
				// The reading label is set only when the progress dialog was closed before the
				// loop ended.
				if (!progressBarDlg.isVisible()) {
					annPanel.updateReadingLabel(true);
				}
				alarmHisData.stopReading();
				status = 0;
			} catch (java.io.FileNotFoundException fne) {
				retries++;
				if (retries < RETRY) {
					continue;
				}
				System.out.println("Could not find url " + fne.getMessage() + " after "
						+ retries + " retries");
				status = 0;
			} catch (RequesterException e) {
				e.printStackTrace();
				status = 0;
			} catch (IOException e) {
				e.printStackTrace();
				status = 0;
			} finally {
				if (progressBarDlg != null) {
					progressBarDlg.setVisible(false);
					progressBarDlg.dispose();
				}
				historyReading = false;
				this.setCursorDefault();
			}
		}
	}
	
/********************************************* 
 * LIST ACTION 
 * *******************************************/
	
	
/**
 * Clears the alarm list and fills it with the historical 
 * alarms matching the given filter.
 * @param filter the filter for the historical alarm report.
 */
	void report(AlarmHisFilter filter) {
		annPanel.isAdjusted = true;
		clear();
		getAlarmHistoryData(filter);
		annPanel.isAdjusted = false;
	}
	
/**
 * adds the historical alarm to the alarmArray 
 * that can be displayed in the table.
 * @param alarm of type Alarm receives the selected alarm data 
 *  as an alarm object.
 */
	public void addHistoricalAlarm(Alarm alarm) {
		int row = alarmArray.addHistoricalElement(alarm);
		if (row != -1) {
			mcl.addItem(row);
		}
	}
	
/**
 * This method clears the tabel and removes all the alarms  
 * from the alarm array.
 */
	public void clear() {
		annPanel.clearUnAckCounter();
		annPanel.updateReadingLabel(false);
		textPanel.removeAll();
		mcl.clear();
		alarmArray.removeAll();
	}
	
/**
 * Allows a user to request all alarms according to current  
 * filters.
 */
	private void requestAll() {
		AlarmFilter alarmFilter;
		Filter filter;
		AlarmManager alarmManager = requester.getAlarmManager();
		// Listeners are attached only in online mode. The filters are still sent to the server,
		// and a failure there is only logged.
		alarmManager.clearTable();
		for (int i = 0; i < cfg.getNumOfFilters(); i++) {
			alarmFilter = cfg.getAlarmFilterByIndex(i);
			filter = alarmManager.getFilter(1, alarmFilter);
			if (annPanel.isOnline())
				filter.addAlarmListener(this);
		}
		alarmManager.notifyFilters();
		try {
			requester.setAlarmFilters(cfg.getNumOfFilters(), cfg.getAlarmFilters());
		} catch (RequesterException e) {
			ZMessage.println(this,"Could not set alarm filters", e);
		}
	}
	
	public void singleClick(MultiColumnList l, int row) {
		int selectedRow = mcl.getSelected();
		if ((selectedRow >= 0) && (selectedRow < alarmArray.size())) {
			Alarm alr = alarmArray.getElement(selectedRow);
			textPanel.removeAll();
			textPanel.setText(alr.text, this.getSize().width);
		}
		// Event 101 carries the clicked row's alarm even when the selected row was out of range.
		fireAnnunciatorEvent(new AnnunciatorEvent(101, alarmArray.getElement(row)));
	}
	
/**
 * Executes the action configured for double clicking on
 * the alarm: ack, ack and open assistance file, or open assistance file.
 */
	public void doubleClick(MultiColumnList l, int row) {
		// 1 acks, 2 acks and opens the assist file, and any other value only opens the assist
		// file.
		int action = cfg.doubleClickAction;
		if (action == 1)
			ackAction(row);
		else if (action == 2)
			{
			ackAction(row);
			openAssitFile();
		} else {
			openAssitFile();
		}
	}
	
	protected void ackAction(int row) {
		// The ack is sent only online, but event 102 fires either way.
		if (annPanel.isOnline())
			ackSelected();
		fireAnnunciatorEvent(new AnnunciatorEvent(102, alarmArray.getElement(row)));
	}
	
/**
 * This method sets the cursor to wait when the sorting starts.
 */
	private void setCursorWait() {
		if (_waitCursorIsOn == false) {
			parentFrame.setCursor(waitCursor);
			_waitCursorIsOn = true;
		}
	}
	
/**
 * This method sets the cursor to default when the sorting ends.
 */
	private void setCursorDefault() {
		if (_waitCursorIsOn) {
			parentFrame.setCursor(defaultCursor);
			_waitCursorIsOn = false;
		}
	}
	
/**
 * This method receives the title that has been clicked and 
 * sorts the array of aalrms accoring to that title and it 
 * sets the sorting arrow.
 */
	public void titleClick(int index) {
		// A second title click is ignored while a sort is still running. The wait cursor is
		// cleared in actionPerformed, which the sort reports back to because this is passed as its
		// listener.
		if (_waitCursorIsOn)
			return;
		if (cfg.isSortingAllowed()) {
			setCursorWait();
			// Multiplying by -1 flips the stored order, e.g. 1 becomes -1, and saving it in cfg
			// makes the next click flip it back. index is a column and fid maps it to a field id.
			int sortOrder = cfg.getSortOrderByFid(fid[index]) * -1;
			cfg.setSortOrderByFid(fid[index], sortOrder);
			alarmArray.sort(fid[index], sortOrder, ZToolkit.getParentFrame(this), this);
			mcl.setSortOrder(sortOrder);
			// The selection is cleared because the sort moves rows.
			mcl.setSelected(-1);
		}
	}
	
	/**
	 * Callback when the sort ends: the list scrolls to the top and the wait cursor is removed.
	 */
	public void actionPerformed(ActionEvent e) {
		mcl.makeVisible(0);
		setCursorDefault();
	}
	
/**
 * This method recieves the alarm item from the alarm array and 
 * returns a particlar cell from that item according to the 
 * title's order.
 */
	public String getCellString(int row, int col) {
		String value;
		try {
			// A column beyond fid, or a row beyond the array, shows an empty cell.
			value = alarmArray.getElementAsString(row, fid[col]);
		} catch (ArrayIndexOutOfBoundsException e) {
			value = "";
		}
		return value;
	}
	
	public String getToolTipString(int row, int col) {
		return "";
	}
	
	public Color getTextColor(int row, int col) {
		Color c;
		try {
			// Field ids 1 to 3 have fixed colors. Other columns take their color from a table
			// indexed by the value of the field cfg names. An out-of-range index gives black.
			switch (fid[col]) {
				case 1:
					c = Color.red;
					break;
				case 2:
					c = Color.gray.darker();
					break;
				case 3:
					c = Color.green.darker();
					break;
				default:
					int colorIdColumn = cfg.getTextColorFid();
					int index = alarmArray.getElementValue(row, colorIdColumn);
					c = cfg.getTextColor(index);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			c = Color.black;
		}
		return c;
	}
	
	public Color getCellColor(int row, int col) {
		Color c;
		try {
			// Field ids 1 to 3 have a white background. Other columns index cfg's background
			// table, and an out-of-range index gives white.
			switch (fid[col]) {
				case 1:
				case 2:
				case 3:
					c = Color.white;
					break;
				default:
					int colorIdColumn = cfg.getBackgroundColorFid();
					int index = alarmArray.getElementValue(row, colorIdColumn);
					c = cfg.getBackGroundColor(index);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			c = Color.white;
		}
		return c;
	}
	
/********************************************* 
 * ALARM ACTION
 * *******************************************/
	
/**
 * This method throws a popup messsage in case the alarm
 *  was not selected or there was not a picture file for the 
 * selected alarm otherwise if there was a file then it shows 
 * the document.
 */
	void loadPicture() {
		int row = mcl.getSelected();
		if (row == -1) {
			
			ZMessage.optionPopup(this, super.allRh, "TYPE_ERRROR", annRh
					.getResourceString("MSG_SELECT_ONE_ITEM"), super.allRh
					.getResourceString("OK"), false);
			return;
		}
		Alarm alarm = alarmArray.getElement(row);
		if ((alarm.picture == null) || (alarm.picture.equals(""))) {
			ZMessage.popup(this, this.annRh, "TYPE_ERRROR",
					"MSG_NO_PICTURE", true);
			return;
		}
		// The picture directory is fetched once and kept. After a failure it stays null, and the
		// next call asks again.
		if (pictureDir == null) {
			try {
				pictureDir = requester.getPictureDir();
			} catch (RequesterException e) {
				ZMessage.println(this,e.toString());
			}
		}
		AppletContext appletContext;
		appletContext = this.getAppletContext();
		String myLoc = this.getDocumentBase().getFile();
		try {
			// The document's directory is kept, e.g. "/a/b/ann.html" becomes "/a/b", giving
			// "/a/b/template.html?FILENAME=" + dir + "~" + picture.
			myLoc = myLoc.substring(0, myLoc.lastIndexOf("/"));
			String url = "/template.html?FILENAME=" + pictureDir + DIR_PARAM
					+ alarm.picture;
			
			url = myLoc + url;
			// now open the template.html with this classic URL.
			URL tgtURL = HTMLTools.encodeURL(this.getDocumentBase(), url);
			appletContext.showDocument(tgtURL, "_blank");
		} catch (MalformedURLException e) {
			System.out.println("Annunciator: Illegal LoadPicture action: "
					+ alarm.picture);
		}
	}
	
/**
 * This method shows the inhibit page
 */
	void openInhibitPage() {
		URL tgtURL;
		AppletContext appletContext;
		appletContext = this.getAppletContext();
		try {
			// Resolved against the document base. A malformed URL shows nothing.
			tgtURL = HTMLTools.encodeURL(this.getDocumentBase(), "inhibit.asp");
			appletContext.showDocument(tgtURL, "_blank");
		} catch (MalformedURLException e) {
		}
	}
	
/**
 * This method acknowledges all the alarms on the list
 */
	void ackAll() {
		if (! cfg.isAlarmAckAllAllowed())
			return;
		if (activeDialog)
			return;
		// The mode is reset to a normal ack. It is read after setVisible returns, so the dialog's
		// choice applies only if setVisible blocks until the dialog closes.
		ackStatusMode = -1;
		if (((Integer) getStudioParam("UserAlarmStates")).intValue() != 0) { 
			ackStatusDialog = new AckStatusDialog(ackStatusMode, 
					alarmStatusNames, alarmStatusNames.length, this, 
					ZToolkit.getParentFrame(this), cfg);
			ackStatusDialog.addWindowListener(new ModalWindowAdapter(this));
			ackStatusDialog.setVisible(true);
		}
		
		try {
			this.setCursorWait();
			String userName = super.usersManager.getCurrentUser().userName;
			int[] alarmIds = alarmArray.getUnackAlarmIds();
			long timeStamp = 0;
			// -2 marks a choice outside -1, 0 and 1. Such a choice sends no query.
			int mode = -2;
			switch (ackStatusMode) {
				case -1:
					mode = ACK_NORMAL;
					break;
				case 0:
					mode = STATUS0;
					break;
				case 1:
					mode = STATUS1;
					break;
			}
			if (mode != -2) {
				StampAlarmQuery query = new StampAlarmQuery(alarmIds, timeStamp, mode, userName);
				requester.sendQuery(query);
			}
			else
				ZMessage.println(this,"ackAll, mode " + 
						mode + " is not supported");
		} catch (AlarmDeletedException ae) {
			ZMessage.println(this,ae.getMessage());
		} catch (AlarmUserAuthorizationRightsException e) {
			ZMessage.debug(this,"AckStatus " + e.toString());
			ZMessage.popup(this, super.allRh, "TYPE_WARNING", e
					.getMessage(), false);
		} catch (ScadaCommException se) {
			ZMessage.debug(this,"AckStatus " + se.toString());
			ZMessage.popup(this, super.allRh, "TYPE_WARNING", se
					.getMessage(), false);
		} catch (RequesterException e) {
			ZMessage.debug(this,e.toString());
			ZMessage.popup(this, this.allRh, "TYPE_WARNING",
					"MSG_OPERATIONFAILED", true);
		}
		this.setCursorDefault();
	}
	
/**
 * This method acknowledges the selected alarm.
 * It opens the acknowledgement status dialog, if enabled. 
 *Otherwise it has the same effect as clicking the OK button
 */
	void ackSelected() {
		ackSelected(mcl.getSelected());
	}
	
	void ackSelected(int row) {
		if (! cfg.isAlarmAckAllowed())
			return;
		if (activeDialog)
			return;
		if (row == -1) {
			
			ZMessage.optionPopup(this, super.allRh, "TYPE_ERRROR", annRh
					.getResourceString("MSG_SELECT_ONE_ITEM"), super.allRh
					.getResourceString("OK"), false);
			return;
		}
		if (((Integer) getStudioParam("UserAlarmStates")).intValue() != 0) { 
			ackStatusDialog = new AckStatusDialog(ackStatusMode, 
					alarmStatusNames, alarmStatusNames.length, this,
					ZToolkit.getParentFrame(this), cfg);
			ackStatusDialog.addWindowListener(new ModalWindowAdapter(this));
			ackStatusDialog.addDialogListener(this);
			ackStatusDialog.setVisible(true);
		} else {
			// Without user alarm states there is no dialog, and a normal ack of the selected row
			// is made directly.
			ackStatusMode = -1;
			dialogActionPerformed(new DialogEvent(this, DialogEvent.OK_BUTTON));
		}
		
	}
	
	public void setAckStatusChoice(int ackStatusChoice) {
		ackStatusMode = ackStatusChoice;
	}
	
/**
 * Allows a user to set a comment for the selected alarm.
 * This method reads the selected data, checks that there 
 * is an SCADA connection, opens the get comment dialog in
 *  order to read the comment and finally sets the comment
 *  to the selected alarm.
 */
	void alarmComment() {
		if (!isConnected())
			ZMessage.popup(this, super.allRh, "TYPE_WARNING",
					"MSG_OPERATIONFAILED", true);
		else {
			// The row is final so the dialog's listener can refresh that same row when OK is
			// pressed.
			final int row = mcl.getSelected();
			if (row == -1) {
				
				ZMessage.optionPopup(this, super.allRh, "TYPE_ERRROR", annRh
						.getResourceString("MSG_SELECT_ONE_ITEM"), super.allRh
						.getResourceString("OK"), false);
				return;
			}
			Alarm alr = alarmArray.getElement(row);
			String userName = super.usersManager.getCurrentUser().userName;
			char[] id = alr.commentId.toCharArray();
			if (annPanel.isOnline()
					|| !(alr.commentId.equals("") || (id[0] == ' '))) {
				alarmCommentDlg = new AlarmCommentDialog(requester, alr,
						userName, cfg, parentFrame, annPanel.isOnline());
				alarmCommentDlg
						.addWindowListener(new ModalWindowAdapter(annPanel));
				alarmCommentDlg.addDialogListener(new DialogListener() {
					
					public void dialogActionPerformed(DialogEvent e) {
						if (e.identifier == DialogEvent.OK_BUTTON)
							mcl.updateItem(row);
					}
				});
				alarmCommentDlg.setVisible(true);
			}
			else
				ZMessage.popup(this, super.allRh, "TYPE_ERRROR", annRh
						.getResourceString("MSG_NO_COMMENT"), false);
		}
	}
	
/**
 * Allows the user to terminate the selected alarm.
 */
	void forceEnd() {
		forceEnd(mcl.getSelected());
	}
	
	void forceEnd(int row) {
		if (! cfg.isAlarmEndAllowed())
			return;
		
		if (row == -1) {
			
			ZMessage.optionPopup(this, super.allRh, "TYPE_ERRROR", annRh
					.getResourceString("MSG_SELECT_ONE_ITEM"), super.allRh
					.getResourceString("OK"), false);
			return;
		}
		Alarm alarm = alarmArray.getElement(row);
		// An alarm that has already ended is not stamped again.
		if (alarm.isEnded()) {
			return;
		}
		try {
			this.setCursorWait();
			String userName = super.usersManager.getCurrentUser().userName;
			// Mode 4 is the same bit that alarmStatusChanged handles by writing the end time.
			requester.stampAlarm(alarmArray.getElement(row).id, 0, 4,
					userName);
		} catch (AlarmDeletedException ae) {
			ZMessage.println(this,ae.getMessage());
		} catch (AlarmUserAuthorizationRightsException a) {
			ZMessage.popup(this, super.allRh, "TYPE_WARNING", a
					.getMessage(), false);
		} catch (ScadaCommException s) {
			ZMessage.popup(this, super.allRh, "TYPE_WARNING", s
					.getMessage(), false);
		} catch (RequesterException e) {
			ZMessage.popup(this, this.allRh, "TYPE_WARNING",
					"MSG_OPERATIONFAILED", true);
			ZMessage.println(this,e.toString());
		}
		this.setCursorDefault();
	}
	
/**
 * This method opens the selected alarm's assistance file.
 */
	void openAssitFile() {
		if (! cfg.isAssistFileAllowed())
			return;

		int row = mcl.getSelected();
		if (row == -1) {
			
			ZMessage.optionPopup(this, super.allRh, "TYPE_ERRROR", annRh
					.getResourceString("MSG_SELECT_ONE_ITEM"), super.allRh
					.getResourceString("OK"), false);
			return;
		}
		
		if (! isConnected()) {
			ZMessage.popup(this, super.allRh, "TYPE_WARNING",
					"MSG_OPERATIONFAILED", true);
			return;
		}
	
		
		Alarm alarm = alarmArray.getElement(row);
		// The else below belongs to the inner if. With no assist file, only an offline alarm that
		// has a definition id (not -1) asks the server. An online alarm with no file just returns.
		if ((alarm.assistFile == null) || (alarm.assistFile.equals("")))
			if (!annPanel.isOnline() && alarm.alarmDefinitionId != -1) {
				try {
					GetHistAlarmHelpFileQuery query = new GetHistAlarmHelpFileQuery(
							alarm.alarmDefinitionId, alarm.stnName);
					requester.sendQuery(query);
					// The file name from the server is stored on the alarm, so the next request
					// for it skips the query.
					alarm.assistFile = query.getAssistFile();
					if ((alarm.assistFile == null) || (alarm.assistFile.equals("")))
						return;
				} catch (RequesterException e) {
					ZMessage.popup(this, super.allRh, "TYPE_WARNING",
							"MSG_OPERATIONFAILED", true);
					return;
				}
			} else
				return;
		
		HTMLTools.showDocument(this, alarm.assistFile, annRh
				.getResourceString("ASSIST_TITLE")
				+ ": " + alarm.assistFile + " " + (new Date()));
	}
	
/********************************************* 
 * Methods to receive the events from the requestor
 * *******************************************/
	
/**
 * This method recieves the event of an alarm that has finished
 * from the WebWizServerZ and deletes the alarm from the alarm array. And 
 * also updates the unAckCounter from the AnnunciatorPanel if the alarm was not acknowledged.
 */
	public void alarmFinished(AlarmFinishedEvent alarmFinishedEvent) {
		int row = alarmArray.getElementIndexById(alarmFinishedEvent.alarmId);
		ZMessage.debug(this,"alarmFinished event received: alarm id "
						+ alarmFinishedEvent.alarmId + ", row=" + row);
		if (row != -1) {
			// The counter drops only for an unacked alarm, so it keeps matching the rows still
			// unacked.
			if (!alarmArray.getElement(row).isAcked()) {
				annPanel.updateUnAckCounter(-1);
			}
			alarmArray.removeElement(row);
			mcl.deleteItem(row);
			if (alarmArray.isArrayEmpty()) {
				textPanel.removeAll();
			}
		}
	}
	
/**
 * This method recieves the event of the alarm that has started
 * from the WebWizServerZ and updates the unAckCounter from the AnnunciatorPanel
 * if the ack time is 0.
 * Also, it adds the new alarm to the alarm array
 */
	public void alarmStarted(AlarmStartedEvent alarmStartedEvent) {
		Alarm alarm = new Alarm(alarmStartedEvent.getAlarmId(), alarmStartedEvent.startTime,
				alarmStartedEvent.ackTime, alarmStartedEvent.endTime, alarmStartedEvent.status0Time,
				alarmStartedEvent.status1Time, alarmStartedEvent.severity, alarmStartedEvent.zone, alarmStartedEvent.family,
				alarmStartedEvent.text, alarmStartedEvent.infoFile, alarmStartedEvent.stnName,
				alarmStartedEvent.path, alarmStartedEvent.commentId, alarmStartedEvent.userName,
				alarmStartedEvent.status0User, alarmStartedEvent.status1User,
				alarmStartedEvent.picture, alarmStartedEvent.userField, alarmStartedEvent.className,
				dateFormatter);
		// Discardable alarms are never added. A row of -1 means the array did not take the alarm.
		if (alarm.discardable())
			return;
		int row = alarmArray.addElement(alarm);
		ZMessage.debug(this,"alarmStarted added alarm with id " + alarmStartedEvent.getAlarmId()
				+ " at row=" + row);
		if (row != -1) {
			// An ack time of 0 marks the alarm as unacked.
			if (alarmStartedEvent.ackTime == 0) {
				annPanel.updateUnAckCounter(1);
			}
			mcl.addItem(row);
		}
	}
	
/**
 * This method recieves the alarm status change event from the
 *  WebWizServerZ and compares it with the alarm arraylist. 
 *  First it gets the item to compare it. If the alarm status 
 *  is an ackTime, it updates the count of the unAckCounter 
 *  from the AnnunciatorPanel, the alarm text, the time, and who performed it. 
 *  If alarm status is an EndTime it updates the text, store the time.
 */
	public void alarmStatusChanged(AlarmStatusChangedEvent ev) {
		// Bits of ev.cause are applied in a fixed order: exact 32, then 128, 256, 2 and 4, then
		// exact 64. Each updateElement returns the row the alarm occupies after that field
		// changes, so every call takes the row from the one before. For example, cause 6 (2|4)
		// writes the ack fields and then the end time, moving the row at most twice.
		Alarm alarm = alarmArray.getElementById(ev.alarmId);
		int oldRow = -1;
		int newRow = -1;
		if (alarm == null)
			return;
		
		oldRow = alarmArray.getElementIndexById(ev.alarmId);
		
		alarm = alarmArray.getElement(oldRow);
		newRow = oldRow;
		// Cause 32 is matched exactly, not as a bit. It sets the ack and end times on the alarm
		// object directly rather than through updateElement, so the row index is not recomputed
		// here. The unacked counter drops only if the alarm was still unacked.
		if (ev.cause == 32) {
			if (!alarm.isAcked()) {
				annPanel.updateUnAckCounter(-1);
				alarm.setAckTime(ev.lastStatusTime);
			}
			alarm.setEndTime(ev.lastStatusTime);
		}
		if ((ev.cause & STATUS0) != 0) {
			newRow = alarmArray.updateElement(newRow, 12,
					ev.lastStatusTime);
			newRow = alarmArray.updateElement(newRow, 13,
					ev.userName);
			newRow = alarmArray.updateElement(newRow, 22,
					ev.className);
		}
		if ((ev.cause & STATUS1) != 0) {
			newRow = alarmArray.updateElement(newRow, 14,
					ev.lastStatusTime);
			newRow = alarmArray.updateElement(newRow, 15,
					ev.userName);
			newRow = alarmArray.updateElement(newRow, 22,
					ev.className);
		}
		// The ack is counted only once: an alarm that is already acked keeps its counter and its
		// ack fields.
		if (((ev.cause & ACK_NORMAL) != 0) && !alarm.isAcked()) {
			annPanel.updateUnAckCounter(-1);
			newRow = alarmArray.updateElement(newRow, 2,
					ev.lastStatusTime);
			newRow = alarmArray.updateElement(newRow, 8,
					ev.userName);
			newRow = alarmArray.updateElement(newRow, 22,
					ev.className);
		}
		// Handle end time only if required
		if (((ev.cause & 4) != 0) && !alarm.isEnded()) {
			newRow = alarmArray.updateElement(newRow, 3,
					ev.lastStatusTime);
		}
		// Cause 64 is matched exactly and undoes the ack and the end. It zeroes both times and
		// clears both flags, so discardable() below sees the alarm as active again.
		if (ev.cause == 64) {
			newRow = alarmArray.updateElement(newRow, 2, 0L);
			alarm.isAcked = false;
			newRow = alarmArray.updateElement(newRow, 3, 0L);
			alarm.isEnded = false;
		}
		
		// An alarm that became discardable is removed at its latest row, newRow, not at oldRow.
		if (alarm.discardable()) {
			alarmArray.removeElement(newRow);
			mcl.deleteItem(newRow);
			if (alarmArray.isArrayEmpty()) {
				textPanel.removeAll();
			}
			return;
		}
		
		// The list is only told to move the row when one of the updates changed its position in
		// the sort order.
		if (oldRow == newRow)
			mcl.updateItem(oldRow);
		else
			mcl.moveItem(oldRow, newRow);
		if (alarmArray.isArrayEmpty()) {
			textPanel.removeAll();
		}
	}
	
/**
 * This method recieves the alarm attribute change event from
 *  the WebWizServerZ and compares it with the alarm arraylist. 
 *  First it gets the item to compare it. If the comment of the 
 *  alarm changed then it updates the Id plus the text.
 */
	public void alarmAttChanged(AlarmAttChangedEvent ev) {
		Alarm alarm = alarmArray.getElementById(ev.alarmId);
		if (alarm == null)
			return;
		
		int oldRow = -1;
		int newRow = -1;
		String msg = "";
		oldRow = alarmArray.getElementIndexById(ev.alarmId);
		alarm = alarmArray.getElement(oldRow);
		newRow = oldRow;
		// Only cause 2, a comment change, alters a field. Field 11 shows " +" when a comment
		// exists and "" when it does not. Other causes still refresh the row.
		switch (ev.cause) {
			case 2:
				alarm.commentId = ev.commentId;
				
				msg = (ev.commentId.compareTo("") == 0) ? "" : " +";
				newRow = alarmArray.updateElement(newRow,
						11, msg);
				break;
		}
		
		if (oldRow == newRow)
			mcl.updateItem(oldRow);
		else
			mcl.moveItem(oldRow, newRow);
	}
	
	public void alarmMostSeverStatChang(AlarmMostSeverStatChangEvent e, Filter f) {
	}
	
/**
 * Allows the user to get connected to an available alarm list.
 * It also recognizes the format of the time.
 */
	public void commConnected() {
		ZMessage.println(this,7);
		
		try {
			// mcl is null when start failed or after stop. The server resends alarms, so the old
			// rows and counter are dropped first.
			if (mcl != null) {
				mcl.clear();
				alarmArray.removeAll();
				annPanel.clearUnAckCounter();
			}
			
			try {
				GetServerLocaleQuery serverLocale = super.inetStudio.getServerLocale();
				// The offset is local now minus server now, e.g. a client clock 1000 ms ahead
				// gives 1000.
				cfg.setTimeParams(serverLocale.getTimeZone(),
						System.currentTimeMillis()
								- serverLocale.getCurrentSeverTimeMillis());
				dateFormatter = new ZFormatDate(cfg.getTimeFormat(),
						serverLocale.getTimeZone(), serverLocale
								.getDateFormatPattern());
				AlarmHistManager.getInstance().init(serverLocale.getTimeZone(),
						serverLocale.getTimeDifferences());
			} catch (RequesterException e) {
				ZMessage.println(this,e.toString());
				// Without the server locale, the local default time zone and a default pattern are
				// used.
				dateFormatter = new ZFormatDate(cfg.getTimeFormat(), TimeZone
						.getDefault(), GetServerLocaleQuery.getDefaultPattern());
			}
			try {
				cfg.setStnNameList(requester.getStationList());
				// Requests status indexes 0 and 1 and user field indexes 0 to 4, matching the two
				// status and five user field names.
				int[] statuses = new int[2];
				for (int i = 0; i < 2; i++) {
					statuses[i] = i;
				}
				int[] fields = new int[5];
				for (int i = 0; i < 5; i++) {
						fields[i] = i;
				}
				String userName = super.usersManager.getCurrentUser().userName;
				UserClasses classes = new UserClasses();
				GetEventSummaryProfileQuery query = new GetEventSummaryProfileQuery(
						userName, classes, statuses.length,
						statuses, fields.length, fields);
				requester.sendQuery(query);
				annPanel.setUserAccessRightsForAnnButtons(
						query.userAccessRightsForAnnButtons);
				maxNumberOfHistAlarm = query.getMaxNumberOfAlarmQuery.getMaxNumberOfHistAlarm();
				// Update alarm user fields name
				alarmUserFieldsNames = super.inetStudio.getCommonProfileQuery.
				getAlarmUserFieldsNames.getAlarmUserFieldsNames();
				cfg.setAlarmUserFieldNames(alarmUserFieldsNames);
				// Update local user classes
				cfg.userClasses = query.userClassesQuery.getClasses();
				alarmStatusNames = super.inetStudio.getCommonProfileQuery.
				getAlarmStatusNames.getStatusNames();
				// Update view
				Alarm.setResourceNames(super.allRh, alarmStatusNames, alarmUserFieldsNames);
				String[] fieldName = Alarm.getFieldName(fid);
				mcl.setTitles(fieldName);
				mcl.repaint();
				// Update panel layout
				updatePanelLayout();
				// Subscript for alarm status name events
				this.registerStatusEvents();
				// Subscript for alarm user fields events
				this.registerUserFieldsEvents();
			} catch (RequesterException e) {
				ZMessage.println(this,"Could not initialize the event summary. "
					+ "Please restart the applet.", e);
			}
			
			// Alarms are requested only for an active user. Offline, the list is filled from
			// history instead.
			if (super.isUserActive) {
				mainPanel.setVisible(true);
				mainPanel.validate();
				requestAll();
				//Query  Historical alarms and insert to Array here
				if (!annPanel.isOnline())
					readAlarmHistory();
			}
		} catch (Throwable e) {
			ZMessage.println(this,"Commconnected exception", e);
		}
	}
	
	protected void readAlarmHistory() {
		// The cookie name includes the config file name, so each profile keeps its own history
		// filter.
		String filterString = getCookie("HistoryFilterParams"
				+ getCfgFileName());
		AlarmHisFilter historyFilterParams = AlarmHistManager.getInstance()
				.readHistoryFilterParams(filterString);
		cfg.setAlarmHisFilter(historyFilterParams);
		cfg.readHistory();
	}
	
/**
 * Called when the connection is broken.
 * It throws a popup message which indicates that the 
 * client is disconnected.
 */
	public void commBroken() {
		// Dropped so that commConnected builds a new one from the server locale after
		// reconnecting.
		dateFormatter = null;
		ZMessage.println(this,8);
		ZMessage.popup(this, super.allRh, "TYPE_WARNING",
				"MSG_NOTCONNECTED", true);
	}
	
/**
 * Called when the client connection is rejected. It hides the list
 * and throws a popup message indicating that the client cannot access.
 */
	public void commRejected() {
		mcl.setVisible(false);
		ZMessage.println(this,9);
		ZMessage.popup(this, super.allRh, "TYPE_WARNING",
				"MSG_CLIENTREJECTED", true);
	}
	
	boolean isConnected() {
		return requester.isConnected();
	}
	
/**
 *  this method destroys the requester
 */
	public void destroy() {
		stop();
		// listeners is static, so this empties the listener list for all instances.
		listeners.removeAllElements();
		super.destroy();
	}
	
/**
 * Inherit from super.stop().
 * This method stops the setup requester and all it's processes.
 */
	public void stop() {
		// The comm listener is removed before the requester is destroyed, so no connection
		// callbacks reach a half-cleared applet.
		removeFromStudio();
		if (requester != null) {
			requester.removeCommStatusListener(this);
			requester.destroy();
			requester = null;
		}
		if (alarmArray != null)
			alarmArray.removeAll();
		if (mcl != null)
			mcl.clear();
		alarmArray = null;
		mcl = null;
		mainPanel = null;
		cfg = null;
		filterParser = null;
		if (alarmHisData != null)
			alarmHisData.setStop();
		alarmHisData = null;
		if (progressBarDlg != null)
			progressBarDlg.dispose();
		if (alarmCommentDlg != null) {
			alarmCommentDlg.dispose();
		}
		// Setting isStoped here lets startProcess run again after the next start().
		isStoped = true;
		super.stop();
	}
	
/**
 * This method determines whether or not a history report is 
 * being read.
 * @return Returns a boolean value. True indicates that the reading is in progress.
 */
	public boolean isReadingHistory() {
		return historyReading;
	}
	
/**
 * This method prints what is shown.
 * @return scriptPrint
 */
	public String scriptPrint() {
		Rectangle applBound = this.getBounds();
		Image snapImg = this.snapshot();
		return ZToolkit.customPrinting(snapImg, applBound.x, applBound.y, this);
	}
	
	public void printAll(Graphics g) {
		if (super.inetStudio != null) {
			Object studioApplet = super.inetStudio.getApplet(super.cfgFileName);
			// Printing uses the studio's Annunciator registered for this config file. If there is
			// none, an error popup is shown.
			if (studioApplet != null
					&& studioApplet instanceof Annunciator) {
				
				((Annunciator) studioApplet).printComponents(g);
				return;
			}
		}
		ZMessage.optionPopup(this, super.allRh, "TYPE_ERRROR", annRh
				.getResourceString("MSG_CANNOTPRINT"), super.allRh
				.getResourceString("OK"), false);
	}
	
	// public methods for scripting
	public Image snapshot() {
		// Only the alarm list is drawn, into an image the size of the applet. createImage returns
		// null when the applet is not displayable.
		Image img = createImage(this.getSize().width, this.getSize().height);
		if (img != null) {
			Graphics g = img.getGraphics();
			mcl.print(g);
		}
		return img;
	}
	
	public static void addAnnunciatorListener(AnnunciatorListener ann) {
		listeners.addElement(ann);
	}
	
	public static void removeAnnunciatorListener(AnnunciatorListener ann) {
		if (! listeners.isEmpty())
			listeners.removeElement(ann);
	}
	
	private void fireAnnunciatorEvent(AnnunciatorEvent ev) {
		if (listeners.isEmpty())
			return;
		Enumeration en = listeners.elements();
		AnnunciatorListener ann = null;
		while (en.hasMoreElements()) {
			ann = (AnnunciatorListener) en.nextElement();
			// Listeners are called synchronously, in the order they were added.
			ann.annEventPerformed(ev);
		}
	}
	
	public void dialogActionPerformed(DialogEvent e) {
		if (e.identifier != DialogEvent.OK_BUTTON)
			return;
		int row = mcl.getSelected();
		if (row == -1) {
			
			ZMessage.optionPopup(this, super.allRh, "TYPE_ERRROR", annRh
					.getResourceString("MSG_SELECT_ONE_ITEM"), super.allRh
					.getResourceString("OK"), false);
			return;
		}
		Alarm alarm = alarmArray.getElement(row);
		// An acked alarm is not stamped again.
		if (alarm.isAcked()) {
			return;
		}
		
		try {
			this.setCursorWait();
			String userName = super.usersManager.getCurrentUser().userName;
			// -1 sends ACK_NORMAL (2), 0 sends STATUS0 (128) and 1 sends STATUS1 (256). Any other
			// value sends nothing.
			switch (ackStatusMode) {
				case -1:
					requester.stampAlarm(alarmArray.getElement(row).id,
							0, ACK_NORMAL, userName);
					break;
				case 0:
					requester.stampAlarm(alarmArray.getElement(row).id,
							0, STATUS0, userName);
					break;
				case 1:
					requester.stampAlarm(alarmArray.getElement(row).id,
							0, STATUS1, userName);
					break;
			}
		} catch (AlarmDeletedException ae) {
			ZMessage.println(this,ae.getMessage());
		} catch (AlarmUserAuthorizationRightsException e1) {
			ZMessage.debug(this,"AckStatus " + e1.toString());
			ZMessage.popup(this, super.allRh, "TYPE_WARNING", e1
					.getMessage(), false);
		} catch (ScadaCommException e2) {
			ZMessage.debug(this,"AckStatus " + e2.toString());
			ZMessage.popup(this, super.allRh, "TYPE_WARNING", e2
					.getMessage(), false);
		} catch (RequesterException e3) {
			ZMessage.debug(this,e3.toString());
			ZMessage.popup(this, this.allRh, "TYPE_WARNING",
					"MSG_OPERATIONFAILED", true);
		}
		this.setCursorDefault();
	}
	
	/**
	 * Marks whether a modal dialog window owned by the applet is open.
	 */
	public void setActiveDialog(boolean isActive) {
		// activeDialog is static, so one open dialog blocks acks in every instance.
		activeDialog = isActive;
	}
	
	
	void registerStatusEvents() {
		new AlarmStatusNameManager(requester).addStatusNameListener(this);
	}
	
	public void alarmStatusNameChange(AlarmStatusNameEvent ev) {
		alarmStatusNames = ev.getAlarmStatusNames();
		// Update view 
		Alarm.setResourceNames(super.allRh, alarmStatusNames, alarmUserFieldsNames);
		String fieldName[] = Alarm.getFieldName(fid);
		mcl.setTitles(fieldName);
		mcl.repaint();
	}
	
	
	void registerUserFieldsEvents() {
		new AlarmUserFieldsManager(requester).addUserFieldsListener(this);
	}
	
	public void alarmUserFieldsChange(AlarmUserFieldsEvent ev) {
		alarmUserFieldsNames = ev.getAlarmUserFieldsNames();
		// User field names are stored in cfg as well. Status names are kept only here.
		cfg.setAlarmUserFieldNames(alarmUserFieldsNames);
		Alarm.setResourceNames(super.allRh, alarmStatusNames, alarmUserFieldsNames);
		String fieldName[] = Alarm.getFieldName(fid);
		mcl.setTitles(fieldName);
		mcl.repaint();
	}
	
	public String[] getAlarmStatusNames() {
		return alarmStatusNames;
	}
	
	public String getMivinixAppletName() {
		return "Annunciator";
	}
}
