// Stand-in for BaseRecyclerViewAdapterHelper 2.x, written from the app's calls: an item that can show its sub items below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
