package com.BelreFen.FreeVideoEditor.VideoMaker.i;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.FreeVideoEditor.VideoMaker.R;

/**
 * One instance per RecyclerView. It is stored as a view tag, so from() returns the same instance
 * on later calls.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                RecyclerView.d0 holder = recyclerView.g(v);
                clickListener.onItemClick(recyclerView, holder.f(), v);
            }
        }
    };

    private View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                RecyclerView.d0 holder = recyclerView.g(v);
                return longClickListener.onItemLongClick(recyclerView, holder.f(), v);
            }
            return false;
        }
    };

    private RecyclerView.q attachListener = new RecyclerView.q() {
        @Override
        public void a(View view) {
            // Handlers are set on each child as it is attached. A listener assigned later reaches
            // only children attached after that.
            if (clickListener != null) {
                view.setOnClickListener(clickHandler);
            }
            if (longClickListener != null) {
                view.setOnLongClickListener(longClickHandler);
            }
        }

        @Override
        public void b(View view) {

        }
    };

    private ItemClickSupport(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // from() looks up this tag. Without it, every call would register another attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.a(attachListener);
    }

    public static ItemClickSupport from(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
