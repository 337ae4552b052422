/*
 * Shows a modal dialog where the user edits the filter for the alarm history report and, on OK,
 * hands the checked filter to the configuration and asks it to read the history. The constructor
 * builds the layout and calls setState, which first tries to restore the last accepted values from
 * a cookie and otherwise falls back to the passed filter and the times kept in cfg. getState turns
 * the widgets into a new AlarmHisFilter and writes each date panel's value and mode back into cfg.
 * It saves the cookie through saveHistoryFilterParams only after every check has passed. The
 * cookie format written by saveHistoryFilterParams and the one parsed by readHistoryFilterParams
 * must stay in the same field order.
 */
package mivinix.annunciator;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import mivinix.datatypes.AlarmHisFilter;
import mivinix.ui.DateTimePanel;
import mivinix.ui.ModalDialogCreator;
import mivinix.ui.ModalWindowAdapter;
import mivinix.ui.MivinixDialog;
import mivinix.ui.ZBorderPanel;
import mivinix.ui.ZFormattedTextField;
import mivinix.util.ResourceHandler;
import mivinix.util.ZMessage;
import mivinix.util.ZToolkit;

/**
 * Acts as its own listener for the four buttons, and as the ModalDialogCreator for the class
 * selection dialog it opens.
 */
public class AlarmReportControlDialog extends MivinixDialog
	implements ActionListener, ModalDialogCreator 
{
	/**
	 * Owner frame for the popups raised by validEntry and getState, and for the class dialog.
	 */
	protected Frame parent;
	protected AnnunciatorCfg cfg;
	/**
	 * Filter given at construction; the Reset button passes it back to setState.
	 */
	private AlarmHisFilter hisFilter;
	/**
	 * Labels for the five user field rows; filled only when filter changes are allowed, and read
	 * at indexes 0 to 4, so the configuration must supply at least five names.
	 */
	private String[] alarmUserFieldsName;

	private ResourceHandler annRh;
	private ResourceHandler allRh;

	private Button okButton, cancelButton, resetButton, classButton;

	private ZFormattedTextField minFamilyEdit = new ZFormattedTextField();
	private ZFormattedTextField maxFamilyEdit = new ZFormattedTextField();
	private ZFormattedTextField minZEdit = new ZFormattedTextField();
	private ZFormattedTextField maxZEdit = new ZFormattedTextField();
	private ZFormattedTextField minSEdit = new ZFormattedTextField();
	private ZFormattedTextField maxSEdit = new ZFormattedTextField();
	private ZFormattedTextField pathEdit = new ZFormattedTextField();
	/**
	 * Both arrays have one slot per user field, and the same index pairs a "from" edit with its
	 * "to" edit, in the layout, the cookie and getState alike.
	 */
	private ZFormattedTextField[] userFieldEditFrom = new ZFormattedTextField[ 5 ];
	private ZFormattedTextField[] userFieldEditTo = new ZFormattedTextField[ 5 ];

	/**
	 * One from/to pair for each of the start, acknowledge and end times; each panel exposes
	 * relTime and datetimeMode, which are read and stored as a pair.
	 */
	private DateTimePanel startFromPanel, startToPanel,
						  ackFromPanel, ackToPanel,
						  endFromPanel, endToPanel;
	private Label lbStatus;
	private Checkbox cbxStatus0 = new Checkbox();
	private Checkbox cbxStatus1 = new Checkbox();

	/**
	 * Only indexes 0 and 1 are used, as the labels of the two status checkboxes, so at least two
	 * names are needed.
	 */
	private String[] statusNames;
	/**
	 * Replaced in the constructor with a key that carries the configuration file name.
	 */
	private String cookieName = "HistoryFilterParams";
	/**
	 * Blocks setClasses while true; it changes only through setActiveDialog.
	 */
	private boolean activeDialog = false;

	public AlarmReportControlDialog( Frame parent, AnnunciatorCfg cfg, AlarmHisFilter hisFilter, String[] statusNames )
	//--------------------------------------------------------------------------------------------------------	
	{
		super( parent, true );
		this.parent = parent;
		this.cfg = cfg;
		this.hisFilter = hisFilter;
		this.statusNames = statusNames;
		// Appending the configuration file name gives each configuration its own saved filter, so
		// two annunciators with different files do not overwrite each other's cookie.
		cookieName = "HistoryFilterParams" + cfg.ann.getCfgFileName();
		annRh = cfg.getPrivateRh();
		allRh = cfg.getAllRh();
    
		setTitle( annRh.getResourceString( "ALARM_REPORT" ) );
		setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();

		// Each panel starts from the mode and time that cfg keeps for it, so the dialog opens with
		// the values that getState last wrote into cfg.
		startFromPanel = new DateTimePanel( cfg.getServerTimeZone(), cfg.getTimeDifferences(), cfg.startFromMode, cfg.startTimeFrom );
		startToPanel =   new DateTimePanel( cfg.getServerTimeZone(), cfg.getTimeDifferences(), cfg.startToMode, cfg.startTimeTo );
		ackFromPanel =   new DateTimePanel( cfg.getServerTimeZone(), cfg.getTimeDifferences(), cfg.ackFromMode, cfg.ackTimeFrom );
		ackToPanel =     new DateTimePanel( cfg.getServerTimeZone(), cfg.getTimeDifferences(), cfg.ackToMode, cfg.ackTimeTo );
		endFromPanel =   new DateTimePanel( cfg.getServerTimeZone(), cfg.getTimeDifferences(), cfg.endFromMode, cfg.endTimeFrom );
		endToPanel =     new DateTimePanel( cfg.getServerTimeZone(), cfg.getTimeDifferences(), cfg.endToMode, cfg.endTimeTo );

		// Controls in top of dialog 
		gbc.gridx = 0;
		// Labels in column 0 and from/to panels in columns 1 and 2 form the first three grid rows.
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.insets = new Insets( 0, 0, 0,0);
		add( new Label( annRh.getResourceString( "START_TIME" ) ), gbc );
		gbc.gridx = 0;
		gbc.gridy = 1;
		add( new Label( annRh.getResourceString( "ACK_TIME" ) ), gbc );
		gbc.gridx = 0;
		gbc.gridy = 2;
		add( new Label( annRh.getResourceString( "END_TIME" ) ), gbc );
		
		gbc.insets = new Insets( 0, 0, 0, 0 );
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		add( startFromPanel, gbc );
		gbc.gridx = 2;
		gbc.gridy = 0;
		add( startToPanel, gbc );
		gbc.gridx = 1;
		gbc.gridy = 1;
		add( ackFromPanel, gbc );
		gbc.gridx = 2;
		gbc.gridy = 1;
		add( ackToPanel, gbc );
		gbc.gridx = 1;
		gbc.gridy = 2;
		add( endFromPanel, gbc );
		gbc.gridx = 2;
		gbc.gridy = 2;
		add( endToPanel, gbc );
		
		// Every user field edit is created here whether or not it is later shown, because
		// setState, getState and the cookie code use all ten.
		for( int i = 0; i < 5; i++ )
		{
			userFieldEditFrom[ i ] = new ZFormattedTextField();
			userFieldEditFrom[ i ].setMaxLength( 32, 15 );
			userFieldEditFrom[ i ].setType( 7 );
		}
		
		for( int i = 0; i < 5; i++ )
		{
			userFieldEditTo[ i ] = new ZFormattedTextField();
			userFieldEditTo[ i ].setMaxLength( 32, 15 );
			userFieldEditTo[ i ].setType( 7 );
		}
	
		pathEdit.setType( 0 );
		pathEdit.setMaxLength( 277, 30 );
		pathEdit.setType( 0 );

		// When filter changes are allowed, rows 3 to 6 hold the severity, zone and family ranges,
		// the status checkboxes and the class and user field group; otherwise row 3 holds only the
		// status checkboxes. The range edits still exist in the second case and still go into the
		// cookie, but getState skips them.
		if(cfg.isFilterChangeAllowed())
		{
			minSEdit.setMaxLength( 16, 10 );
			minSEdit.setType( 3 );
			maxSEdit.setMaxLength( 16, 10 );
			maxSEdit.setType( 3 );
			minZEdit.setMaxLength( 16, 10 );
			minZEdit.setType( 3 );
			maxZEdit.setMaxLength( 16, 10 );
			maxZEdit.setType( 3 );
			minFamilyEdit.setMaxLength( 16, 10 );
			minFamilyEdit.setType( 7 );
			maxFamilyEdit.setMaxLength( 16, 10 );
			maxFamilyEdit.setType( 7 );
			
			lbStatus = new Label( annRh.getResourceString( "USER_STATUS" ) );
			cbxStatus0.setLabel( statusNames[ 0 ] );
			cbxStatus1.setLabel( statusNames[ 1 ] );

			Container minMax = new Panel();
			minMax.setLayout( new GridLayout( 1, 6, 20, 5 ) );
			minMax.add( new Label( annRh.getResourceString( "SEVERITY_RANGE" ) ) );
			minMax.add( minSEdit );
			minMax.add( maxSEdit );
			minMax.add( lbStatus );
			
			Container minMax1 = new Panel();
			minMax1 .setLayout( new GridLayout( 1, 6, 20, 5 ));
			classButton = new Button( annRh.getResourceString( "SELECT_CLASS" ) );
			minMax1.add( new Label( annRh.getResourceString( "ZONE_RANGE" ) ) );
			minMax1.add( minZEdit );
			minMax1.add( maxZEdit );
			minMax1.add( cbxStatus0 );
					
			Container minMax2= new Panel();
			minMax2.setLayout( new GridLayout( 1, 6, 20, 5 ));  
			minMax2.add( new Label( annRh.getResourceString( "FAMILY_RANGE" ) ) );
			minMax2.add( minFamilyEdit );
			minMax2.add( maxFamilyEdit );
			minMax2.add( this.cbxStatus1 );
			
			// Get alarm user fields names
			alarmUserFieldsName = cfg.getAlarmUserFieldNames();		
				
			// Group of user defined real-time alarm fields 
			ZBorderPanel pnUserFields = new ZBorderPanel();
			// Six rows of three cells: a heading row padded with two empty labels, then one row
			// per user field with its name, "from" edit and "to" edit.
			pnUserFields.setLayout( new GridLayout( 6, 3, 20, 5 ));
			pnUserFields.add( 
				new Label( annRh.getResourceString( "USER_FIELDS_RANGE" ) + ":" ) );
			pnUserFields.add( new Label("") );
			pnUserFields.add( new Label("") );
			
			for( int i = 0; i < 5; i ++ )
			{
				pnUserFields.add( new Label( alarmUserFieldsName[ i ] ) );
				pnUserFields.add( userFieldEditFrom[ i ] );
				pnUserFields.add( userFieldEditTo[ i ] );
			}
									
			Container pnlClass = new Panel();
			pnlClass.setLayout( new GridBagLayout() );
			GridBagConstraints cls = new GridBagConstraints();
			cls.insets = new Insets( 0, 15 ,0, 0 );
			cls.gridx = 0;
			cls.gridy = 0;
			pnlClass.add( new Label(annRh.getResourceString( "CLASS" ) ), cls );
			cls.gridx = 1;
			pnlClass.add( classButton, cls );
			cls.gridx = 2;
			cls.gridwidth = GridBagConstraints.REMAINDER;
			pnlClass.add( pnUserFields, cls );

			// Rows 3 to 6 span every remaining column, so each range panel lays out across the
			// dialog's full width.
			gbc.insets = new Insets( 5, 0, 0, 0  );
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			add( minMax, gbc );
			gbc.insets = new Insets( 0, 0, 0, 0 );
			gbc.gridy = 4;
			add( minMax1, gbc );
			gbc.gridy = 5;
			add( minMax2, gbc );
			gbc.gridy = 6;
			gbc.gridx = 0;
			gbc.weighty = 6.0;
			add( pnlClass, gbc );
			classButton.addActionListener( this );
		}
		else 
		{
			// The status label and both checkboxes sit on a single row 3 here, because no range
			// rows come first.
			lbStatus = new Label( annRh.getResourceString( "USER_STATUS" ) );
			cbxStatus0.setLabel( statusNames[ 0 ] );
			cbxStatus1.setLabel( statusNames[ 1 ] );

			Container minMax3 = new Panel();
			minMax3.setLayout( new GridLayout( 1, 3, 5, 5 ) ); //rows, cols,hgap,vgap
			minMax3.add( lbStatus );
			minMax3.add( cbxStatus0 );
			minMax3.add( cbxStatus1 );

			gbc.insets = new Insets( 5, 0, 0, 0  );
			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			add( minMax3, gbc );
		}
 
		// The path row is used in both layouts; grid row 12 comes after every other row, and
		// GridBagLayout gives rows with no components no space, so it appears right below the last
		// range or status row.
		Container pathPan = new Panel();
		pathPan.setLayout( new GridBagLayout() );
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		pathPan.add( new Label( annRh.getResourceString( "ALARM_PATH" )), gbc1);
		gbc1.gridx = 1;
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		pathPan.add( pathEdit , gbc1);
	
		// Row 12 and column 0 stay fixed, but the insets set earlier carry over, so the top gap
		// depends on the branch taken above.
		gbc.gridy = 12;
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add( pathPan, gbc );

		gbc.insets = new Insets( 5, 0, 0, 0 );

		Container buttonPanel = new Panel();
		buttonPanel.setLayout( new GridLayout( 1, 3 ) );
		okButton = new Button( allRh.getResourceString( "OK" ) );
		cancelButton = new Button( allRh.getResourceString( "CANCEL" ) );
		resetButton = new Button( allRh.getResourceString( "RESET" ) );
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );
		buttonPanel.add( resetButton );

		// The button panel starts in column 2 on row 13, which puts it under the "to" date panels,
		// and fills that width horizontally.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 2;
		gbc.gridy = 13;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		add( buttonPanel, gbc );
        
		// This location only matters until the dialog is shown, because setVisible(true) moves it
		// again.
		setLocation( 50, 50 );
		setResizable( true );
		pack();
	
		// Fields are filled only after pack, and the listeners are added only after setState runs,
		// so loading the initial values raises no button actions.
		setState( hisFilter );
		// Closing the window through its frame behaves exactly like Cancel: the dialog is disposed
		// and cfg gets no new filter.
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				closeWindow();
			}
		} );
		okButton.addActionListener( this );
		cancelButton.addActionListener( this );
		resetButton.addActionListener( this );

	} 	// constructor

    
	/**
	 * Makes addNotify's inset correction run only on the first peer creation.
	 */
	boolean fComponentsAdjusted = false;
    
	/**
	 * Grows the packed size by the window insets and moves every child by the left and top insets,
	 * once. For example, with a size of 400x300 and insets of 4 left, 4 right, 23 top and 4
	 * bottom, the window becomes 408x327 and each child moves 4 right and 23 down.
	 */
	public void addNotify()	
	// -----------------------
	{
		// Record the size of the window before the peer is created
		Dimension size = getSize();

		// The size has to be read before this call, because the insets are only known once the
		// peer exists.
		super.addNotify();

		// Only need to do this once
		if( fComponentsAdjusted ) return;

		// Adjust components according to the insets
		setSize( getInsets().left + getInsets().right + size.width,
			 getInsets().top + getInsets().bottom + size.height);
		// Each top-level child is moved by the same offset, so the children keep their positions
		// relative to one another.
		Component components[] = getComponents();
		for( int i = 0; i < components.length; i ++ )
		{
			Point p = components[ i ].getLocation();
			p.translate( getInsets().left, getInsets().top );
			components[ i ].setLocation( p );
		}
		fComponentsAdjusted = true;
	}

	/**
	 * Normalizes text before it is parsed or compared: null becomes "", trailing spaces are
	 * dropped, and everything from the first "." onward is cut. For example, "12.7  " gives "12"
	 * and "abc.def" gives "abc". Leading spaces stay, and an empty result makes Integer.parseInt
	 * throw in getState.
	 */
	String parseText( String string ) 
	//-------------------------------  
	{
		if( string == null)
			return "";
 
		// Only spaces at the end are removed, one at a time; tabs and other whitespace stay.
		while( string.endsWith( " " ) )
			string = string.substring( 0, string.length() - 1 );
			
		// cut off everything after the decimal point
		int ndxDcp = string.indexOf( "." );
		// This cut applies to every text passed in, including the family prefixes and user fields,
		// not only to the numeric edits.
		if( ndxDcp != -1)
			string = string.substring( 0, ndxDcp );
		
		return string;
	}
 
  
	/**
	 * Checks the inclusive range min..max. If the value falls outside it, a warning showing the
	 * value and both bounds pops up and the method returns false, so the caller can focus the edit
	 * and stop.
	 */
	boolean validEntry( long value, int min, int max )
	//------------------------------------------------  
	{
		if ( value < min ||  value > max )
		{
			ZMessage.popup( parent, allRh, "TYPE_WARNING", "MSG_OUTOFRANGE", String.valueOf( value ),
									   min, max );
			return false;
		}
		else
			return true;
	}
     
	// read param from cookie
	protected boolean readHistoryFilterParams( AlarmHisFilter hisFilter) 
	//------------------------------------------------------------------ 
	{     
		boolean bRetVal = false; 
		// The returned string is compared with "" before it is parsed, so an empty value is
		// treated as no saved cookie.
		String sParamFromCookie = cfg.ann.getCookie( cookieName );
		// The cookie holds 32 comma-separated tokens: six relTime/mode pairs (start, acknowledge,
		// end; from then to), the severity, family and zone from/to texts, the path, the two
		// status flags, five "from" and five "to" user fields, and the class mask last.
		if( !( "".equals( sParamFromCookie ) ) )     
		{                              
			// parameters present    
			try
			{
				// Every value was written with a leading space before its comma, so an empty field
				// still gives a one-space token. For example, "5 , ,7" yields "5 ", " ", "7", and
				// trimming turns the middle one into "". Without that space, StringTokenizer would
				// merge the adjacent commas and shift every later field.
				StringTokenizer st = new StringTokenizer( sParamFromCookie, "," );
				long lRelTime;
				int  datetimeMode;
            
				// start     
				lRelTime = Long.valueOf( nextToken( st ) ).longValue();
				datetimeMode = Integer.valueOf( nextToken( st ) ).intValue();
				startFromPanel.set( lRelTime, datetimeMode);
				lRelTime = Long.valueOf( nextToken( st ) ).longValue();
				datetimeMode = Integer.valueOf( nextToken( st ) ).intValue();
				startToPanel.set( lRelTime, datetimeMode);
            
				// ack
				lRelTime = Long.valueOf( nextToken( st ) ).longValue();
				datetimeMode = Integer.valueOf( nextToken( st ) ).intValue();
				ackFromPanel.set( lRelTime, datetimeMode);
				lRelTime = Long.valueOf( nextToken( st ) ).longValue();
				datetimeMode = Integer.valueOf( nextToken( st ) ).intValue();   
				ackToPanel.set( lRelTime, datetimeMode);
            
				// end
				lRelTime = Long.valueOf( nextToken( st ) ).longValue();
            
				datetimeMode = Integer.valueOf( nextToken( st ) ).intValue();
        
				endFromPanel.set( lRelTime, datetimeMode);
        
				lRelTime = Long.valueOf( nextToken( st ) ).longValue();
        
				datetimeMode = Integer.valueOf( nextToken( st ) ).intValue();
				endToPanel.set( lRelTime, datetimeMode);
            
				// Text tokens go into the edits unchanged; they are checked only when getState
				// runs.
				minSEdit.setText( nextToken( st ) );
				maxSEdit.setText( nextToken( st ) );
				minFamilyEdit.setText( nextToken( st ) );
				maxFamilyEdit.setText( nextToken( st ) );
				minZEdit.setText( nextToken( st ) );
				maxZEdit.setText( nextToken( st ) );
				pathEdit.setText( nextToken( st ) );

				// Only the exact token "1" checks a box; any other value, including a missing one,
				// clears it.
				cbxStatus0.setState( ( nextToken( st ) ).equals( "1" ) );
				cbxStatus1.setState( ( nextToken( st ) ).equals( "1" ) );

				for( int i = 0; i < 5; i++ )     
					this.userFieldEditFrom[ i ].setText( nextToken( st ) );                 
            
				for( int i = 0; i < 5; i++ )
					this.userFieldEditTo[ i ].setText( nextToken( st ) );
            
				// The class mask from the cookie is stored in the passed filter, not in
				// cfg._classMaskHis; getState reads the latter.
				hisFilter.classMask = Integer.valueOf( nextToken( st ) ).intValue();
				bRetVal = true;
			} 
			catch (Exception e)
			{
				// On a bad or short cookie, the widgets set before the failing token keep their
				// new values and the method returns false, so setState goes on to overwrite the
				// date panels and path.
				e.printStackTrace();
			}   
		}
      
		// An empty minimum zone edit, from no cookie or a blank zone token, resets the severity
		// and zone ranges to 0..50000, clears the family and user field edits and resets the class
		// mask.
		if ( (this.minZEdit.getText()).equals("")) 
		{
			minSEdit.setText( "0" );
			maxSEdit.setText( "50000" );
			minFamilyEdit.setText( "" );
			maxFamilyEdit.setText( "" );
			minZEdit.setText( "0" );
			maxZEdit.setText( "50000" );
			// 0xffffffff is -1 as an int, with all 32 bits set, so every class bit is selected.
			cfg._classMaskHis = 0xffffffff;
			for( int i = 0; i < 5; i++ )     
				this.userFieldEditFrom[ i ].setText( "" );                 
			for( int i = 0; i < 5; i++ )
				this.userFieldEditTo[ i ].setText( "" );
		} 
		return bRetVal; 
	} // readHistoryFilterParams
     
     
     
	/**
	 * Returns the next token, trimmed, or "" once the tokenizer runs out, so a short cookie fails
	 * only where a number is parsed and simply leaves the later text fields empty.
	 */
	protected String nextToken( StringTokenizer st) 
	//---------------------------------------------
	{
		String s = "";
		try
		{
			s = st.nextToken();
		}
		catch( NoSuchElementException e )
		{
			// error return empty string
		}
			return s.trim();
	}
     
     
	/**
	 * Serializes the current widget values and the filter's class mask into the cookie, in exactly
	 * the order that readHistoryFilterParams parses them.
	 */
	protected void saveHistoryFilterParams( AlarmHisFilter hisFilter) 
	//---------------------------------------------------------------- 
	{
		// Start
		StringBuffer sbParamsToCookie = new StringBuffer();
		// The first value has no separator; every later one is prefixed with " ,", which keeps
		// empty fields as tokens when they are read back.
		sbParamsToCookie.append( "" + this.startFromPanel.relTime );
		sbParamsToCookie.append( " ," + this.startFromPanel.datetimeMode);
		sbParamsToCookie.append( " ," + this.startToPanel.relTime );
		sbParamsToCookie.append( " ," + this.startToPanel.datetimeMode);
		sbParamsToCookie.append( " ," + this.ackFromPanel.relTime );
		sbParamsToCookie.append( " ," + this.ackFromPanel.datetimeMode);
		sbParamsToCookie.append( " ," + this.ackToPanel.relTime );
		sbParamsToCookie.append( " ," + this.ackToPanel.datetimeMode);
		sbParamsToCookie.append( " ," + this.endFromPanel.relTime );
		sbParamsToCookie.append( " ," + this.endFromPanel.datetimeMode);
		sbParamsToCookie.append( " ," + this.endToPanel.relTime );
		sbParamsToCookie.append( " ," + this.endToPanel.datetimeMode);

		// The raw edit texts are stored, not the values parseText produced, so the edits come back
		// exactly as typed.
		sbParamsToCookie.append( " ," + this.minSEdit.getText() );
		sbParamsToCookie.append( " ," + this.maxSEdit.getText() );
		sbParamsToCookie.append( " ," + this.minFamilyEdit.getText() );
		sbParamsToCookie.append( " ," + this.maxFamilyEdit.getText() );
		sbParamsToCookie.append( " ," + this.minZEdit.getText() );
		sbParamsToCookie.append( " ," + this.maxZEdit.getText() );
		sbParamsToCookie.append( " ," + this.pathEdit.getText() );
		
		// Each checkbox is stored as "1" or "0", which matches the equals("1") test on reading.
		if( this.cbxStatus0.getState())
			sbParamsToCookie.append( " ,1" );
		else
			sbParamsToCookie.append( " ,0" );
		
		if( this.cbxStatus1.getState())
			sbParamsToCookie.append( " ,1" );
		else
			sbParamsToCookie.append( " ,0" );

		for( int i = 0; i < 5; i++ )     
			sbParamsToCookie.append( " ," + this.userFieldEditFrom[ i ].getText());                 
			
		for( int i = 0; i < 5; i++ )
			sbParamsToCookie.append( " ," + this.userFieldEditTo[ i ].getText());
		// Uses the class mask of the filter built by getState, which came from cfg._classMaskHis.
		sbParamsToCookie.append( " ," + hisFilter.classMask );
  
		// The key carries the configuration file name, the key that the constructor set and that
		// BaseAnnunciator.readAlarmHistory reads.
		cookieName = "HistoryFilterParams" + cfg.ann.getCfgFileName();
		cfg.ann.setCookie( cookieName,  sbParamsToCookie.toString() );
 
	}  // saveHistoryFilterParams 
   
	/**
	 * Loads the widgets from the cookie if it parses; otherwise it loads them from cfg's stored
	 * times and from the given filter, and registers that filter with cfg. Both the constructor
	 * and Reset call it, so Reset brings back the last saved cookie whenever one exists, not the
	 * filter given to the constructor.
	 */
	void setState( AlarmHisFilter hisFilter )
	//---------------------------------------
	{
		// A parsed cookie ends the method here, so cfg.setAlarmHisFilter is not called on this
		// path.
		if( readHistoryFilterParams( hisFilter ) )
			return;  // cookie exists
                    
		// else set values from hisFilter
		this.startFromPanel.set( cfg.startTimeFrom, cfg.startFromMode );
		this.startToPanel.set( cfg.startTimeTo, cfg.startToMode );
		this.ackFromPanel.set( cfg.ackTimeFrom, cfg.ackFromMode );
		this.ackToPanel.set( cfg.ackTimeTo, cfg.ackToMode );
		this.endFromPanel.set( cfg.endTimeFrom, cfg.endFromMode );
		this.endToPanel.set( cfg.endTimeTo, cfg.endToMode );
		// The path comes from the filter in both layouts.
		this.pathEdit.setText( hisFilter.path );
        
		// Registers the incoming filter with cfg before the range edits are filled from it.
		cfg.setAlarmHisFilter( hisFilter );
		// The range and user field edits are filled from the filter only when they are shown; the
		// filter's class mask also becomes cfg's history class mask.
		if( cfg.isFilterChangeAllowed() )
		{
			minSEdit.setText( String.valueOf( hisFilter.minSeverity ) );
			maxSEdit.setText( String.valueOf( hisFilter.maxSeverity ) );
			minFamilyEdit.setText( hisFilter.familyPrefixFrom );
			maxFamilyEdit.setText( hisFilter.familyPrefixTo );
			minZEdit.setText( String.valueOf( hisFilter.minZone) );
			maxZEdit.setText( String.valueOf( hisFilter.maxZone) );
			cfg._classMaskHis =  hisFilter.classMask;
			// A null user field array clears all five edits, so stale text from a partly read
			// cookie does not stay.
			if( hisFilter.userFieldFrom == null )
				for( int i = 0; i < 5; i++ )
					this.userFieldEditFrom[ i ].setText( "" );
			else
				for( int i = 0; i < 5; i++ )
					this.userFieldEditFrom[ i ].setText( hisFilter.userFieldFrom[ i ] );
			if( hisFilter.userFieldTo == null )
				for( int i = 0; i < 5; i++ )
					this.userFieldEditTo[ i ].setText( "" );
			else
				for( int i = 0; i < 5; i++ )
					this.userFieldEditTo[ i ].setText( hisFilter.userFieldTo[ i ] );
		}
		else 
		{ 
			// Without filter changes, the hidden edits get the same defaults that
			// readHistoryFilterParams applies, but only if the zone edit is still empty.
			if ( (this.minZEdit.getText()).equals("")) 
			{
				minSEdit.setText( "0" );
				maxSEdit.setText( "50000" );
				minFamilyEdit.setText( "" );
				maxFamilyEdit.setText( "" );
				minZEdit.setText( "0" );
				maxZEdit.setText( "50000" );
				cfg._classMaskHis = 0xffffffff;
				for( int i = 0; i < 5; i++ )     
					this.userFieldEditFrom[ i ].setText( "" );                 
				for( int i = 0; i < 5; i++ )
					this.userFieldEditTo[ i ].setText( "" );
			}
		} //else  
		
	} // setState

	/////////////////////////////////////////////////////////////////////////////
	//	Get values from the widgets
	/////////////////////////////////////////////////////////////////////////////
	AlarmHisFilter getState()
	//-----------------------
	{
		// A fresh filter is built on each call, so a null return leaves no half-filled filter
		// behind; cfg's time fields, however, keep whatever was written before the failing check.
		AlarmHisFilter hisFilter = new AlarmHisFilter();

		// The reference instant is the current time minus cfg's time difference, in milliseconds;
		// relative times are subtracted from it.
		Calendar currTime = Calendar.getInstance( cfg.getServerTimeZone() );
		currTime.setTime( new Date( System.currentTimeMillis() - cfg.getTimeDifferences() ) );    

		// The class mask comes from cfg, where setState, readHistoryFilterParams' defaults or the
		// class dialog left it, and not from a widget.
		hisFilter.classMask = cfg._classMaskHis;
		try
		{
			// A panel that fails its own validation gets the focus and the method returns null
			// with no popup from this method, so the dialog stays open.
			if( !this.startFromPanel.validateAll() )
			{
				this.startFromPanel.requestFocus();
				return null;
			}
			// cfg keeps the panel's raw relTime and mode, so the next dialog opens with the same
			// entry and not with the absolute time computed below.
			cfg.startTimeFrom = this.startFromPanel.relTime;
			cfg.startFromMode = this.startFromPanel.datetimeMode;  
        
			// Mode 1 marks a relative time: the absolute value is the reference instant minus
			// relTime. For example, a reference of 10,000,000 ms and a relTime of 3,600,000 give
			// 6,400,000. Any other mode uses relTime as it is.
			if( cfg.startFromMode == 1 )
				hisFilter.startTimeFrom = currTime.getTime().getTime() - cfg.startTimeFrom;
			else 
				hisFilter.startTimeFrom = cfg.startTimeFrom;
         
			if( !this.startToPanel.validateAll() )
			{
				this.startToPanel.requestFocus();
				return null;
			}
			cfg.startTimeTo = this.startToPanel.relTime;
			cfg.startToMode = this.startToPanel.datetimeMode; 
        
			if( cfg.startToMode == 1 )
				hisFilter.startTimeTo = currTime.getTime().getTime() - cfg.startTimeTo;
			else
				hisFilter.startTimeTo = cfg.startTimeTo;
         
			// An inverted range is raised as a NumberFormatException with a localized message, so
			// the shared catch below shows it in the same popup as unparseable numbers.
			if( hisFilter.startTimeTo < hisFilter.startTimeFrom )
				throw new NumberFormatException( annRh.getResourceString("BAD_ALARM") +
												 " " + annRh.getResourceString("START_TIME") +
												 " " + annRh.getResourceString("RANGE")
											   );
        
			if( !this.ackFromPanel.validateAll() )
			{
				this.ackFromPanel.requestFocus();
				return null;
			}
			cfg.ackTimeFrom = this.ackFromPanel.relTime;
			cfg.ackFromMode = this.ackFromPanel.datetimeMode;  
        
			if( cfg.ackFromMode == 1 )
				hisFilter.ackTimeFrom = currTime.getTime().getTime() - cfg.ackTimeFrom;
			else 
				hisFilter.ackTimeFrom = cfg.ackTimeFrom;
         
			if( !this.ackToPanel.validateAll() )
			{
				this.ackToPanel.requestFocus();
				return null;
			}
			cfg.ackTimeTo = this.ackToPanel.relTime;
			cfg.ackToMode = this.ackToPanel.datetimeMode;
        
			if( cfg.ackToMode == 1 )
				hisFilter.ackTimeTo = currTime.getTime().getTime() - cfg.ackTimeTo;
			else
				hisFilter.ackTimeTo = cfg.ackTimeTo;
         
			if( hisFilter.ackTimeTo < hisFilter.ackTimeFrom)
				throw new NumberFormatException( annRh.getResourceString("BAD_ALARM") +
												 " " + annRh.getResourceString("ACK_TIME") +
												 " " + annRh.getResourceString("RANGE")
											   );
                 
			if( !this.endFromPanel.validateAll() )
			{
				this.endFromPanel.requestFocus();
				return null;
			}
			cfg.endTimeFrom = this.endFromPanel.relTime;
			cfg.endFromMode = this.endFromPanel.datetimeMode;
       
			if( cfg.endFromMode == 1 )
				hisFilter.endTimeFrom = currTime.getTime().getTime() - cfg.endTimeFrom;
			else
				hisFilter.endTimeFrom = cfg.endTimeFrom;  
         
			if( !this.endToPanel.validateAll() )
			{
				this.endToPanel.requestFocus();
				return null;
			}
			cfg.endTimeTo = this.endToPanel.relTime;
			cfg.endToMode = this.endToPanel.datetimeMode;
			if( cfg.endToMode == 1 )
				hisFilter.endTimeTo = currTime.getTime().getTime() - cfg.endTimeTo;
			else
				hisFilter.endTimeTo = cfg.endTimeTo; 
                    
			if( hisFilter.endTimeTo < hisFilter.endTimeFrom )
				throw new NumberFormatException( annRh.getResourceString("BAD_ALARM") +
												 " " + annRh.getResourceString("END_TIME") +
												 " " + annRh.getResourceString("RANGE")
											   );

			// The severity, zone, family and user field checks run only when those edits are
			// shown; otherwise the new filter keeps its default values for them.
			if( cfg.isFilterChangeAllowed() )
			{
				// Text that is empty or not a number after parseText throws NumberFormatException
				// here and goes to the popup below.
				int minSeverityValue = Integer.parseInt( parseText( minSEdit.getText() ) );

				// Severity and zone values must each lie in 0..50000 inclusive, and the "to" value
				// must not be below the "from" value.
				if( !validEntry(minSeverityValue, 0, 50000) )
				{
					minSEdit.requestFocus();
					return null;
				}
				hisFilter.minSeverity = minSeverityValue;      
         
				int maxSeverityValue = Integer.parseInt( parseText( maxSEdit.getText() ) );
         
				if( !validEntry( maxSeverityValue, 0, 50000 ) )
				{
					maxSEdit.requestFocus();
					return null;
				}  
				hisFilter.maxSeverity = maxSeverityValue;      
         
				if( hisFilter.maxSeverity < hisFilter.minSeverity )
					throw new NumberFormatException( annRh.getResourceString("BAD") +
													 " " + annRh.getResourceString("SEVERITY_RANGE") 
												   );  
         
				int minZoneValue = Integer.parseInt( parseText( minZEdit.getText() ) );
				if( !validEntry( minZoneValue, 0,50000 ) )
				{
					minZEdit.requestFocus();
					return null;
				}
				hisFilter.minZone = minZoneValue; 
         
				int maxZoneValue = Integer.parseInt( parseText( maxZEdit.getText() ) );
				if( !validEntry( maxZoneValue, 0,50000 ) )
				{
					maxZEdit.requestFocus();
					return null;
				}      
				hisFilter.maxZone = maxZoneValue;
				if( hisFilter.maxZone < hisFilter.minZone )
					throw new NumberFormatException(  annRh.getResourceString("BAD") +
													  " " + annRh.getResourceString("ZONE_RANGE")
												   );

				// Family prefixes are compared as strings, so "B" to "A" is rejected, and so is an
				// empty "to" with a non-empty "from".
				hisFilter.familyPrefixFrom = parseText( minFamilyEdit.getText() );
				hisFilter.familyPrefixTo = parseText( maxFamilyEdit.getText() );     
				// String.compareTo compares by character code, so upper- and lower-case letters do
				// not sort together.
				if( hisFilter.familyPrefixTo.compareTo( hisFilter.familyPrefixFrom ) < 0 )
					throw new NumberFormatException(  annRh.getResourceString("BAD") +
													  " " + annRh.getResourceString("FAMILY_RANGE") 
												   );  
         
				// Arrays are allocated only when missing, and each of the five slots is then
				// overwritten from the edits.
				if( hisFilter.userFieldFrom == null )
					hisFilter.userFieldFrom = new String[ 5 ];
				if( hisFilter.userFieldTo == null )
					hisFilter.userFieldTo = new String[ 5 ];
				for( int i = 0; i < 5; i++ )
				{
					hisFilter.userFieldFrom[ i ] = parseText( userFieldEditFrom[ i ].getText() );
					hisFilter.userFieldTo[ i ] = parseText( userFieldEditTo[ i ].getText() );
					if( hisFilter.userFieldTo[ i ].compareTo( hisFilter.userFieldFrom[ i ] ) < 0 )
						throw new NumberFormatException(  annRh.getResourceString("BAD") +
														  " " + annRh.getResourceString("USER_FIELDS_RANGE") 
													   );
				}

			}
			// The path is stored as typed, without parseText, in both layouts.
			hisFilter.path = pathEdit.getText();
                 
			if( this.cbxStatus0.getState())
				hisFilter.iStatus0 = 1;
			else
				hisFilter.iStatus0 = 0;

			if( this.cbxStatus1.getState())
				hisFilter.iStatus1 = 1;
			else
				hisFilter.iStatus1 = 0;

			// The cookie is written only here, after every check has passed, so it never holds a
			// filter that was rejected.
			saveHistoryFilterParams( hisFilter );

			return hisFilter;
		} // try
		catch( NumberFormatException nfe )
		{
			// A single warning covers both parse errors and range errors; its message is the
			// exception text after ": ".
			ZMessage.popup( parent, allRh, "TYPE_WARNING", "MSG_ILLEGALNUMBER", ": " + nfe.getMessage() );

			return null;
		}
	}
   
  
	/**
	 * Disposing releases the dialog without changing cfg; Cancel, the window close box and a
	 * successful OK all end here.
	 */
	void closeWindow()
	//----------------
	{
		super.dispose();
	}
   

	/**
	 * Routes each button to its action by identity; an event from any other source is ignored.
	 */
	public void actionPerformed( ActionEvent ev ) 
	//-------------------------------------------
	{
		Object source = ev.getSource();

		// classButton stays null when filter changes are not allowed, but an event source is never
		// null, so this test then never matches.
		if( source == classButton )
		{
			setClasses();
			return;
		}

		if( source == cancelButton )
		{                
			closeWindow();
			return;
		}

		// Reset reloads the cookie or the original filter, and discards unsaved edits.
		if( source == resetButton )
		{
			setState( hisFilter );
			return;
		}

		// OK applies the filter, closes the dialog, then asks cfg to read the history, in that
		// order.
		if( source == okButton ) 
		{
			AlarmHisFilter hisFilter = getState(); 
			// A null result means a check failed and the user was shown why; the dialog stays open
			// for correction.
			if( hisFilter == null )
				return;
             
			// cfg receives the new filter before readHistory runs, so the history is read with it.
			cfg.setAlarmHisFilter( hisFilter );

			closeWindow();
					
			// Runs after dispose, so the report reload happens with this dialog already gone.
			cfg.readHistory();             
			return;
		}     
	}
 
	/**
	 * Opens the modal class selection dialog unless one is already marked active.
	 */
	void setClasses()
	//---------------
	{
		// Prevents a second class dialog while activeDialog is true.
		if ( activeDialog )
			return;
         
		// The class dialog is owned by the same frame and gets cfg, through which the class mask
		// it works with is shared.
		UserClassDialog classDialog = new UserClassDialog( parent, cfg, true );
		classDialog.addWindowListener( new ModalWindowAdapter( this ) );                                
		classDialog.setVisible( true );
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//	ModalDialogCreator Methods
	/////////////////////////////////////////////////////////////////////////////
  
	public void setActiveDialog( boolean active )
	//-------------------------------------------
	{
		// Setter for the ModalDialogCreator interface; it is the only place activeDialog changes.
		activeDialog = active;
	}
  
  
	/**
	 * On each show, moves the dialog to the point that ZToolkit.getScreenMiddle returns for half
	 * its width and height, which replaces the position set in the constructor; hiding skips the
	 * move.
	 */
	public void setVisible( boolean show )
	//------------------------------------
	{
		if( show )
		{
			// getSize is read here, after pack and addNotify, so the offsets use the final size.
			Point location = ZToolkit.getScreenMiddle( getSize().width / 2, getSize().height / 2 );
			setLocation( location );        
		}
		super.setVisible( show );
	} 
	
} //class
