/*
 * Shows a list of Blur entries in a RecyclerView: each row has its title in white, a thumbnail
 * loaded by Glide with center crop and rounded corners, and a selection marker. The adapter keeps
 * one selected index in selected_position. Tapping a row's click area stores that row's position,
 * passes the tap to the listener set through setTouchBlurItemListener, then redraws every row so
 * the marker shows only at the new index. The click handler calls the listener when a row is
 * tapped, so the listener must be set before then.
 */
package com.example.torremex.blurphoto.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.example.torremex.blurphoto.R;
import com.ixdetix.study.purchase.firebasedata.Blur;

import java.util.List;

public class TouchBlurItemAdapter extends RecyclerView.Adapter<TouchBlurItemAdapter.MyViewHolder>  {
    private View itemView;
    private List<Blur> touchBlurItemList;
    private Context context;
    private TouchBlurItemListener touchBlurItemListener;
    /**
     * Index of the highlighted row. -1 matches no position, so no marker shows until the first
     * tap.
     */
    public int selected_position = -1;

    /**
     * Callback for row taps. It receives the tapped click view and the position captured when the
     * row was bound.
     */
    public interface TouchBlurItemListener{
        void onTouchBlurItemClicked(View data, int position);
    }

    /**
     * Keeps a reference to the given list, not a copy, so the item count and binding read whatever
     * the list holds at that moment.
     */
    public TouchBlurItemAdapter(List<Blur> touchBlurItemList, Context context) {
        this.touchBlurItemList = touchBlurItemList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return touchBlurItemList.size();
    }

    public void setTouchBlurItemListener(TouchBlurItemListener touchBlurItemListener) {
        this.touchBlurItemListener = touchBlurItemListener;
    }

    /**
     * Caches the row's child views, looked up once by id when the row is inflated.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private final ImageView thumbnailView;
        private final View selectedView;
        private final View ivPro;
        private final View itemClickView;
        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.titleView);
            thumbnailView = view.findViewById(R.id.thumbnailView);
            selectedView = view.findViewById(R.id.ivSelectionView);
            ivPro = view.findViewById(R.id.ivProText);
            itemClickView = view.findViewById(R.id.touchbluritem);

        }

        /**
         * These static accessors let the adapter's bind code reach the holder's private views.
         */
        public static View getSelectedView(MyViewHolder holder) {
            return holder.selectedView;
        }

        public static ImageView getThumbnailView(MyViewHolder holder) {
            return holder.thumbnailView;
        }

        public static View getItemClickView(MyViewHolder holder) {
            return holder.itemClickView;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final Blur touchBlurItem = touchBlurItemList.get(position);
        holder.title.setText(touchBlurItem.getTitle());
       // Recycled rows can still carry the marker from an earlier item, so the marker is hidden
       // first and set again below from selected_position.
       MyViewHolder.getSelectedView(holder).setVisibility(View.INVISIBLE);
        holder.title.setTextColor(Color.parseColor("#ffffff"));
        // The placeholder shows while Glide loads. The crop runs before the 10-pixel rounded
        // corners, so the corners are cut from the cropped image.
        Glide.with(context).load(touchBlurItem.getThumbnail()).placeholder(R.drawable.blur_default_icon)
                .transform(new CenterCrop(), new RoundedCorners(10)).into(MyViewHolder.getThumbnailView(holder));

        // Example: after a tap on row 3, selected_position is 3, so row 3 shows the marker and
        // every other bound row hides it.
        if(position == selected_position)
            MyViewHolder.getSelectedView(holder).setVisibility(View.VISIBLE);
        else
            MyViewHolder.getSelectedView(holder).setVisibility(View.INVISIBLE);


        MyViewHolder.getItemClickView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the callback and the refresh, so both the listener and the rebinding
                // see the new selection.
                selected_position = position;

                TouchBlurItemAdapter.getTouchBlurItemListener(TouchBlurItemAdapter.this).onTouchBlurItemClicked(view,position);
                // Rebinds all rows because the previously selected row, wherever it is, must lose
                // its marker.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.touchblur_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    public static TouchBlurItemListener getTouchBlurItemListener(TouchBlurItemAdapter touchBlurItemAdapter){
        return touchBlurItemAdapter.touchBlurItemListener;
    }
}
