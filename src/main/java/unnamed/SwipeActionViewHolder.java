/*
 * Wraps the caller's row view in a horizontal LinearLayout whose second child is a hidden action
 * bar, and hands that wrapper to RecyclerView as itemView. addAction appends one TextView per
 * SwipeAction to the bar and keeps each action and its button at the same index in the two lists.
 * setActionsOpen only shows or hides the bar.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row with swipe actions: the row's view, and beside it the action buttons, which show once
 * the row is swiped open.
 */
public class SwipeActionViewHolder extends RecyclerView.ViewHolder {

    final List<SwipeAction> actions = new ArrayList<>();
    final List<TextView> buttons = new ArrayList<>();
    private final LinearLayout actionBar;

    public SwipeActionViewHolder(View content) {
        super(wrap(content));
        // Index 1 is the bar that wrap adds second, and the content is index 0; changing the child
        // order in wrap breaks this cast.
        actionBar = (LinearLayout) ((ViewGroup) itemView).getChildAt(1);
    }

    private static View wrap(View content) {
        LinearLayout row = new LinearLayout(content.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the content take whatever width the bar leaves, so opening
        // the bar narrows the content instead of pushing it off screen.
        row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout actionBar = new LinearLayout(content.getContext());
        actionBar.setVisibility(View.GONE);
        row.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return row;
    }

    public void addAction(SwipeAction action) {
        TextView button = new TextView(itemView.getContext());
        button.setText(action.text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, action.textSize);
        button.setTextColor(action.textColor);
        button.setBackgroundColor(action.backgroundColor);
        button.setGravity(Gravity.CENTER);
        // marginLeft is applied as left and right padding inside the button, not as a layout
        // margin.
        button.setPadding(action.marginLeft, 0, action.marginLeft, 0);
        actionBar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actions.add(action);
        buttons.add(button);
    }

    public boolean isActionsOpen() {
        return actionBar.getVisibility() == View.VISIBLE;
    }

    public void setActionsOpen(boolean open) {
        actionBar.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
