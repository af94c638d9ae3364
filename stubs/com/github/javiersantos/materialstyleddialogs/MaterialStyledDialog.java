package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stand-in for the MaterialStyledDialogs library: its Builder hands on to material-dialogs, with a
 * coloured header holding the icon above the description.
 */
public final class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    public static class Builder {
        private final Context context;
        private final MaterialDialog.Builder dialog;
        private int descriptionRes;
        private int headerColorRes;
        private int iconRes;
        private boolean animate;

        public Builder(Context context) {
            this.context = context;
            dialog = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            dialog.title(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            this.descriptionRes = descriptionRes;
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            headerColorRes = colorRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable(cancelable);
            return this;
        }

        // The header icon grows in when the dialog shows.
        public Builder withDialogAnimation(boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            iconRes = drawableRes;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            dialog.positiveText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            dialog.negativeText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            dialog.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            dialog.onNegative(callback);
            return this;
        }

        public MaterialDialog show() {
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            FrameLayout header = new FrameLayout(context);
            header.setBackgroundColor(ContextCompat.getColor(context, headerColorRes));
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            icon.setPadding(pad, pad, pad, pad);
            header.addView(icon, new FrameLayout.LayoutParams(pad * 6, pad * 6, Gravity.CENTER));
            content.addView(header);
            TextView description = new TextView(context);
            description.setText(descriptionRes);
            description.setPadding(pad, pad, pad, 0);
            content.addView(description);
            if (animate) {
                icon.setScaleX(0f);
                icon.setScaleY(0f);
                icon.animate().scaleX(1f).scaleY(1f).setDuration(300);
            }
            return dialog.customView(content, false).show();
        }
    }
}
