package mivinix.annunciator;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mivinix.datatypes.AlarmFilter;
import mivinix.requester.GetUserAccessRightsForAnnButtonsQuery;
import mivinix.ui.JZBorderPanel;
import mivinix.ui.ModalDialogCreator;
import mivinix.ui.ModalWindowAdapter;
import mivinix.util.ResourceHandler;
import mivinix.util.ZMessage;
import mivinix.util.ZToolkit;

/**
 * This class displays Annunciator's panel.
 */
public class AnnunciatorPanel extends JZBorderPanel
    implements ActionListener, ModalDialogCreator
{
    
    /**
     * This variable contains a reference to the actual annunciator.
     * It will be used to refer different parts of Annunciator.
     */
    private BaseAnnunciator ann;
    
    /**
     * This variable contains a reference to the annunciator's configuration.
     */
    private AnnunciatorCfg cfg;
    
    /**
     * This variable contains a reference to the annunciator's Resource Handler.
     */
    private ResourceHandler annRh;
    
    /**
     * This variable contains a reference to the all Resource Handler.
     */
    private ResourceHandler allRh;
    
    /**
     * Contains the current number of unacked alarms.
     */
    private int unAckCounter = 0;
    
    /**
     * The label showing the actual number of unacked alarms: e.g "10".
     */
    private JLabel unAckLabel;
    
    /**
     * The label showing that the history reading is canceled.
     */
    private JLabel readingLabel;
    
    /**
     * The label showing the state of the annunciator (on-line, history).
     */
    private JLabel mode;
    
    /**
     * true - on-line mode.
     * false - history mode.
     */
    private boolean bOnline = true;
    
    ///////////////////////////////////////////////////
    //       User interface elements.
    ///////////////////////////////////////////////////

    /**
     * The load picture button. Used to select graphic pictures.
     */
    private JButton bLp;
    
    /**
     * The ack selected button. Acknowledges selected alarms.
     */
    private JButton bAs;
    
    /**
     * The ack all button. Acknowledges all alarms.
     */
    private JButton bAckAll;
    
    /**
     * The Force End button. Forces alarms to go normal.
     */
    private JButton bFe;

    /**
     * The Assist File button. Helps operators in case of an alarm.
     */
    private JButton bHf;
    
    /**
     * Display Control button. Used to select display order and columns.
     */
    private JButton bDc;
    
    /**
     * The Alarm Filter button. Used to select alarm filters.
     */
    private JButton bAf;
    
    /**
     * The Report button. Used to create alarm history report.
     */
    private JButton bRp;
    
    /**
     * The ON-LINE/HISTORY mode button.
     * bMode is toggling button, it is used go to on-line mode
     * or to history mode.
     */
    private JButton bMode;
    
    /**
     * The add comments button enables the operators to add free text comments
     * to the alarms.
     */
    private JButton bCm;

    /**
     * The inhibit button.
     */
    private JButton bInhibit;

    /**
     * true-a dialog used by this panel is opened.
     * false-The dialog is closed.
     */
    private boolean activeDialog = false;
    
    /**
     * true while the panel is being rebuilt for a mode change.
     */
    protected boolean isAdjusted = false;

    /** The alarm filter selected dialog. */
    protected AlarmFilterSelectedDialog afsDlg;

    /** The columns control dialog. */
    protected ColumnsControlDialog columnsControlDialog;

    /** The alarm report control dialog. */
    protected AlarmReportControlDialog arDlg;

    /** The get user access rights for ann buttons query. */
    protected GetUserAccessRightsForAnnButtonsQuery userAccessRightsForAnnButtons;

    /**
     * Constructs an annunciator panel
     * using the actual annunciator and its configuration.
     * @param ann the actual annunciator
     * @param cfg annunciator's configuration
     */
    public AnnunciatorPanel(BaseAnnunciator ann, AnnunciatorCfg cfg)
    {
        this.setLayout(new FlowLayout());
        this.ann = ann;
        this.cfg = cfg;
        annRh = cfg.getPrivateRh();
        allRh = cfg.getAllRh();
        // The mode comes from the configuration and must be set before buildPanel, which decides
        // from bOnline which controls to create.
        bOnline = cfg.isOnline;
        buildPanel();                
    }
    
    /** This utility variable is for internal use. Used for panel's width calculations. */
    int width = 0;
    
    /**
     * Creates and builds the panel by adding the panel components.
     */
    public void buildPanel()
    {
        // Appends to whatever the panel already holds, so a rebuild has to call removeAll first or
        // every control appears twice. Each run creates new button instances; the field of a
        // button that is not built in the current mode keeps its previous instance.
        if(bOnline) mode = new JLabel(annRh.getResourceString("ONLINE"));
        else mode = new JLabel(annRh.getResourceString("HISTORY"));
        this.add(mode); width += mode.getWidth();
        // The mode button is labelled with the mode it switches to, not the current one.
        if(bOnline)
            bMode = new JButton(annRh.getResourceString("HIS_MODE"));
        else
            bMode = new JButton(annRh.getResourceString("ONLINE_MODE"));
        // set default foreground color
        bMode.setForeground(Color.black);
        this.add(bMode);
        bMode.addActionListener(this);
        width += bMode.getWidth();
        // This button is shown only in on-line mode
        if(bOnline)
        {
            // Load picture is built only in on-line mode.
            bLp = new JButton(annRh.getResourceString("LOAD_PICTURE"));
            // set default foreground color
            bLp.setForeground(Color.black);
            this.add(bLp);
            bLp.addActionListener(this);
            width += bLp.getWidth();
        }
        // Inhibit and add-comments are built in both modes.
        bInhibit = new JButton(annRh.getResourceString("INHIBIT"));

        // set default foreground color
        bInhibit.setForeground(Color.black);
        this.add(bInhibit);
        bInhibit.addActionListener(this);
        width += bInhibit.getWidth();

        // Acknowledge, force end, assist and filter need both the configuration permission and
        // on-line mode.
        if(cfg.isAlarmAckAllowed() && bOnline)
        {
            bAs = new JButton(annRh.getResourceString("ACK_SELECT"));

            // set default foreground color
            bAs.setForeground(Color.black);
            this.add(bAs);
            bAs.addActionListener(this);
            width += bAs.getWidth();
        }
        if(cfg.isAlarmAckAllAllowed() && bOnline)
        {
            bAckAll = new JButton(annRh.getResourceString("ACK_ALL"));

            // set default foreground color
            bAckAll.setForeground(Color.black);
            this.add(bAckAll);
            bAckAll.addActionListener(this);
            width += bAckAll.getWidth();
        }
        if(cfg.isAlarmEndAllowed() && bOnline)
        {
            bFe = new JButton(annRh.getResourceString("FORCE_END"));

            // set default foreground color
            bFe.setForeground(Color.black);
            this.add(bFe);
            bFe.addActionListener(this);
            width += bFe.getWidth();
        }
        if(cfg.isAssistFileAllowed() && bOnline)
        {
            bHf = new JButton(annRh.getResourceString("ASSIST"));

            // set default foreground color
            bHf.setForeground(Color.black);
            this.add(bHf);
            bHf.addActionListener(this);
            width += bHf.getWidth();
        }
        // Columns is the only configuration-gated button that also appears in history mode.
        if(cfg.isDisplayControlAllowed())
        {
            bDc = new JButton(annRh.getResourceString("COLUMNS")+"...");

            // set default foreground color
            bDc.setForeground(Color.black);
            this.add(bDc);
            bDc.addActionListener(this);
            width += bDc.getWidth();
        }
        if(cfg.isFilterChangeAllowed() && bOnline)
        {
            bAf = new JButton(annRh.getResourceString("FILTER_LIST"));

            // set default foreground color
            bAf.setForeground(Color.black);
            this.add(bAf);
            bAf.addActionListener(this);
            width += bAf.getWidth();
        }
        bCm = new JButton(annRh.getResourceString("ADD_COMMENTS"));

        // set default foreground color
        bCm.setForeground(Color.black);
        this.add(bCm);
        bCm.addActionListener(this);
        width += bCm.getWidth();
        // Recreated on every build from the stored counter, so the count carries over between
        // modes. In history mode it is never added to the panel but updateUnAckCounter still
        // updates it.
        unAckLabel = new JLabel("  "+String.valueOf(unAckCounter), JLabel.LEFT);
        if(bOnline) {
            // set default foreground color
            unAckLabel.setForeground(Color.black);
            JLabel unAckTextLabel = new JLabel(annRh.getResourceString("UNACKED"));
            // set default foreground color
            unAckTextLabel.setForeground(Color.black);
            JPanel unAckPanel = new JPanel(new FlowLayout());
            unAckPanel.add(unAckTextLabel);
            unAckPanel.add(unAckLabel);
            this.add(unAckPanel);
        }
        else {
            // This button is shown only in history mode
            bRp = new JButton(annRh.getResourceString("REPORT"));

            // set default foreground color
            bRp.setForeground(Color.black);
            this.add(bRp);
            bRp.addActionListener(this);
            unAckLabel.setForeground(Color.black);
            // Created here but not added; updateReadingLabel shows or hides it.
            readingLabel = new JLabel("History reading cancelled", JLabel.LEFT);
        }
    }
    
    /**
     * Updates the counter showing the number of unacked alarms.
     * @param count the number to add to the unacked alarms counter
     */
    void updateUnAckCounter(int count)
    {
        // The count is added as given, so a negative value lowers the total.
        unAckCounter += count;
        unAckLabel.setText(String.valueOf(unAckCounter));
    }
    
    /** Resets the unacked alarms counter. */
    void clearUnAckCounter()
    {
        unAckCounter = 0;
        unAckLabel.setText(String.valueOf(unAckCounter));
    }
    
    /**
     * Turns off or on the label printing "History reading cancelled" message.
     * @param show true to show the label, false to hide it
     */
    void updateReadingLabel(boolean show)
    {
        // Does nothing until a history-mode build has created the label. Adding or removing a
        // child needs validate and repaint to update the layout.
        if(readingLabel != null) {
            if(show) this.add(readingLabel);
            else {
                this.remove(readingLabel);
            }
            this.validate();
            this.repaint();
        }
    }
    
    /////////////////////////////////////////////////////
    //              Interface ActionListener
    /////////////////////////////////////////////////////
    
    public void actionPerformed(ActionEvent e)
    {
        /* Can not click the buttons when a dialog is active */
        if (activeDialog) {
            return;
        }
        /* Can not click the buttons while the panel is being rebuilt */
        if (isAdjusted) {
            return;
        }
        // Presses picture button
        if(e.getSource() == bLp)
            ann.loadPicture();
        else if(e.getSource() == bInhibit)
            ann.openInhibitPage();
        else if(e.getSource() == bAs)
            ann.ackSelected();
        else if(e.getSource() == bAckAll)
            ann.ackAll();
        else if(e.getSource() == bFe)
            ann.forceEnd();
        else if(e.getSource() == bHf)
            ann.openAssitFile();
        else if(e.getSource() == bAf) {

            // The filter, columns and report dialogs open only while connected; otherwise a
            // warning popup is shown instead.
            if (!ann.isConnected()) {
                ZMessage.popup(ann, allRh, "TYPE_WARNING",
                               "MSG_OPERATIONFAILED", true);
            }
            else {
                // The filter dialog is silently refused while history is being read.
                if (ann.isReadingHistory()) {
                    return;
                }

                afsDlg = new AlarmFilterSelectedDialog(ZToolkit.getParentFrame(ann), cfg,
                                                       cfg.getAlarmFilters());
                // when user closes the window using close button, need to set 
                // the flags
                afsDlg.addWindowListener(new ModalWindowAdapter(this));
                afsDlg.setVisible(true);
            }
        }
        else if(e.getSource() == bDc) {

            if (!ann.isConnected()) {
                ZMessage.popup(ann, allRh, "TYPE_WARNING",
                               "MSG_OPERATIONFAILED", true);
            }
            else {
                columnsControlDialog = new ColumnsControlDialog(ZToolkit.getParentFrame(ann), cfg,
                                                      cfg.getDisplayOrderFid());
                // when user closes the window using close button, need to set 
                // the flags
                columnsControlDialog.addWindowListener(new ModalWindowAdapter(this));

                columnsControlDialog.setVisible(true);
            }
        }
        else if(e.getSource() == bCm)
            ann.alarmComment();
        else if(e.getSource() == bRp) {

            if (!ann.isConnected()) {
                ZMessage.popup(ann, allRh, "TYPE_WARNING",
                               "MSG_OPERATIONFAILED", true);
            }
            else {
                arDlg = new AlarmReportControlDialog(ZToolkit.getParentFrame(ann), cfg,
                               cfg.getAlarmHisFilter(), ann.getAlarmStatusNames());
                // when user closes the window using close button, need to set 
                // the flags
                arDlg.addWindowListener(new ModalWindowAdapter(this));

                arDlg.setVisible(true);
            }
        }
        else if (e.getSource() == bMode) {
            // The mode button toggles: on-line switches to history and history switches to
            // on-line.
            if(bOnline) changeToHistory();
            else changeToOnline();
        }
    }

    public void stop()
    {
        // Disposes the filter, report and columns dialogs if they were ever created; the fields
        // keep their references.
        if (afsDlg!=null) afsDlg.dispose();
        if (arDlg!=null) arDlg.dispose();
        if (columnsControlDialog!=null) columnsControlDialog.dispose();
    }
    
    
    /**
     * Returns the old filter list of the filter list dialog.
     */
    AlarmFilter[] getOldFilterList()
    { return afsDlg.getOldFilterList(); }
    
    /**
     * Changes annunciator from on-line to history mode.
     */
    public void changeToHistory()
    {
        // Set first and cleared last so actionPerformed ignores clicks from controls that are
        // being removed and rebuilt.
        isAdjusted = true;
        this.removeAll();
        // Stops the on-line alarm registration before the history panel is built.
        ann.unregisterAlarms();
        // Must be set before buildPanel so the history controls are built.
        bOnline = false;

        // The new buttons start visible, so updateButtons has to run after the build to apply the
        // access rights.
        buildPanel();
        // Update the buttons according to user access rights
        updateButtons();

        // Lays out the new children before the history read starts filling the display.
        this.validate();
        ann.readAlarmHistory();
        isAdjusted = false;
    }
    
    /**
     * Changes annunciator from history to on-line mode.
     */
    public void changeToOnline()
    {
        isAdjusted = true;
        this.removeAll();
        // Registration for on-line alarms is restored before the on-line controls are rebuilt.
        ann.registerAlarms();
        bOnline = true;
        buildPanel();
        // Filter might be changed while in history. Update it.
        ann.updateFilter();
        
        // Update the buttons according to user access rights
        updateButtons();

        // Lays out the rebuilt on-line controls.
        this.validate();
        isAdjusted = false;
    }
    
    /**
     * Returns true if the mode is ON-LINE, and false if it is HISTORY.
     * @return true if the mode is ON-LINE, and false if it is HISTORY
     */
    public boolean isOnline()
    { return bOnline; }
    
    /**
     * Sets the activeDialog flag. This is called by the dialogs that are
     * used by this component. If this flag is true no other dialog is
     * allowed opening.
     * @param activeDialog true=a dialog is active, false=no active dialog.
     */
    public void setActiveDialog(boolean activeDialog) {
        this.activeDialog = activeDialog;
    }
    
    /**
     * updateButtons reads this query, so it has to be set before the first mode switch. Setting it
     * applies the rights at once.
     */
    public void setUserAccessRightsForAnnButtons(GetUserAccessRightsForAnnButtonsQuery userRights) {
        userAccessRightsForAnnButtons = userRights;
        // Update the buttons according to user access rights
        updateButtons();

    }

    // Updates the annunciator's buttons visibilities according to user access rights.
    public void updateButtons() {
        /*
         * call the setVisible function for all buttons.
         * Some of the buttons don't appear depending on feature
         * availability flags and appear only in on-line mode
         * 
         */
        if (bLp!=null) bLp.setVisible(
            userAccessRightsForAnnButtons.isLoadPictureAccessible());
        if (bInhibit!=null) bInhibit.setVisible(
            userAccessRightsForAnnButtons.isInhibitAccessible());
        if (bAs!=null) bAs.setVisible(
            userAccessRightsForAnnButtons.isAckEnabled());
        if (bAckAll!=null) bAckAll.setVisible(
            userAccessRightsForAnnButtons.isAckAllEnabled());
        if (bFe!=null) bFe.setVisible(
            userAccessRightsForAnnButtons.isForceEndEnabled());
        if (bAf!=null) bAf.setVisible(
            userAccessRightsForAnnButtons.isFilterEnabled());
        if (bDc!=null) bDc.setVisible(
            userAccessRightsForAnnButtons.isColumnSetupEnabled());
        if (bMode!=null) {
            // In On-Line mode show the mode button according to the on-line
            // access right, and in History mode according to the report
            // access right
            if (bOnline) {
                bMode.setVisible(
                    userAccessRightsForAnnButtons.isOnlineEnabled());
            }
            else {
                bMode.setVisible(
                    userAccessRightsForAnnButtons.isReportEnabled());
            }
        }
        if (bCm!=null) bCm.setVisible(
            userAccessRightsForAnnButtons.isCommentEnabled());
        // bRp exists only after a history-mode build.
        if (bRp!=null) bRp.setVisible(
            userAccessRightsForAnnButtons.isReportFilterEnabled());
        // Repaints so that visibility changes show at once.
        this.repaint();
    }
}
