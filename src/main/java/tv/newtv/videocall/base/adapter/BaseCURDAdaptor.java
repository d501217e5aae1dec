/*
 * Base RecyclerView adapter that keeps its rows in one ArrayList and calls notifyDataSetChanged
 * after each change, so every change rebinds every row. Subclasses bind rows through getItem or
 * the list itself.
 */
package tv.newtv.videocall.base.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over an ArrayList that it owns; adding, removing and clearing refresh the list.
 * getDataList() hands out the live list itself.
 */
public abstract class BaseCURDAdaptor<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final ArrayList<T> dataList = new ArrayList<>();

    public ArrayList<T> getDataList() {
        return dataList;
    }

    @Nullable
    public T getItem(int position) {
        // An out-of-range position, e.g. -1 or size(), gives null instead of throwing.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public void addAll(@Nullable List<T> list) {
        if (list == null) return;
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void add(T item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes only the first equal item, and notifies only if one was found.
        if (dataList.remove(item)) notifyDataSetChanged();
    }

    /**
     * The view stays out of step with the list until the caller notifies.
     */
    public void removeWithoutNotify(T item) {
        dataList.remove(item);
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
