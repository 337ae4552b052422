/*
 * Modal dialog that lets the user pick one of two named statuses or plain Acknowledge, and on OK
 * hands the choice to the annunciator. The constructor lays out three mutually exclusive
 * checkboxes and the OK and Cancel buttons on a GridBagLayout, then preselects the entry given by
 * mode. Each button stores a DialogEvent with its identifier, fires it to listeners and disposes
 * the dialog. setInteractiveObject reads that identifier; unless it is Cancel, it converts the
 * checked box back into an index, or -1 for Acknowledge, and passes it to setAckStatusChoice.
 */
package mivinix.annunciator;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import mivinix.ui.DialogEvent;
import mivinix.ui.InteractiveDialog;
import mivinix.util.ResourceHandler;

public class AckStatusDialog extends InteractiveDialog implements ActionListener {
    
    private Button         okButton,
                            cancelButton;
    /**
     * Sized to numOfStatus, but the constructor fills only slots 0 and 1. An index into this array
     * is the status choice reported back.
     */
    private Checkbox[]     arrCxbStatus;
    private Checkbox       cxbStatus0,
                            cxbStatus1,
                            ack;
    /**
     * All three checkboxes share this group, so they behave as radio buttons and checking one
     * unchecks the others.
     */
    private CheckboxGroup cxbGroup = new CheckboxGroup();
    private ResourceHandler allRh, annRh;
    private BaseAnnunciator ann;
    private AnnunciatorCfg  annCfg;

    private String[] statusNames;
    private int numOfStatus = 0;
    /**
     * -1 means Acknowledge; any other value indexes arrCxbStatus. It starts as the constructor
     * argument and is overwritten by setInteractiveObject.
     */
    private int mode = -1;

    // //////////////////////////////////////////////////////////////////
    // constructor
    // //////////////////////////////////////////////////////////////////

    public AckStatusDialog(int mode, String[] statuses, int numOfStatus,
            BaseAnnunciator ann, Frame parent, AnnunciatorCfg cfg) {
        super(parent, true, null);

        this.mode = mode;
        this.ann = ann;
        annCfg = cfg;
        this.numOfStatus = numOfStatus;
        // Only the clone is kept, so later changes to the caller's array do not reach statusNames.
        // The checkbox labels are read from the argument itself.
        statusNames = statuses.clone();
        allRh = cfg.getAllRh();
        annRh = cfg.getPrivateRh();

        setTitle(annRh.getResourceString("SET_ALARM_STATUS"));
        setFont( new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        setSize(300,150);
        // The size is set first so getBounds returns 300x150 for centring. Example: a parent at
        // (100, 50) sized 800x600 puts the dialog at x = 100 + (800 - 300) / 2 = 350 and y = 50 +
        // (600 - 150) / 2 = 275.
        Rectangle b = getParent().getBounds();
        Rectangle me = getBounds();
        setLocation(b.x + (b.width - me.width) / 2, b.y + (b.height - me.height) / 2);
        
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // One constraints object is reused for every component, so a value carries over until it
        // is changed. For example, gridwidth 2 and weighty 1.0 set for row 0 also apply to rows 1
        // and 2.
        c.anchor = GridBagConstraints.WEST;
        
        //===========================================================================
        //  ~CHECKBOXES:
        //===========================================================================
        arrCxbStatus = new Checkbox[numOfStatus];
        // statuses needs at least two entries, and numOfStatus must be at least 2 so that slot 1
        // exists.
        cxbStatus0 = new Checkbox(statuses[0], cxbGroup, false);
        arrCxbStatus[0] = cxbStatus0;
            c.gridx = 0;
            c.gridy = 0;
            c.weighty = 1.0;
            c.weightx = 2.0;
            c.gridwidth = 2;
            c.gridheight = 1;
            c.insets = new Insets(0,5,0,0);
        add(cxbStatus0, c);
        
        
        cxbStatus1 = new Checkbox(statuses[1], cxbGroup, false);
        arrCxbStatus[1] = cxbStatus1;
            c.gridx = 0;
            c.gridy = 1;
            c.insets = new Insets(0,5,0,5);
        add(cxbStatus1,c);
        
        // Created checked, so Acknowledge stays selected unless setCheckState picks a status.
        ack  = new Checkbox("Acknowledge", cxbGroup, true);
            c.gridx = 0;
            c.gridy = 2;
            c.weightx = 3.0;
            c.insets = new Insets(0,5,0,5);
        add(ack, c);

        // This runs only after every checkbox exists, because it may index arrCxbStatus.
        setCheckState();
        //=======================================================================
        //  ~BUTTONS
        //=======================================================================
        okButton = new Button();
        okButton.setLabel(allRh.getResourceString("OK"));
            c.gridx = 0;
            c.gridy = 3;
            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridwidth  = 1;
            c.gridheight = 1;
            okButton.setBackground(new Color(0xc0c0c0));
            c.insets = new Insets(5,5,10,5);
        add(okButton, c);
        okButton.addActionListener(this);

        cancelButton = new Button();
        cancelButton.setLabel(allRh.getResourceString("CANCEL"));
            c.gridx = 1;
            c.gridy = 3;
            c.weighty = 0.0;
            c.weightx = 0.0;
            c.gridwidth  = 1;
            c.gridheight = 1;
            cancelButton.setBackground(new Color(0xc0c0c0));
        // The insets are not reset here, so Cancel keeps OK's (5,5,10,5).
        add(cancelButton, c);
        cancelButton.addActionListener(this);
        
        //==========================================================================
        setResizable(false);

    }

    void setCheckState() {
        // Any value other than -1 must be 0 or 1, the only filled slots. Checking a status
        // unchecks Acknowledge through the shared group.
        if (mode == -1) // ack
            ack.setState(true);
        else
            arrCxbStatus[mode].setState(true);
    }

    // //////////////////////////////////////////////////////////////////
    // closeWindow
    // //////////////////////////////////////////////////////////////////
    void closeWindow() {
        // Disposes without storing or firing a DialogEvent, so listeners are told nothing, unlike
        // the OK and Cancel paths.
        super.dispose();
    }

    // //////////////////////////////////////////////////////////////////
    // setInteractiveObject
    // //////////////////////////////////////////////////////////////////
    protected void setInteractiveObject() {
        // On Cancel the annunciator is left untouched.
        if ( super.dialogEvent.identifier == DialogEvent.CANCEL_BUTTON)
            return;

        // Parse through the Checkboxes
        mode = -1;
        // The group lets at most one box be checked. If Acknowledge is the checked one, no status
        // matches and -1 is passed. Example: with the second status checked, mode becomes 1.
        for (int i=0; i < numOfStatus; i++) {
            if (arrCxbStatus[i].getState() == true) {
                mode = i;
            }
        }
        ann.setAckStatusChoice(mode);
    }

    // //////////////////////////////////////////////////////////////////
    // actionPerformed
    // //////////////////////////////////////////////////////////////////
    public void actionPerformed (ActionEvent e) {
        Object src = e.getSource();
        if ( src == okButton) {
            // The event is stored before firing, so anything reading dialogEvent during the fire
            // sees OK's identifier. Dispose comes after listeners have run.
            super.dialogEvent = new DialogEvent(this, DialogEvent.OK_BUTTON);
            super.fireDialogActionPerformed();  
            dispose();
        }
        else if (src == cancelButton){
            super.dialogEvent = new DialogEvent(this, DialogEvent.CANCEL_BUTTON);
            super.fireDialogActionPerformed();  
            dispose();
        } 
    }
} // class AckStatusDialog
