package com.ixdetix.study.purchase.firebasedata;

/**
 * A downloaded filter: filterCommand is the URL of its .png (lookup table) or .acv (curve) file.
 * The command handed to the editor is mCommandPrefix + the cached file's path + mCommandPostfix.
 */
public class FilterItem extends DownloadableItem {
    private String thumbimagepath;
    private String filterCommand;
    private String mCommandPrefix = "";
    private String mCommandPostfix = "";

    public String getThumbimagepath() {
        return thumbimagepath;
    }

    public String getFilterCommand() {
        return filterCommand;
    }

    public String getmCommandPrefix() {
        return mCommandPrefix;
    }

    public String getmCommandPostfix() {
        return mCommandPostfix;
    }
}
