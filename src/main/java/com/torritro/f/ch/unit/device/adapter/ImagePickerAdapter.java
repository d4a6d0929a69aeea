/*
 * Adapts a list of picked images to a RecyclerView grid. setImages copies the list it is given and
 * redraws the grid. getItemCount adds one extra slot for the add tile while there is room,
 * onBindViewHolder fills either a photo or that tile, and clicks reach the registered listener.
 */
package com.torritro.f.ch.unit.device.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.torritro.f.ch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of picked photos. While fewer than the maximum are shown, an add tile follows them; a
 * tap reports the photo's position, or -1 for the add tile.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ImageHolder> {

    /**
     * Receives the tapped view and either the image's index or -1 for the add tile.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Activity activity;
    private final int maxImgCount;
    /**
     * The adapter's own copy of the list; getImages returns this copy, not the caller's list.
     */
    private List<ImageItem> images = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    /**
     * maxImgCount caps how many photos the add tile allows before it disappears.
     */
    public ImagePickerAdapter(Activity activity, List<ImageItem> images, int maxImgCount) {
        this.activity = activity;
        this.maxImgCount = maxImgCount;
        // Goes through setImages, so the caller's list is copied from the start.
        setImages(images);
    }

    /** Shows a copy of images. */
    public void setImages(List<ImageItem> images) {
        this.images = new ArrayList<>(images);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With a maximum of 9, three images give 4 slots (three photos and the add tile), and nine
        // images give 9 with no add tile.
        return images.size() < maxImgCount ? images.size() + 1 : images.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        if (position < images.size()) {
            // Draws through whatever ImageLoader is configured on the picker singleton, using the
            // image's uri.
            ImagePicker.getInstance().getImageLoader().displayImage(activity, images.get(position).uri, holder.image, 0, 0);
        } else {
            // Only the extra last slot reaches this branch, and it shows the add icon.
            holder.image.setImageResource(R.drawable.widgets_image_add);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the tap happens rather than the one at binding, so a
                // holder that has moved reports its current slot.
                int at = holder.getAdapterPosition();
                if (listener != null) {
                    // Any position at or past the number of images is the add tile and is reported
                    // as -1.
                    listener.onItemClick(v, at < images.size() ? at : -1);
                }
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and reused for every binding.
         */
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
        }
    }
}
