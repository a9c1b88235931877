/*
 * Saves a downloaded response body to a file in cache storage and reports success as a Boolean.
 * The request is set up through the Request2 base class with the url and listener, and
 * parseResponse does all the work. It resolves a target path from the url and file name, writes
 * the stream there, then deletes the file at the path getCacheDir returned.
 */
package com.vivo.mobilead.net;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.util.AdReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class FileCacheTask extends Request2<Boolean> {

    private String url;
    private Context context;
    private String fileName;

    /**
     * Static, so writes from every FileCacheTask instance run one at a time.
     */
    private static byte[] lock = new byte[0];

    public FileCacheTask(Context context, String url, String fileName, ResponseListener listener) {
        super(1, url, listener);
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Boolean parseResponse(ResponseData response){
        synchronized (lock) {
            try {
                // A null response or a null body returns false without touching storage.
                if (response != null && response.data != null) {
                    String temp = AdReporter.getCacheDir(context);
                    String filePath = AdReporter.getFilePath(context, url, fileName);
                    if (TextUtils.isEmpty(filePath)) {
                        return false;
                    }
                    File f = new File(filePath);
                    AdReporter.prepareCacheDir(context);
                    // copyStream closes the FileOutputStream itself; any exception here or earlier
                    // in the block returns false.
                    HttpUtil.copyStream(response.data, new FileOutputStream(f));
                    if (!TextUtils.isEmpty(temp)) {
                        File tempFile = new File(temp);
                        tempFile.delete();
                    }
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
    }
}
