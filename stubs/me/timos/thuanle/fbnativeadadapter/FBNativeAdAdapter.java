// Stand-in for the native-ads grid adapter library (not served by any registry): wraps a grid's
// adapter to mix ads into it. No ads are served, so it passes the wrapped adapter through.
package me.timos.thuanle.fbnativeadadapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * The wrapped adapter's items, view types and view holders unchanged, with no ad rows; the wrapped
 * adapter's change notifications are passed on.
 */
public class FBNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @SuppressWarnings("unchecked")
    private FBNativeAdAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyItemMoved(from, to);
            }
        });
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Builder: Builder.with(placementId, adapter), then adItemInterval, enableSpanRow, build.
     */
    public static class Builder {
        private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;

        private Builder(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            this.adapter = adapter;
        }

        public static Builder with(String placementId, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            return new Builder(adapter);
        }

        /**
         * Items between two ads; no ads are added here.
         */
        public Builder adItemInterval(int interval) {
            return this;
        }

        /**
         * The grid the adapter is shown in: every item takes one span.
         */
        public Builder enableSpanRow(GridLayoutManager grid) {
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            return this;
        }

        public FBNativeAdAdapter build() {
            return new FBNativeAdAdapter(adapter);
        }
    }
}
