/*
 * Modal dialog for viewing and adding notes on a single alarm. A one-row MultiColumnList shows
 * selected fields of the alarm, with this class supplying the cell text and colours. Below it are
 * a read-only area of earlier notes and an editable area for a new one. The constructor loads
 * earlier notes: by alarm id when online and the alarm has no comment id yet, which also records
 * the id it receives, and by comment id otherwise. OK and Add write the new note. Online writes go
 * to the local comments store keyed by alarm id; offline writes go to the history store keyed by
 * comment id. A failed write warns the user and closes the dialog as Cancel.
 */
package mivinix.annunciator;

import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import mivinix.datatypes.Alarm;
import mivinix.requester.GetAlarmCommentDataQuery;
import mivinix.requester.GetAlarmCommentIdDataQuery;
import mivinix.requester.Requester;
import mivinix.requester.RequesterException;
import mivinix.requester.SetAlarmCommentDataQuery;
import mivinix.requester.SetHisAlarmCommentDataQuery;
import mivinix.ui.DialogEvent;
import mivinix.ui.InteractiveDialog;
import mivinix.ui.MultiColumnList;
import mivinix.ui.MultiColumnListDataOwner;
import mivinix.util.ResourceHandler;
import mivinix.util.ZMessage;
import mivinix.util.ZToolkit;

public class AlarmCommentDialog extends InteractiveDialog implements MultiColumnListDataOwner, ActionListener {
    
    private Frame parentFrame;
    private boolean _waitCursorIsOn = false;
    private Cursor defaultCursor;
    private Cursor waitCursor;
    private ResourceHandler allRh, annRh;
    private Requester rq;
    private AnnunciatorCfg cfg;
    /**
     * Shared with the caller and updated in place: the write and id queries store commentId, and a
     * successful online write sets isComments.
     */
    private Alarm alarm;
    private String userName;
    private Label        alarmInfoLabel,
                          commentOldLabel,
                          commentNewLabel;
    private Button        okButton,
                          cancelButton,
                          addButton,
                          clearButton;
    private TextArea      commentOldEdit,
                          commentNewEdit;
    private MultiColumnList mcl;
    /**
     * Column i of the list shows Alarm field fid[i]. getCellString, getTextColor and getCellColor
     * all translate a column through this array.
     */
    private int[] fid;
    /**
     * Chooses where writes go: true for the local comments store, false for the history store.
     */
    private boolean bOnline = true;

    public AlarmCommentDialog( Requester rq, Alarm alarm, String userName,
                               AnnunciatorCfg cfg, Frame parentFrame, boolean bOnline) {
        super(parentFrame, true, null);
        this.parentFrame = parentFrame;
        this.cfg = cfg;
        this.alarm = alarm;
        this.userName = userName;
        this.rq = rq;
        this.bOnline = bOnline;

        annRh = cfg.getPrivateRh();
        allRh = cfg.getAllRh();


        // Alarm field ids shown in the list columns
        fid = new int[5];
        fid[0] = 1;
        fid[1] = 2;
        fid[2] = 5;
        fid[3] = 7;
        fid[4] = 6;


        defaultCursor = Cursor.getDefaultCursor();
        waitCursor = new Cursor(Cursor.WAIT_CURSOR);

        setTitle(annRh.getResourceString("USER_NOTES"));
        setFont( new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // With no layout manager, every component below is placed by setBounds in dialog pixels
        // within the 480x430 bounds.
        setLayout(null);
        setVisible(false);
        Point screenMiddle = ZToolkit.getScreenMiddle(225,110);
        setBounds(screenMiddle.x, screenMiddle.y, 480, 430);

        //===========================================================================
        alarmInfoLabel = new Label(annRh.getResourceString("ALARM_INFO"));
        commentOldLabel = new Label(annRh.getResourceString("PREV_NOTES"));
        commentNewLabel = new Label(annRh.getResourceString("NEW_NOTE"));
        
        alarmInfoLabel.setBounds(15, 30, 200, 25);
        add(alarmInfoLabel);
        commentOldLabel.setBounds(15, 140, 200, 25);
        add(commentOldLabel);
        commentNewLabel.setBounds(15, 250, 200, 25);
        add(commentNewLabel);
        //=======================================================================
        commentNewEdit = new TextArea();
        commentNewEdit.setBounds(10, 280, 460, 70);
        add(commentNewEdit);       
        //=========================================================================
        commentOldEdit = new TextArea();
        // Read-only because its text always comes from the server replies, never from the user.
        commentOldEdit.setEditable(false);
        commentOldEdit.setBounds(10, 170, 460, 70);
        add(commentOldEdit);
        //========================================================================
        // Create the buttons
        okButton     = new Button(allRh.getResourceString("OK"));
        cancelButton = new Button(allRh.getResourceString("CANCEL"));
        addButton    = new Button(annRh.getResourceString("ADD"));
        clearButton  = new Button(annRh.getResourceString("CLEAR"));
        //=========================================================================
        // create the MultiColumnList
        String[] fieldName = new String[5];
        for (int i = 0; i < 5; i++) {
            // Column headers come from the same field ids, so headers and cell contents stay
            // aligned.
            fieldName[i] = Alarm.getFieldName(fid[i]);
        }

        mcl = new MultiColumnList(fieldName, this, true);
        int width=460, height=70, labelHeight=25;
        mcl.setBounds(10, 60, width, height);
        mcl.setOwnerWindow(this);
        add(mcl);
        //===========================================================================
        // Button settings
        okButton.setBounds(50, 365, 70, labelHeight);
        okButton.addActionListener(this);
        okButton.requestFocus();
        add(okButton);

        cancelButton.setBounds(150, 365, 70, labelHeight);
        cancelButton.addActionListener(this);        
        add(cancelButton);

        addButton.setBounds(250, 365, 70, labelHeight);
        addButton.addActionListener(this);
        add(addButton);

        clearButton.setBounds(350, 365, 70, labelHeight);
        clearButton.addActionListener(this);        
        add(clearButton);
        //===========================================================================

        
        mcl.addItem(0);

        setResizable(false);
        // An empty comment id means no notes are known yet, so online the dialog asks by alarm id.
        // Offline, or once an id exists, it reads by comment id.
        if ("".equals(alarm.commentId) && bOnline)
            sendGetAlarmCommentIdDataQuery();
        else 
            sendGetAlarmCommentDataQuery();
        
    }

    //=========================================================================
    // actionPerformed
    //========================================================================= 
    public void actionPerformed (ActionEvent e) {
        Object src = e.getSource();
        if ( src  == okButton) {
            // OK with an empty new note writes nothing and closes as Cancel. A failed write has
            // already closed the dialog as Cancel.
            if(commentNewEdit.getText().compareTo("")!=0){
                setAlarmComment();
                // After a failed write the dialog is already disposed, so isDisplayable is false
                // and OK is not fired after that Cancel. Offline with no comment id, the write
                // only shows a popup and the dialog still closes as OK.
                if (isDisplayable()) okButton_action(e);
            }
            else cancelButton_action(e);
        }
        else if ( src  == cancelButton) {
            cancelButton_action(e);
        }
        else if ( src  == addButton) {
            // Add writes the note but keeps the dialog open. The new-note area is cleared either
            // way, and empty text is not sent.
            if(commentNewEdit.getText().compareTo("")!=0)setAlarmComment();
            commentNewEdit.setText("");
        }
        else if ( src  == clearButton) {
            commentNewEdit.setText("");
        }
    }    
    //=========================================================================    
    private void okButton_action(ActionEvent e) {
        // Same sequence as Cancel: store the event, fire it to listeners, then dispose. The
        // ActionEvent is not used, which is why null can be passed.
        super.dialogEvent = new DialogEvent(this, DialogEvent.OK_BUTTON);
        super.fireDialogActionPerformed();  
        dispose();
    } 
    //=========================================================================
    private void cancelButton_action(ActionEvent e) {
        super.dialogEvent = new DialogEvent(this, DialogEvent.CANCEL_BUTTON);
        super.fireDialogActionPerformed();  
        dispose();
    } 
    //=========================================================================
    private void setCursorWait() {
        if (!_waitCursorIsOn) {
            parentFrame.setCursor(waitCursor);
            _waitCursorIsOn = true;
        }
    }

    //=========================================================================
    private void setCursorDefault() {
        if (_waitCursorIsOn) {
            parentFrame.setCursor(defaultCursor);
            _waitCursorIsOn = false;
        }
    }

    public void singleClick(MultiColumnList mcl, int row) {
    }

    public void doubleClick(MultiColumnList mcl, int row) {
    }

    public void titleClick(int col) {}
    /**
     * Column numbers outside fid give an empty cell instead of an exception.
     */
    public String getCellString(int row, int col) {
        String s = "";
        try {
            s = alarm.getAsString(fid[col]);
        } catch (ArrayIndexOutOfBoundsException  e) {
        }

        return s;
    }

    public String getToolTipString(int row, int col) {
        return "";
    }

    public Color getTextColor(int row, int col) {
        Color c;
        try {
            // Fields 1 and 2 use fixed colours. Every other column takes its colour from the
            // configuration, keyed by the alarm's value in the configured text-colour field, so
            // all those columns share one colour.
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
                int textColorFid = cfg.getTextColorFid();
                c = cfg.getTextColor(alarm.getFieldValue(textColorFid));
                break;
            }
        } catch (ArrayIndexOutOfBoundsException  e) {
            // Out-of-range columns fall back to black.
            c = Color.black;
        }

        return c;
    }

    public Color getCellColor(int row, int col) {
        Color c;
        try {
            // Like getTextColor, but the fixed background is white and the configured lookup uses
            // the background-colour field.
            switch (fid[col]) {
            case 1:
            case 2:
            case 3:
                c = Color.white;
                break;
            default:
                int bkcolFid = cfg.getBackgroundColorFid();
                c = cfg.getBackGroundColor(alarm.getFieldValue(bkcolFid));
                break;
            }
        } catch (ArrayIndexOutOfBoundsException  e) {
            c = Color.white;
        }
        return c;
    }

    // //////////////////////////////////////////////////////////////////
    // setInteractiveObject
    // //////////////////////////////////////////////////////////////////
    protected void setInteractiveObject() {
        // Notes are written as the buttons are pressed, so neither identifier has anything left to
        // hand over here.
        if ( super.dialogEvent.identifier == DialogEvent.CANCEL_BUTTON)
            return;
    }
    //=========================================================================
    // setAlarmComment
    //=========================================================================

    public void setAlarmComment() {

        // Online writes are keyed by alarm id and need no comment id. Offline, the history query
        // is keyed by comment id, so without one the user only gets a popup and nothing is
        // written.
        if (bOnline) {
            sendSetAlarmCommentDataQuery();
        } else {
            // Places comment into History dbase
            
            if (alarm.commentId.equals("")) {
                ZMessage.popup(this,annRh,"TYPE_ERRROR", "MSG_NO_COMMENT", true);
            } else {
                sendSetHisAlarmCommentDataQuery();
            }
        }
    }
    
    //=========================================================================
    public void sendSetAlarmCommentDataQuery(){
        // Places comment into Local comments dbase
        SetAlarmCommentDataQuery query = new SetAlarmCommentDataQuery(
            alarm.id, commentNewEdit.getText(), userName);
        
        try {
            rq.sendQuery(query);
            // The store's comment id is saved on the alarm, so later reads and history writes for
            // it use this id.
            alarm.commentId = query.getCommentId();
            // The reply carries the whole note text, which replaces the old area rather than being
            // appended to it.
            commentOldEdit.setText(query.getNewComments());                
            if (commentOldEdit.getText().compareTo("") != 0)
                alarm.isComments = " +  ";
        } catch(RequesterException e) {
            // Error posting local comment to database
            System.out.println(e.toString());
            // Could not add your comment to history file
            ZMessage.optionPopup(this, allRh,"TYPE_WARNING", 
                                annRh.getResourceString("MSG_COMMENT_NOHIS"),                                     allRh.getResourceString("OK"), false);
            // Close dialog
            super.dialogEvent = new DialogEvent(this, DialogEvent.CANCEL_BUTTON);
            // The Cancel event is fired before dispose so listeners still see a live dialog, the
            // same order as cancelButton_action.
            super.fireDialogActionPerformed();  
            dispose();
        }

    }
    //=========================================================================

    public void sendSetHisAlarmCommentDataQuery (){
        // Places comment into History dbase
        SetHisAlarmCommentDataQuery query = new SetHisAlarmCommentDataQuery(
            alarm.commentId, commentNewEdit.getText(), userName);
        
        try {
            // Keyed by alarm.commentId, which setAlarmComment has checked is non-empty.
            rq.sendQuery(query);
            // Update screen text
            commentOldEdit.setText(query.getNewComments());                
        } catch(RequesterException e) {
            // Error posting history comment to database
            System.out.println(e.toString());
            // As online, the user is told and the dialog reports Cancel to listeners and closes.
            ZMessage.optionPopup(this, allRh,"TYPE_WARNING", 
                                annRh.getResourceString("MSG_COMMENT_NOHIS"), allRh.getResourceString("OK"), false);
            cancelButton_action(null);
        }        
    }
    //=========================================================================
    //
    // Purpose: Populates alarmCommentsDialog with old comments.
    //
    //=========================================================================
    public void sendGetAlarmCommentDataQuery() {
        // Get old comments from Local coments dbase

        GetAlarmCommentDataQuery query = new GetAlarmCommentDataQuery(alarm.commentId);
        
        // On failure the old-notes area stays empty and the dialog remains usable.
        try {
            rq.sendQuery(query);            
            // Update screen text
            commentOldEdit.setText(query.getComments());
        } catch(RequesterException e) {
            // Error accessing local comments db file. Proceed
            System.out.println(e.toString());              
        }
    }
    //=========================================================================
    //
    // Purpose: Populates alarmCommentsDialog with old comments.
    //
    //=========================================================================
    public void sendGetAlarmCommentIdDataQuery() {
        

    // Get old comments from Local coments dbase
        GetAlarmCommentIdDataQuery query = new GetAlarmCommentIdDataQuery(alarm.id);

        // Success fills both the old-notes area and alarm.commentId, which later offline writes
        // need. On failure the comment id keeps its previous value.
        try {
            rq.sendQuery(query);            
            // Update screen text
            commentOldEdit.setText(query.getComments());
            // Set the commentId
            alarm.commentId = query.getCommentId();
        } catch(RequesterException e) {            
            // Error accessing local comments db file. Proceed.
            System.out.println(e.toString());                    
        }

    }
    /**
     * Returns the alarm's current id, which this dialog's queries may have filled in or replaced.
     */
    public String getCommentId(){ return(alarm.commentId); }
    // //////////////////////////////////////////////////////////////////
    // closeWindow
    // //////////////////////////////////////////////////////////////////
    void closeWindow() {
        // Disposes without firing a DialogEvent, unlike the OK and Cancel paths.
        super.dispose();
    }

} // class AlarmCommentDialog
