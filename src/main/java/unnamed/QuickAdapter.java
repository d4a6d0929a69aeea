/*
 * Each list item is bound to a row inflated from one layout id (or a per-view-type id from
 * getLayoutId), and the row and item are handed to the subclass's convert. Taps are routed to two
 * optional listeners. The click handlers look up the holder's adapter position only when tapped,
 * so a row that shifted after binding still reports its current index. The list is held by
 * reference, not copied. setNewData swaps it and redraws every row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items and one row layout: subclasses fill a row in
 * convert; a row tap reaches the item click listener, a tap on a child view registered with
 * addOnClickListener reaches the child click listener.
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<ViewHolderRecycle> {

    public interface OnItemClickListener {
        void onItemClick(QuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(QuickAdapter adapter, View view, int position);
    }

    protected final int layoutResId;
    protected List<T> mData;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public QuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never need a null
        // check.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /** Routes taps on the row's child view with this id to the child click listener. */
    protected void addOnClickListener(final ViewHolderRecycle holder, int viewId) {
        // The listener field is read on each tap, so setting the child listener after binding
        // still takes effect.
        holder.getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed; that value is passed on as is.
                    onItemChildClickListener.onItemChildClick(QuickAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Subclasses with several view types override this; by default every type inflates the same
     * layout.
     */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public ViewHolderRecycle onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new ViewHolderRecycle(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderRecycle holder, int position) {
        // A fresh click handler is set on every bind, replacing the one left from the row's
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(QuickAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected abstract void convert(ViewHolderRecycle holder, T item);
}
