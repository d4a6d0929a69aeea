package unnamed;

import androidx.core.widget.ListViewAutoScrollHelper;
import androidx.core.widget.ListViewCompat;

import android.widget.ListView;

public class ListViewScrollChecker extends ListViewAutoScrollHelper {

    public final ListView listView;

    public ListViewScrollChecker(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        int itemCount = listView.getCount();

        // An empty list returns here before any child is looked up.
        if (itemCount == 0) {
            return false;
        }

        int childCount = listView.getChildCount();
        int firstPosition = listView.getFirstVisiblePosition();
        // One past the last visible adapter position.
        int lastPosition = firstPosition + childCount;

        if (direction > 0) {
            // Can scroll down if we haven't reached the end of the list and there is still a bit
            // of the last child peeking out from the bottom of the parent.
            return lastPosition < itemCount
                    || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
        } else if (direction < 0) {
            // Can scroll up if we are not at the start of the list or the first child is not fully
            // displayed.
            return firstPosition > 0 || listView.getChildAt(0).getTop() < 0;
        } else {
            return false;
        }
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public void scrollTargetBy(int deltaX, int deltaY) {
        // We do not support horizontal scrolling.
        ListViewCompat.scrollListBy(listView, deltaY);
    }
}
