/*
 * Records microphone audio into the app's private files directory and plays saved audio, fetching
 * a missing file through MyFileUtils before playing it. Each start() stops any running recording,
 * then builds a fresh MediaRecorder through init(); stop() ends and releases that recorder. The
 * isRecord flag keeps a stop on an idle instance from touching the recorder. play() is blocked
 * while isPlayer is set, which happens only once playback has started, and the completion listener
 * clears it again.
 */
package com.norranix.listenme.app.Utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.norranix.listenme.R;

import java.io.File;
import java.io.IOException;

public class MediaUtil {

    private MediaRecorder mMedia = null;
    private MediaPlayer mPlayer = null;
    /**
     * Absolute path of the app's files directory; recordings and deleteFile() both join a name to
     * it with "/".
     */
    private String mFileLocation = "";
    private Context mContext = null;
    private boolean isPlayer = false;
    private boolean isRecord = false;
    /**
     * Playback directory from resources, joined to names with no separator: "/x/" and "a.aac" give
     * "/x/a.aac".
     */
    private String mSavePath = "";
    private String mCachePath = "";

    public MediaUtil(Context pContext) {
        this.mContext = pContext;
        this.mFileLocation = mContext.getApplicationContext().getFilesDir().getAbsolutePath();
        Log.v("home_media",mFileLocation);
        mMedia = new MediaRecorder();
        mPlayer = new MediaPlayer();
        mSavePath = mContext.getString(R.string.FILE_SAVE_PATH);
        mCachePath = mContext.getString(R.string.FILE_CACHE_PATH);
    }

    /**
     * Releases any previous recorder before making a new one. The setters run in the order
     * MediaRecorder requires: source, then output format, then encoder and rate, then output file,
     * with prepare() left to start().
     */
    private void init(String pfilename) {
        if (mMedia != null) {
            mMedia.release();
            mMedia = null;
        }
        mMedia = new MediaRecorder();
        mMedia.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMedia.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mMedia.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMedia.setAudioSamplingRate(8000);
        mMedia.setOutputFile(mFileLocation + "/" + pfilename);
        Log.v("home_media",mFileLocation + "/" + pfilename);
    }

    /**
     * Returns the given name even when prepare() or start() threw, so the result does not show
     * whether recording began.
     */
    public String start(String pFileName) {
        // A recording still running is finished first, so the new one can start.
        this.stop();
        this.init(pFileName);
        Log.v("media", "开始录音：" + this.isRecord);
        try {
            if (!this.isRecord) {
                this.isRecord = true;
                mMedia.prepare();
                mMedia.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.v("home_media", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return pFileName;
    }

    /**
     * Each call that gets past the isPlayer check releases the old player and creates a new one
     * before looking for the file.
     */
    public void play(final String filename) {
        if (!this.isPlayer) {
            String filepath=mSavePath+filename;
            File playfile=new File(filepath);
            mPlayer.release();
            mPlayer=new MediaPlayer();
            Log.v("play","开始播放文件："+filename);
            if(!playfile.exists()){
                Log.v("play","没有找到需要播放的文件："+filepath);
                // Download the file first, then retry playback
                MyFileUtils.DownFile("file", filename, this.mContext, new ListennerFile() {
                    @Override
                    public void onSuccess(String newfilename) {
                        // Retries with the original name; the name that DownFile passes back is
                        // not used.
                        play(filename);
                    }

                    @Override
                    public void onFailure() {
                        Log.v("play","下载失败！不能播放");
                    }
                });

            }else {
                Log.v("play","在本地找到了需要播放的文件："+filepath);
                try {
                    mPlayer.setDataSource(filepath);
                    mPlayer.prepare();
                    mPlayer.start();
                    this.isPlayer=true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Completion releases this player and clears isPlayer, letting the next play() call
            // through.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.v("mediaUtirl", "播放完成");
                    mPlayer.release();
                    isPlayer = false;
                }
            });
        }
    }

    /**
     * isRecord is cleared before stopping, so if stop() throws, a later call does not try again;
     * the recorder is then left for init() or clear() to release.
     */
    public void stop() {
        Log.v("media","结束录音："+isRecord);
        if (this.isRecord) {
            try {
                this.isRecord = false;
                mMedia.stop();
                mMedia.release();
                mMedia = null;
            } catch (Exception e) {
                Log.v("Media", e.toString());
            }
        }
    }

    public void clear() {
        if (mMedia != null)
            mMedia.release();
    }

    /**
     * Returns false for a missing name or a directory; otherwise returns what delete() reports.
     */
    public boolean deleteFile(String filename) {
        File file = new File(mFileLocation + "/" + filename);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

}
