/*
 * Works out the two pieces of text a click event records about a view: its id's resource entry
 * name, and a (content, type) pair. describeView tests the view against widget classes in a fixed
 * order, and the first match picks both a short type label and where the text comes from. A view
 * that matches nothing keeps its full class name as the type and has null content.
 */
package app.view.reflect;

import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * What a click event says about its view: the id's entry name, and the text shown with the kind of
 * view.
 */
public final class ViewTextExtractor {

    /** The entry name of the view's id ("btn_ok"), or null when it has none. */
    public static String getViewResourceName(View view) {
        // Ids made at runtime with View.generateViewId are not in the resource table, so the
        // lookup throws NotFoundException and null is returned.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The view's text (first = content) and its kind (second = type). */
    public static Pair<String, String> describeView(View view) {
        String type = view.getClass().getName();
        CharSequence content = null;
        // The checks use instanceof, so their order matters. CheckBox, Switch, RadioButton and
        // ToggleButton are all CompoundButtons, and every CompoundButton is a Button and a
        // TextView. Moving the TextView branch up would label a Switch as "Button".
        if (view instanceof CheckBox) {
            type = "CheckBox";
            content = ((CheckBox) view).getText();
        } else if (view instanceof Switch) {
            type = "Switch";
            // Reports the label for the current state: a checked switch whose textOn is "ON" gives
            // "ON".
            content = ((Switch) view).isChecked() ? ((Switch) view).getTextOn() : ((Switch) view).getTextOff();
        } else if (view instanceof RadioButton) {
            type = "RadioButton";
            content = ((RadioButton) view).getText();
        } else if (view instanceof ToggleButton) {
            type = "ToggleButton";
            content = ((ToggleButton) view).isChecked() ? ((ToggleButton) view).getTextOn() : ((ToggleButton) view).getTextOff();
        } else if (view instanceof CompoundButton) {
            type = "CompoundButton";
            content = ((CompoundButton) view).getText();
        } else if (view instanceof TextView) {
            // Buttons are told apart from other TextViews here. An EditText is not a Button, so it
            // is reported as "TextView" with its typed text.
            type = view instanceof android.widget.Button ? "Button" : "TextView";
            content = ((TextView) view).getText();
        } else if (view instanceof ImageView) {
            type = "ImageView";
            content = view.getContentDescription();
        } else if (view instanceof RatingBar) {
            // RatingBar and SeekBar are ProgressBars, neither TextView nor ImageView, so they
            // reach these branches. Their number becomes text: a rating of 3.5 gives "3.5", and
            // progress 40 gives "40".
            type = "RatingBar";
            content = String.valueOf(((RatingBar) view).getRating());
        } else if (view instanceof SeekBar) {
            type = "SeekBar";
            content = String.valueOf(((SeekBar) view).getProgress());
        } else if (view instanceof Spinner) {
            type = "Spinner";
            Object item = ((Spinner) view).getSelectedItem();
            content = item == null ? null : String.valueOf(item);
        } else if (view instanceof ViewGroup) {
            // Spinner is an AdapterView and so also a ViewGroup, which is why it is tested first.
            // Other ViewGroups keep their class name as the type and use only the content
            // description.
            content = view.getContentDescription();
        }
        // The CharSequence is flattened to a plain String, which drops any spans. Content stays
        // null when the widget has no text or nothing is selected.
        return new Pair<>(content == null ? null : content.toString(), type);
    }
}
