/*
 * Binds an already ordered node list to list rows, each showing the name, an indent per level, a
 * checkbox mirroring the selected flag only in select mode, and add, edit and delete buttons only
 * while an action listener is set. The adapter keeps the caller's list itself, so callers change
 * nodes in place and then call refresh or expandAll to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torritro.f.ch.R;

import java.util.List;

/**
 * Shows a built group tree as a list, each row indented by its depth. In select mode a row shows
 * whether it is selected; with an action listener a row offers add, edit and delete.
 */
public class GroupTreeAdapter extends BaseAdapter {

    /**
     * Each call gets the tapped view and the row's position in the node list given to the
     * constructor.
     */
    public interface OnItemActionListener {
        void onDeleteClick(View view, int position);

        void onAddClick(View view, int position);

        void onEditClick(View view, int position);
    }

    private final Context context;
    private final List<GroupNode> nodes;
    private final boolean selectMode;
    /**
     * Read by getView on every bind, so setting it takes effect for rows drawn afterwards.
     */
    private OnItemActionListener onItemActionListener;

    public GroupTreeAdapter(Context context, List<GroupNode> nodes, boolean selectMode) {
        this.context = context;
        this.nodes = nodes;
        this.selectMode = selectMode;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    /**
     * Only the expanded flags change here; getView shows every node in the list whatever its flag.
     */
    public void expandAll() {
        for (GroupNode node : nodes) {
            node.setExpanded(true);
        }
        notifyDataSetChanged();
    }

    /** Redraws the rows after the tree behind them was rebuilt. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Keeps the given node's selection and clears every other node's. */
    public void selectNode(GroupNode selected, List<GroupNode> list) {
        // Nodes are compared by reference, and the kept node's own flag is neither set nor redrawn
        // here, so a refresh is needed to show the change.
        for (GroupNode node : list) {
            if (node != selected) {
                node.setSelected(false);
            }
        }
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public GroupNode getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the tree is rebuilt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_tree, parent, false);
        }
        GroupNode node = nodes.get(position);
        TextView tvName = convertView.findViewById(R.id.tv_group_name);
        CheckBox cbSelect = convertView.findViewById(R.id.cb_group_select);
        View actions = convertView.findViewById(R.id.ll_group_action);
        tvName.setText(node.getName());
        // The 20 dp step is truncated to whole pixels before multiplying: at density 1.33 it is 26
        // px, so a level 3 row sits 78 px in.
        int indent = (int) (20 * context.getResources().getDisplayMetrics().density) * node.getLevel();
        // Padding is set for level 0 too, because a recycled row may still carry another node's
        // indent.
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        cbSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Set on each bind since a recycled view may show another node's check.
        cbSelect.setChecked(node.isSelected());
        actions.setVisibility(onItemActionListener != null ? View.VISIBLE : View.GONE);
        // Listeners are recreated on every bind so they capture this row's current position rather
        // than the position the recycled view first had.
        convertView.findViewById(R.id.tv_group_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemActionListener.onAddClick(v, position);
            }
        });
        convertView.findViewById(R.id.tv_group_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemActionListener.onEditClick(v, position);
            }
        });
        convertView.findViewById(R.id.tv_group_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemActionListener.onDeleteClick(v, position);
            }
        });
        return convertView;
    }
}
