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
import com.ixdetix.study.purchase.firebasedata.LightFx;

import java.util.List;

/**
 * Lists LightFx items by title in the shared touchblur_item_layout rows. selected_position starts
 * at -1, so no row is marked until a tap or until a caller sets it. A tap stores the index, calls
 * the listener and rebinds every row. Only the selection marker shows which row is chosen; the
 * title stays white in every case.
 */
public class LightfxItemAdapter extends RecyclerView.Adapter<LightfxItemAdapter.MyViewHolder> {

    private View itemView;
    private List<LightFx> lightfxItemList;
    private LightfxItemListener lightfxItemListener;
    /**
     * Public, so an owner can preset or clear the choice; after changing it, the owner has to
     * notify the adapter before the rows redraw.
     */
    public int selected_position = -1;

    /**
     * The list is kept by reference, not copied, and getItemCount reads its size on each call.
     */
    public LightfxItemAdapter(List<LightFx> lightfxItemList) {
        this.lightfxItemList = lightfxItemList;
    }

    @Override
    public int getItemCount() {
        return this.lightfxItemList.size();
    }

    public void setLightfxItemListener(LightfxItemListener lightfxItemListener) {
        this.lightfxItemListener = lightfxItemListener;
    }

    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        LightFx lightfx = this.lightfxItemList.get(position);
        holder.title.setText(lightfx.getTitle());
       holder.selectedView.setVisibility(View.INVISIBLE);
       holder.title.setTextColor(Color.parseColor("#ffffff"));
       // With the initial -1 this test fails for every row, so all markers stay hidden; for
       // example, after a tap on index 2 only row 2 shows its marker.
       if (position == this.selected_position) {
          holder.selectedView.setVisibility(View.VISIBLE);
       } else {
          holder.selectedView.setVisibility(View.INVISIBLE);
       }
       // setLightfxItemListener must be called before the first tap, since the handler calls the
       // listener without a null check.
       holder.itemClickView.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
              
             // Updated before the listener runs, so a listener that reads selected_position
             // already sees the new index.
             LightfxItemAdapter.this.selected_position = position;
             LightfxItemAdapter.this.lightfxItemListener.onLightfxItemClicked(v, position);
             // Rebinding all rows hides the previous marker and gives each handler its current
             // position.
             LightfxItemAdapter.this.notifyDataSetChanged();
          }
       });
    }

    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses touchblur_item_layout, so MyViewHolder looks up the same view ids as the
        // touch-blur rows.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.touchblur_item_layout, parent, false);
        this.itemView = inflate;
        return new MyViewHolder(inflate);
    }

    public interface LightfxItemListener {
        void onLightfxItemClicked(View view, int i);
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
