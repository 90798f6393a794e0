// Stand-in for material-dialogs 0.9.x (com.afollestad.material-dialogs:core), which needs the pre-AndroidX support
// library at run time: a plain dialog with a title, the custom view and two buttons, and only the Builder members
// the app calls.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public final Builder builder;
    public final Button positiveButton;
    public final Button negativeButton;

    MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The title view is added even when no title is set. material-dialogs hides its title area
        // in that case.
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        root.addView(title);
        if (builder.customView != null) root.addView(builder.customView);
        LinearLayout buttons = new LinearLayout(builder.context);
        negativeButton = button(buttons, builder.negativeText, builder.negativeColorRes, builder.onNegative, DialogAction.NEGATIVE);
        positiveButton = button(buttons, builder.positiveText, builder.positiveColorRes, builder.onPositive, DialogAction.POSITIVE);
        root.addView(buttons);
        setContentView(root);
        setOnDismissListener(builder.dismissListener);
        setOnCancelListener(builder.cancelListener);
    }

    private Button button(LinearLayout row, CharSequence text, int colorRes, SingleButtonCallback callback, DialogAction action) {
        Button button = new Button(builder.context);
        button.setText(text);
        if (colorRes != 0) button.setTextColor(builder.context.getColor(colorRes));
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, action);
            if (builder.autoDismiss) dismiss();
        });
        row.addView(button);
        return button;
    }

    public static class Builder {
        private final Context context;
        private boolean autoDismiss = true;
        private CharSequence title, positiveText, negativeText;
        private View customView;
        private int positiveColorRes, negativeColorRes;
        private SingleButtonCallback onPositive, onNegative;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) { this.context = context; }

        public Context getContext() { return context; }

        public Builder autoDismiss(boolean autoDismiss) { this.autoDismiss = autoDismiss; return this; }

        public Builder title(CharSequence title) { this.title = title; return this; }

        /**
         * wrapInScrollView is ignored here. In material-dialogs, true puts the custom view inside
         * a ScrollView.
         */
        public Builder customView(View view, boolean wrapInScrollView) { this.customView = view; return this; }

        public Builder positiveText(CharSequence text) { this.positiveText = text; return this; }

        public Builder negativeText(CharSequence text) { this.negativeText = text; return this; }

        public Builder positiveColorRes(int colorRes) { this.positiveColorRes = colorRes; return this; }

        public Builder negativeColorRes(int colorRes) { this.negativeColorRes = colorRes; return this; }

        public Builder onPositive(SingleButtonCallback callback) { this.onPositive = callback; return this; }

        public Builder onNegative(SingleButtonCallback callback) { this.onNegative = callback; return this; }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) { this.dismissListener = listener; return this; }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) { this.cancelListener = listener; return this; }

        public MaterialDialog build() { return new MaterialDialog(this); }
    }
}
