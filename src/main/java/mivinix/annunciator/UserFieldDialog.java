/*
 * Lets the user edit the text values of the alarm filter's user fields and passes them back to the
 * filter dialog. Labels come from the configured user field names, and one text field is created
 * for each entry of the caller's value array, with row i of each at the same height. OK copies
 * every text field back into that same array, calls `changeUserFields` on the owning
 * `AlarmFilterControlDialog`, and disposes. Cancel or closing the window disposes without changing
 * the array.
 */
package mivinix.annunciator;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import mivinix.ui.InteractiveDialog;
import mivinix.ui.ZFormattedTextField;
import mivinix.util.ResourceHandler;
import mivinix.util.ZToolkit;

/**
 * The UserFieldDialog class creates a dialog box which allows to edit
 * the user fields of the alarm filter.
 */

public class UserFieldDialog extends InteractiveDialog 
                             implements ActionListener
{
    //////////////////////////////////////////////
    // The OK and CANCEL buttons.
    //////////////////////////////////////////////
    private Button okButton;
    private Button cancelButton;

    protected AlarmFilterControlDialog alarmFilterControlDialog;
    protected AnnunciatorCfg cfg;
    private Frame parent;

    /**
     * Names and values are separate arrays whose lengths are not checked against each other, so a
     * label can lack a field or the reverse.
     */
    private String userFieldNameList[];
    private Label userFieldName[];
    private String userFieldList[];
    private ZFormattedTextField userFields[];

    private ResourceHandler annRh;
    private ResourceHandler allRh;

    public UserFieldDialog(Frame parent,
                           String[] userFieldList,
                           AlarmFilterControlDialog alarmFilterControlDialog,
                           AnnunciatorCfg cfg)
    {
        super(parent, true, null);
        this.parent = parent;
        this.cfg = cfg;
        userFieldNameList = cfg.getAlarmUserFieldNames();
        this.alarmFilterControlDialog = alarmFilterControlDialog;
        // The caller's array is kept by reference and overwritten in place on OK.
        this.userFieldList = userFieldList;
        annRh = cfg.getPrivateRh();
        allRh = cfg.getAllRh();
        setTitle(annRh.getResourceString("USER_FILEDS_FILTER"));
        
        setFont(new Font("Dialog", Font.PLAIN, 12));

        setLayout(null);
        setSize(380,195);

        setVisible(false);
        
        userFieldName = new Label[userFieldNameList.length];
        // `Y` is the row pitch; row i sits at y=10+30*i, for example y=70 for the third row.
        int i, Y=30;
        for(i=0; i<userFieldNameList.length; i++) {
            userFieldName[i] = new Label(userFieldNameList[i]);
            userFieldName[i].setBounds(10, 10+Y*i, 180, 20);
            add(userFieldName[i]);
        }
        userFields = new ZFormattedTextField[userFieldList.length];
        // Each field sits in the right column beside label i and starts with a copy of value i,
        // limited to 32 characters.
        for(i=0; i<userFieldList.length; i++) {
            userFields[i] = new ZFormattedTextField();
            userFields[i].setBounds(190, 10+Y*i, 180, 20);
            userFields[i].setType(7);
            userFields[i].setMaxLength(32, 32);
            userFields[i].setText(new String(userFieldList[i]));
            add(userFields[i]);
        }

        // buttons
        okButton =    new Button(allRh.getResourceString("OK"));
        cancelButton= new Button(allRh.getResourceString("CANCEL"));

        add(okButton);
        okButton.setBounds(10, 160, 110, 25);
        add(cancelButton);
        cancelButton.setBounds(190, 160, 110, 25);

        // Closing the window goes through the same path as Cancel, so no value is written back.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent fe)
            {
                closeWindow();
            }
        });

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        supportEnterKey(this, okButton);
    }

    protected void setInteractiveObject() {}

    /** Check if the components need to be adjusted */
    boolean fComponentsAdjusted = false;

    /**
     * The size is captured first because insets are valid only after `super.addNotify`. The dialog
     * then widens and heightens by the insets, and each control moves by the left and top insets
     * so the absolute bounds stay inside the border. The flag limits this to the first call.
     */
    public void addNotify()
    {
        Dimension size = getSize();
        super.addNotify();
        if (fComponentsAdjusted)
            return;
        setSize(getInsets().left + getInsets().right + size.width,
                getInsets().top + getInsets().bottom + size.height);
    
        Component components[] = getComponents();
        for (int i=0; i<components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }// End of addNotify

    /**
     * When shown, half the current width and height go to `getScreenMiddle` to place the dialog.
     */
    public void setVisible(boolean b)
    {
        if (b)
            setLocation(ZToolkit.getScreenMiddle(getSize().width / 2, 
							 getSize().height / 2));
        super.setVisible(b);
    }// End of setVisible				
								
    void closeWindow()
    {
        super.dispose();
    }
    	
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();
        // Cancel leaves `userFieldList` and the filter dialog untouched.
        if(obj == cancelButton) {
            closeWindow();
        } else if(obj == okButton) {
            int i;
            // Field i is written to slot i of the shared array before the filter dialog is
            // notified, so `changeUserFields` sees the edited values.
            for(i=0; i<userFields.length; i++)
                userFieldList[i] = userFields[i].getText();
            alarmFilterControlDialog.changeUserFields(userFieldList);
            closeWindow();
        }
    }// End of actionPerformed
	
}// End of UserFieldDialog
