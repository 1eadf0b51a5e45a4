// Stand-in for BaseRecyclerViewAdapterHelper's MultipleItemRvAdapter (com.chad.library, not served by
// the registry): a RecyclerView adapter over a list of items that shows each item with the provider
// registered for its view type.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends RecyclerView.Adapter<V> {

    public interface OnItemChildClickListener {
        void onItemChildClick(MultipleItemRvAdapter<?, ?> adapter, View view, int position);
    }

    private final SparseArray<BaseItemProvider<T, V>> providers = new SparseArray<>();
    private final List<T> data;
    private OnItemChildClickListener onItemChildClickListener;

    public MultipleItemRvAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** The view type of the provider that shows this item. */
    protected abstract int getViewType(T item);

    /** Registers the providers; call finishInitialize() from the subclass constructor to run it. */
    public abstract void registerItemProvider();

    public void finishInitialize() {
        registerItemProvider();
    }

    public void registerProvider(BaseItemProvider<T, V> provider) {
        providers.put(provider.viewType(), provider);
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /**
     * Counts only the data items; the library's BaseQuickAdapter, which the real
     * MultipleItemRvAdapter extends, also counts header, footer, empty and load-more views.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(data.get(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider<T, V> provider = providers.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider for view type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(provider.layout(), parent, false);
        V holder = (V) new BaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        providers.get(holder.getItemViewType()).convert(holder, data.get(position), position);
    }
}
