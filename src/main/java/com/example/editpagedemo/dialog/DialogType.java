/*
 * Names two dialog kinds: rate us and back pressed.
 */
package com.example.editpagedemo.dialog;

public enum DialogType {
    RATE_US, BACK_PRESSED
}
