/*
 * Installs tracking wrappers on the listeners of a view tree and builds the click event those
 * wrappers send. hookViewTree walks the tree depth first and reads each view's current listener,
 * through a public getter or by reflection. It replaces that listener with a wrapper unless it
 * already is one, so repeated passes over the same tree do not nest wrappers. The wrappers then
 * call trackViewClick, which checks the AnalyticsManager switches and ignore lists, collects the
 * element id, content and type, and hands a TrackEvent to Tracker. Reflection failures are logged
 * and treated as no listener.
 */
package app.hook.view.listener;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.yysg.jgjdj.vivo.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.analytics.lifecycle.Tracker;
import app.hook.view.AnalyticsManager;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.ViewTextExtractor;

import org.json.JSONObject;

public final class ViewUtils {

    /**
     * Both AnalyticsManager checks match ignored classes, so a view whose class or a superclass is
     * listed already fails at the first check; the second adds the tag test. The view must be
     * non-null, since getClass is called before any null check.
     */
    public static boolean isHookable(View view) {
        if (AnalyticsManager.getInstance().isIgnoredClass(view.getClass())) {
            return false;
        }

        if (AnalyticsManager.getInstance().isIgnoredView(view)) {
            return false;
        }

        return true;

    }

    public static void hookViewTree(Context context, View view) {
        if (ValueChecks.isNull(context) || ValueChecks.isNull(view)) {
            return;
        }

        // An ignored view keeps its listeners unwrapped, but the recursion at the end still visits
        // its children.
        if (ViewUtils.isHookable(view)) {
            // Assigned inside the else-if test below. If the listener is already a
            // ViewClickWrapper, that test fails and control moves on to the later branches. So on
            // a repeat pass, a CompoundButton or RadioGroup whose click listener was wrapped
            // earlier gets its check listener wrapped. A view with an unwrapped click listener
            // gets only the click wrapper in the current pass.
            View.OnClickListener clickListener;
            // AdapterView is tested first, so a list or spinner never has a plain click listener
            // wrapped. ExpandableListView is a ListView, so its branch must come before the
            // ListView test or it would get only the item click wrapper. Other AdapterView
            // subtypes get no wrapper.
            if (view instanceof AdapterView) {
                if (view instanceof Spinner) {
                    Spinner spinner = (Spinner) view;
                    AdapterView.OnItemSelectedListener spinnerSelectedListener =
                            spinner.getOnItemSelectedListener();
                    // A missing listener is left alone, and one already wrapped is skipped, which
                    // keeps repeated passes from nesting wrappers.
                    if (ValueChecks.isNotNull(spinnerSelectedListener)
                            && !(spinnerSelectedListener instanceof ItemSelectedGuard)) {
                        spinner.setOnItemSelectedListener(
                                new ItemSelectedGuard(spinnerSelectedListener));
                    }
                } else if (view instanceof ExpandableListView) {
                    try {
                        // Both listeners are read from declared fields by reflection. A single try
                        // covers both, so a failure on the child field also skips the group field.
                        Class<?> expandableListView = Class.forName("android.widget.ExpandableListView");
                        // 反射获取ExpandableListView的mOnChildClickListener字段
                        Field onChildClickListenerField = expandableListView.getDeclaredField("mOnChildClickListener");
                        if (!onChildClickListenerField.isAccessible()) {
                            onChildClickListenerField.setAccessible(true);
                        }
                        ExpandableListView.OnChildClickListener onChildClickListener =
                                (ExpandableListView.OnChildClickListener) onChildClickListenerField.get(view);
                        if (ValueChecks.isNotNull(onChildClickListener)
                                && !(onChildClickListener instanceof ExpandableChildClickWrapper)) {
                            ((ExpandableListView) view).setOnChildClickListener(
                                    new ExpandableChildClickWrapper(onChildClickListener));
                        }
                        // 反射获取ExpandableListView的mOnGroupClickListener字段
                        Field onGroupClickListenerField =
                                expandableListView.getDeclaredField("mOnGroupClickListener");
                        if (!onGroupClickListenerField.isAccessible()) {
                            onGroupClickListenerField.setAccessible(true);
                        }
                        ExpandableListView.OnGroupClickListener groupClickListener =
                                (ExpandableListView.OnGroupClickListener) onGroupClickListenerField.get(view);
                        if (ValueChecks.isNotNull(groupClickListener)
                                && !(groupClickListener instanceof ExpandableGroupClickWrapper)) {
                            ((ExpandableListView) view).setOnGroupClickListener(
                                    new ExpandableGroupClickWrapper(groupClickListener));
                        }

                    } catch (Exception e) {
                        // Any reflection or cast failure is logged under this tag and leaves the
                        // remaining listener unwrapped.
                        Log.w("SolarEngineSDK.HookUtil", e.toString());
                    }
                } else if (view instanceof ListView || view instanceof GridView) {
                    AdapterView adapterView = (AdapterView) view;
                    // ListView and GridView clicks arrive through the adapter's item listener, so
                    // that listener is wrapped instead of a click listener.
                    AdapterView.OnItemClickListener itemListener = adapterView.getOnItemClickListener();
                    if (ValueChecks.isNotNull(itemListener)
                            && !(itemListener instanceof ItemClickGuard)) {
                        adapterView.setOnItemClickListener(
                                new ItemClickGuard(itemListener)
                        );
                    }
                }
            } else if (ValueChecks.isNotNull(clickListener = ViewUtils.getClickListener(view))
                    && !(clickListener instanceof ViewClickWrapper)) {
                view.setOnClickListener(new ViewClickWrapper(clickListener));
            } else if (view instanceof CompoundButton) {
                CompoundButton.OnCheckedChangeListener compoundButtonListener =
                        ViewUtils.getCompoundButtonListener(view);
                if (ValueChecks.isNotNull(compoundButtonListener)
                        && !(compoundButtonListener instanceof CompoundButtonCheckWrapper)) {
                    ((CompoundButton) view).setOnCheckedChangeListener(
                            new CompoundButtonCheckWrapper(compoundButtonListener));
                }
            } else if (view instanceof RadioGroup) {
                RadioGroup.OnCheckedChangeListener radioGroupListener =
                        ViewUtils.getRadioGroupListener(view);
                if (ValueChecks.isNotNull(radioGroupListener)
                        && !(radioGroupListener instanceof RadioGroupCheckWrapper)) {
                    ((RadioGroup) view).setOnCheckedChangeListener(
                            new RadioGroupCheckWrapper(radioGroupListener));
                }
            } else if (view instanceof RatingBar) {
                RatingBar ratingBar = (RatingBar) view;
                // The RatingBar listener comes from its public getter; the SeekBar branch below
                // reads its listener by reflection instead.
                RatingBar.OnRatingBarChangeListener listener = ratingBar.getOnRatingBarChangeListener();
                if (ValueChecks.isNotNull(listener)
                        && !(listener instanceof RatingBarGuard)) {
                    ratingBar.setOnRatingBarChangeListener(
                            new RatingBarGuard(listener)
                    );
                }
            } else if (view instanceof SeekBar) {
                SeekBar.OnSeekBarChangeListener listener = ViewUtils.getSeekBarListener(view);
                if (ValueChecks.isNotNull(listener)
                        && !(listener instanceof SeekBarGuard)) {
                    ((SeekBar) view).setOnSeekBarChangeListener(
                            new SeekBarGuard(listener)
                    );
                }
            }
        }

        // Children are visited whether or not the view itself was hooked, and the recursion goes
        // as deep as the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; ++i) {
                    ViewUtils.hookViewTree(context, viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * 获取Activity的View.
     *
     * @param activity Activity实例
     * @return ViewGroup
     */
    public static ViewGroup getRootView(Activity activity, boolean decorView) {
        // A null activity gives null, so callers must handle that result.
        if (ValueChecks.isNull(activity)) {
            return null;
        }
        // When decorView is true, this returns the window's top-level decor view; when false, it
        // returns the android.R.id.content container that holds the layout set by setContentView.
        // Both casts assume a ViewGroup.
        ViewGroup rootView = decorView
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);

        return rootView;
    }

    /**
     * 获取View的OnSeekBarChangeListener实例.
     *
     * @param view View
     * @return OnSeekBarChangeListener
     */
    public static SeekBar.OnSeekBarChangeListener getSeekBarListener(View view) {
        try {
            // Reads the listener straight from the SeekBar field. A missing field or failed access
            // is logged and yields null, which hookViewTree treats as no listener.
            Class<?> seekBarClass = Class.forName("android.widget.SeekBar");
            Field field = seekBarClass.getDeclaredField("mOnSeekBarChangeListener");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return (SeekBar.OnSeekBarChangeListener) field.get(view);
        } catch (Exception e) {
            Log.w("SolarEngineSDK.HookUtil", e.toString());
            return null;
        }
    }

    /**
     * 获取View的OnCheckedChangeListener实例.
     *
     * @param view View
     * @return OnCheckedChangeListener
     */
    public static RadioGroup.OnCheckedChangeListener getRadioGroupListener(View view) {
        try {
            Class<?> radioGroupClass = Class.forName("android.widget.RadioGroup");
            // Same pattern as getSeekBarListener, on RadioGroup's declared field; failures are
            // logged and yield null.
            Field field = radioGroupClass.getDeclaredField("mOnCheckedChangeListener");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return (RadioGroup.OnCheckedChangeListener) field.get(view);
        } catch (Exception e) {
            Log.w("SolarEngineSDK.HookUtil", e.toString());
            return null;
        }
    }

    /**
     * 获取View的OnClickListener实例.
     *
     * @param view View
     * @return OnClickListener
     */
    @TargetApi(15)
    public static View.OnClickListener getClickListener(View view) {
        // hasOnClickListeners, available from API 15, gives a cheap exit before any reflection for
        // views without a click listener.
        if (!view.hasOnClickListeners()) {
            return null;
        }
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            // 因为View自身并没有直接持有OnClickListener类型的对象.
            Method listenerInfoMethod = viewClass.getDeclaredMethod("getListenerInfo");
            if (!listenerInfoMethod.isAccessible()) {
                listenerInfoMethod.setAccessible(true);
            }
            Object listenerInfoObj = listenerInfoMethod.invoke(view);
            // 获取ListenerInfo类型的实例后, 反射获取其内部的Click Listener对象.
            Class<?> listenerInfoCls = Class.forName("android.view.View$ListenerInfo");
            Field field = listenerInfoCls.getDeclaredField("mOnClickListener");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return (View.OnClickListener) field.get(listenerInfoObj);
        } catch (Exception e) {
            Log.w("SolarEngineSDK.HookUtil", e.toString());
            return null;
        }
    }


    /**
     * 获取View的OnCheckedChangeListener实例.
     *
     * @param view View
     * @return OnCheckedChangeListener
     */
    public static CompoundButton.OnCheckedChangeListener getCompoundButtonListener(View view) {
        // Unlike the other getters, a failure here returns null without logging.
        try {
            Class<?> compoundButtonClass = Class.forName("android.widget.CompoundButton");

            Field field = compoundButtonClass.getDeclaredField("mOnCheckedChangeListener");

            if (!field.isAccessible()) {
                field.setAccessible(true);
            }

            return (CompoundButton.OnCheckedChangeListener) field.get(view);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends an application click event. It proceeds only when isAutoTracking() and isClickTracking()
     * both return true. It then drops views whose context is an ignored Activity or the
     * Application, and views or classes marked ignored.
     */
    public static void trackViewClick(View view) {
        if (ValueChecks.isNull(view)) {
            return;
        }

        // Both switches are read on every click, so changing them takes effect on the next click
        // without rehooking.
        if (!AnalyticsManager.getInstance().isAutoTracking()) {
            return;
        }

        if (!AnalyticsManager.getInstance().isClickTracking()) {
            return;
        }

        try {
            // A context that is neither an Activity nor the Application, such as a wrapper around
            // an Activity, skips both checks and is tracked.
            Context activityContext = view.getContext();

            if (activityContext instanceof Activity) {
                Activity activity = (Activity) activityContext;

                if (ValueChecks.isNull(activity)) {
                    return;
                }

                if (AnalyticsManager.getInstance().isIgnoredActivity(activity)) {
                    return;
                }
            }

            if (activityContext instanceof Application) {
                return;
            }
        } catch (Exception e) {
            // If reading the context throws, the click is dropped.
            return;
        }

        if (AnalyticsManager.getInstance().isIgnoredView(view)) {
            return;
        }

        if (AnalyticsManager.getInstance().isIgnoredClass(view.getClass())) {
            return;
        }

        // Extra properties attached to the view under this tag become the event's properties; a
        // view without the tag gives null.
        JSONObject properties = (JSONObject) view.getTag(R.id.x5m);

        JSONObject attributes = null;
        try {
            attributes = new JSONObject();

            // An explicit id tag takes precedence. Otherwise the resource name from
            // ViewTextExtractor is used, and a failure there is swallowed so that content and type
            // are still collected. With neither, _element_id is left out.
            String elementId = (String) view.getTag(R.id.nd6);
            if (ValueChecks.isNotEmpty(elementId)) {
                attributes.put("_element_id", elementId);
            } else {
                try {
                    String viewId = ViewTextExtractor.getViewResourceName(view);
                    if (!ValueChecks.isEmpty(viewId)) {
                        attributes.put("_element_id", viewId);
                    }
                } catch (Exception e) {
                }
            }

            // describeView returns the content as first and the type as second, and each is added
            // only when non-empty. If this step throws, attributes keeps whatever was already put.
            Pair<String, String> contentAndType = ViewTextExtractor.describeView(view);
            String content = contentAndType.first;
            if (!ValueChecks.isEmpty(content)) {
                attributes.put("_element_content", content);
            }
            String type = contentAndType.second;
            if (!ValueChecks.isEmpty(type)) {
                attributes.put("_element_type", type);
            }
        } catch (Exception e) {
            Log.w("SolarEngineSDK.HookUtil", e.toString());
        }

        // Once past the filters, an event is always sent, even when attributes holds no keys.
        TrackEvent event = new TrackEvent(
                TrackEventType.TRACK_EVENT_TYPE_APPLICATION_CLICK, "", null, attributes, properties);
        Tracker.getInstance().track(event);
    }
}
