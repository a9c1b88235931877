/*
 * Shows a rounded, list-based feedback dialog for an ad, in which tapping an item either opens
 * that item's child items or carries out a final action. Items with children are pushed onto a
 * stack of single-entry title→children maps. While the stack is non-empty, a header with a back
 * button and the section title sits above the list, and popSection walks back up until the root
 * list from AdData is shown again. Final items report through AdReportHelper and may show a toast
 * or open a second dialog; the Listener then gets the resulting closeWhenEmpty value and the
 * dialog is dismissed. Builder collects the data and listeners and creates the dialog only when
 * there is a non-empty ad list.
 */
package com.vivo.ad.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.ad.view.AdDialog.DialogListener;
import com.vivo.mobilead.listener.DismissListenerWrapper;
import com.vivo.mobilead.listener.ShowListenerWrapper;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.ModelNode;

public class AdDialog extends Dialog {
    private ListView listView;
    private AdData adModel;
    private DialogContainer container;
    private boolean noDim;
    private AdListAdapter adapter;
    private Context context;
    private String sourceId;
    /**
     * Navigation stack for nested sections: each entry is a map with exactly one title →
     * child-list pair, pushed by addSectionView and removed by popSection; its size is the depth
     * handed to the adapter.
     */
    private ArrayList<HashMap<String, ArrayList<ModelNode>>> stack;
    private TextView titleView;
    /**
     * When true and the stack is empty, popSection makes the adapter's last item clickable;
     * handleClick overwrites it according to the chosen item before passing it to the Listener.
     */
    private boolean closeWhenEmpty;
    private Listener listener;
    private DialogListener callback;
    private View header;

    public interface Listener {
        /**
         * Receives the chosen item's title and the closeWhenEmpty value that handleClick settled
         * on for that choice.
         */
        void onSelected(String item, boolean closeWhenEmpty);
    }

    /**
     * Builds the whole view tree at once, but the list stays empty until show() runs popSection,
     * which reads adModel, so setAdData must be called before show().
     */
    public AdDialog(@NonNull Context context, boolean noDim) {
        super(context);
        this.noDim = false;
        this.stack = new ArrayList<>();
        this.context = context;
        this.noDim = noDim;
        this.setupDialog();
    }

    private void setupDialog() {
        setFeatureDrawableAlpha(0, 0);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        if (window != null) {
            // A transparent window background lets the container's rounded GradientDrawable define
            // the visible shape.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Clearing window flag 2 (WindowManager.LayoutParams.FLAG_DIM_BEHIND) removes the
            // dimmed backdrop when noDim is set.
            if (this.noDim) {
                window.clearFlags(2);
            }
        }
        // The cast requires the context to be an Activity.
        this.setOwnerActivity((Activity) this.context);
        // One white rectangle with 10 dp corners is shared as the background of both the container
        // and the list.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(-1);
        shape.setCornerRadius((float) DisplayUtils.dipToPx(this.context, 10.0F));
        this.container = new DialogContainer(this.context, DisplayUtils.dipToPx(this.context, 334.0F));
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setBackground(shape);
        this.adapter = new AdListAdapter(this.context);
        this.listView = new ListView(this.context);
        this.listView.setBackground(shape);
        this.listView.setSelector(android.R.color.transparent);
        this.listView.setDividerHeight(0);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelNode modelNode = AdDialog.this.adapter.getItem(position);
                if (modelNode != null) {
                    // A node with a non-empty child list opens a nested section titled with its
                    // content; a leaf (null or empty children) is handled as a final choice.
                    if (modelNode.getChildren() != null && modelNode.getChildren().size() != 0) {
                        AdDialog.this.addSectionView(modelNode.getContent(), modelNode.getChildren());
                    } else {
                        AdDialog.this.handleClick(modelNode);
                    }

                }
            }
        });
        // -1/-2 are MATCH_PARENT/WRAP_CONTENT; the list is the only child until a header is
        // inserted above it, and popSection's check for exactly 2 children relies on this.
        this.container.addView(this.listView, new LinearLayout.LayoutParams(-1, -2));
        // The dialog content is fixed at 320 dp wide and wraps its height.
        this.setContentView(this.container, new ViewGroup.LayoutParams(DisplayUtils.dipToPx(this.context, 320.0F), -2));
    }

    /**
     * Only stores the values that show(), popSection and handleClick read later; nothing is
     * redrawn here.
     */
    public void setAdData(AdData adModel, String sourceId, boolean closeWhenEmpty) {
        this.adModel = adModel;
        this.sourceId = sourceId;
        this.closeWhenEmpty = closeWhenEmpty;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The callback is only passed on to the second dialog opened by openAdPage.
     */
    private void setCallback(DialogListener callback) {
        this.callback = callback;
    }

    /**
     * Handles a leaf item by comparing its title with two decoded constants; each branch assigns
     * closeWhenEmpty before the common tail notifies the Listener and dismisses.
     */
    private void handleClick(ModelNode modelNode) {
        String string = modelNode.getTitle();
        if (TextUtils.equals(StringDecoder.decode(new byte[0], 188), string)) {
            this.showToast();
            this.closeWhenEmpty = false;
            AdReportHelper.reportAsync(this.adModel, String.valueOf(modelNode.getTitle()), this.sourceId);
        } else {
            String dialogStringThree = modelNode.getTitle();
            if (TextUtils.equals(StringDecoder.decode(new byte[0], 209), dialogStringThree)) {
                this.dismiss();
                this.closeWhenEmpty = false;
                this.openAdPage();
            } else {
                this.closeWhenEmpty = true;
                this.showToast();
                AdReportHelper.reportAdStatus(this.adModel, String.valueOf(modelNode.getTitle()), this.sourceId);
                // Only titles matching neither constant mark feedback as done on the ad's config.
                this.adModel.getConfig().setFeedbackDone(true);
            }
        }

        // The listener runs after the branch, so it sees the value that branch assigned, e.g. true
        // for any title matching neither constant.
        if (this.listener != null) {
            this.listener.onSelected(modelNode.getTitle(), this.closeWhenEmpty);
        }

        // The second branch has already dismissed, so isShowing keeps dismiss from running twice.
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Reports the page open first, then shows the view-package AdDialog with show(0), passing
     * along the callback set through the Builder.
     */
    private void openAdPage() {
        AdReportHelper.reportPageOpen(this.adModel, this.sourceId);
        com.vivo.ad.view.AdDialog ad = new com.vivo.ad.view.AdDialog(this.context, this.adModel, this.sourceId);
        ad.setDialogListener(this.callback);
        ad.show(0);
    }

    /**
     * The toast is skipped when the context is not an Activity or the Activity is finishing; it is
     * centred on screen.
     */
    private void showToast() {
        if (this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
            String bodyRes = StringDecryptor.decrypt2(new byte[0], 232);
            Toast toast = Toast.makeText(this.context, bodyRes, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Refreshes the list through popSection before showing; on first show no header exists yet, so
     * this loads the root ad list at depth 0. Exceptions from either step are caught and ignored.
     */
    @Override
    public void show() {
        try {
            this.popSection();
            super.show();
        } catch (Exception e) {
        }

    }

    /**
     * Pushes a section and displays it; does nothing when the list is null or empty or the title
     * is empty. The header is created once and put back at index 0 when missing, e.g. after
     * popSection removed it at depth 0, and the adapter gets the new stack size as depth (1 for
     * the first nested level).
     */
    private void addSectionView(String title, ArrayList<ModelNode> nodeList) {
        if (nodeList != null && nodeList.size() != 0 && !TextUtils.isEmpty(title)) {
            HashMap<String, ArrayList<ModelNode>> map = new HashMap<>();
            map.put(title, nodeList);
            this.stack.add(map);
            if (this.header == null) {
                this.header = this.createHeader();
            }

            if (this.stack.size() > 0 && this.container.indexOfChild(this.header) < 0) {
                this.container.addView(this.header, 0, new LinearLayout.LayoutParams(-1, -2));
            }

            this.titleView.setText(title);
            this.adapter.setItems(nodeList, this.stack.size());
        }
    }

    /**
     * Goes back one level. If no header is attached (container not holding exactly header plus
     * list), it just resets to the root list. Otherwise it pops the top entry: at depth 0 the
     * header is removed and the root list shown, else the new top's title and list are shown.
     * Example: depth 2 → pop → depth 1, showing the first pushed section.
     */
    private void popSection() {
        if (this.header == null || this.container.getChildCount() != 2) {
            this.adapter.setItems(this.adModel.getAdList(), this.stack.size());
        } else {
            int curPosition = this.stack.size();
            if (curPosition > 0) {
                this.stack.remove(curPosition - 1);
                --curPosition;
            }

            if (curPosition == 0) {
                this.container.removeView(this.header);
                this.adapter.setItems(this.adModel.getAdList(), curPosition);
            } else {
                HashMap<String, ArrayList<ModelNode>> map = this.stack.get(curPosition - 1);
                Iterator<Map.Entry<String, ArrayList<ModelNode>>> iterator = map.entrySet().iterator();
                // Each stack entry holds one pair, so only the first entry is read.
                if (iterator.hasNext()) {
                    Map.Entry<String, ArrayList<ModelNode>> entry = iterator.next();
                    this.titleView.setText(entry.getKey());
                    this.adapter.setItems(entry.getValue(), this.stack.size());
                }

            }
        }
        // Runs after both branches, so the root list re-enables its last item whenever
        // closeWhenEmpty is set and no section is open.
        if (this.stack.size() == 0 && this.closeWhenEmpty) {
            this.adapter.setLastItemClickable(true);
        }
    }

    /**
     * Builds the header row: a back arrow on the left that calls popSection, a single-line,
     * ellipsized, centred title to its right, and a 0.5 dp divider below the title, indented 20.33
     * dp. It also assigns titleView, which addSectionView and popSection write to, so it must run
     * before either sets a title.
     */
    private View createHeader() {
        RelativeLayout result = new RelativeLayout(this.context);
        result.setPadding(0, 0, DisplayUtils.dipToPx(this.context, 20.33F), 0);
        int padding = DisplayUtils.dpToPx(this.context, 10.0F);
        RelativeLayout backButton = new RelativeLayout(this.context);
        // Generated ids let the title be placed RIGHT_OF the back button and the divider BELOW the
        // title.
        backButton.setId(AdViewUtils.generateViewId());
        backButton.setPadding(DisplayUtils.dipToPx(this.context, 20.33F), padding, padding, padding);
        ImageView icon = new ImageView(this.context);
        icon.setImageDrawable(DrawableLoader.loadDrawable(this.context, StringDecoder.decode(new byte[]{}, 0)));
        backButton.addView(icon, new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(this.context, 7.67F), DisplayUtils.dipToPx(this.context, 13.27F)));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.ALIGN_LEFT);
        // Rule 15 is RelativeLayout.CENTER_VERTICAL.
        lp.addRule(15);
        result.addView(backButton, lp);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdDialog.this.popSection();
            }
        });
        this.titleView = new TextView(this.context);
        this.titleView.setId(AdViewUtils.generateViewId());
        // -16777216 is opaque black (0xFF000000); gravity 17 below is Gravity.CENTER.
        this.titleView.setTextColor(-16777216);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setGravity(17);
        this.titleView.setPadding(DisplayUtils.dipToPx(this.context, 5.0F), DisplayUtils.dipToPx(this.context, 15.33F), DisplayUtils.dipToPx(this.context, 5.0F), DisplayUtils.dipToPx(this.context, 16.67F));
        lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
        lp.rightMargin = DisplayUtils.dpToPx(this.context, 17.67F);
        result.addView(this.titleView, lp);
        ImageView imageView = new ImageView(this.context);
        // The divider colour is a decrypted string parsed by Color.parseColor, which throws
        // IllegalArgumentException if the text is not a valid colour.
        imageView.setImageDrawable(new ColorDrawable(Color.parseColor(StringDecryptor.decrypt2(new byte[0], 117))));
        lp = new RelativeLayout.LayoutParams(-1, DisplayUtils.dipToPx(this.context, 0.5F));
        lp.addRule(RelativeLayout.BELOW, this.titleView.getId());
        lp.leftMargin = DisplayUtils.dipToPx(this.context, 20.33F);
        result.addView(imageView, lp);
        return result;
    }

    /**
     * Collects the data and listeners for one dialog; nothing is created until show().
     */
    public static class Builder {
        private AdData adModel;
        private String sourceId;
        private Listener listener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;
        private Context context;
        private DialogListener callback;
        private boolean noDim = false;
        private boolean closeWhenEmpty;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdModel(AdData adModel) {
            this.adModel = adModel;
            return this;
        }

        public Builder setAdId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setListener(Listener dialogListener) {
            this.listener = dialogListener;
            return this;
        }

        public Builder setCallback(DialogListener dialogListener) {
            this.callback = dialogListener;
            return this;
        }

        public Builder setCloseWhenEmpty(boolean closeWhenEmpty) {
            this.closeWhenEmpty = closeWhenEmpty;
            return this;
        }

        /**
         * Does nothing unless the context exists, is not a finishing Activity, and the ad list is
         * non-empty. Listeners are wrapped in DismissListenerWrapper and ShowListenerWrapper
         * before being attached, and setAdData runs before show() because show reads the ad list.
         */
        public void show() {
            if (this.context != null && (!(this.context instanceof Activity) || !((Activity) this.context).isFinishing())) {
                if (this.adModel != null && this.adModel.getAdList() != null && this.adModel.getAdList().size() != 0) {
                    AdDialog dialog = new AdDialog(this.context, this.noDim);
                    dialog.setAdData(this.adModel, this.sourceId, this.closeWhenEmpty);
                    dialog.setOnDismissListener(new DismissListenerWrapper<>(this.dismissListener));
                    dialog.setOnShowListener(new ShowListenerWrapper<>(this.showListener));
                    dialog.setListener(this.listener);
                    dialog.setCallback(this.callback);
                    dialog.show();
                }
            }
        }
    }
}
