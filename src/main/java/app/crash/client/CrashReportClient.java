/*
 * Implements the crash SDK's client callbacks, mostly by logging what the SDK reports and
 * forwarding each generated crash description to analytics. The one callback with real logic,
 * onGetCallbackInfo, reads three private static fields of a class found by reflection: a list of
 * strings, a UMCrashCallback and a Context. It then answers one of three recognised categories
 * from that state. Any other category, or any failure along the way, yields null.
 */
package app.crash.client;

import android.content.Context;
import android.util.Log;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.umcrash.UMCrashCallback;
import com.umeng.umcrash.UMCrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import analytics.model.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import ooo0o.ooOO0O.OoO0o.analytics.UmengAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReportClient implements ICrashClient {
    
    @Override
    public void onAddCrashStats(String category, int key, int count) {
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 142), 
            StringDecoder.decode(new byte[]{}, 136) + category + StringDecoder.decode(new byte[]{}, 112) + key + StringDecoder.decode(new byte[]{}, 188) + count);
    }
    
    @Override
    public File onBeforeUploadLog(File logFile) {
        return logFile;
    }
    
    @Override
    public void onClientProcessLogGenerated(String processName, File logFile, String logType) {
    }
    
    @Override
    public void onCrashRestarting(boolean isRestarting) {
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 94), 
            StringDecoder.decode(new byte[]{}, 99) + isRestarting);
    }
    
    @Override
    public String onGetCallbackInfo(String category, boolean crashFlag) {
        ArrayList<String> callbackList = null;
        String result;
        try {
          // Reads the crash SDK's private static state by reflection
          Class<?> crashClass = Class.forName(StringDecryptor.decrypt2(new byte[]{}, 244));
          Field listField = crashClass.getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 27));
          listField.setAccessible(true);
          callbackList = (ArrayList<String>)listField.get(null);
          Field callbackField = crashClass.getDeclaredField(StringDecoder.decode(new byte[]{}, 10));
          callbackField.setAccessible(true);
          UMCrashCallback callback = (UMCrashCallback)callbackField.get(null);
          Field contextField = crashClass.getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 166));
          contextField.setAccessible(true);
          Context context = (Context)contextField.get(null);
          Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 144), 
            StringDecoder.decode(new byte[]{}, 223) + callbackList.size() + StringDecryptor.decrypt2(new byte[]{}, 22) + callback + StringDecoder.decode(new byte[]{}, 113) + context);
          // This category serialises the reflected list: an object with two fixed properties plus
          // an array holding one single-property object per non-null entry. Null entries are
          // skipped, so a list with three entries of which one is null gives an array of two.
          if(StringDecoder.decode(new byte[]{}, 84).equals(category)) {
          try {
            if (callbackList != null && callbackList.size() > 0) {
              JSONObject infoObject = new JSONObject();
              infoObject.put(StringDecryptor.decrypt2(new byte[]{}, 169), 0);
              infoObject.put(StringDecoder.decode(new byte[]{}, 227), 
            StringDecoder.decode(new byte[]{}, 234));
              JSONArray entries = new JSONArray();
              for(int i = 0; i < callbackList.size(); i++){
                  String entry = (String)callbackList.get(i);
                  if(entry != null) {
                      JSONObject entryObject = new JSONObject();
                      entryObject.put(StringDecryptor.decrypt2(new byte[]{}, 41), entry);
                      entries.put(entryObject);
                  }
              }
              infoObject.put(StringDecoder.decode(new byte[]{}, 142), entries);
              result = infoObject.toString();
              try {
                // The log call is wrapped in its own catch so a logging failure cannot discard the
                // result that has already been built.
                Log.i(StringDecoder.decode(new byte[]{}, 232), 
                    StringDecryptor.decrypt2(new byte[]{}, 152) + result);
              } catch (Throwable ignored) {}
              return result;
            } else {
              return null;
            }
          } catch (Throwable ignored) {
            return null;
          }
        } else {
          if(StringDecoder.decode(new byte[]{}, 16).equals(category)) {
              // This category delegates to a static method of the reflected class, passing it the
              // reflected Context, and returns that method's string as is.
              Method infoMethod = crashClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, 154), Context.class);
              infoMethod.setAccessible(true);
              result = (String)infoMethod.invoke(null, context);
              Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 253), 
                StringDecryptor.decrypt2(new byte[]{}, 51) + result);
              return result;
          }
          if(StringDecryptor.decrypt2(new byte[]{}, 23).equals(category)) {
              if(callback != null){
                result = callback.onCallback();
                if(result == null){
                  return null;
                } else if(result.trim().getBytes().length > 256) {
                  result = UMCrashUtils.splitByByte(result, 256);
                }
                return result;
              } else {
                return null;
              }
          }
        }
        } catch (Throwable e) {
          e.printStackTrace();
          Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 104), 
          StringDecryptor.decrypt2(new byte[]{}, 139) + e);
        } 
        return null;
    }
    
    @Override
    public void onLogGenerated(File logFile, String crashInfo) {
        //生成的日志文件
        //生成的崩溃信息，包含堆栈
        Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 77), 
            StringDecoder.decode(new byte[]{}, 204) + crashInfo + StringDecoder.decode(new byte[]{}, 83)+  logFile.toString());
        // Sends the crash text, which includes the stack trace, to the analytics reporter after
        // logging it together with the log file path.
        UmengAnalytics.reportException(crashInfo);
    }
}
