// Stand-in for org.alex.dialog.callback.OnDialogClickListener of the "alex dialog" library (not served).
package org.alex.dialog.callback;

/**
 * Click callback of a dialog; clickPosition names the button, e.g. "SUBMIT" or "CANCEL".
 */
public interface OnDialogClickListener<D> {

    void onDialogClick(D dialog, String clickPosition);
}
