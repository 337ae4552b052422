/*
 * Lets the user choose the active alarm filters by moving names between two lists. The left list
 * holds every defined filter, read from the filter parser. The right list holds the selected
 * filters and mirrors the annunciator configuration. Each move or delete changes the AWT list and
 * cfg at the same index, so row i on the right and filter i in cfg stay paired. Add and Modify
 * open an AlarmFilterControlDialog, and the activeDialog flag blocks more actions while one is
 * showing. The constructor snapshots cfg: Cancel and window closing restore that snapshot, and OK
 * hands the selected names to the AlarmFilterSelectedDialog that opened this one.
 */
package mivinix.annunciator;

import java.awt.Button;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import mivinix.datatypes.AlarmFilter;
import mivinix.ui.InteractiveDialog;
import mivinix.ui.ModalDialogCreator;
import mivinix.ui.ModalWindowAdapter;
import mivinix.util.AlarmFilterParser;
import mivinix.util.ResourceHandler;
import mivinix.util.ZMessage;
import mivinix.util.ZToolkit;

public class AlarmFilterListDialog extends InteractiveDialog implements ActionListener, ModalDialogCreator, MouseListener {
	
	// Selected filters.  Maximum filters is 10.
	private List 	filterList;
	// All defined filters.
	private List 	defFilterList;
	/**
	 * Mode codes passed to AlarmFilterControlDialog: ADD_MODE when the Add button creates a
	 * filter, EDIT_MODE when the selected defined filter is modified.
	 */
	public static final int ADD_MODE = 1;
	public static final int EDIT_MODE = 2;
	private int 		actionMode;
	private Frame 		parent;
	private boolean		_waitCursorIsOn = false;
	private Cursor		defaultCursor;
	private Cursor    waitCursor;
	private AnnunciatorCfg cfg;
	/**
	 * These hold the state recorded by saveFilterList, which cfg.returnToOrg receives on Cancel or
	 * window closing. setFilterList and setDefFilterList also overwrite filtersName, so only the
	 * value saveFilterList leaves is the one to restore.
	 */
	private AlarmFilter[] aFilters;
	private String[]	filtersName;
	private int 		orgFilterNum;
	
	private ResourceHandler 	annRh;
    private ResourceHandler   allRh;
    
	private Button	okButton, cancelButton, toRightButton, toLeftButton, addButton, editButton, removeButton;
	private Label	listOfFilter, listOfDefFilter;
	private	AlarmFilterParser filterParser;
	private AlarmFilterSelectedDialog afsd;
	/**
	 * True while a sub-dialog is reported as showing through setActiveDialog. While it is set, Add
	 * and Modify do nothing, and closing the window shows a warning instead of restoring.
	 */
	private boolean activeDialog = false;
	
	public AlarmFilterListDialog(Frame f, AnnunciatorCfg anncfg, AlarmFilter[] definedNames, 
								 AlarmFilterSelectedDialog aSelectedDialog) {
		
		super( f, true, null);
		
		this.parent = f;
		this.cfg = anncfg;
		
		this.afsd = aSelectedDialog;
		
		this.annRh = anncfg.getPrivateRh();
		this.allRh = anncfg.getAllRh();
		
		filterParser = anncfg.getFilterParser();
		
        this.setTitle( annRh.getResourceString("FILTERS") );
		
		setFont(new Font("Dialog", Font.PLAIN, 12));
		// The layout is null, so every child below is placed with setBounds in pixel coordinates
		// inside the 560 by 365 window.
		setLayout(null);
		setVisible(false);
		Point pt = ZToolkit.getScreenMiddle(225, 110);
		setBounds(pt.x, pt.y, 560, 365);
		
		okButton = 		new Button( allRh.getResourceString( "OK"      ) );
		cancelButton = 	new Button( allRh.getResourceString( "CANCEL"  ) );
		toRightButton=	new Button("-->");
		toLeftButton = 	new Button("<--");
		
		addButton = 	new Button( allRh.getResourceString( "ADD" ) );
		editButton = 	new Button( allRh.getResourceString( "MODIFY" ) );
		removeButton =	new Button( allRh.getResourceString( "DELETE" ) );
		listOfDefFilter = new Label( annRh.getResourceString( "ALL_DEF_FILTERS" ) );
		
		listOfFilter = 	  new Label( annRh.getResourceString( "SELECTED_FILTERS" ) );
		listOfDefFilter.setBounds(10, 30, 200, 15);
		add(listOfDefFilter);
		listOfFilter.setBounds(320, 30, 200, 15);
		add(listOfFilter);
		// Both lists are created with multiple mode on and then switched to single selection, so
		// getSelectedIndex below yields the one chosen row or -1.
		filterList = new List(0,true);
		add(filterList);
		filterList.setBounds(320, 50, 200, 250);
		filterList.setMultipleMode(false);
		// The mouse listener keeps only one list highlighted at a time and handles double-clicks;
		// see mouseClicked.
		filterList.addMouseListener(this);
		
		defFilterList = new List(0, true);
		add(defFilterList);
		defFilterList.setBounds(10, 50, 200, 250);
		defFilterList.setMultipleMode(false);
		defFilterList.addMouseListener(this);
	
		toRightButton.setBounds( 230, 65, 70, 25 );
		toRightButton.addActionListener(this);
		add(toRightButton);
		
		toLeftButton.setBounds( 230, 100, 70, 25 );
		toLeftButton.addActionListener(this);
		add(toLeftButton);
		
		addButton.setBounds( 230, 165, 70, 25 );
		addButton.addActionListener(this);
		add(addButton);
		
		editButton.setBounds( 230, 200, 70, 25 );
		editButton.addActionListener(this);
		add(editButton);
		
		removeButton.setBounds( 230, 235, 70, 25 );
		removeButton.addActionListener(this);
		add(removeButton);
		
		// OK and Cancel buttons
		okButton.setBounds( 10, 310, 70, 25 );
		okButton.addActionListener(this);
		okButton.requestFocus();
		add(okButton);
		
		cancelButton.setBounds( 90, 310, 70, 25);
		cancelButton.addActionListener(this);
		add(cancelButton);
		
		// Closing hands cfg and the caller back the state recorded by saveFilterList, as Cancel
		// does, and only when no sub-dialog is open.
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					
					if ( activeDialog == false ) {
						cfg.returnToOrg( aFilters, filtersName, orgFilterNum );	
						afsd.setNameToList(filtersName);
						closeWindow();	
					}
					else {
						ZMessage.optionPopup(AlarmFilterListDialog.this, allRh, "TYPE_WARNING", annRh.getResourceString("SUB_DIALOG_ACTIVE"), allRh.getResourceString("OK"), true);
					}
				}
			}
		);
		
		setFilterList();
		setDefFilterList();
		// This must run after setDefFilterList, which leaves the parser's names in filtersName.
		// saveFilterList puts cfg's names back, and returnToOrg needs those.
		saveFilterList();
		supportEnterKey( this, okButton );
	}
	
	/**
	 * Fills the right list from cfg. Only the first getNumOfFilters entries of the returned name
	 * array are read, so that count must not exceed the array's length.
	 */
	void setFilterList() {
		
		filtersName = cfg.getFiltersName();
		
		for ( int i = 0; i < cfg.getNumOfFilters(); i++ ) {
			filterList.add(filtersName[i]);
		}
	}
	
	/**
	 * Fills the left list from the parser. A null name array leaves the list empty; otherwise the
	 * parser's count bounds the loop.
	 */
	void setDefFilterList() {
		
		filtersName = filterParser.getAlarmFilterName();
		
		if ( filtersName != null) {
			for ( int i = 0; i < filterParser.getNumOfDefFilters(); i++ ) {
				defFilterList.add(filtersName[i]);
			}
		}
	}
	
	/**
	 * Records cfg's current filter count, filters and names as the state that Cancel and window
	 * closing restore. The fields end up holding what cfg's getters return.
	 */
	void saveFilterList() {
		
		int tempFilterNum = cfg.getNumOfFilters();
		aFilters = new AlarmFilter[tempFilterNum];
		aFilters = cfg.getAlarmFilters();
		filtersName = new String[tempFilterNum];
		filtersName = cfg.getFiltersName();
		orgFilterNum = tempFilterNum;
	}
	
	/**
	 * Returns the filters recorded by saveFilterList, not the current selection.
	 */
	AlarmFilter[] getOldFilterList() {
		return aFilters;
	}
	
	
	
	/**
	 * Dispatches by comparing the event source with each button.
	 */
	public void actionPerformed(ActionEvent evt)  {
		
		Object target = evt.getSource();
		
		if (target == okButton) {
			okButton_action(evt);
		}
		else if (target == cancelButton) {
			cancelButton_action(evt);
		}
		else if (target == addButton) {
			addButton_action(evt);
		}
		else if (target == editButton) {
			editButton_action(evt);
		}
		else if (target == removeButton) {
			removeButton_action(evt);
		}
		else if (target == toRightButton) {
			toRightButton_action(evt);
		}
		else if (target == toLeftButton) {
			toLeftButton_action(evt);
		}	
	}	

	
	
	void closeWindow() {
			
		super.dispose();
	}
	
	public void setActiveDialog( boolean activeBool ) {
		activeDialog = activeBool;
	}
	
	/**
	 * Refuses to close while cfg holds no filters and shows an error popup instead. Otherwise it
	 * passes every right-hand name, in display order, to the opening dialog and disposes. cfg
	 * already reflects each move, so nothing is written to it here.
	 */
	private void okButton_action(ActionEvent evt) {
		
		if ( cfg.getNumOfFilters() == 0 ) {
			ZMessage.optionPopup(this, allRh, "TYPE_ERRROR", "NO_FILTER", allRh.getResourceString("OK"), true);
		}
		else {
			
			afsd.setNameToList(filterList.getItems());
			closeWindow();
		}
	}
	
	private void cancelButton_action(ActionEvent evt) {
		
		// Only cfg is restored; the opening dialog's list stays as it was, since only OK and
		// window closing update it.
		cfg.returnToOrg( aFilters, filtersName, orgFilterNum );	
		closeWindow();
	}
	
	/**
	 * Opens the control dialog in add mode with no filter or name. It passes the current count of
	 * defined filters as the index, which is the position addNameToList appends to.
	 */
	private void addButton_action(ActionEvent evt) {
		
		
		AlarmFilter	af = null;
		String 		name = null;
		actionMode = ADD_MODE;
		
		if (activeDialog == false) {
			AlarmFilterControlDialog AFD = new AlarmFilterControlDialog( parent, this, cfg, af, name, defFilterList.getItemCount(), actionMode );
			
			AFD.addWindowListener(new ModalWindowAdapter(this) );
			AFD.setVisible( true );
		}
	}
	
	/**
	 * Appends a new defined filter name to the end of the left list.
	 */
	void addNameToList( String anAlarmFilterName ) {
		
		defFilterList.add(anAlarmFilterName);
	}
	
	/**
	 * Works on the left list only. With a sub-dialog showing or no row selected it returns;
	 * otherwise the parser's filter at the same index is opened for modification. This lookup
	 * relies on list rows and parser elements sharing indices.
	 */
	private void editButton_action(ActionEvent evt) {
		
		if( activeDialog == true )
			return;
		
		int index = 0;
		
		int i = -1;
		i = defFilterList.getSelectedIndex();
		if ( i < 0 )
			return;
		index = i;
		
		this.actionMode = EDIT_MODE;
		
		AlarmFilter alarmFilter = filterParser.getAlarmFilterByIndex(i);
		
		String    	name = alarmFilter.name;
		
		AlarmFilterControlDialog AFD = new AlarmFilterControlDialog( parent, null, cfg, alarmFilter, name, index, actionMode );
		AFD.addWindowListener(new ModalWindowAdapter(this));
		AFD.setVisible( true );
	}
	
	/**
	 * After a Yes answer, deletes the chosen defined filter from both the left list and the parser
	 * at the same index. If a selected name matches it, ignoring case, that entry is also removed
	 * from cfg and the right list.
	 */
	private void removeButton_action(ActionEvent evt) {
		
		String   name;
		int      i;
		
		
	    int      index = defFilterList.getSelectedIndex();
	    
	    if ( index >=0 ) {
	    	String  buttonCaption = allRh.getResourceString( "YES" )
	    						+ "|"
	    						+ allRh.getResourceString( "NO" );
	    	
		    String dialogTitle = "TYPE_WARNING";
		    String messageName = allRh.getResourceString( "DELETE_FILTER" );
		    
		    boolean showIcon =	false;
		    
		    String yesButton = allRh.getResourceString("YES");
		    
		    String  option = ZMessage.optionPopup(this, allRh, dialogTitle, messageName, buttonCaption, showIcon);

	        // The popup's answer is matched against the same localised Yes text used to build the
	        // captions.
	        if ( option.equals(yesButton) ) {
	    	    
	    	    	name = defFilterList.getItem( index );
	    	    	defFilterList.delItem( index );
	    	    	filterParser.removeElementAt( index );

    	    	// The search is bounded by cfg's count rather than the list size, relying on both
    	    	// holding the same entries. Reaching the count means the name was not selected:
    	    	// with 3 selected and no match, i ends at 3 and nothing more is removed.
    	    	for ( i = 0; i < cfg.getNumOfFilters(); i++) {
    	    		if ( name.equalsIgnoreCase(filterList.getItem(i)) ) 
    	    			break;
    	    	} 
    	    	if ( i != cfg.getNumOfFilters() ) {
    	    		cfg.removeElementAt( i );   // Remove filter Element in the configuration file
    	    		filterList.delItem( i ); // Remove filter name in dialog
    	    	}
    	    }
	    }  
	}

	/**
	 * Copies the chosen defined filter into cfg at the next free slot and appends its name on the
	 * right. A name already present, compared ignoring case, is skipped with no message; with 10
	 * already selected, an error popup is shown instead. For example, with 4 selected names and no
	 * match, the filter goes into cfg slot 4 and becomes the fifth row.
	 */
	private void toRightButton_action(ActionEvent evt) {
		
		int i;
		
		int index = defFilterList.getSelectedIndex(); 

		if ( index >=0 ) {
		
			i = 0;
			// The loop stops on the first case-insensitive match, so i equals the item count only
			// when the name is absent.
			while ( i < filterList.getItemCount() && !filterList.getItem(i).equalsIgnoreCase(defFilterList.getItem(index)) )
			     i++;
			if ( i == filterList.getItemCount() && filterList.getItemCount() < 10 ) {
				AlarmFilter alarmFilter = filterParser.getAlarmFilterByIndex(index);
				cfg.setAlarmFilter( alarmFilter, filterList.getItemCount() );	// Save AlarmFilterElement into AnnunciatorCfg
				filterList.add( alarmFilter.name );	// Update filterList in dialog.
			}
			else if ( i == filterList.getItemCount() && filterList.getItemCount() >= 10 ) {
				String[] outputMessages = {annRh.getResourceString("MSG_EXCEEDEDNUMOFFILTER"), 
										   annRh.getResourceString("MSG_THEMAXFILTERS")};
				ZMessage.multiOptionPopup(this, allRh, "TYPE_ERRROR", outputMessages, allRh.getResourceString("OK"));
			}
		}
	}

	/**
	 * Removes the selected right-hand row and the cfg filter at the same index, keeping the two
	 * aligned. Nothing happens when no row is selected.
	 */
	private void toLeftButton_action(ActionEvent evt) {
		
		int index = filterList.getSelectedIndex();
		if (index >=0 ) {
			filterList.delItem( index );	// Remove the selected filter name in the dialog.
			cfg.removeElementAt( index );
		}
	}
	
	private void setCursorWait() {
	   if(!_waitCursorIsOn) {
		  parent.setCursor(waitCursor);
		  _waitCursorIsOn = true;
	   }
	}
	
	private void setCursorDefault() {
		if(_waitCursorIsOn) {
			parent.setCursor(defaultCursor);
			_waitCursorIsOn = false;
		}
	}
	
	/****************************************************************************
	InteractiveDialog: this dialog has no interactive objects to set.
	****************************************************************************/
	protected void setInteractiveObject() {
	}

	/**
	 * A click in either list clears the other list's selection. Modify and Delete are enabled only
	 * after a click in the left list, because both act on it.
	 */
	public void mouseClicked(MouseEvent mevt) {
			
		Object target = mevt.getSource();
		
		int index = 0;
		
		if (target == filterList) {
			index = 0;
			
			index = defFilterList.getSelectedIndex();
			if ( index >= 0 ) {
				defFilterList.deselect( index );
			}
			
			editButton.enable( false );
			removeButton.enable( false );
		}
		
		if ( target == defFilterList ) {
			index = 0;
			index = filterList.getSelectedIndex();
			if ( index >= 0 ) {
				filterList.deselect( index );
			}
			
			editButton.enable( true );
			removeButton.enable( true );
		}
		
		// A double-click on a defined filter works like the --> button, with the same duplicate
		// check and limit of 10, but takes the name from getFilterNameByIndex.
		if ( mevt.getClickCount() == 2 && ( target == defFilterList ) ) {
			index = defFilterList.getSelectedIndex();
			if ( index >= 0 ) {
	
			    int i = 0;
					while ( i < filterList.getItemCount() && !(filterList.getItem(i).equalsIgnoreCase(defFilterList.getItem(index))) ) {
						i++;
				
					}
				
					if ( i == filterList.getItemCount() && filterList.getItemCount() < 10 ) {
						cfg.setAlarmFilter( filterParser.getAlarmFilterByIndex(index), filterList.getItemCount() );	// Save AlarmFilterElement into AnnunciatorCfg
						filterList.add( filterParser.getFilterNameByIndex(index) );	// Update filterList in dialog.
					}
					else if ( i == filterList.getItemCount() && filterList.getItemCount() >= 10) {
						String[] outputMessages = {annRh.getResourceString("MSG_EXCEEDEDNUMOFFILTER"), 
										   		   annRh.getResourceString("MSG_THEMAXFILTERS")};
						ZMessage.multiOptionPopup(this, allRh, "TYPE_ERRROR", outputMessages, allRh.getResourceString("OK"));
					}
			}	
		}
		
		// A double-click on a selected filter works like the <-- button. cfg is updated first,
		// while the selected index still points at the row that delItem then removes.
		if ( mevt.getClickCount() == 2 && ( target == filterList ) && filterList.getSelectedIndex() >= 0 ) {
				
				 cfg.removeElementAt( filterList.getSelectedIndex() );
				 filterList.delItem( filterList.getSelectedIndex() );
		}
			
	}
	
	public void mouseEntered(MouseEvent mevt) {
	}

	public void mouseExited(MouseEvent mevt) {
	}

	public void mousePressed(MouseEvent mevt) {	
	}

	public void mouseReleased(MouseEvent mevt) {
	}
}
