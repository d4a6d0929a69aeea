/*
 * Exercises CommonAdapter and ViewHolderRecycle on the menu_item layout inside a plain Robolectric
 * activity: the adapter fills each row through its convert callback and refills a recycled row
 * view, and the holder sets a text colour from either a colour resource or a raw colour.
 */
package com.torritro.f.ch.bleLogger.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torritro.f.ch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fillsEachRowFromItsItemAndReusesRecycledRows() {
        List<String> names = new ArrayList<>(Arrays.asList("Fridge 1", "Fridge 2"));
        // convert writes the item and the holder's position into the title, so the text proves
        // which row the holder was bound to.
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, R.layout.menu_item, names) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText(R.id.title, item + " #" + holder.getPosition());
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        View first = adapter.getView(0, null, parent);
        assertEquals("Fridge 1 #0", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // Passing the first row's view as the recycled view returns that same view, refilled with
        // the second item.
        View reused = adapter.getView(1, first, parent);
        assertSame(first, reused);
        assertEquals("Fridge 2 #1", ((TextView) reused.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void textColourTakesAColourResourceOrAColourValue() {
        ViewHolderRecycle holder = new ViewHolderRecycle(View.inflate(activity, R.layout.menu_item, null));
        holder.setTextColor(R.id.title, R.color.widgets_badge);
        TextView title = holder.getView(R.id.title);
        assertEquals(ContextCompat.getColor(activity, R.color.widgets_badge), title.getCurrentTextColor());
        // Both calls pass a plain int, so the holder itself tells a resource id from a colour
        // value.
        holder.setTextColor(R.id.title, Color.GREEN);
        assertEquals(Color.GREEN, title.getCurrentTextColor());
    }
}
