// Stand-in for the support library's RecyclerView, which no registry reachable here serves:
// a plain list that creates and binds one holder per item (no recycling) and lays the item views
// out in a LinearLayout inside a ScrollView or HorizontalScrollView, per the layout manager's
// orientation.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    private LayoutManager layoutManager;
    private Adapter<ViewHolder> adapter;
    private LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = (Adapter<ViewHolder>) adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    /** Every item has its own view here, so the size hint changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Changes are shown by rebinding at once, never animated. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** Drops all holders and, once both the manager and the adapter are set, makes them anew. */
    private void rebuild() {
        for (ViewHolder holder : holders) {
            holder.position = -1;
        }
        holders.clear();
        removeAllViews();
        list = null;
        if (layoutManager == null || adapter == null) {
            return;
        }
        int orientation = layoutManager.orientation();
        FrameLayout scroller = orientation == LinearLayout.HORIZONTAL
                ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(orientation);
        scroller.addView(list);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dataSetChanged();
    }

    /** Adds or removes holders to match the item count, then binds every one. */
    void dataSetChanged() {
        if (list == null) {
            return;
        }
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1).position = -1;
            list.removeViewAt(list.getChildCount() - 1);
        }
        while (holders.size() < count) {
            // The view type is always 0: the real RecyclerView passes getItemViewType(position),
            // which is 0 unless overridden, and this stub's Adapter has no such method.
            ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            holders.add(holder);
            list.addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            bind(i);
        }
    }

    /** Rebinds one item; a position outside the list is ignored. */
    void itemChanged(int position) {
        if (position >= 0 && position < holders.size()) {
            bind(position);
        }
    }

    private void bind(int position) {
        ViewHolder holder = holders.get(position);
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.itemChanged(position);
            }
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.dataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        /** LinearLayout.HORIZONTAL or LinearLayout.VERTICAL. */
        abstract int orientation();
    }

    public abstract static class ItemAnimator {
    }
}
