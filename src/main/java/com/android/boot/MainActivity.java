/*
 * Hosts the game screen as an activity that native code reaches through the JniBridge callbacks,
 * and routes those requests to the GameManager singleton to open, close or time ads and to report
 * analytics events. onCreate hands the activity to native code, embeds the player view and
 * schedules delayed work: config loading at 2.5 s, a payment replenishment pass and banner at 10
 * s, analytics events at 1 and 1.5 s, and a repeating interstitial loop at 60 s. Video ad results
 * arrive as EventBus TaskRecord posts on the main thread and go back to native code through
 * callCppReward. The flags isPaused, isCanPlayPlaque and roundPlaqueTime link the lifecycle, a
 * cooldown timer and the repeating loop.
 */
package com.android.boot;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blupyv.GameActivity;
import com.bridge.NativeBridge;

import java.util.HashMap;

import app.floatball.ui.BgMusicPlayer;
import app.floatball.ui.ResourceIds;
import app.cdkey.dialog.TaskRecord;
import app.cdkey.dialog.GameManager;
import app.cdkey.dialog.EventMessage;
import app.cdkey.analytics.model.util.LogUtils;
import analytics.model.MmkvStore;
import analytics.model.HandlerUtils;
import app.cdkey.analytics.model.display.DensityUtils;
import app.lifecycle.bootstrap.SdkManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GameActivity implements JniBridge {

    private native void fakeApp(Application application);
    private native void fakeDex(Context context);

    public native void registerCallBack(final Object obj);

    public native void registerCallBackPay(String event, String value);

    public native void registerCallBack2(String str);

    /**
     * Set in onCreate and never cleared here, so it keeps pointing at the most recently created
     * activity.
     */
    public static MainActivity sInstance;
    /**
     * Static and written by onPause and onResume; the interstitial loop reads it to skip showing
     * while in the background, but it keeps rescheduling itself.
     */
    public static boolean isPaused = false;
    /**
     * Cleared for about 5 seconds after each video result; onJniCallPlaque drops interstitial
     * requests while it is false.
     */
    private boolean isCanPlayPlaque = true;
    public native void sendADTime(String adName, int time);

    public native void sendIsSuiJiADFinish(String adName);

    public native void sendIsNoAD(String name);

    /**
     * Implemented natively; receives whether the video earned a reward, plus the task id of the ad
     * that produced it.
     */
    public native void callCppReward(boolean reward, String codeid);

    public native void showMoreGame(String msg);

    static {
        // Runs once when the class is initialised, so both libraries are loaded before onCreate
        // calls any native method such as registerCallBack.
        System.loadLibrary("native-lib");
        System.loadLibrary("il2cpp");
    }

    /**
     * Used both as the debounce window in onJniCall and as the delay before the app_home_show
     * event.
     */
    private static final int DELAY_MILLIS = 1500;
    /**
     * Static, so the debounce survives a recreated activity; starting at 0 means the first request
     * always passes, since the current time is far above 1500.
     */
    private static long lastClickTime = 0;
    /**
     * Only the first onResume of an instance delays music by 10 seconds; later resumes restore it
     * at once.
     */
    private boolean isfirst = true;
    /**
     * Set true 10 seconds after onCreate; in this class it is only written to the log.
     */
    public boolean isReplenishmentPay;
    public boolean isRoundPlaque;
    /**
     * Seconds between runs of the interstitial loop; defaults to 60 and is replaced by the config
     * value cp, and 0 stops the loop.
     */
    private int roundPlaqueTime = 60;
    /**
     * Created while the activity is constructed on the main thread, so the loop's reposts run
     * there.
     */
    private Handler mHandler = new Handler();
    private HashMap<String, String> payMap = new HashMap<>();
    public int level;

    /**
     * Cycles the base class's pause and resume without touching isPaused or the music, then after
     * 500 ms asks GameManager to open its exit flow.
     */
    private void exit() {

        super.onPause();
        super.onResume();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().openExitGame();
            }
        }, 500);
    }

    /**
     * Reads the default display's metrics; onJniCallMsg uses this value and the width to size
     * native ads.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network, otherwise the
     * active network's connected state.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network != null) {
                bisConnFlag = network.isConnected();
            }
        }
        return bisConnFlag;
    }

    /**
     *获取是否开启轮训插屏
     */
    private boolean isOpenRoundPlaque(String res){

        // Stores data.cp into roundPlaqueTime before checking code, so a non-200 response still
        // changes the loop interval; e.g. {"code":200,"data":{"cp":45}} sets 45 and returns true,
        // while cp 0 returns false. If code or data cannot be read, the value stays as it was. The
        // returned flag only feeds isRoundPlaque; the loop itself reads roundPlaqueTime.
        try {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(res);
                int code = jsonObject.getInt("code");
                JSONObject jsonData = jsonObject.getJSONObject("data");
                roundPlaqueTime = jsonData.getInt("cp");
                LogUtils.logDebug("SHlog","roundPlaqueTime = "+ roundPlaqueTime);
                if (code == 200 && roundPlaqueTime != 0) {
                    return true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void startTimer(){

        // 5000 ms total with 1000 ms ticks; the first tick arrives right after start and clears
        // the flag, and onFinish restores it about 5 seconds later.
        CountDownTimer mTimer = new CountDownTimer(5000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                isCanPlayPlaque = false;
                LogUtils.logDebug("SHlog", "isCanPlayPlaque =" + isCanPlayPlaque);
            }

            @Override
            public void onFinish() {
                isCanPlayPlaque = true;
            }
        };
        mTimer.start();

    }


    /**
     * 激励视频广告回调
     */
    @Override
    public void AdResultCall(boolean isReward,TaskRecord taskRecord){
        String codeId = taskRecord.getTaskId();
        // Only records whose file path equals video, ignoring case, are reported; each report also
        // starts the 5-second interstitial cooldown.
        if (taskRecord != null && taskRecord.getFilePath().equalsIgnoreCase("video")){
            startTimer();
            if (isReward) {
                Log.i("SHLog","  callCppReward(true);");
                // The task id goes back with the result so native code can tell which ad finished.
                callCppReward(true,codeId);
            }else {
                Log.i("SHLog","  callCppReward(false);");
                callCppReward(false,codeId);
            }
        }
    }

    @Override
    public void ChangeBanner(String msg) {

        Log.i("xNative", "ChangeBanner = " + msg);
        // Only the exact string true opens the banner; anything else, even True, closes it, and
        // msg must not be null.
        if (msg.equals("true")) {
            GameManager.getInstance().openAd("banner");
        } else {
            GameManager.getInstance().closeAd("banner");
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adevent(TaskRecord taskRecord) {
        // Only records whose length is exactly 3 and whose media type is not banner are handled,
        // and mediaType must be non-null. Stage 0 with a video path reports a reward; any other
        // stage reports false. For example, stage 2 on a video path sends false to native code,
        // while stage 0 on any other path reaches AdResultCall, which then ignores it.
        if (taskRecord != null){
            String codeId = taskRecord.getTaskId();
            String mediaType = taskRecord.getMediaType();
            int adResult = taskRecord.getStage();
            LogUtils.logInfo("LayaWbActivity", "广告回调 code:" + taskRecord.getLength() + ",adName:" + codeId);
            if (taskRecord.getLength() != 0 && taskRecord.getLength() == 3&&!mediaType.equals("banner")) {
                LogUtils.logInfo("LayaWbActivity", "广告回调 adResult:" + adResult);
            // 0:成功    非 0：失败
            if (adResult == 0 && taskRecord.getFilePath().equalsIgnoreCase("video")) {
                AdResultCall(true,taskRecord);
            } else {
                AdResultCall(false,taskRecord);
            }
            }
        }
    }


    @Override
    public void callJavashowTipDialog(String taskId, String mediaType) {
        // Passes both strings straight to GameManager.showTipDialog.
        GameManager.getInstance().showTipDialog(taskId, mediaType);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage msg) {
        // Code 11 reads six arguments and code 14 reads three, so a shorter array throws; args[0]
        // is cast to String, and any other code is ignored.
        if (msg != null) {
            Object[] args = msg.getArgs();
            Log.i("SHLog", "MainActivity event" + msg.getArgs() + "");
            int code = msg.getCode();
            switch (code) {
                case 11:
                    //支付结果
                        Log.i("SHLog", "result1 = " + (String) args[0]);
                        Log.i("SHLog", "id2 = " + args[1]);
                        Log.i("SHLog", "id3 = " + args[2]);
                        Log.i("SHLog","isReplenishmentPay = "+isReplenishmentPay);
                        Log.i("SHLog","0支付1补单 = "+ args[4]);
                        Log.i("SHLog","\"0\" 首次补单 \"1\"非首次触发补单= "+ args[5]);
                        args[4].toString().equals("1");
                        break;
                case 14:
                    Log.i("SHLog", args.length + "result1 = " + (String) args[0]);
                    Log.i("SHLog", "id2 = " + args[1]);
                    Log.i("SHLog", "id3 = " + args[2]);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before
        // setContentView; registerCallBack gives native code this activity before the base class
        // onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        registerCallBack(this);
        super.onCreate(savedInstanceState);
        sInstance = this;
        // The layout and the container are looked up by name through ResourceIds. The container is
        // a LinearLayout, but its layout params are later cast to FrameLayout.LayoutParams, so its
        // parent must be a FrameLayout.
        setContentView(ResourceIds.getLayoutId(this, "game_activity_main"));
        LinearLayout unityContainer = (LinearLayout) findViewById(ResourceIds.getId(this, "mosads_UnityView"));

        // The player view comes from the base class and is added only when it is non-null.
        View view = mUnityPlayer.getView();
        if (view != null) {
            unityContainer.addView(view);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 10 seconds this marks replenishment as active, asks GameManager to
                // replenish payment orders, then opens the banner.
                MainActivity.this.isReplenishmentPay = true;
                GameManager.getInstance().replenishmentPayOrder();
                GameManager.getInstance().openAd("banner");
            }
        }, 10000);

        //延迟2.5秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.i("SHLog", "Channel = " + GameManager.getInstance().getChannel());
                GameManager.getInstance().initGameConfig(0);

                // The callback may arrive on any thread, so its work is posted to the UI thread,
                // where the view's layout params may be changed.
                SdkManager.getInstance().registerCallbackB(new NativeBridge.CodeCallback() {
                    @Override
                    public void onResponse(final String result, final int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The response also sets roundPlaqueTime, which the loop reads on
                                // its next run.
                                isRoundPlaque = isOpenRoundPlaque(result);
                                LogUtils.logDebug("SHLog", "var1 = " + result + "---" + "var2 = " + code);
                                FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) unityContainer.getLayoutParams();
                                // getConfigValue("db") must be non-null; when it is 0 the bottom
                                // margin becomes 50 dp, otherwise the margin stays as it is.
                                // setLayoutParams is still called so the params are applied.
                                if (GameManager.getInstance().getConfigValue("db").equalsIgnoreCase("0")) {
                                    //配置 db 为 0 时，底部留出 50dp
                                    layoutParam.bottomMargin = DensityUtils.dpToPx(SdkManager.getInstance().getActivity(), 50.0F);
                                }
                                unityContainer.setLayoutParams(layoutParam);

                            }
                        });
                    }
                });

            }
        }, 2500);

        // The first loop run happens at 60 seconds and shows an ad at once if the app is not
        // paused and the interval is nonzero.
        HandlerUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                startRepeatingTask();
            }
        },   1000 * 60);

        HandlerUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().TJCustomEvent("app_loading_show");
            }
        }, 1000);

        HandlerUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance().TJCustomEvent("app_home_show");
            }
        }, DELAY_MILLIS);


    }

    /** 调用游戏激励视频
     */
    @Override
    public void onJniCall(String msg) {
        Logger.log("视频:" + msg);
        // If the ad is not ready, native code is told false through registerCallBack2 and a toast
        // is shown. Otherwise a 1500 ms debounce applies: with the last open at 10000, a call at
        // 11000 (gap 1000) gets the toast, while one at 11600 (gap 1600) opens the ad.
        // lastClickTime only moves on a successful open.
        if (!GameManager.gameManager.isAdReady(msg)) {
            registerCallBack2("false");
            Toast.makeText(getApplicationContext(), "广告未准备好", Toast.LENGTH_SHORT).show();
        } else {
            Logger.log("播放视频:" + msg);
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime > DELAY_MILLIS) {
                GameManager.getInstance().openAd(msg);
                lastClickTime = currentTimeMillis;
            } else {
                Toast.makeText(getApplicationContext(), "请不要操作太频繁", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onJniCallCloseMsg(String msg) {
        GameManager.getInstance().closeAd(msg);
    }

    @Override
    public void onJniCallMsg(String msg, int key) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // key is not used. The size follows the screen: on 1080x1920 the width is 864 and
                // the height is 960, and 86 (864/10, integer division) and 1152 (960*6/5) are
                // passed with them.
                if (isAdReady(msg)) {
                    //相当于适配
                    LogUtils.logDebug("SHLog", "宽=" + MainActivity.this.getScreenWidth(MainActivity.this.getApplicationContext()));
                    LogUtils.logDebug("SHLog", "高=" + MainActivity.this.getScreenHeight(MainActivity.this.getApplicationContext()));
                    int width = getScreenWidth(getApplicationContext()) * 4 / 5;
                    int height = getScreenHeight(getApplicationContext()) / 2;
                    GameManager.getInstance().openYsAdLimitSize(msg, width, height, width / 10, height * 6 / 5, 1);
                }
            }
        });

    }


    @Override
    public void onJniCallPlaque(String msg, final int time) {

        Log.i("SHlog", msg + "-isCanPlayPlaque =" + isCanPlayPlaque + "time = " + time);
        // The cooldown is checked only when the request arrives; a delayed request still opens
        // after time milliseconds even if a video result starts a new cooldown in between.
        if (isCanPlayPlaque) {
            if (time == 0) {
                GameManager.getInstance().openAd(msg);
            } else {
                HandlerUtils.postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GameManager.getInstance().openAd(msg);
                    }
                }, time);
            }
        }
    }

    public void startRepeatingTask() {
        // Runs the first pass on the calling thread, after which the runnable reposts itself on
        // mHandler; each call starts another chain.
        mRunnable.run();

    }

    /**
     * 轮训插屏
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The interval is read on each run, so a changed cp applies from the next delay; e.g.
            // cp 45 gives a repost every 45000 ms.
            if (!isPaused) {
                if (roundPlaqueTime != 0) {
                    GameManager.getInstance().openAd("active_plaqueA");
                }
            }
            if (roundPlaqueTime != 0) {
                mHandler.postDelayed(this, roundPlaqueTime * 1000);
            }
        }
    };


    /** 调用游戏激励视频
     */
    @Override
    public void onJniCallVideo(String msg) {
        Logger.log("视频:" + msg);
        // Same readiness check as onJniCall, but without the debounce.
        if (!GameManager.gameManager.isAdReady(msg)) {
            registerCallBack2("false");
            Toast.makeText(getApplicationContext(), "广告未准备好", Toast.LENGTH_SHORT).show();
        } else {
            Logger.log("播放视频:" + msg);
            GameManager.getInstance().openAd(msg);
        }

    }

    @Override
    public void onToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onJniMoreGame(String msg) {

        // msg is ignored.
        GameManager.getInstance().openMoreGame();

    }

    @Override
    public void onTJ(String eventid, String eid) {
        Log.i("SHLog", "排重" + eventid);
        // Dispatches on the event id, which must be non-null; for the level events eid is passed
        // as the level, and unknown ids are dropped.
        if (eventid.equals("app_loading_show") || eventid.equals("app_home_show")) {
            GameManager.getInstance().TJCustomEvent(eventid);
        } else if (eventid.equals("StartLevel")) {
            GameManager.getInstance().startLevel(eid);
        } else if (eventid.equals("FinishLevel")) {
            GameManager.getInstance().finishLevel(eid, "1");
        } else if (eventid.equals("self_Start")) {
            GameManager.getInstance().TJCustomEvent(eventid, eid);
        } else if (eventid.equals("Level")) {
            GameManager.getInstance().TJCustomEvent(eventid, eid);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs exit; other keys go to the base class, but its result is discarded and false
        // is always returned.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return false;
            default:
                super.onKeyDown(keyCode, event);
                return false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Music is touched only when the stored isMusic flag is true, and it defaults to false.
        if (MmkvStore.getBoolean("isMusic", false)) {
            BgMusicPlayer.getInstance(SdkManager.getInstance().getActivity()).pauseBackgroundMusic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;


        // isfirst belongs to the instance, so a recreated activity delays music by 10 seconds
        // again.
        if (isfirst){
            HandlerUtils.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MmkvStore.getBoolean("isMusic", false)) {
                        BgMusicPlayer.getInstance(SdkManager.getInstance().getActivity()).resumeBackgroundMusic();
                    }
                }
            }, 1000*10);
            isfirst = false;
        }else {

            if (MmkvStore.getBoolean("isMusic", false)) {
                BgMusicPlayer.getInstance(SdkManager.getInstance().getActivity()).resumeBackgroundMusic();
            }
        }


    }

    @Override
    public void callJavaUserID(String s) {
    }

    @Override
    public void openMusic(String s) {

    }

    @Override
    public void openEmail(String s) {

    }

    @Override
    public void openPrivacy(String s) {

    }

    @Override
    public boolean isDrop(String s) {
        return false;
    }

    @Override
    public void callJavaCDKey(String s) {

    }

    @Override
    public void callJavaSuiJiAD(String s) {

    }

    @Override
    public void onJavaIap(String s) {
    }

    @Override
    public void callJavaChargeResult(String s, int i) {

    }

    public void setReplenishmentPay(boolean replenishmentPay) {
        isReplenishmentPay = replenishmentPay;
    }
}
