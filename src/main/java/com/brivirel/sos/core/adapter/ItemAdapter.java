/*
 * Shows a mixed list of DiffItem values in a RecyclerView. Each AdapterItem pairs an item with a
 * view type. The view type picks a ViewHolderFactory from the SparseArray, which builds the
 * holder, and binding passes the item to ItemViewHolder.bind. setItems diffs the current list
 * against the new one with DiffUtil, swaps the contents and sends the changes to RecyclerView.
 */
package com.brivirel.sos.core.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by view type. Every viewType used in items needs an entry here, or SparseArray.get
     * returns null and createItemViewHolder throws.
     */
    private final SparseArray<ViewHolderFactory> factories;
    /**
     * The adapter's own list. setItems copies entries into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private final List<AdapterItem> items = new ArrayList<>();

    public ItemAdapter(SparseArray<ViewHolderFactory> factories) {
        this.factories = factories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns ItemViewHolder instances.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder<? extends DiffItem> createItemViewHolder(ViewGroup parent, int viewType) {
        return factories.get(viewType)
                .createViewHolder(parent.getContext(), parent);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    public void bindItemViewHolder(ItemViewHolder<? extends DiffItem> holder, int position) {
        holder.bind(items.get(position).item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Apply DiffUtil changes for new item set
     */
    public void setItems(final List<AdapterItem> newItems) {
        DiffUtil.Callback callback = createDiffCallback(newItems);
        applyDiff(callback, newItems);
    }

    private DiffUtil.Callback createDiffCallback(List<AdapterItem> newItems) {
        return new DiffCallback(items, newItems);
    }

    private void applyDiff(DiffUtil.Callback callback, final List<AdapterItem> newItems) {
        // The diff must run before items is cleared, because the callback's old list was copied
        // from items.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        items.clear();
        // Items are replaced before dispatch, so getItemCount and binding already see the new list
        // when RecyclerView reacts to the notifications.
        items.addAll(newItems);
        result.dispatchUpdatesTo(this);
    }

    public static List<AdapterItem> wrapItems(int viewType, List<? extends DiffItem> list) {
        List<AdapterItem> items = new ArrayList<>(list.size());
        for (DiffItem item : list) {
            items.add(new AdapterItem(viewType, item));
        }
        return items;
    }

    public static class AdapterItem {

        final int viewType;
        final DiffItem item;

        public AdapterItem(int viewType, DiffItem item) {
            this.viewType = viewType;
            this.item = item;
        }
    }

    /**
     * Copies both lists because applyDiff passes the adapter's own items list as oldItems and then
     * clears and refills it.
     */
    public static class DiffCallback extends DiffUtil.Callback {

        private final List<AdapterItem> oldItems = new ArrayList<>();
        private final List<AdapterItem> newItems = new ArrayList<>();

        DiffCallback(List<AdapterItem> oldItems, List<AdapterItem> newItems) {
            this.oldItems.addAll(oldItems);
            this.newItems.addAll(newItems);
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is decided only by the wrapped items; view types are not compared.
            return oldItems.get(oldItemPosition).item.isSameItem(newItems.get(newItemPosition).item);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).item.hasSameContents(newItems.get(newItemPosition).item);
        }

    }

}
