/*
 * Supplies list rows for a flat list of ModelNode items, building each row in code and reusing
 * recycled rows through an ItemViewHolder stored as the view tag. Each bind sets the title from
 * the node's content and shows its url as a subtitle when present. It loads an icon asynchronously
 * from the string returned by getType, shows a right-side indicator for nodes with children and
 * hides the divider on the last row. listType decides whether a missing icon keeps its space (0)
 * or collapses. lastItemClickable turns the last row into a clickable entry with its own fixed
 * text and colors.
 */
package com.vivo.ad.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ModelNode;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.ColorParser;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.imageload.loader.callback.ImageLoadCallback;

import java.util.ArrayList;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdListAdapter extends BaseAdapter {

    /**
     * When true, the final row replaces its node's text with a fixed label and becomes clickable.
     */
    private boolean lastItemClickable;
    /**
     * setItems copies entries into this list rather than keeping the caller's list.
     */
    private ArrayList<ModelNode> items = new ArrayList<>();
    private Context context;
    /**
     * 0 keeps an absent or unloaded icon INVISIBLE so titles stay aligned; any other value makes
     * it GONE.
     */
    private int listType;

    public AdListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Static accessor the image callbacks use, so they read listType when the load finishes rather
     * than when it started.
     */
    public static int getListType(AdListAdapter adapter) {
        return adapter.listType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ModelNode getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to getCount()-1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, convertView);
    }

    /**
     * listType is always updated. Items are replaced and observers notified only for a non-null,
     * non-empty list, so passing null or an empty list keeps the previous rows and sends no change
     * notice.
     */
    public void setItems(ArrayList<ModelNode> items, int type) {
        listType = type;
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    private View buildItemView(int position, View convertView) {
        ItemViewHolder itemViewHolder;
        // With no recycled row, the views are built once and cached in a holder; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            RelativeLayout rootView = new RelativeLayout(context);
            convertView = rootView;
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(context, 67.6f));
            rootView.setLayoutParams(rootParams);

            ImageView indicatorView = new ImageView(context);
            indicatorView.setId(AdViewUtils.generateViewId());
            indicatorView.setImageDrawable(DrawableLoader.loadDrawable(context, StringDecoder.decode(new byte[]{}, 194)));
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(context, 7.67f),
                    DisplayUtils.dipToPx(context, 13.27f));
            // The indicator sits against the right edge, vertically centred, with 20.53dp on each
            // side.
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
            indicatorParams.leftMargin = DisplayUtils.dipToPx(context, 20.53f);
            indicatorParams.rightMargin = DisplayUtils.dipToPx(context, 20.53f);
            rootView.addView(indicatorView, indicatorParams);

            ImageView iconView = new ImageView(context);
            iconView.setId(AdViewUtils.generateViewId());
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(context, 20f), DisplayUtils.dipToPx(context, 20f));
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconParams.leftMargin = DisplayUtils.dipToPx(context, 19f);
            // Starts INVISIBLE; binding shows it only after its image has loaded.
            iconView.setVisibility(View.INVISIBLE);
            rootView.addView(iconView, iconParams);

            LinearLayout textView = new LinearLayout(context);
            textView.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);

            TextView titleView = new TextView(context);
            titleView.setId(AdViewUtils.generateViewId());
            titleView.setTextColor(0xff000000);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine();
            textView.addView(titleView);

            TextView urlView = new TextView(context);
            urlView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 159)));
            urlView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            urlView.setSingleLine();
            urlView.setEllipsize(TextUtils.TruncateAt.END);
            textView.addView(urlView);

            // Copies the MATCH_PARENT size into RelativeLayout params, because the text column's
            // parent is the RelativeLayout, and then places it right of the icon.
            RelativeLayout.LayoutParams textContainerParams = new RelativeLayout.LayoutParams(textView.getLayoutParams());

            textContainerParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            textContainerParams.leftMargin = DisplayUtils.dpToPx(context, 17f);
            // The 46dp right margin keeps the text clear of the indicator on the right edge.
            textContainerParams.rightMargin = DisplayUtils.dpToPx(context, 46f);
            rootView.addView(textView, textContainerParams);

            ImageView lineView = new ImageView(context);
            lineView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 131)));
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dipToPx(context, 0.5f));
            lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootView.addView(lineView, lineParams);


            itemViewHolder = new ItemViewHolder();
            itemViewHolder.titleView = titleView;
            itemViewHolder.subtitleView = urlView;
            itemViewHolder.divider = lineView;
            itemViewHolder.badge = indicatorView;
            itemViewHolder.root = convertView;
            itemViewHolder.icon = iconView;


            // Storing the holder as the tag lets later binds skip rebuilding the row.
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        ModelNode node = getItem(position);
        // Icon visibility is reset on every bind, because a recycled row may still show the
        // previous item's image.
        if (listType == 0) {
            itemViewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            itemViewHolder.icon.setVisibility(View.GONE);
        }
        itemViewHolder.titleView.setText(node.getContent());
        itemViewHolder.titleView.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(node.getUrl())) {
            itemViewHolder.subtitleView.setText(node.getUrl());
            itemViewHolder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.subtitleView.setVisibility(View.GONE);
        }
        // getType supplies the icon address here; an empty or null value means no icon.
        final String url = node.getType();
        if (!TextUtils.isEmpty(url)) {
            // The tag guards against a recycled view receiving a stale image.
            itemViewHolder.icon.setTag(url);
            // Hidden until the new image arrives, so a recycled row's old bitmap is not shown in
            // the meantime.
            itemViewHolder.icon.setVisibility(View.INVISIBLE);
            final ItemViewHolder capturedHolder = itemViewHolder;

            ImageLoader.getInstance().load(url, new ImageLoadCallback() {
                @Override
                public void onSuccess(String string, Bitmap bitmap) {
                    Object object = capturedHolder.icon.getTag();
                    // The bitmap is applied only if the row still carries this url; if the row was
                    // rebound to another item, the tag differs and the result is dropped.
                    if (object instanceof String && TextUtils.equals((String) object, url)) {
                        capturedHolder.icon.setVisibility(View.VISIBLE);
                        capturedHolder.icon.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onError(VivoAdError VivoAdError) {
                    Object object = capturedHolder.icon.getTag();
                    if (object instanceof String && TextUtils.equals((String) object, url)) {
                        // A failed load follows the same listType rule as an item with no icon.
                        if (getListType(AdListAdapter.this) == 0) {
                            capturedHolder.icon.setVisibility(View.INVISIBLE);
                        } else {
                            capturedHolder.icon.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            // Clearing the tag makes any load still pending for this recycled row fail its tag
            // check.
            itemViewHolder.icon.setTag(null);
        }
        // A null or empty child list hides the indicator but keeps its space, so the text width
        // does not change.
        if (node.getChildren() != null && node.getChildren().size() > 0) {
            itemViewHolder.badge.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.badge.setVisibility(View.INVISIBLE);
        }
        // The last row drops its divider; with 4 items, position 3 has none.
        if (position == getCount() - 1) {
            itemViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            itemViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Reset on every bind, because a recycled row may previously have been the clickable last
        // row.
        itemViewHolder.root.setClickable(false);
        // The special last row gets a fixed label and colors resolved at runtime and a tinted
        // icon. Its subtitle, indicator and divider are hidden whatever the node holds.
        if (position == getCount() - 1 && lastItemClickable) {
            itemViewHolder.root.setClickable(true);
            itemViewHolder.icon.setColorFilter(ColorParser.parseColor(StringDecryptor.decrypt(new byte[]{}, 53)));
            itemViewHolder.titleView.setText(StringDecoder.decode(new byte[]{},
                    126));
            itemViewHolder.titleView.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 37)));
            itemViewHolder.subtitleView.setVisibility(View.GONE);
            itemViewHolder.badge.setVisibility(View.INVISIBLE);
            itemViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            // A black tint restores icons on ordinary rows after a recycled view carried the last
            // row's tint.
            itemViewHolder.icon.setColorFilter(0xFF000000);
        }

        return convertView;
    }

    /**
     * Takes effect on the next bind; this setter does not call notifyDataSetChanged.
     */
    public void setLastItemClickable(boolean clickable) {
        this.lastItemClickable = clickable;
    }

    /**
     * Caches the six views of one row, with badge being the right-side indicator shown for nodes
     * with children.
     */
    public static class ItemViewHolder {
        public View root;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView icon;
        public ImageView divider;
        public ImageView badge;
    }
}
