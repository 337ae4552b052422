package mivinix.ui;

/** An object that opens modal dialogs and is told while one of them is open. */
public interface ModalDialogCreator {

	void setActiveDialog(boolean active);
}
