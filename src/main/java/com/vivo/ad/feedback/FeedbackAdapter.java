/*
 * Feeds the feedback ListView with ModelNode rows and builds each row in code. Two setters replace
 * the whole list: setItems for the top level and setExpandedItems for a group's children. The
 * groupMode flag records which level is showing. getItemViewType picks a layout for each row, and
 * getView sends it to one of three builders. Each builder creates the views and a ViewHolder once
 * and only rebinds text when a view is reused; getView then hides the divider on the last row.
 */
package com.vivo.ad.feedback;

import android.content.Context;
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
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.DrawableLoader;

import java.util.ArrayList;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import static com.vivo.mobilead.util.DisplayUtils.dipToPx;

public class FeedbackAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps its own list: the setters copy the caller's entries in rather than keeping
     * the caller's list.
     */
    private ArrayList<ModelNode> items = new ArrayList<>();
    /**
     * True while a group's children are listed; every row then uses the plain title layout with
     * tighter padding.
     */
    private boolean groupMode = false;

    public FeedbackAdapter(Context context) {
        this.context = context;
    }


    /**
     * Null or empty input is ignored, so the rows already shown stay in place.
     */
    public void setItems(ArrayList<ModelNode> data) {
        if (data != null && data.size() > 0) {
            groupMode = false;
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setExpandedItems(ArrayList<ModelNode> data) {
        if (data != null && data.size() > 0) {
            groupMode = true;
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public ModelNode getItem(int position) {
        // No bounds check is made; the ListView asks only for positions below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // There are four row types: 0 is a plain title, 1 is a title inside a group, 2 is a title
        // with a url subtitle, and 3 is a row with children and an arrow. A ListView reuses a
        // convertView only for the same type, so the tag's ViewHolder always matches the layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        ModelNode item = getItem(position);
        if (groupMode) {
            return 1;
        } else if (item.getChildren() != null && item.getChildren().size() > 0) {
            return 3;
        }
        return !TextUtils.isEmpty(item.getUrl()) ? 2 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 3) {
            convertView = createActionView(position, convertView);
        } else if (getItemViewType(position) == 2) {
            convertView = createSubtitleView(position, convertView);
        } else {
            convertView = createTitleView(position, convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Only the last row hides its divider; INVISIBLE rather than GONE keeps the 0.5dp space.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private View createTitleView(int position, View convertView) {
        ViewHolder holder;
        // Views are built only when nothing is recycled; a recycled row of this type already
        // carries its holder in the tag.
        if (convertView == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            convertView = linearLayout;
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(dipToPx(context, 20.33f), 0, dipToPx(context, 20.33f), 0);

            TextView textView = new TextView(context);
            textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 222)));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
            textView.setSingleLine();
            textView.setGravity(Gravity.LEFT);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView divider = new ImageView(context);
            divider.setBackgroundColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 246)));
            linearLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(context, 0.5f)));

            holder = new ViewHolder();
            holder.titleView = textView;
            holder.divider = divider;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ModelNode item = getItem(position);
        holder.titleView.setText(item.getContent());

        // Padding is set on every bind because types 0 and 1 share this layout. Inside a group it
        // is 14.33dp top and bottom; at the top level it is 19.33dp top and 20.33dp bottom.
        if (groupMode) {
            holder.titleView.setPadding(0, dipToPx(context, 14.33f), 0, dipToPx(context, 14.33f));
        } else {
            holder.titleView.setPadding(0, dipToPx(context, 19.33f), 0, dipToPx(context, 20.33f));
        }
        return convertView;
    }

    /**
     * The node's content is the title, and its url is shown below it as a smaller second line.
     */
    private View createSubtitleView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            convertView = linearLayout;
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(dipToPx(context, 20.33f), 0, dipToPx(context, 20.33f), 0);

            TextView titleView = new TextView(context);
            titleView.setTextColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 87)));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine();
            titleView.setPadding(0, dipToPx(context, 10.33f), 0, 0);
            linearLayout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView subtitleView = new TextView(context);
            subtitleView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 165)));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33f);
            subtitleView.setSingleLine();
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setPadding(0, dipToPx(context, 2.33f), 0, dipToPx(context, 9.33f));
            linearLayout.addView(subtitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView divider = new ImageView(context);
            divider.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 68)));
            linearLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(context, 0.5f)));

            holder = new ViewHolder();
            holder.titleView = titleView;
            holder.subtitleView = subtitleView;
            holder.divider = divider;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ModelNode item = getItem(position);
        holder.titleView.setText(item.getContent());
        holder.subtitleView.setText(item.getUrl());
        return convertView;
    }

    /**
     * The arrow is pinned to the right with 25.67dp top and 29.73dp bottom margins, which sets the
     * row height. Title and subtitle sit left of the arrow, and the divider is placed below it.
     */
    private View createActionView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            RelativeLayout layout = new RelativeLayout(context);
            convertView = layout;
            layout.setPadding(dipToPx(context, 20.33f), 0, dipToPx(context, 20.33f), 0);

            ImageView arrow = new ImageView(context);
            arrow.setId(AdViewUtils.generateViewId());
            arrow.setImageDrawable(DrawableLoader.loadDrawable(context, StringDecryptor.decode(new byte[]{}, 199)));
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(dipToPx(context, 7.67f), dipToPx(context, 13.27f));
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.topMargin = dipToPx(context, 25.67f);
            arrowParams.bottomMargin = dipToPx(context, 29.73f);
            arrowParams.leftMargin = dipToPx(context, 20.53f);
            layout.addView(arrow, arrowParams);

            TextView titleView = new TextView(context);
            titleView.setId(AdViewUtils.generateViewId());
            titleView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 68)));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine();
            titleView.setPadding(0, dipToPx(context, 14f), 0, 0);

            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleParam.addRule(RelativeLayout.LEFT_OF, arrow.getId());
            layout.addView(titleView, titleParam);

            TextView subtitleView = new TextView(context);
            subtitleView.setTextColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 68)));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33f);
            subtitleView.setSingleLine();
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setPadding(0, dipToPx(context, 2.33f), 0, dipToPx(context, 14.67f));
            RelativeLayout.LayoutParams subtitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            subtitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            subtitleParam.addRule(RelativeLayout.LEFT_OF, arrow.getId());
            subtitleParam.addRule(RelativeLayout.BELOW, titleView.getId());
            layout.addView(subtitleView, subtitleParam);

            ImageView divider = new ImageView(context);
            divider.setBackgroundColor(Color.parseColor(StringDecryptor.decode(new byte[]{}, 157)));
            RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dipToPx(context, 0.5f));
            dividerParam.addRule(RelativeLayout.BELOW, arrow.getId());
            layout.addView(divider, dividerParam);

            holder = new ViewHolder();
            holder.titleView = titleView;
            holder.subtitleView = subtitleView;
            holder.divider = divider;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ModelNode item = getItem(position);
        holder.titleView.setText(item.getContent());
        // The subtitle shows the url, which may be empty, since these rows are chosen by their
        // children rather than by their url.
        holder.subtitleView.setText(item.getUrl());
        return convertView;
    }

    /**
     * Stored as each row's tag; subtitleView stays null for plain title rows.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView divider;
    }
}
