/*
 * Shows a chain of startup notices on the current top activity, one at a time and highest priority
 * first, driven by a JSON config. parseNotices runs once and fills itemMap and a descending
 * priorities array. Each call to proceedWithNotice takes the head priority, picks the matching
 * item and checks its display rule against stored preferences. It then either schedules showNotice
 * one second later or moves straight on to the next item. The dialog's button either ends the app
 * or calls proceedWithNotice again, so the chain only advances through the user's confirmation,
 * and all state lives in the fields of the shared instance.
 */
package app.launch.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.contract.DownloadCallback;
import analytics.model.HandlerUtils;
import analytics.model.Logger;
import analytics.model.MainThreadRunner;
import analytics.model.PrefsHelper;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;
import app.config.parse.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.lifecycle.bootstrap.SdkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDialog {

    /**
     * Used as the log tag and also passed as the first argument of every PrefsHelper call, so the
     * stored display records for each notice are grouped under this value.
     */
    public static String logTag = StringDecoder.decode(new byte[]{}, 90);

    /**
     * Shared instance created by the first getInstance call; the queue, map and parse flag live in
     * its fields and so persist across calls.
     */
    public static NoticeDialog instance;

    /**
     * Most recent dialog built by showNotice; proceedWithNotice dismisses it before moving on, and
     * the button listener cancels it after acting.
     */
    public Dialog dialog;

    /**
     * Parsed notices keyed by a string field of each JSON entry; a later entry with the same key
     * overwrites the earlier one. Each item is removed once it is chosen as currentItem.
     */
    public HashMap<String, LaunchInfo> itemMap = new HashMap<>();

    /**
     * Filled with one priority per parsed entry, then replaced by the sorted remaining queue whose
     * index 0 is the next notice to handle.
     */
    public List<Integer> pendingIds = new ArrayList<>();

    /**
     * Array snapshot of pendingIds taken right after parsing, only used to build priorities.
     */
    public Object[] pendingValues;

    /**
     * Sorted in descending order after parsing and rebuilt from pendingIds after each step, so it
     * shrinks by one each time proceedWithNotice finds a notice.
     */
    public Integer[] priorities;

    /**
     * Item picked in the current step; the delayed runnables read this field when they run, not
     * when they are posted.
     */
    public LaunchInfo currentItem;

    public TextView tipView;

    public TextView titleView;

    public Button confirmButton;

    /**
     * Makes parseNotices a one-shot; it is set even when the JSON is empty or fails to parse, so a
     * later call with new JSON parses nothing.
     */
    public boolean parsed;

    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();

        }
        return instance;
    }

    public void showNotice(final LaunchInfo info, final String json) {
        Activity topActivity =
                SdkManager.getInstance().getTopActivity();
        // isDestroyed exists only from API 17, hence the version check; on older devices and
        // without a live top activity no dialog is shown and the chain stops.
        if (topActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (topActivity != null && !topActivity.isFinishing() && !topActivity.isDestroyed()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(StringDecryptor.decrypt(new byte[]{}, 242), info.getTitle());
                hashMap.put(StringDecryptor.decrypt(new byte[]{}, 87), StringDecryptor.decrypt(new byte[]{}, 138));
                // Reports a display event carrying the notice title before the dialog appears.
                reportEvent(topActivity, hashMap);
                PromoManager.getInstance().hideSystemUi(topActivity);
                dialog = new Dialog(topActivity, R.style.cbo);
                // Back key and outside touches cannot close the dialog, so only the confirm button
                // ends it and decides what happens next.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                RelativeLayout layout;
                int mode = PromoManager.getInstance().getLayoutMode();
                // Layout mode 0 selects one layout and any other value selects the other; both
                // must contain the tip, title, confirm and container views looked up below.
                if (mode == 0) {
                    layout = (RelativeLayout) topActivity.getLayoutInflater().inflate(R.layout.tmh, null);
                } else {
                    layout = (RelativeLayout) topActivity.getLayoutInflater().inflate(R.layout.twv, null);
                }
                tipView = layout.findViewById(R.id.login_notice_tip);
                titleView = layout.findViewById(R.id.login_notice_title);
                confirmButton = layout.findViewById(R.id.login_notice_confirm);
                tipView.setText(info.getSummary());
                titleView.setText(info.getLabel());
                // Lets a long summary scroll inside the tip view instead of growing the dialog.
                tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
                // Order 1 and order 2 each get their own button label; any other order keeps the
                // layout's default text.
                if (info.getOrder() == 1) {
                    confirmButton.setText(R.string.ho5);
                } else if (info.getOrder() == 2) {
                    confirmButton.setText(R.string.n6_);
                }
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Order 1 ends the app, order 2 advances to the next notice, and any other
                        // order only closes this dialog, which ends the chain.
                        if (info.getOrder() == 1) {
                            exitApp();
                        } else if (info.getOrder() == 2) {
                            proceedWithNotice(json);
                        }
                        // Further notices are shown only after a one-second delay, so dialog still
                        // refers to this dialog when it is cancelled here.
                        dialog.cancel();

                    }
                });
                // -1 is MATCH_PARENT, so the content fills the dialog window in both directions.
                dialog.setContentView(layout, new FrameLayout.LayoutParams(-1, -1));
                LinearLayout linearLayout = layout.findViewById(R.id.ll_container);
                // Width MATCH_PARENT (-1), height WRAP_CONTENT (-2); rule 13 is CENTER_IN_PARENT,
                // which centres the notice box within the full-screen layout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams.height = -2;
                layoutParams.addRule(13);
                linearLayout.setLayoutParams(layoutParams);
                dialog.show();

            }
        }
    }

    /**
     * Forwards a named event and its parameters to the callback registered in ServiceRegistry; it
     * does nothing when no callback is registered.
     */
    public static void reportEvent(Context context, HashMap<String, String> hashMap) {
        DownloadCallback callback = ServiceRegistry.downloadCallback;
        if (callback != null) {
            callback.onComplete(context, StringDecoder.decode(new byte[]{}, 107), hashMap);
        }
    }

    /**
     * Ends the app fully: from API 21 it finishes and removes every task of the app, then finishes
     * the top activity if it is still running, and finally exits the process.
     */
    public final void exitApp() {
        Activity topActivity = SdkManager.getInstance().getTopActivity();
        ActivityManager systemService = (ActivityManager) topActivity.getSystemService(StringDecryptor.decrypt(new byte[]{}, 155));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = systemService.getAppTasks();
            if (appTasks != null) {

                for (int i = 0; i < appTasks.size(); i++) {
                    Logger.logDebug(logTag, StringDecryptor.decrypt(new byte[]{}, 158) + appTasks.get(i).getTaskInfo());
                    appTasks.get(i).finishAndRemoveTask();
                }
            }
        }
        if (topActivity != null && !topActivity.isFinishing()) {
            topActivity.finish();
        }
        // Exit code 0 ends the process even if some task or activity is still closing.
        System.exit(0);
    }

    public void proceedWithNotice(final String json) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // Only the first call parses; later calls work on the queue that is left.
        parseNotices(json);
        // Stops when the config lacks the notice marker, no items remain in the map, or the
        // priority queue is empty.
        if (hasNotices(json) && priorities.length > 0) {
            pendingIds = new ArrayList<>(Arrays.asList(priorities));
            // Linear scan for the item whose priority equals the head. If several items share that
            // priority, the last one visited wins, and HashMap iteration order is unspecified.
            for (Map.Entry<String, LaunchInfo> entry : itemMap.entrySet()) {
                if (entry.getValue().getPriority() == pendingIds.get(0)) {
                    currentItem = entry.getValue();
                }
            }
            Logger.logDebug(logTag, StringDecryptor.decrypt(new byte[]{}, 185) + pendingIds);
            // Pops the head and rebuilds priorities from the rest, which keeps the descending
            // order; for example [5,3,1] shows the item with 5 and leaves [3,1].
            pendingIds.remove(0);
            itemMap.remove(currentItem.getTitle());
            priorities = toIntegerArray(pendingIds.toArray());
            Logger.logDebug(logTag, StringDecoder.decode(new byte[]{}, 232) + priorities);

            if (currentItem != null) {
                Logger.logDebug(logTag, StringDecoder.decode(new byte[]{}, 66) + currentItem.getTitle() + StringDecryptor.decrypt(new byte[]{}, 209) + currentItem.getWidth());

                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // The item's width value selects the display rule; a value other than
                        // 1001, 1002 or 1003 does nothing, so the chain stops at that item.
                        switch (currentItem.getWidth()) {

                            // shown only once
                            case 1001:

                                // The flag is keyed by the item title. When it is false, it is set
                                // and the notice is shown after one second; when it is true, the
                                // item is skipped and the next one is tried at once.
                                boolean aBoolean = PrefsHelper.getBoolean(logTag, StringDecryptor.decrypt(new byte[]{}, 142) + currentItem.getTitle(), false);

                                if (!aBoolean) {
                                    PrefsHelper.putBoolean(logTag, StringDecryptor.decrypt(new byte[]{}, 149) + currentItem.getTitle(), true);

                                    HandlerUtils.postMainDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNotice(currentItem, json);

                                        }
                                    }, 1000);
                                } else {
                                    proceedWithNotice(json);

                                }

                                break;
                            // shown at most once per day of the year
                            case 1002:

                                int onceDayInt = PrefsHelper.getInt(logTag, StringDecryptor.decrypt(new byte[]{}, 140) + currentItem.getTitle(), -1);
                                Calendar calendar = Calendar.getInstance();
                                int day_of_year = calendar.get(Calendar.DAY_OF_YEAR);

                                // Only the day of the year is stored, so the notice shows again
                                // whenever that number changes; for example, stored 45 and today
                                // 46 shows it and stores 46.
                                if (-1 == onceDayInt || day_of_year != onceDayInt) {
                                    PrefsHelper.putInt(logTag, StringDecryptor.decrypt(new byte[]{}, 48) + currentItem.getTitle(), day_of_year);
                                    Logger.logDebug(logTag, StringDecryptor.decrypt(new byte[]{}, 217) + PrefsHelper.getInt(logTag, StringDecoder.decode(new byte[]{}, 36), 0));
                                    HandlerUtils.postMainDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNotice(currentItem, json);

                                        }
                                    }, 1000);

                                } else {

                                    proceedWithNotice(json);
                                }

                                break;
                            // shown up to the configured count
                            case 1003:

                                int count_int = PrefsHelper.getInt(logTag, StringDecoder.decode(new byte[]{}, 137) + currentItem.getTitle(), 0);
                                // The counter grows only when the notice is shown; with getCount 3
                                // it shows on the first three passes (0→1, 1→2, 2→3) and is
                                // skipped after that.
                                if (count_int < currentItem.getCount()) {
                                    count_int++;
                                    PrefsHelper.putInt(logTag, StringDecryptor.decrypt(new byte[]{}, 242) + currentItem.getTitle(), count_int);
                                    Logger.logDebug(logTag, StringDecoder.decode(new byte[]{}, 127) + PrefsHelper.getInt(logTag, StringDecryptor.decrypt(new byte[]{}, 130) + currentItem.getTitle(), 0));
                                    HandlerUtils.postMainDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showNotice(currentItem, json);

                                        }
                                    }, 1000);

                                } else {
                                    proceedWithNotice(json);
                                }

                                break;
                        }
                    }
                });

            }

        }

    }

    /**
     * Casts each element to Integer, so every element must be an Integer or a ClassCastException
     * is thrown; an empty input gives an empty array.
     */
    public Integer[] toIntegerArray(Object[] values) {
        Integer[] integers = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            integers[i] = (Integer) values[i];
        }
        return integers;
    }

    public final void parseNotices(String json) {
        if (!parsed) {
            if (!TextUtils.isEmpty(json)) {

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    String s = jsonObject.toString();
                    // Parsing happens only when the serialized config contains this marker text;
                    // otherwise the map and queue stay empty.
                    if (s.contains(StringDecoder.decode(new byte[]{(byte) 155, (byte) 244, (byte) 147, (byte) 250, (byte) 148, (byte) 218, (byte) 181, (byte) 193, (byte) 168, (byte) 203, (byte) 174}, 247))) {
                        JSONObject noticeConfig = jsonObject.optJSONObject(StringDecoder.decode(new byte[]{}, 185));
                        JSONArray jsonArray = noticeConfig.optJSONArray(StringDecryptor.decrypt(new byte[]{}, 18));
                        Logger.logDebug(logTag, StringDecoder.decode(new byte[]{}, 29) + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LaunchInfo info = new LaunchInfo();
                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                            info.setTitle(jsonObject2.optString(StringDecryptor.decrypt(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 178)));
                            info.setSummary(jsonObject2.optString(StringDecoder.decode(new byte[]{}, 3), ""));
                            info.setLabel(jsonObject2.optString(StringDecryptor.decrypt(new byte[]{}, 27), StringDecryptor.decrypt(new byte[]{}, 124)));
                            // Numeric fields are read as strings and parsed; a non-numeric value
                            // throws NumberFormatException, which the JSONException handler below
                            // does not catch.
                            int priority = Integer.parseInt(jsonObject2.optString(StringDecoder.decode(new byte[]{}, 2), StringDecoder.decode(new byte[]{}, 176)));
                            info.setPriority(priority);
                            int width = Integer.parseInt(jsonObject2.optString(StringDecryptor.decrypt(new byte[]{}, 31), StringDecryptor.decrypt(new byte[]{}, 28)));
                            info.setWidth(width);
                            // The display limit is read only for rule 1003, the only rule that
                            // uses it.
                            if (width == 1003) {
                                int count = Integer.parseInt(jsonObject2.optString(StringDecoder.decode(new byte[]{}, 204), StringDecoder.decode(new byte[]{}, 93)));
                                info.setCount(count);
                            }
                            int order = Integer.parseInt(jsonObject2.optString(StringDecoder.decode(new byte[]{}, 157), StringDecoder.decode(new byte[]{}, 116)));
                            info.setOrder(order);
                            itemMap.put(jsonObject2.optString(StringDecryptor.decrypt(new byte[]{}, 100), StringDecryptor.decrypt(new byte[]{}, 202)), info);
                            // Every entry adds its priority here even when its map key duplicates
                            // an earlier one, so the queue can hold more priorities than the map
                            // holds items.
                            pendingIds.add(Integer.parseInt(jsonObject2.optString(StringDecoder.decode(new byte[]{}, 83), StringDecryptor.decrypt(new byte[]{}, 119))));
                        }
                        pendingValues = pendingIds.toArray();
                        priorities = this.toIntegerArray(this.pendingValues);
                        Logger.logDebug(logTag, StringDecryptor.decrypt(new byte[]{}, 183) + pendingValues.length + StringDecryptor.decrypt(new byte[]{}, 196) + priorities.length);
                        // sort priorities in descending order
                        for (int i = 0; i < this.priorities.length; i++) {
                            for (int j = i + 1; j < this.priorities.length; j++) {
                                if (this.priorities[i] < this.priorities[j]) {
                                    int tmp = this.priorities[i];
                                    this.priorities[i] = this.priorities[j];
                                    this.priorities[j] = tmp;
                                }

                            }

                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Marked done whether or not any notice was parsed.
            parsed = true;

        }

    }

    /**
     * Returns true only for non-empty JSON that parses, contains the marker text and leaves at
     * least one item in itemMap; empty input is logged and gives false.
     */
    public boolean hasNotices(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                String s = jsonObject.toString();

                if (s.contains(StringDecryptor.decrypt(new byte[]{}, 77))) {

                    return !itemMap.isEmpty();
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else {
            Logger.logDebugTraced(logTag, StringDecryptor.decrypt(new byte[]{}, 33));
        }
        return false;
    }


}
