// Stand-in for LFRecyclerView: item click and long click, by adapter position.
package me.leefeng.lfrecyclerview;

public interface OnItemClickListener {
    void onClick(int position);

    void onLongClick(int position);
}
