/*
 * Shows a rounded white popup that lists feedback reasons for an ad and can open a group of
 * sub-reasons. The Builder collects the context, ad data, id and listeners, then creates the
 * dialog. The dialog's constructor builds the window and a DialogContainer holding a ListView
 * backed by FeedbackAdapter. show() displays nothing unless the context is a live Activity and the
 * ad data has a non-empty list, and it only toasts when the config marks feedback as closed.
 * Tapping a group inserts a header with a back control and swaps in its children, while tapping a
 * leaf dismisses, notifies the SelectListener, reports the choice and marks feedback closed.
 */
package com.vivo.ad.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.mobilead.listener.DismissListenerWrapper;
import com.vivo.mobilead.listener.ShowListenerWrapper;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.ModelNode;

import java.util.ArrayList;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdFeedbackDialog extends Dialog {
    private Context context;
    /**
     * Vertical layout that holds the list and, while a group is open, also the header at index 0.
     * updateItems treats a child count of 2 as "header showing".
     */
    private DialogContainer container;
    private ListView listView;
    private FeedbackAdapter adapter;
    /**
     * Built on the first group tap and reused afterwards; titleView is created with it, so
     * titleView stays null until then.
     */
    private View headerView;
    private TextView titleView;
    private SelectListener listener;
    private AdData adInfo;
    private String adId;

    /**
     * The window and the whole view tree are built here, before setData, so container and adapter
     * already exist when show() calls updateItems.
     */
    public AdFeedbackDialog(@NonNull Context context, int gravity, float verticalMargin) {
        super(context);
        this.context = context;
        initWindow(gravity, verticalMargin);
    }

    public interface SelectListener {
        void onSelected(String title);
    }

    @Override
    public void show() {
        // The Activity casts in showToast rely on this check; a non-Activity context or a
        // finishing Activity shows nothing at all.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        if (adInfo == null || adInfo.getAdList() == null || adInfo.getAdList().size() == 0) {
            return;
        }

        // handleItemClick sets this flag after a leaf is chosen, so any later show() on the same
        // data only repeats the toast.
        if (adInfo.getConfig() != null && adInfo.getConfig().isFeedbackClosed()) {
            showToast();
            return;
        }
        // Resets to the top level on every show, so a dialog left inside a group reopens without
        // the header.
        updateItems();
        super.show();
    }

    // Drops the header and goes back to the top-level entries
    private void updateItems() {
        // Two children means list plus header; with only the list present nothing is removed, so
        // calling this twice is harmless.
        if (headerView != null && container.getChildCount() == 2) {
            container.removeView(headerView);
        }
        adapter.setItems(adInfo.getAdList());
    }

    private void showToast() {
        // Reached only after show() or a click has passed the Activity check, so the cast holds;
        // the toast is centred on screen.
        if (!((Activity) context).isFinishing()) {
            Toast toast = Toast.makeText(context,
                    StringDecoder.decode(new byte[]{}, 86),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void initWindow(int gravity, float verticalMargin) {
        // requestWindowFeature has to run before setContentView, which is the last step of this
        // method.
        setFeatureDrawableAlpha(0, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The vertical margin is given in dp and converted to pixels; the Builder's plain
            // show() passes CENTER and 0, so no offset is applied.
            wlp.y = DisplayUtils.dipToPx(context, verticalMargin);
            window.setGravity(gravity);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        // One white rectangle with 10dp corners serves as the background of both the container and
        // the list.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DisplayUtils.dipToPx(context, 10));

        container = new DialogContainer(context, DisplayUtils.dipToPx(context, 249));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(drawable);
        adapter = new FeedbackAdapter(context);
        listView = new ListView(context);

        listView.setBackground(drawable);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with children open a sub-level instead of ending the feedback; only
                // childless entries reach handleItemClick.
                ModelNode item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (item.getChildren() == null || item.getChildren().size() == 0) {
                    handleItemClick(item);
                } else {
                    addHeader(item.getContent(), item.getChildren());
                }
            }
        });
        container.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Content is fixed at 320dp wide and wraps its height to the rows shown.
        setContentView(container, new ViewGroup.LayoutParams(DisplayUtils.dipToPx(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static class Builder {
        private Context context;
        private AdData adInfo;
        private String adId;
        private OnDismissListener dismissListener;
        private OnShowListener showListener;
        private SelectListener selectListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdInfo(AdData adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setOnShowListener(OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public Builder setSelectListener(SelectListener listener) {
            this.selectListener = listener;
            return this;
        }

        /**
         * Centres the dialog with no vertical offset.
         */
        public void show() {
            showAt(Gravity.CENTER, 0);
        }


        /**
         * Each call builds a new dialog, so one Builder can show several; the dismiss and show
         * listeners are wrapped before being set.
         */
        public void showAt(int gravity, float verticalMargin) {
            AdFeedbackDialog dialog = new AdFeedbackDialog(context, gravity, verticalMargin);

            dialog.setData(adInfo, adId);
            dialog.setOnDismissListener(new DismissListenerWrapper<>(dismissListener));
            dialog.setOnShowListener(new ShowListenerWrapper<>(showListener));
            dialog.setSelectListener(selectListener);
            dialog.show();
        }
    }

    public void setData(AdData adInfo, String adId) {
        this.adInfo = adInfo;
        this.adId = adId;
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Order of steps: dismiss, toast, callback with the item title, report, then set the closed
     * flag. adInfo is non-null here because show() refused to open without it.
     */
    private void handleItemClick(ModelNode item) {
        dismiss();
        showToast();
        if (listener != null) {
            listener.onSelected(item.getTitle());
        }
        AdReportHelper.reportAdStatus(adInfo, item.getTitle(), adId);
        if (adInfo.getConfig() != null) {
            adInfo.getConfig().setFeedbackClosed(true);
        }
    }

    /**
     * Groups with no children or with empty content are ignored. The header goes in at index 0
     * above the list, which is the position updateItems later checks for.
     */
    private void addHeader(String content, ArrayList<ModelNode> items) {
        if (items != null && items.size() != 0 && !TextUtils.isEmpty(content)) {
            if (headerView == null) {
                headerView = createHeaderView();
            }
            titleView.setText(content);
            container.addView(headerView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adapter.setExpandedItems(items);
        }
    }


    /**
     * The recurring inset 58 - 37.67 = 20.33dp equals the horizontal padding of the adapter's
     * rows, so the back icon, the divider and the row text line up.
     */
    private View createHeaderView() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setPadding(0, 0, DisplayUtils.dipToPx(context, 58 - 37.67f), 0);


        int padding = DisplayUtils.dpToPx(context, 10);
        // 返回
        RelativeLayout backLayout = new RelativeLayout(context);
        backLayout.setId(AdViewUtils.generateViewId());
        backLayout.setPadding(DisplayUtils.dipToPx(context, 58 - 37.67f), padding, padding, padding);
        ImageView backIcon = new ImageView(context);
        backIcon.setImageDrawable(DrawableLoader.loadDrawable(context, StringDecryptor.decode(new byte[]{}, 190)));
        backLayout.addView(backIcon, new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(context, 7.67f), DisplayUtils.dipToPx(context, 13.27f)));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        layout.addView(backLayout, params);
        // The back control just reruns updateItems, which removes this header and restores the
        // top-level list.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateItems();
            }
        });


        // The title fills the space to the right of the back control, stays on one line with an
        // ellipsis and is centred within that space.
        titleView = new TextView(context);
        titleView.setId(AdViewUtils.generateViewId());
        titleView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 195)));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(DisplayUtils.dipToPx(context, 5), DisplayUtils.dipToPx(context, 15.33f), DisplayUtils.dipToPx(context, 5), DisplayUtils.dipToPx(context, 16.67f));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textParams.addRule(RelativeLayout.RIGHT_OF, backLayout.getId());
        textParams.rightMargin = DisplayUtils.dpToPx(context, 17.67f);
        layout.addView(titleView, textParams);

        // A 0.5dp line under the title, indented 20.33dp from the left.
        ImageView divider = new ImageView(context);
        divider.setImageDrawable(new ColorDrawable(Color.parseColor(StringDecryptor.decode(new byte[]{}, 27))));
        RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(context, 0.5f));
        dividerParam.addRule(RelativeLayout.BELOW, titleView.getId());
        dividerParam.leftMargin = DisplayUtils.dipToPx(context, 58 - 37.67f);
        layout.addView(divider, dividerParam);
        return layout;
    }

}
