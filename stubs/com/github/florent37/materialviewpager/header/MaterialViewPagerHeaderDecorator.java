// Stand-in for MaterialViewPager (not the real library): a list decoration that adds
// nothing, because in this stand-in the header sits above the pages instead of over them.
package com.github.florent37.materialviewpager.header;

import androidx.recyclerview.widget.RecyclerView;

public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {

    public MaterialViewPagerHeaderDecorator() {
    }
}
