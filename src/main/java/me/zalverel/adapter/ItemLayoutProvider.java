package me.zalverel.adapter;

/**
 * 按条目给出布局ID，与MultiTypeSupport相同，可直接交给CommonRecyclerAdapter
 */
public interface ItemLayoutProvider<T> extends MultiTypeSupport<T> {
}
