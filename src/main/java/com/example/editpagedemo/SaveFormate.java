/*
 * Output formats; SavingActivity writes JPEG only for jpg when no crop was applied, and PNG
 * otherwise.
 */
package com.example.editpagedemo;

public enum SaveFormate {
    png,
    jpg
}
