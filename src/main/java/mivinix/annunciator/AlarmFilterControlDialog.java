/*
 * Edits one alarm filter in a modal AWT dialog. The constructor lays out labels, text fields, a
 * multi-select station list and buttons, then loads either defaults or the given filter through
 * setState. OK runs getState, which range-checks the numeric fields and builds a new AlarmFilter;
 * actionPerformed then validates the name and stores the result. The class mask is kept in
 * cfg._classMask rather than in this dialog: setState writes it, getState reads it back, so the
 * mask stored on OK is whatever cfg holds at that moment. The activeDialog flag, set only through
 * setActiveDialog, stops a second sub dialog from opening.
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
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import mivinix.datatypes.AlarmFilter;
import mivinix.ui.InteractiveDialog;
import mivinix.ui.ModalDialogCreator;
import mivinix.ui.ModalWindowAdapter;
import mivinix.ui.ZFormattedTextField;
import mivinix.util.ResourceHandler;
import mivinix.util.ZMessage;
import mivinix.util.ZToolkit;

/**
 * Modal editor for one alarm filter. OK stores the result through cfg.setDefAlarmFilter at index.
 * In ADD_MODE it also checks that the name is new and adds it to afDlg's list.
 */
public class AlarmFilterControlDialog
  extends InteractiveDialog
  implements ActionListener, ModalDialogCreator
{

    /**
     * Not final. The name field accepts NAMELENGTH+10, that is 58, characters.
     */
    private static int NAMELENGTH = 48;
    /**
     * Severities and zones share this inclusive range, both as defaults for a new filter and as
     * the bounds in validEntry. The fields are limited to 5 characters, so a typed 60000 fits but
     * is rejected as out of range.
     */
    private static final int MIN_SEV_ZONE = 0;
    private static final int MAX_SEV_ZONE = 50000;
    protected Frame parent;
    protected AlarmFilterListDialog afDlg;
    protected AnnunciatorCfg cfg;

    /**
     * The filter passed in. Reset reloads it through setState, so when it is null, Reset restores
     * the defaults.
     */
    private AlarmFilter lastAlarmFilter;
    /**
     * Slot passed to cfg.setDefAlarmFilter when OK succeeds.
     */
    private int index;
    /**
     * Compared with AlarmFilterListDialog.ADD_MODE to decide whether to run the duplicate name
     * check and add the name to afDlg's list.
     */
    private int actionMode;
    /**
     * Shown in the name field only when an existing filter is loaded.
     */
    private String filterName;
    // User fields
    private String[] userFieldList;
    private String[] userFieldNameList;
    // Panel objects
    private Label fNameLabel;
    private Label fDescLabel;
    private Label minSLabel;
    private Label maxSLabel;
    private Label familyLabel;
    private Label minZLabel;
    private Label maxZLabel;
    private Label stnLabel;
    private List stnList;
    private Checkbox cbAllStations;
    private Button okButton;
    private Button cancelButton;
    private Button resetButton;
    private Button classButton;
    private Button userFieldButton;
    private ZFormattedTextField fNameEdit;
    private ZFormattedTextField fDescEdit;
    private ZFormattedTextField familyEdit;
    private ZFormattedTextField minZEdit;
    private ZFormattedTextField maxZEdit;
    private ZFormattedTextField minSEdit;
    private ZFormattedTextField maxSEdit;
    private ResourceHandler annRh,  allRh;
    // Set equal to 'true' when a sub dialog is opened
    private boolean activeDialog = false;

    /**
     * annRh and allRh must be set before initComponents, which reads every label from them, and
     * setState must run last because it fills the components that initComponents creates.
     */
    public AlarmFilterControlDialog(Frame parent, AlarmFilterListDialog afDlg,
        AnnunciatorCfg cfg, AlarmFilter alarmFilter, String filterName,
        int index, int mode) {
// Modal dialog
        super( parent, true, null);
        this.parent = parent;
        this.afDlg = afDlg;
        this.cfg = cfg;

        lastAlarmFilter = alarmFilter;
        this.filterName = filterName;
        this.index = index;
        actionMode = mode;

        annRh = cfg.getPrivateRh();
        allRh = cfg.getAllRh();
        initComponents();
        setState(alarmFilter);
    }

    /**
     * Test constructor used by main. It builds its own resource handlers and leaves cfg, afDlg and
     * the filter unset, and it never calls setState, so the fields open empty.
     */
    protected AlarmFilterControlDialog(Frame parent) {
        super( parent, true, null);
        this.parent = parent;
        allRh = new ResourceHandler("mivinix.util.AllRsc", null);
        annRh = new ResourceHandler("mivinix.annunciator.AnnRsc", null);
        initComponents();
    }

    protected void initComponents() {

        setTitle(annRh.getResourceString("FILTER" ));
// Select the font to be used in all the dialog
        setFont( new Font("Dialog", Font.PLAIN, 12));
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        // This goes through the override below with false, so no centering happens yet.
        setVisible(false);
        fNameLabel = new Label(annRh.getResourceString("FILTER_NAME"));
        fDescLabel = new Label(annRh.getResourceString("DESC"));
        minSLabel = new Label(annRh.getResourceString("MIN_SEV"));
        maxSLabel = new Label(annRh.getResourceString("MAX_SEV"));
        familyLabel = new Label(annRh.getResourceString("FAMILY_PRE"));
        minZLabel = new Label(annRh.getResourceString("FIRST_ZONE"));
        maxZLabel = new Label(annRh.getResourceString("LAST_ZONE"));

        gbc.gridx = 0;
        // With a RELATIVE gridy, each add goes one row below the previous one in this column.
        // The labels take rows 0-6.
        gbc.gridy = GridBagConstraints.RELATIVE;
        add(fNameLabel, gbc);
        add(fDescLabel, gbc);
        add(minSLabel, gbc);
        add(maxSLabel, gbc);
        add(familyLabel, gbc);
        add(minZLabel, gbc);
        add(maxZLabel, gbc);

        fNameEdit = new ZFormattedTextField();
        fNameEdit.setMaxLength(NAMELENGTH+10, 5);
        fDescEdit = new ZFormattedTextField();
        fDescEdit.setMaxLength(300, 5);

        minSEdit = new ZFormattedTextField();
        minSEdit.setMaxLength(5, 5);
        minSEdit.setType(3);
        maxSEdit = new ZFormattedTextField();
        maxSEdit.setType(3);
        maxSEdit.setMaxLength(5, 5);
        familyEdit = new ZFormattedTextField();
        familyEdit.setType(7);
        familyEdit.setMaxLength(64, 8);
        minZEdit = new ZFormattedTextField();
        minZEdit.setMaxLength(5, 5);
        minZEdit.setType(3);
        maxZEdit = new ZFormattedTextField();
        maxZEdit.setMaxLength(5, 5);
        maxZEdit.setType(3);

        // Column 1 holds the edit fields in rows 0-6. Name and description span columns 1 and 2,
        // and the other fields take only column 1, leaving column 2 free below row 1 for the
        // station controls.
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbc.gridy = GridBagConstraints.RELATIVE;
        add(fNameEdit, gbc);
        add(fDescEdit, gbc);

        gbc.gridwidth = 1;
        add(minSEdit, gbc);
        add(maxSEdit, gbc);
        add(familyEdit, gbc);
        add(minZEdit, gbc);
        add(maxZEdit, gbc);

        // The station label sits in row 2 beside the minimum severity, the list spans rows 3-6 and
        // the checkbox is in row 7.
        gbc.gridx = 2;
        gbc.gridy = 2;
        stnLabel = new Label(annRh.getResourceString("STATION" ));
        add(stnLabel, gbc);
        gbc.gridy = 3;
        gbc.gridheight = 4;
        stnList = new List(0, true);
        add(stnList, gbc);
        gbc.gridy = 7;
        gbc.gridheight=1;
        cbAllStations = new Checkbox(annRh.getResourceString("ALL_STATIONS" ));
        add(cbAllStations, gbc);

        // Add the class button
        gbc.gridx = 0;
        // gridy is still 7 from the checkbox, so the class and user field buttons share row 7 in
        // columns 0 and 1.
        classButton = new Button(annRh.getResourceString("SELECT_CLASS" ));
        add(classButton, gbc);
        // Add the user field button
        gbc.gridx = 1;
        userFieldButton = new Button(annRh.getResourceString("SELECT_FIELDS"));
        add(userFieldButton , gbc);

        // Buttons OK | CANCEL | RESET
        Container buttonPanel = new Panel(new GridLayout(1, 3, 5, 5));
        okButton = new Button(allRh.getResourceString("OK"));
        buttonPanel.add(okButton);
        cancelButton = new Button(allRh.getResourceString("CANCEL"));
        buttonPanel.add(cancelButton);
        resetButton = new Button(allRh.getResourceString("RESET"));
        buttonPanel.add(resetButton);

        // Add the buttons to the bottom of the panel
        gbc.gridx = 0;
        // Row 8 spans the whole width. The anchor is EAST and the fill is vertical only, so the
        // OK, Cancel and Reset panel keeps its preferred width at the right edge.
        gbc.gridy = 8;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = new Insets(15, 5, 5, 5);
        add(buttonPanel, gbc);

        pack();

        addWindowListener( new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }

            // This runs on every activation, including when a sub dialog closes, so focus returns
            // to the minimum severity field each time.
            public void windowActivated(WindowEvent e) {
                // Request focus
                minSEdit.requestFocus();
            }
        }
        );
        // Add the action listeners
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        resetButton.addActionListener(this);
        classButton.addActionListener(this);
        userFieldButton.addActionListener(this);

        // Make the ok button be pressed when the user presses Enter.
        supportEnterKey(this, okButton);

    } // end initComponents

    protected void setInteractiveObject() {
    }
    /**
     * Makes the inset adjustment in addNotify happen once, even if the peer is created again.
     */
    boolean fComponentsAdjusted = false;

    /**
     * The size is read before super.addNotify creates the peer, which is when the real insets
     * become known. The dialog then grows by the insets, and every child is shifted by them. For
     * example, with a left inset of 4 and a top inset of 23, a child at (5,5) moves to (9,28).
     */
    public void addNotify() {
        Dimension d = getSize();
        super.addNotify();
        if (fComponentsAdjusted) {
            return;
        }
// Adjust components according to the insets
        setSize(getInsets().left + getInsets().right + d.width, getInsets().top +
            getInsets().bottom + d.height);
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            Point p = comps[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            comps[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    public void setVisible(boolean fVisible) {
        if (fVisible) {
            // Passes half the dialog's width and height. A 400x300 dialog passes 200 and 150.
            setLocation(ZToolkit.getScreenMiddle(getSize().width / 2,
                getSize().height / 2));
        }
        super.setVisible(fVisible);
    }

// Set the dialog state from the given alarm filter (defaults when null).
    void setState(AlarmFilter alarmFilter) {

        String [] stnNames = cfg.getStnNameList();

        if (alarmFilter == null) {
            // fill the stations list
            stnList.removeAll();
            for (int i = 0; i < stnNames.length; ++i) {
                stnList.addItem(stnNames[i]);
            }
            minSEdit.setText(String.valueOf(MIN_SEV_ZONE));
            maxSEdit.setText(String.valueOf(MAX_SEV_ZONE));
            minZEdit.setText(String.valueOf(MIN_SEV_ZONE));
            maxZEdit.setText(String.valueOf(MAX_SEV_ZONE));
            familyEdit.setText("");
            cfg._classMask = 0xFFFFFFFF;
            cbAllStations.setState(false);

            userFieldList = new String[5];
            for (int i = 0; i < 5; ++i ) {
                userFieldList[i] = "";
            }
            return;
        }

        fNameEdit.setText(filterName);
        // An existing filter's name cannot be changed here. This is why the duplicate name check
        // only runs in ADD_MODE.
        fNameEdit.setEditable(false);
        fDescEdit.setText(alarmFilter.description);
        minSEdit.setText(String.valueOf(alarmFilter.minSeverity));
        maxSEdit.setText(String.valueOf(alarmFilter.maxSeverity));
        familyEdit.setText(alarmFilter.familyPrefix);
        minZEdit.setText(String.valueOf(alarmFilter.minZone));
        maxZEdit.setText(String.valueOf(alarmFilter.maxZone));
        cfg._classMask = alarmFilter.classMask;

        // The array is copied, so changes made through userFieldList's elements do not reach
        // lastAlarmFilter, and Reset still restores the original values.
        userFieldList = new String[alarmFilter.userFields.length];
        for (int i = 0; i < alarmFilter.userFields.length; ++i ) {
            userFieldList[i] = alarmFilter.userFields[i];
        }
          // fill the stations list
        stnList.removeAll();
        for (int i = 0; i < stnNames.length; ++i) {
            stnList.addItem(stnNames[i]);
        }
        // Show selected stations
        for (int i = 0; i < stnNames.length; ++i) {
            for (int j = 0; j < alarmFilter.numOfStns; ++j) {
                if (stnList.getItem(i).equals(alarmFilter.stnNames[j])) {
                    stnList.select(i);
                }
            }
        } // for
        // Only the value 1 ticks the box. Any other value clears it.
        if (alarmFilter.allStations == 1) {
            cbAllStations.setState(true);
        }
        else {
            cbAllStations.setState(false);
        }

    }

    /**
     * Returns null after showing a warning on the first bad field. The checks run in this order:
     * minimum severity, maximum severity, their order, minimum zone, maximum zone, their order.
     * Name and description are not set here; the OK handler adds them. userFields is the current
     * array itself, not a copy.
     */
    AlarmFilter getState() {
        AlarmFilter alarmFilter = new AlarmFilter();

        alarmFilter.classMask = cfg._classMask;
        alarmFilter.userFields = userFieldList;
        if (cbAllStations.getState()) {
            alarmFilter.allStations = 1;
        }
        else {
            alarmFilter.allStations = 0;
        }
        try {
            // Get the minimum severity value
            int val = Integer.parseInt(parseText(minSEdit.getText()));
            // Out-of-range values get their own popup inside validEntry, and focus goes to the bad
            // field.
            if (!validEntry(val, MIN_SEV_ZONE, MAX_SEV_ZONE)) {
                minSEdit.requestFocus();
                return null;
            }
            alarmFilter.minSeverity = val;
            // Get the maximum severity value
            val = Integer.parseInt(parseText(maxSEdit.getText()));
            if (!validEntry(val, MIN_SEV_ZONE, MAX_SEV_ZONE)) {
                maxSEdit.requestFocus();
                return null;
            }
            alarmFilter.maxSeverity = val;
            if (alarmFilter.maxSeverity < alarmFilter.minSeverity) {
                // An order error is thrown as a NumberFormatException so that it reuses the
                // catch's popup, with the two field labels joined by " > " as its message.
                throw (new NumberFormatException(annRh.getResourceString(
                    "MIN_SEV") + " > " + annRh.getResourceString("MAX_SEV" )));
            }
            // Get the min zone
            val = Integer.parseInt(parseText(minZEdit.getText()));
            if (!validEntry(val, MIN_SEV_ZONE, MAX_SEV_ZONE)) {
                minZEdit.requestFocus();
                return null;
            }
            alarmFilter.minZone = val;
            // Get the max zone
            val = Integer.parseInt(parseText(maxZEdit.getText()));
            if (!validEntry(val, MIN_SEV_ZONE, MAX_SEV_ZONE)) {
                maxZEdit.requestFocus();
                return null;
            }
            alarmFilter.maxZone = val;
            if (alarmFilter.maxZone < alarmFilter.minZone) {
                throw (new NumberFormatException(annRh.getResourceString(
                    "FIRST_ZONE") + " > " + annRh.getResourceString("LAST_ZONE" )));
            }
            // Get the family prefix
            alarmFilter.familyPrefix = parseText(familyEdit.getText());
            // The prefix is stored in upper case whatever the user typed.
            alarmFilter.familyPrefix = alarmFilter.familyPrefix.toUpperCase();

            // Get the selected stations
            alarmFilter.setStations(stnList.getSelectedItems());
        }
        catch (NumberFormatException e) {
                ZMessage.popup(parent, allRh, "TYPE_WARNING",
                    "MSG_ILLEGALNUMBER", ": " + e.getMessage());
                return null;
        }
        return alarmFilter;
    } // getState

    /**
     * Strips trailing spaces only. Leading spaces and other whitespace stay, so "  ab  " becomes "
     * ab".
     */
    String parseText(String s) {
        while (s.endsWith( " ")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Replaces the whole array reference. getState later hands this exact array to the new filter.
     */
    public void changeUserFields(String[] userFields) {
        userFieldList = userFields;
    }

    /**
     * The bounds are inclusive: with 0 and 50000, a value of 50000 passes and 50001 shows the
     * out-of-range popup.
     */
    boolean validEntry(int val, int min, int max) {
        if (val < min || val > max) {
            ZMessage.popup(parent, allRh, "TYPE_WARNING", "MSG_OUTOFRANGE",
                String.valueOf(val), min, max);
            return false;
        }
        return true;
    }

    void closeWindow() {
        super.dispose();

    }

    public void actionPerformed(ActionEvent e ) {
        Object obj = e.getSource();
        if (obj == classButton) {
            setClasses();
        }
        else if (obj == userFieldButton) {
            setUserField();
        }
        else if (obj == cancelButton) {
            closeWindow();
        }
        else if (obj == resetButton) {
            setState(lastAlarmFilter);
        }
        else if (obj == okButton) {
            // getState runs before the name checks, so a bad number and an empty name can produce
            // two popups in a row. The invalid state still blocks saving through the null check
            // further down.
            AlarmFilter alarmFilter = getState();
            String name = parseText(fNameEdit.getText());
            if (alarmFilter != null) {
                alarmFilter.description = parseText(fDescEdit.getText());
            }
            if (name.length() == 0) { // No name was entered
                ZMessage.optionPopup(this, allRh, "TYPE_ERRROR",
                    "MSG_ENTERFILTERNAME", allRh.getResourceString("OK"), true);
                return;
            }
            if (actionMode == AlarmFilterListDialog.ADD_MODE) {
                // Check if the name already exists
                String fNames[] = cfg.getFilterParser().getAlarmFilterName();
                for (int i = 0; i < fNames.length; ++i) {
                    // The comparison ignores case, so "ALARM" is rejected when "Alarm" already
                    // exists.
                    if(fNames[i].equalsIgnoreCase(name)) {
                        ZMessage.optionPopup(this, allRh, "TYPE_ERRROR",
                            "MSG_FILTERNAMEEXIST", allRh.getResourceString("OK"), true);
                        return;
                    }
                }
            }
            
            if (alarmFilter == null)
            {
                return;
            }
            alarmFilter.name = name;
            // The filter is stored before the name is added to afDlg's list, and the window closes
            // only after both steps.
            cfg.setDefAlarmFilter(alarmFilter, index);
            if (actionMode == AlarmFilterListDialog.ADD_MODE) {
                afDlg.addNameToList(name);
            }
            closeWindow();
        } // okButton
    } // actionPerformed

    void setClasses() {
        // While a sub dialog is marked active, both sub dialog buttons do nothing.
        if (activeDialog) {
            return;
        }
        // UserClassDialog receives cfg, where this dialog keeps the class mask that getState
        // reads.
        UserClassDialog usrClsDlg = new UserClassDialog(parent, cfg, false);
        // Let this dialog track the sub dialog's window events
        usrClsDlg.addWindowListener(new ModalWindowAdapter(this));
        usrClsDlg.setVisible(true);
    }

    void setUserField() {
        if (activeDialog) {
            return;
        }
        // Receives the current userFieldList and this dialog, which offers changeUserFields to
        // replace the list.
        UserFieldDialog usrFieldDlg = new UserFieldDialog(parent, userFieldList,
            this, cfg);
        usrFieldDlg.addWindowListener(new ModalWindowAdapter(this));
        usrFieldDlg.setVisible(true);
    }

    public void setActiveDialog(boolean state) {
        activeDialog = state;
    }

    // main method for testing
    public static void main(String[] s) {
        (new AlarmFilterControlDialog(new Frame())).show();
        System.exit(0);
    }

}
