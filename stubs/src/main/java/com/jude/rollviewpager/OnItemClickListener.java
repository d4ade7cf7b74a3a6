// Small stand-in for the RollViewPager library (not the library itself), written from the app's calls.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
