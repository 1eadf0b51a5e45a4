// Stand-in for BaseRecyclerViewAdapterHelper's BaseItemProvider (com.chad.library, not served by the
// registry): one row kind of a MultipleItemRvAdapter, naming its view type and layout and binding an item.
package com.chad.library.adapter.base.provider;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
