// Stand-in for the native-ads grid adapter library (not served by any registry): wraps a grid's
// adapter to mix ads into it. No ads are served, so it passes the wrapped adapter through.
package me.b.a.a;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * The wrapped adapter's items, view types and view holders unchanged, with no ad rows; the wrapped
 * adapter's change notifications are passed on.
 */
public class a_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @SuppressWarnings("unchecked")
    private a_2(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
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
     * Builder: b_2.a(placementId, adapter), then the ad interval a(int), the grid a(grid), build a().
     */
    public static class b_2 {
        private final RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;

        private b_2(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            this.adapter = adapter;
        }

        public static b_2 a(String placementId, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            return new b_2(adapter);
        }

        /**
         * Items between two ads; no ads are added here.
         */
        public b_2 a(int interval) {
            return this;
        }

        /**
         * The grid the adapter is shown in: every item takes one span.
         */
        public b_2 a(GridLayoutManager grid) {
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            return this;
        }

        public a_2 a() {
            return new a_2(adapter);
        }
    }
}
