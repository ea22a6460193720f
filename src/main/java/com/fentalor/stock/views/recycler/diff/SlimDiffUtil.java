/*
 * DiffUtil callback that compares two lists element by element through a caller-supplied
 * ItemComparator, which keeps the identity and content rules outside the list code. A null list
 * counts as empty.
 */
package com.fentalor.stock.views.recycler.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public final class SlimDiffUtil extends DiffUtil.Callback {

    private List<?> oldList;
    private List<?> newList;
    private ItemComparator comparator;

    public SlimDiffUtil(List<?> oldList, List<?> newList, ItemComparator comparator) {
        this.oldList = oldList;
        this.newList = newList;
        this.comparator = comparator;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil passes only positions below the reported sizes, so a null list with size 0 is
        // never indexed here.
        return comparator.itemsEqual(
                oldList.get(oldItemPosition),
                newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return comparator.contentsEqual(
                oldList.get(oldItemPosition),
                newList.get(newItemPosition));
    }

    @Override
    public int getOldListSize() {
        // Example: a null old list and a new list of 3 report sizes 0 and 3, so DiffUtil treats
        // all three new items as insertions.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    public interface ItemComparator {
        /**
         * check is same object
         */
        boolean itemsEqual(Object oldItem, Object newItem);

        /**
         * in {@link #itemsEqual(Object, Object)} is equal and then will call check, is same content
         */
        boolean contentsEqual(Object oldItem, Object newItem);
    }


}
