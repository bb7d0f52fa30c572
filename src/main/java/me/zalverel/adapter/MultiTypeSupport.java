/*
 * Picks the layout resource id for an item from the item and its position.
 */
package me.zalverel.adapter;

public interface MultiTypeSupport<T> {
    int getLayoutId(T item, int position);
}
