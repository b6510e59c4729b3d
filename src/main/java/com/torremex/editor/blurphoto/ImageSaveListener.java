/*
 * Callback pair that reports either the path of a saved image or an error message.
 */
package com.torremex.editor.blurphoto;

public interface ImageSaveListener {
    void onSuccess(String path);

    void onFailure(String errorMessage);
}
