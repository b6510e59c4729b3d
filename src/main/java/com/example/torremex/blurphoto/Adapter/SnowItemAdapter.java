package com.example.torremex.blurphoto.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.torremex.blurphoto.R;
import com.example.torremex.blurphoto.datamodel.SnowItem;

import java.util.List;

/**
 * Lists SnowItem entries by title, reusing touchblur_item_layout for each row. selected_position
 * starts at -1, so no row is marked at first. A tap stores the index, calls the listener and
 * rebinds the whole list, so the marker appears only on the tapped row and the title stays white.
 */
public class SnowItemAdapter extends RecyclerView.Adapter<SnowItemAdapter.MyViewHolder> {

    private View itemView;
    private List<SnowItem> snowItemList;
    private SnowItemListener snowItemListener;
    /**
     * Public, so an owner can preset the choice; the rows redraw only after the adapter has been
     * notified.
     */
    public int selected_position = -1;

    public SnowItemAdapter(List<SnowItem> snowItemList) {
        this.snowItemList = snowItemList;
    }

    @Override
    public int getItemCount() {
        return this.snowItemList.size();
    }

    public void setSnowItemListener(SnowItemListener snowItemListener) {
        this.snowItemListener = snowItemListener;
    }

    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        SnowItem snowItem = this.snowItemList.get(position);
        holder.title.setText(snowItem.getTitle());
       holder.selectedView.setVisibility(View.INVISIBLE);
       holder.title.setTextColor(Color.parseColor("#ffffff"));
       // -1 matches no row; otherwise only the row whose index equals selected_position shows the
       // marker.
       if (position == this.selected_position) {
          holder.selectedView.setVisibility(View.VISIBLE);
       } else {
          holder.selectedView.setVisibility(View.INVISIBLE);
       }
       // snowItemListener is called without a null check, so setSnowItemListener has to be called
       // before the first tap.
       holder.itemClickView.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              
             SnowItemAdapter.this.selected_position = position;
             SnowItemAdapter.this.snowItemListener.onSnowItemClicked(v, position);
             // The full rebind moves the marker and refreshes the index each handler captured.
             SnowItemAdapter.this.notifyDataSetChanged();
          }
       });
    }

    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.touchblur_item_layout, parent, false);
        this.itemView = inflate;
        return new MyViewHolder(inflate);
    }

    public interface SnowItemListener {
        void onSnowItemClicked(View view, int i);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private final View itemClickView;
        private final ImageView thumbnailView;
        private final View selectedView;
        private final View ivPro;

        public MyViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.titleView);
            this.thumbnailView = view.findViewById(R.id.thumbnailView);
            this.selectedView = view.findViewById(R.id.ivSelectionView);
            this.ivPro = view.findViewById(R.id.ivProText);
            itemClickView = view.findViewById(R.id.touchbluritem);
        }
    }
}
