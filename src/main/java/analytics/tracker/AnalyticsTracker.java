package analytics.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class AnalyticsTracker {

    /**
     * 初始化
     *
     * @param context 上下文
     * @return 初始化结果
     */
    public abstract boolean init(Context context);

    /**
     * 计数统计
     *
     * @param context 上下文
     * @param event   事件id
     */
    public abstract void event(Context context, String event);

    /**
     * 计数统计
     *
     * @param context       上下文
     * @param event         事件id
     * @param eventCategory 事件分类
     */
    public abstract void event(Context context, String event, String eventCategory);

    /**
     * 计数统计
     *
     * @param context 上下文
     * @param event   事件id
     * @param prop    属性,key-value 数据
     */
    public abstract void event(Context context, String event, HashMap<String, String> prop);

    /**
     * Activity 生命周期回调
     */
    public abstract void onCreate(Activity activity);

    /**
     * Activity 生命周期回调
     */
    public abstract void onPause(Activity activity);

    /**
     * Activity 生命周期回调
     */
    public abstract void onResume(Activity activity);

    /**
     * Activity 生命周期回调
     */
    public abstract void onDestroy(Activity activity);

    /**
     * Activity 结果回调
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 支付统计
     */
    public abstract void pay(double amountValue, double priceValue, int quantity);

    /**
     * 支付统计
     */
    public abstract void pay(double total_price, String ccurrencyAmount, int quantity, double unit_price, int paymentCh);

    /**
     * 事件统计，默认空实现
     *
     * @param context   上下文
     * @param eventId   事件id
     * @param eventData 事件属性
     */
    public void trackEvent(Context context, String eventId, HashMap<String, String> eventData) {

    }


}
