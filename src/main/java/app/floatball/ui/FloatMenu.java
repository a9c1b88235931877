/*
 * Shows a draggable floating ball over the game's content view once the running activity matches
 * the mapped game screen, with a popup menu of buttons placed beside it. showFloat polls every 5
 * seconds; showFloatView then builds the DragFloatView, wires its touch and click listeners,
 * creates the PopupWindow and schedules the first display of ball and menu. All state is static
 * and shared: the ball, the popup, its button views, the computed offsets and a queue of pending
 * auto-dismiss TimerTasks. Each opening of the menu is followed by schedule, which queues a task
 * that dismisses the popup and tucks the ball away after POP_WINDOW_DISMISS_TIME. Clicks on the
 * ball and the music button cancel pending tasks first, so only the newest timer counts.
 */
package app.floatball.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdavik.views.TipHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import analytics.model.HandlerUtils;
import analytics.model.Logger;
import app.cdkey.dialog.GameManager;
import app.config.parse.PromoManager;
import app.lifecycle.bootstrap.SdkManager;
import app.stats.StatsClient;

public class FloatMenu {

    /**
     * 日志TAG
     */
    private static final String TAG = "ext-float";

    /**
     * 弹窗自动消失的时间
     */
    public static final long    POP_WINDOW_DISMISS_TIME   = 5000L;
    /**
     * 第一次展示悬浮图标的时间
     */
    public static final long    FIRST_SHOW_TIME           = 3000L;
    /**
     * 悬浮图标自动隐藏的时间
     */
    public static final long    FLOAT_VIEW_HIDDEN_TIME    = 1000L;
    /**
     * 悬浮球距离气泡的间距
     */
    private static final int    mFlotViewSpace            = 10;

    /**
     * Limits showFloat attempts: mInitTimes is incremented before the check, so calls 1 to 9
     * schedule a check and the tenth returns, giving at most nine delayed checks.
     */
    private static final int    MAX_INIT_TIMES = 10;

    /**
     * 悬浮球坐标 x/y 偏移量
     */
    private static int          mFloatXOff;
    /**
     * Offsets passed to showAsDropDown relative to the ball; set by initDefaultXy, and the x value
     * is recomputed on each ball click.
     */
    private static int          mFloatYOff;

    /**
     * The activity's android.R.id.content view, used as the anchor for the invisible measuring
     * show in initShowForSize.
     */
    private static View         mContentView;// content view
    private static PopupWindow  mUnionPopWindow;// 弹窗
    private static View         mUnionDialogView;// 弹窗子View
    private static DragFloatView mFloatView;// 悬浮球

    // 弹窗自动消失任务队列
    private static ConcurrentLinkedQueue<TimerTask> mPopWindowDismissQeque = new ConcurrentLinkedQueue<>();

    /**
     * One Timer, so every auto-dismiss task runs on its single background thread rather than on
     * the main thread.
     */
    private static Timer        mTimer                    = new Timer();

    /**
     * 悬浮窗弹窗是否正在显示 弹窗显示-true 弹窗关闭-false
     */
    private static boolean      isShowingPopMenu;

    /**
     * Cache for checkChannel; 0 means not yet detected, and a miss (-1) is never stored, so
     * detection reruns on the next call.
     */
    private static int          mCurrentChannel;          // 当前渠道

    /**
     * 弹窗的底部 按钮
     */
    private static View   mBtnAgreement;
    private static View   mBtnEmail;
    private static View   mBtnMoreGame;
    private static View   mBtnPrivacy;
    private static View   mBtnMusic;
    private static ImageView   mMusicImg;
    private static TextView   mMusicTxt;

    /**
     * 悬浮球大小
     */
    public static int            mFlotViewSize             = 55;

    /**
     * Counts every showFloat call, including the retries made from inside the delayed runnable,
     * and is never reset.
     */
    private static int          mInitTimes      = 0;

    /**
     * 以定时器的方式，检测当前Activity是否为游戏Activity！
     * 是游戏Activity后，就显示悬浮球！
     */
    public static void showFloat() {
        mInitTimes += 1;
        if (mInitTimes >= MAX_INIT_TIMES)
            return;
        HandlerUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                Pair<Boolean, Activity> pair = getRunningActivity();
                // With no usable activity the runnable returns without calling showFloat, so
                // polling stops here for good.
                if (!pair.first) return;
                Activity activity = pair.second;
                if (!checkGameActivity(activity)) {
                    Logger.logDebugTraced(TAG, "不是游戏 activity");
                    // The retry goes through showFloat, so it counts toward MAX_INIT_TIMES.
                    showFloat();
                    return;
                }
                showFloatView(activity);
            }
        }, 5000);
    }

    /**
     * Prefers the SDK's stored activity and falls back to the top activity; a finishing or
     * destroyed activity is rejected so no views are attached to a dying window.
     */
    private static Pair<Boolean, Activity> getRunningActivity() {
        Activity activity = SdkManager.getSdkInstance().getActivity();
        if (activity == null) {
            Logger.logDebugTraced(TAG, "getActivity is null");
            activity = SdkManager.getSdkInstance().getTopActivity();
            if (activity == null) {
                Logger.logDebugTraced(TAG, "getCurrentActivity is null");
                return new Pair<>(false, null);
            }
        }
        if(activity.isFinishing()) {
            Logger.logDebugTraced(TAG, "activity is finish");
            return new Pair<>(false, null);
        }
        // isDestroyed exists only from API 17, hence the version check before calling it.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            Logger.logDebugTraced(TAG, "activity is destroyed");
            return new Pair<>(false, null);
        }
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            Logger.logDebugTraced(TAG, "activity is destroyed");
            return new Pair<>(false, null);
        }
        return new Pair<>(true, activity);
    }

    /**
     * The game screen is identified by exact equality between this activity's class name and the
     * name StatsClient returns for the PromoManager click URL; a null mappingPath makes equals
     * return false.
     */
    private static boolean checkGameActivity(Activity activity) {
        String currentName = activity.getClass().getName();
        String gameOpenActivity = PromoManager.getInstance().getClickUrl();
        String mappingPath = StatsClient.shared().sendScreen(gameOpenActivity);
        Logger.logDebugTraced(TAG, "currentName = " + currentName + "  gameOpenActivity=" + gameOpenActivity + "  mappingPath=" + mappingPath);
        return currentName.equals(mappingPath);
    }

    /**
     * One-time guard; it is set only after a content view is found, so a call that finds no
     * content leaves a later call free to retry.
     */
    private static boolean showed;
    public static void showFloatView(Activity activity) {
        if (showed) return;
        View content = activity.findViewById(android.R.id.content);
        mContentView = content;
        if (content == null) return;
        showed = true;
        // Setup runs on the UI thread through the content view's queue, and uses the activity
        // captured here.
        content.post(new Runnable() {
            @Override
            public void run() {
                Logger.logDebugTraced(TAG, "DragViewLayout init activity=" + activity.getClass().getName());
                // 生成悬浮窗
                mFloatView = new DragFloatView(activity);
                // 从本地存储读取悬浮球位置
                mFloatView.loadFloatInitPosition();
                //设置悬浮球的触摸事件（移动事件、点击事件）
                mFloatView.setOnTouchListener(new FloatTouchListener());
                //悬浮球的点击事件（点击出现对应的弹窗）
                initFloatViewOnClick();
                // 生成悬浮窗的弹窗
                initPopWindow(activity);

                // Must follow initPopWindow, because it uses mUnionPopWindow and mUnionDialogView
                // created there.
                initShowForSize(activity);
                // FIRST_SHOW_TIME 后首次展示悬浮球
                HandlerUtils.postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFloatView.firstShowFloat();
                    }
                }, FIRST_SHOW_TIME);

            }
        });
    }
    /**
     * Example: 55 dp at density 3.0 is 55 * 3.0 + 0.5 = 165.5, truncated to 165 px. The popup is
     * shown once, anchored to the content view at half screen height, so the popup gets laid out,
     * then dismissed 1.5 s later.
     */
    private static void initShowForSize(Activity activity) {
        /**
         * 设置悬浮球大小
         */
        int size = dip2px(activity,mFlotViewSize);
        mFloatView.initFloat(size, size);
        mFloatView.setClickable(false);
        //初始化弹窗在屏幕中间位置
        int yOffset = mFloatView.mScreenHeight / 2;
        mUnionPopWindow.showAsDropDown(mContentView, 0, yOffset);

        // Hidden so the measuring show is not seen; popMenu makes it visible again.
        mUnionDialogView.setVisibility(View.INVISIBLE);
        HandlerUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                dismissPopWindow();
            }
        }, 1500);

    }

    /**
     * 初始化的阶段,弹窗默认宽高会为0;
     * 需要等到弹窗初始化完成后,再对偏移量 mFloatXOff/mFloatYOff 赋值
     */
    private static void initPopWindow(Activity activity) {
        // The layout is looked up by name through the SDK context but inflated with the activity's
        // inflater.
        int layoutId = ResourceIds.getLayoutId(SdkManager.getSdkInstance().getContext(), "activity_union_dialog");
        mUnionDialogView = LayoutInflater.from(activity).inflate(layoutId, null, false);
        // 初始化弹窗按钮
        initView(mUnionDialogView);
        // 创建 弹窗
        mUnionPopWindow = new PopupWindow(mUnionDialogView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,  false);
        // Outside touches reach the interceptor below as ACTION_OUTSIDE; the transparent drawable
        // gives the window a background without drawing anything.
        mUnionPopWindow.setOutsideTouchable(true);
        mUnionPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mUnionPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The posted call runs only after the current runnable returns, so initShowForSize has
        // already shown the popup by then.
        mUnionDialogView.post(new Runnable() {
            @Override
            public void run() {
                initDefaultXy();
            }
        });
        mUnionPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The outside touch is consumed; 200 ms later the popup is dismissed and the ball
                // tucked in 50 ms, but only if the ball is visible and the popup still showing.
                // Queued auto-dismiss tasks are not cancelled here.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    Logger.logDebugTraced(TAG, "onTouch mUnionPopWindow: out side");
                    HandlerUtils.postMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logDebugTraced(TAG, "onTouch mUnionPopWindow: out side dismiss");
                            if (!mFloatView.isHidden() && mUnionPopWindow.isShowing()) {
                                dismissPopWindow();
                                mFloatView.hiddenFloat2(50);
                            }
                        }
                    }, 200);
                    return true;
                }
                return false;
            }
        });
        // Posted before FIRST_SHOW_TIME's 3000 ms task, with 4000 ms, so the ball appears about a
        // second before the menu first opens.
        firstShow();

    }

    private static void firstShow() {
        HandlerUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                if(!mFloatView.isHidden()) {
                    // Skipped while the ball is hidden, but the auto-dismiss is still scheduled
                    // either way.
                    popMenu(mFloatXOff, mFloatYOff);
                }
                schedule();
            }
        },4000);
    }

    /**
     * 渠道检测，并针对不同的渠道显示对应的按钮
     */
    private static void initPopMenuVisible() {
        // Only codes 1001 and 1002 reveal buttons; for other channels, including -1, the email and
        // more-games buttons keep the layout's own visibility.
        int channel = checkChannel();
        if(channel == 1001) {
            mBtnEmail.setVisibility(View.VISIBLE);
            mBtnMoreGame.setVisibility(View.VISIBLE);
        } else if(channel == 1002) {
            mBtnEmail.setVisibility(View.VISIBLE);
        }
        if(BgMusic.openBgMusic())
            mBtnMusic.setVisibility(View.VISIBLE);
    }

    /**
     * Probes class names in a fixed order and caches the first one present; the order decides the
     * code when several are on the classpath.
     */
    private static int checkChannel() {
        if (mCurrentChannel > 0) {
            return mCurrentChannel;
        }
        if (checkClass("com.nearme.game.sdk.GameCenterSDK")) {
            mCurrentChannel = 1001;
            return mCurrentChannel;
        }
        if (checkClass("com.vivo.unionsdk.open.VivoUnionSDK")) {
            mCurrentChannel = 1002;
            return mCurrentChannel;
        }
        if (checkClass("com.huawei.hms.jos.JosAppsClient")) {
            mCurrentChannel = 1003;
            return mCurrentChannel;
        }
        if (checkClass("com.xiaomi.gamecenter.sdk.MiCommplatform")) {
            mCurrentChannel = 1004;
            return mCurrentChannel;
        }
        if (checkClass("com.hihonor.gamecenter.gcjointsdk.sdk.GCJointSdk")) {
            mCurrentChannel = 1005;
            return mCurrentChannel;
        }
        return -1;
    }

    /**
     * Catching Throwable makes linkage and initialization errors count as absence, not only
     * ClassNotFoundException.
     */
    private static boolean checkClass(String name) {
        try {
            Class.forName(name);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    /**
     * 悬浮球的点击事件
     * 点击事件发生时：
     *  1、弹窗已显示，则隐藏弹窗并缩回悬浮球
     *  2、否则根据悬浮球在左侧或右侧计算偏移量并显示弹窗，N秒后弹窗自动关闭
     */
    private static void initFloatViewOnClick(){
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebugTraced(TAG, "onClick: mFloatView isShowing= " + isShowingPopMenu);
                // Pending auto-dismiss tasks are cancelled before either branch, so an old timer
                // cannot close a menu reopened by this click.
                clearPopWindowDismissQeque();
                //用于判断弹窗打开，则直接隐藏
                if(isShowingPopMenu) {//隐藏弹窗、隐藏悬浮球
                    dismissPopWindow();
                    mFloatView.hiddenFloat2(1000);
                    return;
                }
                clearPopWindowDismissQeque();
                // Example: dialog width 300 px gives xOff = -(300 + 10) = -310, putting the popup
                // left of the ball with a 10 px gap; on the left side, a 165 px ball gives 175.
                // The y offset keeps the value from initDefaultXy.
                if (mFloatView.isRightFloat()) {
                    // 1、调整右侧打开位置偏移量
                    mFloatXOff = -(mUnionDialogView.getWidth() + mFlotViewSpace);
                    Logger.logDebugTraced(TAG, "onClick: mFloat XOff right = " + mFloatXOff);
                    if(!mFloatView.isHidden()) {
                        popMenu(mFloatXOff,mFloatYOff);
                    }
                } else { // 2、调整左侧打开位置偏移量
                    mFloatXOff = mFloatView.mWidth + mFlotViewSpace;
                    Logger.logDebugTraced(TAG, "onClick: mFloat XOff left = " + mFloatXOff);
                    if(!mFloatView.isHidden()){
                        popMenu(mFloatXOff,mFloatYOff);
                    }
                }
                // N秒后，弹窗会自动消失
                schedule();
            }
        });
    }

    /**
     * View ids are resolved by name at run time; the buttons must be found before
     * initPopMenuVisible changes their visibility.
     */
    private static void initView(View view){
        int appImageId = ResourceIds.getId(SdkManager.getSdkInstance().getContext(), "icon_float_agreement");
        int paymentImageId = ResourceIds.getId(SdkManager.getSdkInstance().getContext(), "icon_float_email");
        int topupImageId = ResourceIds.getId(SdkManager.getSdkInstance().getContext(), "icon_float_moreGame");
        int topupNoticeId = ResourceIds.getId(SdkManager.getSdkInstance().getContext(), "icon_float_privacy");
        int music = ResourceIds.getId(SdkManager.getSdkInstance().getContext(), "icon_float_music");
        int musicImg = ResourceIds.getId(SdkManager.getSdkInstance().getContext(), "btn_float_music_img");
        int musicTxt = ResourceIds.getId(SdkManager.getSdkInstance().getContext(), "btn_float_music_txt");

        mBtnAgreement = view.findViewById(appImageId);
        mBtnEmail = view.findViewById(paymentImageId);
        mBtnMoreGame = view.findViewById(topupImageId);
        mBtnPrivacy = view.findViewById(topupNoticeId);
        mBtnMusic = view.findViewById(music);
        mMusicImg = view.findViewById(musicImg);
        mMusicTxt = view.findViewById(musicTxt);
        initPopMenuVisible();

        mBtnAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopWindow();
                GameManager.getInstance().openUserAgreement();
            }
        });
        mBtnMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, this keeps the menu open and restarts the 5 s
                // auto-dismiss window.
                clearPopWindowDismissQeque();
                schedule();
                BgMusic.openMusicSw(new BgMusic.MusicSwitchCallback() {
                    @Override
                    public void onMusic(boolean open) {
                        if (open) {
                            mMusicTxt.setText("开启音乐");
                            mMusicImg.setImageResource(ResourceIds.getDrawableId(SdkManager.getSdkInstance().getContext(), "icon_float_music_open"));
                        } else {
                            mMusicTxt.setText("关闭音乐");
                            mMusicImg.setImageResource(ResourceIds.getDrawableId(SdkManager.getSdkInstance().getContext(), "icon_float_music_close"));
                        }
                    }
                });
            }
        });
        mBtnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopWindow();
                // A non-empty QQ value takes precedence over Email; if both are empty, a fixed
                // hint is shown. The tip uses the SDK's activity, not the one the ball was built
                // on.
                String emailValue = GameManager.getInstance().getConfigVigameValue("Email");
                String qqValue = GameManager.getInstance().getConfigVigameValue("QQ");
                if(!TextUtils.isEmpty(qqValue))
                    emailValue = qqValue;
                if(TextUtils.isEmpty(emailValue))
                    emailValue = "请在 ConfigVigame.xml 配置 Email!";
                TipHelper tipHelper = new TipHelper(SdkManager.getSdkInstance().getActivity());
                tipHelper.showTip2("提示", emailValue);
            }
        });
        mBtnMoreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopWindow();
                GameManager.getInstance().openMoreGame();
            }
        });
        mBtnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopWindow();
                GameManager.getInstance().openPrivacyPolicy();
            }
        });
    }
    /**
     * Example: ball mHeight and view height 165, dialog height 400: -165 + -(235)/2 = -165 - 117 =
     * -282. The drop-down y offset counts from the anchor's bottom, so -165 reaches the ball's top
     * and -117 centres the dialog on the ball.
     */
    private static final void initDefaultXy() {
        if(mFloatView.isRightFloat()) {
            Logger.logDebugTraced(TAG, "右边");
            mFloatXOff = -(mUnionDialogView.getWidth()+mFlotViewSpace);
        }else{
            Logger.logDebugTraced(TAG, "左边");
            mFloatXOff = mFloatView.mWidth+mFlotViewSpace;
        }
        // 4、调整弹窗位置偏移量
        mFloatYOff =  (-mFloatView.mHeight+-(mUnionDialogView.getHeight() - mFloatView.getHeight())/2);
        Logger.logDebugTraced(TAG, "initDefaultXy: mFloatXOff=" + mFloatXOff + " mFloatYOff=" + mFloatYOff
                + " mFloatView.mWidth=" + mFloatView.mWidth + " mFloatView.mHeight=" + mFloatView.mHeight
                + " mUnionDialogView.w=" + mUnionDialogView.getWidth() + " mUnionDialogView.h=" + mUnionDialogView.getHeight()
                + " isRightFloat()=" + mFloatView.isRightFloat());
    }

    /**
     * 展示悬浮球的弹窗
     * 1、弹窗左右显示的判断 isRightFloat
     * 2、悬浮球距离屏幕左右边缘的间距的偏移量 mFloatXOff、mFloatYOff
     * 3、获取弹窗偏移量
     * 4、设置参数，显示弹窗
     */
    private static void popMenu(int x, int y) {
        // Undoes the INVISIBLE set in initShowForSize; the background is reapplied on every show.
        mUnionDialogView.setVisibility(View.VISIBLE);
        int floatBgId = ResourceIds.getDrawableId(SdkManager.getSdkInstance().getContext(), "shape_float_bg");
        mUnionDialogView.setBackgroundResource(floatBgId);

        // showAsDropDown does nothing while the popup is already showing, so update is what moves
        // an open popup to the new offsets and size.
        mUnionPopWindow.showAsDropDown(mFloatView, x, y);
        mUnionPopWindow.update(mFloatView, x, y, mUnionDialogView.getWidth(), mUnionDialogView.getHeight());
        Logger.logDebugTraced(TAG, "popMenu: xOff=" + x + " yOff=" + y+ " w=" + mUnionDialogView.getWidth() + " h=" + mUnionDialogView.getHeight());
    }

    /**
     * dp转成px
     *
     * @param dpValue dip
     * @return px
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 时间到了，让弹窗消失
     */
    private static void schedule() {
        // Each call adds a new task without cancelling older ones; callers that need a single
        // timer call clearPopWindowDismissQeque first.
        TimerTask timerTask = genDismissTask();
        mPopWindowDismissQeque.add(timerTask);
        mTimer.schedule(timerTask, POP_WINDOW_DISMISS_TIME);
    }

    /**
     * 生成隐藏弹窗并缩回悬浮球的任务
     */
    private static TimerTask genDismissTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread: dismissal is posted to the main thread, while
                // hiddenFloat2 is called directly from this thread.
                dismissPopWindow();
                mFloatView.hiddenFloat2(FLOAT_VIEW_HIDDEN_TIME);
            }
        };
    }

    public static void dismissPopWindow() {
        // Dismissal is asynchronous, so isShowing is read on the main thread and the flag is
        // cleared only when a popup was actually closed.
        HandlerUtils.postMain(new Runnable() {
            @Override
            public void run() {
                if(mUnionPopWindow.isShowing()) {
                    mUnionPopWindow.dismiss();
                    isShowingPopMenu = false;
                }
            }
        });
    }

    private static void clearPopWindowDismissQeque() {
        // Cancelling stops tasks that have not yet run; one already running finishes anyway.
        if (mPopWindowDismissQeque.isEmpty()) return;
        for(TimerTask task : mPopWindowDismissQeque) {
            if (task != null) {
                task.cancel();
            }
        }
        mPopWindowDismissQeque.clear();
    }

    /**
     * 悬浮球的触摸移动事件
     */
    public static class FloatTouchListener implements View.OnTouchListener {

        /**
         * Counts ACTION_MOVE events, not distance: the tenth move event of a gesture marks it as a
         * drag.
         */
        public int     touchSlop      = 0;
        public final int     MIN_TOUCH_SLOP = 10;

        /**
         * 悬浮球是否移动过
         */
        public boolean isMoved;

        /**
         * Private, so only FloatMenu creates the listener.
         */
        private FloatTouchListener() {
        }

        /**
         * 点击、移动
         *
         * @param v
         * @param event
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    // 设置点击移动的初始值
                    isMoved = false;
                    touchSlop = 0;
                    Logger.logDebugTraced(TAG, "onTouch: 悬浮球-按下， isShowingPopMenu=" + isShowingPopMenu);
                    break;
                case MotionEvent.ACTION_MOVE:// 移动
                    touchSlop++;
                    if(touchSlop >= MIN_TOUCH_SLOP) {
                        isMoved = true;
                    }
                    // Refreshes the click handler's flag from the popup's actual state while the
                    // ball is dragged.
                    isShowingPopMenu = mUnionPopWindow.isShowing();
                    Logger.logDebugTraced(TAG, "onTouch: 悬浮球-移到， isShowingPopMenu="+isShowingPopMenu);
                    break;
                case MotionEvent.ACTION_UP:// 抬起
                    Logger.logDebugTraced(TAG, "onTouch: 悬浮球-抬起， isShowingPopMenu=" + isShowingPopMenu);

                    break;
            }
            // Returning true after a drag consumes ACTION_UP, so the View's own handling and the
            // click listener do not run; a tap with fewer than ten move events returns false and
            // is treated as a click.
            return isMoved;
        }
    }

}
