/*
 * Builds an ItemTouchHelper whose callback allows no drags and, per row, only the swipe directions
 * the ActionCallback returns. A finished swipe goes to ActionCallback.onSwiped when swipeOut is
 * set; otherwise a SwipeActionViewHolder is marked open, slid back and rebound so its buttons
 * show. attachToRecyclerView wires each attached row's buttons to its actions by index, so a tap
 * closes the row and reports that action.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe actions for a RecyclerView of SwipeActionViewHolders: a row swiped in the callback's
 * direction opens its action buttons, and a tap on one reaches the callback. With swipeOut, a
 * finished swipe is reported to the callback's onSwiped instead.
 */
public class ItemSwipeHelper extends ItemTouchHelper {

    /** What the list does with swipes: the directions (ItemTouchHelper flags) a row may go, and the answers. */
    public abstract static class ActionCallback {
        public abstract int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /** A tap on an action button; the row closes first. */
        public void onClickAction(ItemSwipeHelper from, RecyclerView.ViewHolder vh, SwipeAction action) {
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    public ItemSwipeHelper(final boolean swipeOut, final ActionCallback actionCallback) {
        super(new Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Drag flags of 0 turn off reordering, which is why onMove just returns false.
                return makeMovementFlags(0, actionCallback.getSwipeDirection(recyclerView, viewHolder));
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if (swipeOut) {
                    actionCallback.onSwiped(viewHolder, direction);
                } else if (viewHolder instanceof SwipeActionViewHolder) {
                    ((SwipeActionViewHolder) viewHolder).setActionsOpen(true);
                    // The swiped view was left translated aside; resetting it and notifying the
                    // adapter redraws the row in place with its actions open.
                    viewHolder.itemView.setTranslationX(0);
                    // A holder no longer bound to an adapter has no position to notify.
                    if (viewHolder.getBindingAdapter() != null) {
                        viewHolder.getBindingAdapter().notifyItemChanged(viewHolder.getBindingAdapterPosition());
                    }
                }
            }
        });
        // The anonymous Callback handed to super cannot reach this object's fields, so it captures
        // the constructor parameter, and the field is set only afterwards.
        this.actionCallback = actionCallback;
    }

    private final ActionCallback actionCallback;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // A null list only detaches the helper, leaving nothing to wire.
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull android.view.View view) {
                final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (!(holder instanceof SwipeActionViewHolder)) {
                    return;
                }
                final SwipeActionViewHolder row = (SwipeActionViewHolder) holder;
                // Buttons and actions pair by index, so a row needs at least as many actions as
                // buttons.
                for (int i = 0; i < row.buttons.size(); i++) {
                    final SwipeAction action = row.actions.get(i);
                    // setOnClickListener replaces any earlier listener, so a recycled row that
                    // attaches again gets no duplicate handlers.
                    row.buttons.get(i).setOnClickListener(v -> {
                        row.setActionsOpen(false);
                        actionCallback.onClickAction(ItemSwipeHelper.this, row, action);
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull android.view.View view) {
            }
        });
    }
}
