/*
 * Adds no methods of its own, only the two inherited button callbacks.
 */
package com.example.editpagedemo.dialog;

public interface BackDialogListener extends BaseDialogListener{
}
