/*
 * Header bar built from an inflated layout whose back, title and next views each forward clicks to
 * an optional listener. The setters return this, so calls can be chained. Listeners are held
 * through WeakReference, so the toolbar does not keep them alive. A caller must hold its own
 * strong reference for clicks to keep reaching it.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;

import java.lang.ref.WeakReference;

public class ToolbarView extends RelativeLayout {
    CustomTextView titleView;
    CustomTextView backView;
    CustomTextView nextView;

    private WeakReference<BackListener> backListener;
    private WeakReference<NextListener> nextListener;
    private WeakReference<TitleListener> titleListener;

    public ToolbarView(Context context) {
        super(context);
        initView(context);
    }


    public ToolbarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's views as children of the toolbar.
        // The layout must contain the three ids looked up below, since their click listeners are
        // set right after.
        View view = View.inflate(context, R.layout.toolbar_view, this);
        titleView = view.findViewById(R.id.mTitle);
        backView = view.findViewById(R.id.mIconBack);
        nextView = view.findViewById(R.id.mIconNext);

        backView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // A click before any back listener is set is ignored. The title and next buttons
                // below follow the same rule.
                if (backListener != null) {
                    backListener.get().onBackClick();
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (titleListener != null) {
                    titleListener.get().onTitleClick();
                }
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (nextListener != null) {
                    nextListener.get().onNextClick();
                }
            }
        });
    }

    /**
     * Hide next button
     */
    public ToolbarView hideNextButton() {
        // GONE removes the button from layout as well as hiding it, so it takes up no space.
        nextView.setVisibility(View.GONE);
        return this;
    }

    /**
     * Back button click event
     */
    public ToolbarView setBackListener(BackListener listener) {
        // Each call replaces the previous listener, so the back button has at most one receiver.
        this.backListener = new WeakReference<>(listener);
        return this;
    }

    /**
     * Next button click event
     */
    public ToolbarView setNextListener(NextListener listener) {
        // Like the back listener, a new call replaces the earlier next listener, and only a weak
        // reference is kept.
        this.nextListener = new WeakReference<>(listener);
        return this;
    }

    /**
     * Title button click event
     */
    public ToolbarView setTitleListener(TitleListener listener) {
        // Only a weak reference is stored, and any earlier title listener is replaced.
        this.titleListener = new WeakReference<>(listener);
        return this;
    }

    /**
     * Header next name
     */
    public ToolbarView setNextText(String text) {
        nextView.setText(text);
        return this;
    }

    /**
     * Header title
     */
    public ToolbarView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Back event listener
     */
    public interface BackListener {
        void onBackClick();
    }

    /**
     * Next event listener
     */
    public interface NextListener {
        void onNextClick();
    }

    /**
     * Title click listener
     */
    public interface TitleListener {
        void onTitleClick();
    }
}
