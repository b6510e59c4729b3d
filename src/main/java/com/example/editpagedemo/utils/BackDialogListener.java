/*
 * Adds no methods of its own; it is BaseDialogListener under a separate type name.
 */
package com.example.editpagedemo.utils;

import com.example.editpagedemo.dialog.BaseDialogListener;

public interface BackDialogListener extends BaseDialogListener {
}
