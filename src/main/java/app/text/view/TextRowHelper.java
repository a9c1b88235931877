/*
 * Turns a string into rows of text inside a LinearLayout. It may first replace one substring when
 * a marker is present, then splits on a separator. Each piece becomes its own ContentTextView
 * styled by createTextView. A root that is not a LinearLayout receives nothing.
 */
package app.text.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.widget.ContentTextView;

import analytics.model.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class TextRowHelper {
    /**
     * Line spacing adds 10dp converted to pixels on top of the normal spacing (multiplier 1).
     * setTextSize(16) uses sp units, and the top margin of 4 is in raw pixels, not dp.
     */
    public static ContentTextView createTextView(Context context) {

        ContentTextView textView = new ContentTextView(context);

        int lineMargin = dpToPx(context,10);
        textView.setLineSpacing(lineMargin, 1);

        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 4, 0, 0);
        textView.setLayoutParams(layoutParams);

        return textView;
    }

    public static void addTextLines(String textLines, View root) {
        // Only null stops here. An empty string carries on, has no separator, and is added as one
        // empty row.
        if (root == null || textLines == null) return;

        if (!TextUtils.isEmpty(textLines)
                && textLines.contains(StringDecoder.decode(new byte[]{}, 206))) {
            String toReplace = StringDecoder.decode(new byte[]{}, 236);
            String replacement = StringDecryptor.decrypt2(new byte[]{}, 214);
            textLines = textLines.replace(toReplace,
                    replacement);
        }

        // 如果文本没有分隔符，则直接将原字符串添加到textView中
        if (!textLines.contains(StringDecoder.decode(new byte[]{124}, 118))) {
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 84),
                    StringDecoder.decode(new byte[]{}, 61));
            addTextView(textLines, root);
        } else {
            // 通过分隔符分割字符串
            String[] textArray = textLines.split(StringDecryptor.decrypt2(new byte[]{}, 134));
            // String.split treats its argument as a regex and drops trailing empty pieces. Text
            // made only of separators therefore yields an empty array and takes the else branch.
            // Empty pieces between separators are kept as empty rows.
            if(textArray != null && textArray.length > 0) {
                // 遍历textArray并将每个元素添加到新的textView
                for (String textline : textArray) {
                    addTextView(textline, root);
                }
            } else {
                // 分割结果为空时，直接添加原字符串
                Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 223),
                        StringDecryptor.decrypt2(new byte[]{}, 127));
                addTextView(textLines, root);
            }
        }
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    // 添加textView到LinearLayout的方法
    public static void addTextView(String textLine, View viewRoot) {
        // Any other view type is skipped silently, which is why addTextLines does no type check
        // itself.
        if(viewRoot instanceof LinearLayout) {
            LinearLayout llContainer = (LinearLayout)viewRoot;

            // 创建TextView
            TextView textView = createTextView(llContainer.getContext());
            textView.setText(textLine);

            // 添加到容器
            llContainer.addView(textView);
        }
    }
}
