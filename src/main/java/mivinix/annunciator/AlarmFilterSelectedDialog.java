/*
 * Modal dialog that shows the alarm filters currently chosen in the annunciator configuration and
 * then commits or discards changes to them. Its Select button opens an AlarmFilterListDialog and
 * passes itself, so that dialog can refill this list through setNameToList. The constructor fills
 * the list from cfg and then records cfg's count, filters and names. OK calls
 * cfg.setFinalAlarmFilters, Cancel hands the recorded state to cfg.returnToOrg, and closing the
 * window only disposes it.
 */
package mivinix.annunciator;

import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import mivinix.datatypes.AlarmFilter;
import mivinix.util.ResourceHandler;
import mivinix.util.ZToolkit;

public class AlarmFilterSelectedDialog extends Dialog implements ActionListener {

	private List 	filterList; 
	
	protected final int ADD_MODE = 1;
	protected final int EDIT_MODE = 2;
	private int 		actionMode;
	private Frame 		parent;
	private boolean		_waitCursorIsOn = false;
	private Cursor		defaultCursor;
	private Cursor    waitCursor;
	private AnnunciatorCfg cfg;
	/**
	 * State recorded at construction and passed to cfg.returnToOrg on Cancel.
	 */
	private AlarmFilter[] aFilters;
	private String[]	filtersName;
	private int 		orgFilterNum;
	
	private ResourceHandler 	annRh;
    private ResourceHandler   allRh;
    
	private Button	okButton, cancelButton, selectButton;
	private Label	listOfFilter;
	
	public AlarmFilterSelectedDialog(Frame f, AnnunciatorCfg anncfg, AlarmFilter[] definedNames) {
		
		super( f, true);
		
		this.parent = f;
		this.cfg = anncfg;
		
		this.annRh = anncfg.getPrivateRh();
		this.allRh = anncfg.getAllRh();
		
		this.setTitle( annRh.getResourceString("FILTERS") );
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setLayout(null);
		setVisible(false);
		Point pt = ZToolkit.getScreenMiddle(225, 110);
		setBounds(pt.x, pt.y, 340, 405);
		
		okButton = 		new Button( allRh.getResourceString("OK"    ) );
		cancelButton = 	new Button( allRh.getResourceString("CANCEL") );
		selectButton = 	new Button( annRh.getResourceString("SELECT") + "..." );
				
		listOfFilter = 	new Label( annRh.getResourceString("SELECT_FILTERS") + ":" );
		listOfFilter.setBounds(10, 30, 150, 15);
		add(listOfFilter);
		
		filterList = new List(0, true);
		add(filterList);
		filterList.setBounds(20, 50, 300, 250);
		filterList.setMultipleMode(false);
		
		selectButton.setBounds(100, 310, 140, 25);
		selectButton.addActionListener(this);
		add(selectButton);
		
		// OK and Cancel buttons
		okButton.setBounds( 20, 350, 70, 25 );
		okButton.addActionListener(this);
		okButton.requestFocus();
		add(okButton);
		
		cancelButton.setBounds( 100, 350, 70, 25);
		cancelButton.addActionListener(this);
		add(cancelButton);
		
		addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeWindow();
				}
			}
		);
		
		// Filling the list first and recording second leaves filtersName holding cfg's names for
		// Cancel.
		setFilterList();
		saveFilterList();
		
	}

	/**
	 * Shows the first getNumOfFilters names from cfg, one row each.
	 */
	void setFilterList() {
		
		filtersName = cfg.getFiltersName();
		
		for ( int i = 0; i < cfg.getNumOfFilters(); i++ ) {
			filterList.add(filtersName[i]);
		}
	}
	
	/**
	 * Records cfg's count, filters and names as they stand when this dialog opens. The fields end
	 * up holding what cfg's getters return.
	 */
	void saveFilterList() {
		
		int tempFilterNum = cfg.getNumOfFilters();
		aFilters = new AlarmFilter[tempFilterNum];
		aFilters = cfg.getAlarmFilters();
		filtersName = new String[tempFilterNum];
		filtersName = cfg.getFiltersName();
		orgFilterNum = tempFilterNum;
	}
	
	AlarmFilter[] getOldFilterList() {
		return aFilters;
	}
	
	
	
	public void actionPerformed(ActionEvent evt)  {
		
		Object target = evt.getSource();
		
		if (target == okButton) {
			okButton_action(evt);
		}
		else if (target == cancelButton) {
			cancelButton_action(evt);
		}
		else if (target == selectButton) {
			selectButton_action(evt);
		}
	}	

	
	void closeWindow() {
			
		super.dispose();
	}
	

	
	/**
	 * Edits made through Select already live in cfg; this step finalises them before disposing.
	 */
	private void okButton_action(ActionEvent evt) {
		
		cfg.setFinalAlarmFilters();
		closeWindow();
	}
	
	/**
	 * Reverts every change made through Select since this dialog opened, including changes
	 * confirmed with OK in the list dialog.
	 */
	private void cancelButton_action(ActionEvent evt) {
		
		cfg.returnToOrg( aFilters, filtersName, orgFilterNum );	
		closeWindow();
	}
	
	private void selectButton_action(ActionEvent evt) {
		
		actionMode = ADD_MODE;
		// The list dialog receives this dialog so its OK and window closing can call setNameToList
		// here.
		AlarmFilterListDialog AFLDE = new AlarmFilterListDialog( parent, cfg, cfg.getAlarmFilters(), this );
		AFLDE.setVisible(true);		
	}
	
	/**
	 * Replaces the whole list with the given names in order, so it shows exactly the array passed
	 * in.
	 */
	void setNameToList( String[] anAlarmFilterNames ) {
		filterList.removeAll();
		
		for(int i = 0; i < anAlarmFilterNames.length; i++) {
			filterList.add( anAlarmFilterNames[i] );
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
	
	
}
