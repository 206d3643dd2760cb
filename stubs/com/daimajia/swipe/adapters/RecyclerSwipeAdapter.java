// Stand-in for AndroidSwipeLayout's RecyclerSwipeAdapter on androidx RecyclerView, written from the app's calls: an adapter that names each row's swipe layout id.
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int getSwipeLayoutResourceId(int position);
}
