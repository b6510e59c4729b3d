/*
 * Callback for the editor's done button; BaseAction implements it to apply and finish.
 */
package norvania.photoeditor.listener;

public interface OnDoneActionsClickListener {
    void onDoneButtonClick();
}
