/*
 * An ItemDecoration that makes room for headers and paints them over the list. getItemOffsets adds
 * a gap of the header's height above each item whose header id differs from the item before it.
 * onDrawOver then walks the visible children in order, draws each header into its gap, and draws
 * the first child's header at the top, sliding it up as the next group's header comes near. Header
 * views come from the adapter, are measured and laid out by hand, and are cached by header id.
 */
package tv.newtv.videocall.base.javathirdpart.stickyRecyclerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws each header above the first item under it, and keeps the header of the topmost item
 * pinned to the top of the list until the next header pushes it away.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * One header view per header id, built and measured on first use and reused on every later
     * draw until invalidateHeaders clears the cache.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    /** Drops the cached header views, after the data under them changed. */
    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers children with no adapter position yet, such as those being removed,
        // which get no gap.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = header(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Header ids at or above 0 are the only ones drawn, so -1 can mark "nothing drawn yet" in
        // this pass.
        long drawn = -1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) continue;
            // The first visible child gets its header even in the middle of a group; that header
            // is the pinned one.
            boolean pinned = i == 0;
            if (!pinned && !startsGroup(position)) continue;
            long id = adapter.getHeaderId(position);
            // Skips a header whose id was the last one drawn in this pass.
            if (id == drawn) continue;
            View header = header(parent, position);
            // The pinned header is clamped at 0, so it stays at the top. For example, a child top
            // of -40 with a 30px header gives max(0, -70) = 0.
            int top = pinned ? Math.max(0, child.getTop() - header.getHeight()) : child.getTop() - header.getHeight();
            if (pinned) {
                View next = nextGroupStart(parent, i, id);
                // Keeps the pinned header one header height above the next group's header. With
                // the next group at top 50 and 30px headers, top becomes min(0, -10) = -10, so it
                // slides up 10px.
                if (next != null) top = Math.min(top, next.getTop() - 2 * header.getHeight());
            }
            canvas.save();
            // Headers are laid out at (0, 0) in header(), so the translate alone places them,
            // shifted by the list's left padding.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
            drawn = id;
        }
    }

    private View nextGroupStart(RecyclerView parent, int from, long id) {
        for (int i = from + 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != id) return child;
        }
        return null;
    }

    private boolean startsGroup(int position) {
        long id = adapter.getHeaderId(position);
        // For ids [0, 0, 1, 1], positions 0 and 2 start groups. A negative id never starts one.
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View view = holder.itemView;
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Width is fixed to the list's inner width and height is left free. The view's own
            // layout params then narrow each spec through getChildMeasureSpec.
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(ViewGroup.getChildMeasureSpec(width, 0, view.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(height, 0, view.getLayoutParams().height));
            // Headers are never attached to the list, so they need this manual layout before draw
            // can paint them.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder.itemView;
    }
}
