/*
 * Downloads files over HTTP with one shared AsyncHttpClient and moves each received temporary file
 * into the app's fixed cache or files directory, reporting to a ListennerFile. One DownFile takes
 * a full URL and names the saved file after the URL's last segment. The other takes a type and a
 * bare name, skips the download when either directory already holds that name, and builds the URL
 * from the BASEURL resource. Both use isInsideDir to refuse names that resolve outside the target
 * directory, and delCacheFile deletes a directory's entries.
 */
package com.norranix.listenme.app.Utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.norranix.listenme.R;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

public class MyFileUtils {
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static String cacheFile="/data/data/com.norranix.listenme/cache/";
    private static String filesFile="/data/data/com.norranix.listenme/files/";

    /**
     * Returns "" at once; the result arrives later through the listener, which receives the full
     * cache path on success.
     */
    public static String DownFile(final String pFilepath, Context context,
                                  final ListennerFile listenner){
        client.get(pFilepath, new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.v("MyFileUtils_down", "文件下载失败!!");
                listenner.onFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {

                String filename=pFilepath.substring(pFilepath.lastIndexOf("/")+1);
                Log.v("MyFileUtils_down", "文件下载成功!!"+file.getPath()+"原文件名："+filename);
                String newFilePath=cacheFile+filename;
                Log.v("FilesUtils","最后保存位置："+newFilePath);
                File oldfile=new File(file.getPath());
                File newfile=new File(newFilePath);
                // A URL ending in "/.." yields "..", which resolves to the cache's parent and is
                // refused. A URL ending in "/" yields "", which resolves to the cache directory
                // itself and is refused as well.
                if(!isInsideDir(cacheFile,newfile)){
                    listenner.onFailure();
                    return;
                }
                oldfile.renameTo(newfile);
                listenner.onSuccess(newFilePath);
            }
        });
        return "";
    }

    /**
     * Compares canonical paths with a separator appended to the base, so "/base2/f" is not inside
     * "/base", and neither is "/base" itself; an IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false only when the name escapes a directory, after telling the listener; true means
     * the check passed, not that the file was fetched.
     */
    public static boolean DownFile(String type,final String pFileName, Context context,
                                final ListennerFile listenner) {
        Log.v("MyFileUtils_down","---------------------------------------------下载模块---------------------------------------------");
        File cachefile=new File(cacheFile+pFileName);
        File filesfile=new File(filesFile+pFileName);
        // Both directories are checked because a name may be found in, or saved to, either one.
        if(!isInsideDir(cacheFile,cachefile)||!isInsideDir(filesFile,filesfile)){
            listenner.onFailure();
            return false;
        }
        String downpath="";
        Log.v("MyFileUtils_down","检查是否在本地有缓存文件");
        Log.v("MyFileUtils_down","检查："+cacheFile+pFileName);
        Log.v("MyFileUtils_down","检查："+filesFile+pFileName);
        // A copy in either directory skips the download. The listener gets only the bare name, not
        // a path, in both cases.
        if(!cachefile.exists()&&!filesfile.exists()){
            // BASEURL is joined with no separator, so name "a.png" of type "pic" gives BASEURL +
            // "upload/img/a.png".
            if(type.equals("pic"))
                downpath=context.getString(R.string.BASEURL)+"upload/img/"+pFileName;
            else if(type.equals("file"))
                downpath=context.getString(R.string.BASEURL)+"upload/media/"+pFileName;
            Log.v("MyFileUtils_down","没有本地缓存，开始下载:"+downpath);
            client.get(downpath, new FileAsyncHttpResponseHandler(context) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    Log.v("MyFileUtils_down", "文件下载失败!!");
                    listenner.onFailure();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Log.v("MyFileUtils_down", "文件下载成功!!"+file.getPath());
                    String newFilePath="";
                    // Images go to the cache directory, everything else to the files directory
                    if(type.equals("pic")||pFileName.indexOf(".png")>0||pFileName.indexOf(".jpg")>0)
                        newFilePath=cacheFile+pFileName;
                    else
                        newFilePath=filesFile+pFileName;
                    Log.v("FilesUtils","最后保存位置："+newFilePath);
                    File oldfile=new File(file.getPath());
                    File newfile=new File(newFilePath);
                    oldfile.renameTo(newfile);
                    // The bare name, as for a local copy below: callers join it to their folder.
                    listenner.onSuccess(pFileName);
                }
            });
            }else {
            Log.v("MyFileUtils_down","在本地找到缓存文件");
            listenner.onSuccess(pFileName);
        }
        return true;
    }



    /**
     * dir.list() returns null when the path is not a directory, and the resulting
     * NullPointerException is caught and logged. Non-empty subdirectories remain, because
     * File.delete() removes only empty ones.
     */
    public static void delCacheFile(String pdirpath){
        try {
            File dir=new File(pdirpath);
            Log.v("MyFileUtils","删除目录："+pdirpath);
            if(dir!=null) {
                String[] filename = dir.list();
                for (int i = 0; i < filename.length; i++) {
                    File file = new File(pdirpath, filename[i]);
                    if (file != null)
                        file.delete();
                }
            }else {
                Log.v("MyFileUtils","缓存目录不存在");
            }
        }catch (Exception e){
            Log.v("MyFileUtils","删除文件出现异常");
        }
    }
}
