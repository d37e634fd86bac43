package com.norranix.listenme.app.Utils;

/**
 * Download result callback. onSuccess receives the full path from MyFileUtils.DownFile(url), and
 * only the bare file name from DownFile(type, name).
 */
public abstract class ListennerFile {
    public abstract void onSuccess(String filePath);
    public abstract void onFailure();
}
