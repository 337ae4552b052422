/*
 * Edits a 32-bit alarm class mask through checkboxes and stores it in the configuration on OK. The
 * constructor copies either the on-line or the history mask from `cfg` into `_classMask`, lays out
 * the controls at fixed positions, and calls `updateCheckboxes` to show the mask. Set All and
 * Reset All change `_classMask` and refresh the checkboxes. OK rebuilds the mask from the checkbox
 * states with `calculateClassMask` and writes it back to the field chosen by `isHistory`. Cancel
 * or closing the window discards the edits.
 */
package mivinix.annunciator;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import mivinix.ui.InteractiveDialog;
import mivinix.util.ResourceHandler;
import mivinix.util.ZToolkit;

/**
 * The UserClassDialog class creates a dialog box which allows to control
 * the alarm class.
 */

public class UserClassDialog extends InteractiveDialog 
                             implements ActionListener
{
    /**
     * Sixteen user class checkboxes; index i shows and sets bit i of the mask.
     */
    Checkbox    classCheckboxes[];
    /**
     * `popupBuzz` maps to bit 16, and `popup`, `eventSummary` and `printer` map to bits 29, 30 and
     * 31; bits 17 to 28 have no checkbox.
     */
    Checkbox    popupBuzz;
    Checkbox    popup;
    Checkbox    eventSummary;
    Checkbox    printer;
    //////////////////////////////////////////////
    // The OK and CANCEL buttons.
    //////////////////////////////////////////////
    private Button okButton;
    private Button cancelButton;
    //////////////////////////////////////////////
    //  SET ALL, RESET ALL buttons.
    //////////////////////////////////////////////
    private Button setAllButton;
    private Button resetAllButton;

    protected AnnunciatorCfg cfg;
    private Frame parent;

    private boolean  isHistory; // true-edits the history class mask, false-edits the on-line class mask

    /**
     * Working copy of the mask; `cfg` is only written when OK is pressed.
     */
    private int _classMask = 0;

    private ResourceHandler annRh;
    private ResourceHandler allRh;

    public UserClassDialog(Frame parent, AnnunciatorCfg cfg, boolean isHistory)
    {
        super(parent, true, null);
        this.parent = parent;
        this.cfg = cfg;
        annRh = cfg.getPrivateRh();
        allRh = cfg.getAllRh();
        setTitle(annRh.getResourceString("SET_CLASS"));
        this.isHistory = isHistory;

        // Copying the value means Set All, Reset All and checkbox clicks never touch `cfg` until
        // OK.
        if(isHistory) _classMask = cfg._classMaskHis;
        else _classMask = cfg._classMask;
        
        setFont(new Font("Dialog", Font.PLAIN, 12));

        classCheckboxes = new Checkbox[16]; 

        // With no layout manager every bound below is absolute, measured from the top-left corner
        // before `addNotify` adds the insets.
        setLayout(null);
        setSize(475,295);

        setVisible(false);
        
        popupBuzz =   new Checkbox(allRh.getResourceString("POPUP_BUZZ"));
        popup =       new Checkbox(allRh.getResourceString("POPUP"));
        eventSummary= new Checkbox(allRh.getResourceString("EVENT_SUMMARY"));
        printer =     new Checkbox(allRh.getResourceString("PRINTER"));
        //----buttons
        okButton =    new Button(allRh.getResourceString("OK"));
        cancelButton= new Button(allRh.getResourceString("CANCEL"));
        setAllButton= new Button(allRh.getResourceString("SET_ALL"));
        resetAllButton =    new Button(allRh.getResourceString("RESET_ALL"));

        // Each pass places class i in the left column and class i+8 in the second column on the
        // same row; for example, i=3 puts classes 3 and 11 at y=100. `classNames` must hold at
        // least 16 entries.
        for(int i=0; i<8; i++) {
            classCheckboxes[i] = new Checkbox(cfg.userClasses.classNames[i]);
            classCheckboxes[i+8] = new Checkbox(cfg.userClasses.classNames[i+8]);
            add(classCheckboxes[i]);
            add(classCheckboxes[i+8]);
            classCheckboxes[i].setBounds(10, 10 + i*30, 110, 25);
            classCheckboxes[i+8].setBounds(125, 10 + i*30, 110, 25);
        }
        add(popupBuzz);
        add(popup);
        add(eventSummary);
        add(printer);
        popupBuzz.setBounds(240, 10, 170, 25);
        popup.setBounds(240, 160, 110, 25);
        eventSummary.setBounds(240, 190, 170, 25);
        printer.setBounds(240, 220, 110, 25);
        
        add(setAllButton);
        setAllButton.setBackground(Color.lightGray);
        setAllButton.setBounds(355, 70, 110, 25);
        add(resetAllButton);
        resetAllButton.setBackground(Color.lightGray);
        resetAllButton.setBounds(355, 160, 110, 25);

        add(okButton);
        okButton.setBackground(Color.lightGray);
        okButton.setBounds(10, 260, 110, 25);
        add(cancelButton);
        cancelButton.setBackground(Color.lightGray);
        cancelButton.setBounds(355, 260, 110, 25);

        // Closing the window acts like Cancel and leaves `cfg` unchanged.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent fe)
            {
                closeWindow();
            }
        });

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        resetAllButton.addActionListener(this);
        setAllButton.addActionListener(this);

        // This must run after all checkboxes exist, because it sets every one of them from the
        // initial mask.
        updateCheckboxes();

        supportEnterKey(this, okButton);
    }

    private void updateCheckboxes()
    {
        int i;
        for(i=0; i<16; i++) {
            // A mask of 0x5 checks boxes 0 and 2 and clears the other fourteen.
            if((_classMask & 1<<i) != 0)
                classCheckboxes[i].setState(true);
            else classCheckboxes[i].setState(false);
        }
        if((_classMask & 1<<16) != 0) popupBuzz.setState(true);
        else popupBuzz.setState(false);
        if((_classMask & 1<<29) != 0) popup.setState(true);
        else popup.setState(false);
        if((_classMask & 1<<30) != 0) eventSummary.setState(true);
        else eventSummary.setState(false);
        // Bit 31 is the int sign bit, so a mask with the printer option set is negative.
        if((_classMask & 1<<31) != 0) printer.setState(true);
        else printer.setState(false);
    }

    private void calculateClassMask()
    {
        int i;
        // The mask is rebuilt from zero, so any bits 17 to 28 that were set in `cfg` are cleared
        // when OK is pressed.
        _classMask = 0;
        for(i=0; i<16; i++) {
            if(classCheckboxes[i].getState())
                _classMask = _classMask | (1<<i);
        }
        if(popupBuzz.getState()) _classMask = _classMask | 1<<16;
        if(popup.getState()) _classMask = _classMask | 1<<29;
        if(eventSummary.getState()) _classMask = _classMask | 1<<30;
        if(printer.getState()) _classMask = _classMask | 1<<31;
    }

    protected void setInteractiveObject() {}

    /** Check if the components need to be adjusted */
    boolean fComponentsAdjusted = false;

    /**
     * The size is read before the peer exists, and insets are only known after `super.addNotify`.
     * The dialog then grows by the insets and every component shifts by the left and top insets.
     * With insets of 4 on three sides and 23 on top, 475x295 becomes 483x322, and a checkbox at
     * (10,10) moves to (14,33). The flag keeps a second `addNotify` from shifting the components
     * again.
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
     * Before showing, half the width and height go to `getScreenMiddle` to pick the location.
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
        if(obj == resetAllButton) {
            _classMask = 0;
            updateCheckboxes();
        } else if(obj == setAllButton) {
            // All 32 bits are set for display, but OK keeps only the 20 bits that have checkboxes.
            _classMask = 0xffffffff;
            updateCheckboxes();
        } else if(obj == cancelButton) {
            closeWindow();
        } else if(obj == okButton) {
            // The mask is recomputed from the checkboxes rather than taken from `_classMask`, so
            // boxes toggled by hand after Set All or Reset All are respected.
            calculateClassMask();
            if(isHistory) cfg._classMaskHis = _classMask;
            else cfg._classMask = _classMask;
            closeWindow();
        }
    }// End of actionPerformed
	
}// End of UserClassDialog
