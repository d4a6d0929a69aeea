package com.torritro.f.ch.waybill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the waybill, assets and backup tests do on a screen and read from it. */
public final class ApiStandIn {

    private ApiStandIn() {
    }

    /** The intent as Android delivers it to the screen it starts: a parcelled copy, its extras no longer shared. */
    public static android.content.Intent delivered(android.content.Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The user taps the load-more footer of the list. */
    public static void loadMore(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Taps the item at position of the drop-down menu that the last tap opened. */
    public static void pickFromMenu(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the last dialog shown. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text that a view tree shows, one string; a list shows each of its adapter's rows. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) view).getAdapter() != null) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(((android.widget.Adapter) list.getAdapter()).getView(i, null, list), text);
            }
        } else if (view instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() != null) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            androidx.recyclerview.widget.RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                collect(row.itemView, text);
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
