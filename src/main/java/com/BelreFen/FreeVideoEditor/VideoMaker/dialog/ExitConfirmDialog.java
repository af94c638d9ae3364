/*
 * A dialog that asks whether to save, exit or discard, with an optional promo image for another
 * app. Button clicks go through onClick to the ConfirmListener: Save calls onSave, No calls
 * onDiscard, and Cancel calls neither. Each of these three buttons dismisses the dialog.
 * setExitMode switches the title and Save button text, and in exit mode hides No. setListener must
 * be called before Save or No is clicked, because onClick calls the listener directly.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.applib.ads.AdConfig;
import com.applib.ads.data.AdItem;

import com.BelreFen.FreeVideoEditor.VideoMaker.MyApplication;
import com.BelreFen.FreeVideoEditor.VideoMaker.R;
import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ExitConfirmDialog extends Dialog implements View.OnClickListener {
    private ConfirmListener listener;
    private TextView titleText;
    private ImageView adImage;

    public ExitConfirmDialog(final BaseActivity context) {
        super(context);
        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_ads);
        // Copies the current window attributes, then makes the dialog full width, content height
        // and centered.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.txtTittle);

        // Load ads
        loadAd(context);
    }

    /**
     * Picks the first enabled item whose package is not this app's own. If none is found, the
     * image and the ads_layout container are hidden.
     */
    private void loadAd(final Context context) {
        AdItem promoAd = null;
        MyApplication application = (MyApplication)context.getApplicationContext();
        List<AdItem> adItems = application.getItems();
        if (adItems.size() > 0) {
            for (AdItem item : adItems) {
                if (!item.getPackageName().equals(context.getPackageName()) && item.isEnabled()) {
                    promoAd = item;
                    break;
                }
            }
        }
        adImage = (ImageView) findViewById(R.id.viewpagerImage);
        if (promoAd == null) {
            adImage.setVisibility(View.GONE);
            findViewById(R.id.ads_layout).setVisibility(View.GONE);
        }
        else {
            // The full image URL is the configured base URL followed by the item's image path.
            String urlImage = AdConfig.imageBaseUrl + promoAd.getImageUrl();
            final String promoPackage = promoAd.getPackageName();

            RequestBuilder<Drawable> requestOptions = Glide.with(context).load(urlImage);
            requestOptions.thumbnail(0.5f);
            // DiskCacheStrategy.ALL keeps both the original and the transformed image on disk, so
            // reopening the dialog can reuse them.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).into(adImage);
            // Tapping the promo passes its package to rateApp; the cast holds because the
            // constructor only accepts a BaseActivity.
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity)context).rateApp(promoPackage);
                }
            });
        }
    }

    /**
     * Returns the dialog so the call can be chained.
     */
    public ExitConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * True selects exit wording and hides No; false selects save wording but does not make No
     * visible again.
     */
    public void setExitMode(boolean flag) {
        if (flag) {
            titleText.setText(R.string.exit_warning);
            ((Button)findViewById(R.id.btnSave)).setText(R.string.strExit);
            findViewById(R.id.btnNo).setVisibility(View.GONE);
        }
        else {
            titleText.setText(R.string.save_warning);
            ((Button)findViewById(R.id.btnSave)).setText(R.string.strSave);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel only dismisses; clicks from any other view return without dismissing.
        switch (view.getId()) {

            case R.id.btnCancel:
                break;
            case R.id.btnNo:
                listener.onDiscard();
                break;
            case R.id.btnSave:
                listener.onSave();
                break;
            default:
                return;
        }
        dismiss();
    }
}
