/*
 * A draggable floating ball that lives in its own WindowManager panel window and holds a single
 * ImageView icon. initFloat must run first: it builds the layout params every other method moves,
 * places the window from getFloatPosition (driven by direction values that loadFloatInitPosition
 * can read from a config map) and hides it until firstShowFloat shows it. In dispatchTouchEvent, a
 * press restores the icon and pulls it onto the edge, a drag moves the clamped window, and a
 * release after a drag snaps it to the nearer side with a 200 ms animation and schedules a 5 s
 * timer task. That task, once a snap has run, tucks the ball half past the edge, rotated and
 * faded. Pending hide tasks sit in a static queue shared by all instances and are cancelled on
 * every press.
 */
package app.floatball.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import analytics.model.HandlerUtils;
import analytics.model.Logger;
import analytics.model.ProcessUtils;
import app.config.parse.PromoManager;
import app.lifecycle.bootstrap.SdkManager;

public class DragFloatView extends RelativeLayout {
    private static final String TAG = "ext-f";
    private ImageView mFloatIcon;
    /**
     * Null until initFloat creates it, so isRightFloat, popFloat, layoutUpDate and the hide
     * methods all need initFloat to have run first.
     */
    public WindowManager.LayoutParams mFloatLayoutParams;
    public WindowManager mWindowManager;

    /**
     * Used as the new top y when a dragged top edge reaches into the status bar height, so with a
     * 63 px bar a y of 40 jumps to 100 instead of clamping to 63.
     */
    private int mFloatPadding = 100;//顶部 与底部间隙不要贴着边上

    /**
     * Static, so tasks from every instance share it; filled on each release and by hiddenFloat2,
     * emptied on each press.
     */
    private static ConcurrentLinkedQueue<TimerTask> mHiddenTaskQeque = new ConcurrentLinkedQueue<>();
    /**
     * getFloatPosition also accepts other values: above 1 is taken as a raw pixel x, and zero or
     * below puts the ball at the left.
     */
    private int mFloatDirectionX = -1;//-1 左，1 右
    private int mFloatDirectionY = 1;//1 上，-1 下，0 中间
    private boolean isDrag=false;//是否正在拖动
    /**
     * Pixels of raw movement on either axis before a move counts as a drag.
     */
    private int mTouchSlop = 5;
    /**
     * Set only in onLayout, so both are 0 until the first layout pass and right-edge positions
     * computed earlier use the full screen width.
     */
    public int mWidth, mHeight;
    public int mScreenWidth, mScreenHeight; //屏幕的大小
    private int mStartX, mStartY;
    private int mStatusBarHeight;
    /**
     * -1 means no touch has been seen yet, which makes isRightFloat fall back to the window x.
     */
    private float xInScreen=-1, xInView;//xInScreen:屏幕左上角 为坐标原点,xInView:按钮左上角为坐标原点
    public float yInView;//按钮左上角为坐标原点
    /**
     * Cleared on press and move and set again only by the snap animation, so a plain tap never
     * arms the 5 s auto-hide.
     */
    private boolean isWelt = true; // 是否为自动贴边模式
    private int mWeltMoveDistance = 0;// 设置移动的位置
    private boolean mHidden = false;
    private boolean isMove = false;//按下是否移动，为点击事件做铺垫

    /**
     * Timer runs its tasks on its own background thread, which is why every hide task posts back
     * to the main thread.
     */
    private Timer mTimer = new Timer();

    /**
     * Cancelling an already-run TimerTask has no effect; the queue is cleared afterwards so it
     * does not keep growing.
     */
    private static void clearHiddenQeque() {
        if (mHiddenTaskQeque.isEmpty()) {
            return;
        }
        for (TimerTask task : mHiddenTaskQeque) {
            if (task != null) {
                task.cancel();
            }
        }
        mHiddenTaskQeque.clear();
    }

    public DragFloatView(Context context) {
        this(context, null);
    }

    public DragFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeight = getHeight();
        Logger.logDebugTraced(TAG, "onLayout mWidth = " + mWidth + "  mHeight=" + mHeight);


    }


    /**
     * Uses the last raw touch x when there is one, otherwise the window x; on a 1080 px screen,
     * 600 counts as right. startAnim sets xInScreen to 0 or the screen width so this matches the
     * snapped side.
     */
    public boolean isRightFloat() {
        if (xInScreen != -1) {
            return xInScreen > (mScreenWidth / 2);
        } else {
            return mFloatLayoutParams.x > mScreenWidth / 2;
        }
    }

    public DragFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStatusBarHeight = getStatusBarHeight();
        // getStatusBarHeight returns 0 when the platform dimension is missing, so 100 px is used
        // instead.
        if (mStatusBarHeight <= 0) {
            mStatusBarHeight = 100;
        }
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // With the activity in fullscreen and the device in landscape, the width gains the status
        // bar height, which moves the right snap and hide positions out by that much.
        if (isHiddenStatusBar(SdkManager.getInstance().getActivity()) && isLandscape()) {
            mScreenWidth= mScreenWidth+mStatusBarHeight;
        }
        Logger.logDebugTraced(TAG, "DragViewLayout: mScreenWidth=" + mScreenWidth + " mScreenHeight=" + mScreenHeight + " mStatusBarHeight=" + mStatusBarHeight);

        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        setClickable(true);

        mFloatIcon = new ImageView(context);
        // Starts with the transparent drawable; firstShowFloat swaps in the visible one.
        mFloatIcon.setImageResource(ResourceIds.getDrawableId(SdkManager.getInstance().getContext(), "icon_float_transparent"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 15 px on each side makes the view 30 px wider and taller than the icon, which the edge
        // positions include through mWidth and mHeight.
        params.setMargins(FLOAT_ICON_MARGIN, FLOAT_ICON_MARGIN, FLOAT_ICON_MARGIN, FLOAT_ICON_MARGIN);
        addView(mFloatIcon, params);

    }

    //是否隐藏了状态栏
    private boolean isHiddenStatusBar(Activity activity) {

        boolean isFullScreen = false;

        if (activity == null) {
            return isFullScreen;
        }

        //判断是否隐藏了状态栏

        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();

        isFullScreen = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN;
        return isFullScreen;
    }
    public int getFloatDirectionY() {
        return mFloatDirectionY;
    }

    public int getFloatDirectionX() {
        return mFloatDirectionX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Runs before the children see the event and still calls super, so click handling keeps
        // working alongside the drag logic.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                isWelt = false;
                mStartX = (int) ev.getRawX();
                mStartY = (int) ev.getRawY();

                yInView = ev.getY();
                xInView = ev.getX();
                xInScreen = ev.getRawX();

                Logger.logDebugTraced(TAG, "按下：  getRawX " + ev.getRawX() + " getRawY " + ev.getRawY() + " getX " + ev.getX() + " getY " + ev.getY());

                // Cancels any pending hide and undoes the tucked look before a new gesture.
                clearHiddenQeque();
                restFloatStatus();
                break;
            case MotionEvent.ACTION_MOVE:
                isWelt = false;
                int x = (int) ev.getRawX() - mStartX;
                int y = (int) ev.getRawY() - mStartY;

                // Once set, isDrag stays true until release even if the finger comes back inside
                // the slop.
                if (Math.abs(x) > mTouchSlop | Math.abs(y) > mTouchSlop) {
                    isDrag = true;
                    isMove = true;
                    FloatMenu.dismissPopWindow();
                }
                Logger.logDebugTraced(TAG, "移到：" + " isDrag=" + isDrag + " getRawX " + ev.getRawX() + " getRawY " + ev.getRawY() + " getX " + ev.getX() + " getY " + ev.getY());
                // layoutUpDate changes nothing until isDrag is set, but a layout update is still
                // posted on every move.
                layoutUpDate(ev);
                updateViewLayout(mFloatLayoutParams);//更新位置
                xInScreen = ev.getRawX();
                mHidden = false;
                break;
            case MotionEvent.ACTION_UP:
                isMove = false;
                xInScreen = ev.getRawX();
                // Only a real drag snaps; a tap keeps the position popFloat gave it on press.
                if (isDrag) {
                    startAnim();
                    isDrag = false;
                }
                Logger.logDebugTraced(TAG, "抬起：  getRawX " + ev.getRawX() + " getRawY " + ev.getRawY() + " getX " + ev.getX() + " getY " + ev.getY());
                // After 5000 ms the task hides the ball only if a snap animation has set isWelt
                // and it is not already hidden.
                TimerTask task = genHiddenTask1();
                mHiddenTaskQeque.add(task);
                mTimer.schedule(task, 5000);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private static final int FLOAT_ICON_MARGIN = 15;

    private boolean isLandscape() {
        return this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;//是否为横屏
    }

    /**
     * Subtracts the touch offset inside the view so the grabbed point stays under the finger. The
     * top is clamped to the padding or the bottom limit, in landscape the whole view is kept above
     * the bottom, and x is kept in 0..screen width minus view width: on a 1080 px screen with a
     * 180 px view, raw 1050 minus offset 40 gives 1010, clamped to 900.
     */
    private void layoutUpDate(MotionEvent ev) {
        if (!isDrag) {
            return;
        }
        int mx = (int) (ev.getRawX() - xInView);

        int my = (int) (ev.getRawY() - yInView);

        if (my <= mStatusBarHeight) {
            my = mFloatPadding;//顶部 与顶部间隙不要贴着边上
        } else if (my >= (mScreenHeight - mStatusBarHeight)) {
            my = mScreenHeight - mStatusBarHeight;//底部与顶部间隙不要贴着边上
        }
        if (isLandscape()) {
            if (my >= (mScreenHeight - mStatusBarHeight - mHeight)) {//急于下边界
                my = mScreenHeight - mStatusBarHeight - mHeight;
            }
        }
        if (mx < 0) {
            mx = 0;
        } else if (mx > mScreenWidth - mWidth) {
            mx = mScreenWidth - mWidth;
        }
        Logger.logDebugTraced(TAG, "dispatchTouchEvent: mx=" + mx + " my=" + my);
        mFloatLayoutParams.x = mx;
        mFloatLayoutParams.y = my;
    }

    /**
     * isWelt and mHidden are read on the timer thread; hiddenFloat checks isMove and mHidden again
     * on the main thread before acting.
     */
    private TimerTask genHiddenTask1() {
        return new TimerTask() {
            @Override
            public void run() {
                Logger.logDebugTraced(TAG, "genHiddenTask1");
                Logger.logDebugTraced(TAG, "run: 贴边之后延时改变悬浮球状态: isWelt=" + isWelt + "  isRightFloat=" + isRightFloat() + "  mHidden=" + mHidden);
                if (isWelt && !mHidden) {
                    HandlerUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            hiddenFloat();
                        }
                    });
                }
            }
        };
    }

    /**
     * Places the view half off the screen edge: with a 180 px view on a 1080 px screen, x becomes
     * 990 on the right or -90 on the left. The icon turns 45 degrees about its centre, toward the
     * screen, and drops to 0.8 alpha. Nothing happens mid-move or when already hidden.
     */
    private void hiddenFloat() {
        Logger.logDebugTraced(TAG, "hiddenFloat: ismove = " + isMove + "  mHidden=" + mHidden);
        if (isMove || mHidden) {
            return;
        }
        Logger.logDebugTraced(TAG, "hiddenFloat: mWidth=" + mWidth + "  " + mWidth / 2);
        FloatMenu.dismissPopWindow();
        mFloatIcon.setAlpha(0.8f);
        mHidden = true;
        if (isRightFloat()) {
            mFloatIcon.setPivotX(mFloatIcon.getWidth() / 2f);
            mFloatIcon.setPivotY(mFloatIcon.getHeight() / 2f);
            mFloatIcon.setRotation(-45);
            mFloatLayoutParams.x = (mScreenWidth - mWidth / 2);
            Logger.logDebugTraced(TAG, "hiddenFloat: right x=" + mFloatLayoutParams.x + " y=" + mFloatLayoutParams.y);
            updateViewLayout(mFloatLayoutParams);
        } else {
            mFloatIcon.setPivotX(mFloatIcon.getWidth() / 2f);
            mFloatIcon.setPivotY(mFloatIcon.getHeight() / 2f);
            mFloatIcon.setRotation(45);
            mFloatLayoutParams.x = -(mWidth / 2);
            Logger.logDebugTraced(TAG, "hiddenFloat: left x=" + mFloatLayoutParams.x + " y=" + mFloatLayoutParams.y);
            updateViewLayout(mFloatLayoutParams);
        }
    }


    /**
     * Unlike genHiddenTask1 it does not check isWelt, so it hides whenever hiddenFloat's own
     * checks pass.
     */
    private TimerTask genHiddenTask2() {
        return new TimerTask() {
            @Override
            public void run() {
                Logger.logDebugTraced(TAG, "genHiddenTask2");
                HandlerUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        hiddenFloat();

                    }
                });

            }
        };
    }

    /**
     * Undoes the rotation and alpha hiddenFloat applied, then brings the window back on screen.
     */
    private void restFloatStatus() {
        mFloatIcon.setAlpha(1f);
        mFloatIcon.setPivotX(mFloatIcon.getWidth() / 2f);
        mFloatIcon.setPivotY(mFloatIcon.getHeight() / 2f);
        mFloatIcon.setRotation(0);
        Logger.logDebugTraced(TAG, "restFloatStatus:按下，重置状态： mHidden = " + mHidden + "  isRightFloat = " + isRightFloat());
        popFloat();
    }

    /**
     * A hidden ball returns fully to its side edge. Otherwise a right-side ball left of the edge
     * is pulled to it, and a left-side ball with positive x goes to 0: with a 180 px view on a
     * 1080 px screen, x 700 with the finger at 720 becomes 900.
     */
    private void popFloat() {
        if (isRightFloat()) {
            if (mHidden) {
                mHidden = false;
                mFloatLayoutParams.x = (mScreenWidth - mWidth);
            } else {
                if (mFloatLayoutParams.x < mScreenWidth - mWidth) {
                    mFloatLayoutParams.x = mScreenWidth - mWidth;
                }
            }
        } else {
            if (mHidden) {
                mHidden = false;
                mFloatLayoutParams.x = 0;
            } else {
                if (mFloatLayoutParams.x > 0) {
                    mFloatLayoutParams.x = 0;
                }
            }
        }
        Logger.logDebugTraced(TAG, "弹出悬浮球 x=" + mFloatLayoutParams.x + "  mainProcess=" + ProcessUtils.isMainProcess(getContext()));
        updateViewLayout(mFloatLayoutParams);
    }

    /**
     * Picks the side from the window x rather than the finger, then animates x to 0 or screen
     * width minus view width over 200 ms. Each frame sets isWelt, which lets the release task hide
     * the ball.
     */
    private void startAnim() {
        ValueAnimator mAnimator;
        if (mFloatLayoutParams.x < mScreenWidth / 2) {
            //往左靠
            mWeltMoveDistance = 0;
            xInScreen = 0;
            Logger.logDebugTraced(TAG, "startAnim: 右边贴边 = " + mWeltMoveDistance);
            mAnimator = ValueAnimator.ofInt(mFloatLayoutParams.x, mWeltMoveDistance);
        } else {
            //往右靠
            mWeltMoveDistance = mScreenWidth - mWidth ;
            xInScreen = mScreenWidth;
            Logger.logDebugTraced(TAG, "startAnim: 左边贴边 = " + mWeltMoveDistance);

            mAnimator = ValueAnimator.ofInt(mFloatLayoutParams.x, mWeltMoveDistance);
        }
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                isWelt = true;
                mFloatLayoutParams.x = (Integer) valueAnimator.getAnimatedValue();
                updateViewLayout(mFloatLayoutParams);
            }
        });
        mAnimator.start();
    }

    /**
     * The parameter is the same params object as the field, so x and y are read when the posted
     * runnable runs, not when it is posted.
     */
    private void updateViewLayout(final WindowManager.LayoutParams mFloatLayoutParams) {
        HandlerUtils.postMain(new Runnable() {
            @Override
            public void run() {
                mWindowManager.updateViewLayout(DragFloatView.this, mFloatLayoutParams);
            }
        });
    }

    /**
     * Looks up the platform dimension "status_bar_height" and returns 0 when it is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Recomputes the position so a right-edge x uses the mWidth that onLayout recorded, rather
     * than the 0 available during initFloat.
     */
    public void firstShowFloat() {
        setVisibility(VISIBLE);
        setClickable(true);
        mFloatIcon.setImageResource(ResourceIds.getDrawableId(SdkManager.getInstance().getContext(), "icon_float"));
        Pair<Integer, Integer> floatPosition = getFloatPosition();
        mFloatLayoutParams.x = floatPosition.first;
        mFloatLayoutParams.y = floatPosition.second;
        updateViewLayout(mFloatLayoutParams);
    }

    /**
     * Expects "x,y" under the FloatDirection key, for example "1,-1" for the right edge near the
     * bottom. Empty values, values without a comma, three or more parts, a parse failure or a
     * missing y all leave both directions unchanged, since both are assigned only after y parses.
     * It must run before initFloat or firstShowFloat to have any effect.
     */
    public void loadFloatInitPosition() {
        String floatDirection = PromoManager.getInstance().getMapValue(KEY_FLOAT_DIRECTION);
        if (!TextUtils.isEmpty(floatDirection)) {
            if (!floatDirection.contains(",")) {
                return;
            }
            String[] split = floatDirection.split(",");
            if (split != null && split.length <= 2) {
                try {
                    Integer x = Integer.valueOf(split[0]);
                    Integer y = Integer.valueOf(split[1]);
                    Logger.logDebugTraced(TAG, "loadFloatInitPosition: x=" + x + " y=" + y);
                    mFloatDirectionX = x;
                    mFloatDirectionY = y;
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * On a 1920 px tall portrait screen, Y=1 gives 192, Y=-1 gives 1728, Y=0 gives 960 and Y above
     * 1 is used as is. In landscape, Y=1 also adds the status bar height, and Y=-1 uses 0.8 of the
     * height instead of 0.9.
     */
    public Pair<Integer, Integer> getFloatPosition() {
        int x, y;
        Logger.logDebugTraced(TAG, "processFloatPosition: mFloatDirectionX=" + mFloatDirectionX + " mFloatDirectionY=" + mFloatDirectionY);
        if (mFloatDirectionX == -1) {
            x = 0;
        } else {
            if (mFloatDirectionX == 1) {
                //靠右面一直在端点
                x = (mScreenWidth - mWidth);
            } else {
                if (mFloatDirectionX <= 0) {//0 或负数
                    x = 0;
                } else {// >1
                    x = mFloatDirectionX;
                }
            }
        }
        if (mFloatDirectionY == 1) {//在靠近头部1/10
            y = (int) (mScreenHeight * 0.1);
            if (isLandscape()) {
                y = y + mStatusBarHeight;
            }
        } else if (mFloatDirectionY == -1) {//靠近底部1/10
            y = (int) (mScreenHeight * 0.9);
            if (isLandscape()) {//横屏显示不全,给显示中间部分
                y = (int) (mScreenHeight * 0.8);
            }
        } else if (mFloatDirectionY == 0) {//靠近中间
            y = (int) (mScreenHeight * 0.5);
        } else {
            if (mFloatDirectionY > 0) {//>1，直接作为纵坐标
                y = mFloatDirectionY;
            } else {//小于-1，靠近头部1/10
                y = (int) (mScreenHeight * 0.1);
            }
        }
        Logger.logDebugTraced(TAG, "processFloatPosition: x=" + x + " y=" + y);
        return new Pair<>(x, y);
    }

    /**
     * The delay is in milliseconds; the task joins the shared queue, so any press before it fires
     * cancels it.
     */
    public void hiddenFloat2(long delay) {
        TimerTask task = genHiddenTask2();
        mHiddenTaskQeque.add(task);
        mTimer.schedule(task, delay);
    }

    /**
     * Not touch modal lets touches outside the ball reach the windows behind it; no-limits lets x
     * go negative or past the screen for the tucked state. START|TOP gravity makes x and y offsets
     * from the top-left. Visibility is set to INVISIBLE in a posted runnable after the add.
     */
    public void initFloat(int width, int height) {
        mFloatLayoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.RGBA_8888);
        mFloatLayoutParams.gravity = Gravity.START | Gravity.TOP;
        Pair<Integer, Integer> floatPosition = getFloatPosition();
        mFloatLayoutParams.x = floatPosition.first;
        mFloatLayoutParams.y = floatPosition.second;
        mWindowManager.addView(DragFloatView.this, mFloatLayoutParams);
        post(new Runnable() {
            @Override
            public void run() {
                Logger.logDebugTraced(TAG, "initFloat INVISIBLE");
                setVisibility(INVISIBLE);
            }
        });
    }

    public boolean isHidden() {
        return mHidden;
    }

    private static final String KEY_FLOAT_DIRECTION = "FloatDirection";
    private static final int DEFAULT_FLOAT_SIZE = 150;

}
