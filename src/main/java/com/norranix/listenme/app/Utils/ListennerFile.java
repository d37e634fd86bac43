package com.norranix.listenme.app.Utils;

/**
 * Download result callback. onSuccess may receive a full path or only the bare file name.
 */
public abstract class ListennerFile {
    public abstract void onSuccess(String filePath);
    public abstract void onFailure();
}
