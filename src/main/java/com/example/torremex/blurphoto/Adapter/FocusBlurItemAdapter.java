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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.example.torremex.blurphoto.R;
import com.ixdetix.study.purchase.firebasedata.Blur;

import java.util.List;

/**
 * Lists Blur items, each row showing its title and a thumbnail loaded with Glide.
 * selected_position starts at 0, so the first item is highlighted until the user taps another row.
 * On a tap the adapter records the index, calls the listener and rebinds every row, which moves
 * the marker and the purple title color. The list is kept by reference, so getItemCount follows
 * any later change to it once the adapter has been notified.
 */
public class FocusBlurItemAdapter extends RecyclerView.Adapter<FocusBlurItemAdapter.MyViewHolder> {

    private View itemView;
    private List<Blur> focusBlurItemList;
    private FocusBlurItemListener focusBlurItemListener;
    private int selected_position = 0;
    private Context context;

    public FocusBlurItemAdapter(List<Blur> focusBlurItemList, Context context) {
        this.focusBlurItemList = focusBlurItemList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.focusBlurItemList.size();
    }

    public void setFocusBlurItemListener(FocusBlurItemListener focusBlurItemListener) {
        this.focusBlurItemListener = focusBlurItemListener;
    }

    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Blur blur = this.focusBlurItemList.get(position);
        holder.title.setText(blur.getTitle());
       // Glide shows blur_default_icon until the thumbnail arrives, then center-crops it and
       // rounds its corners with a radius of 10 pixels.
       Glide.with(context).load(blur.getThumbnail()).placeholder(R.drawable.blur_default_icon).transform(new CenterCrop(), new RoundedCorners(10)).into(holder.thumbnailView);

       // Each bind first resets the row to its unselected look, hidden marker and white title,
       // because holders are reused; only the selected index then switches to the visible marker
       // and #CA8CEA text.
       holder.selectedView.setVisibility(View.INVISIBLE);
       holder.title.setTextColor(Color.parseColor("#ffffff"));
       if (this.selected_position == position) {
          holder.selectedView.setVisibility(View.VISIBLE);
          holder.title.setTextColor(Color.parseColor("#CA8CEA"));
       }
        // The click handler calls focusBlurItemListener without a null check, so
        // setFocusBlurItemListener has to be called before any row can be tapped.
        holder.itemClickView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FocusBlurItemAdapter.this.selected_position = position;
                FocusBlurItemAdapter.this.focusBlurItemListener.onFocusBlurItemClicked(v, position);
                // A full rebind clears the highlight from the previous row and refreshes the index
                // captured by each handler.
                FocusBlurItemAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching it to the parent, so that RecyclerView can add the row
        // itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.touchblur_item_layout, parent, false);
        this.itemView = inflate;
        return new MyViewHolder(inflate);
    }

    public interface FocusBlurItemListener {
        void onFocusBlurItemClicked(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private final View itemClickView;
        private final ImageView thumbnailView;
        private final View selectedView;

        public MyViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.titleView);
            this.thumbnailView = view.findViewById(R.id.thumbnailView);
            this.selectedView = view.findViewById(R.id.ivSelectionView);
            itemClickView = view.findViewById(R.id.touchbluritem);
        }
    }
}
