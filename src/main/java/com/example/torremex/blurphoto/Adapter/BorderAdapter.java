/*
 * Supplies a horizontal-style list of border choices, each row showing a text label inside a
 * bordered view. The public constructor fills eight labels: "None" followed by "1" to "7". The row
 * at lastSelectedPosition is drawn with a purple border and purple text, and every other row is
 * white. A tap records the row's index, tells the optional listener, and rebinds all rows so that
 * only the new choice is highlighted.
 */
package com.example.torremex.blurphoto.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.torremex.blurphoto.R;

import java.util.ArrayList;
import java.util.List;

public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.ViewHolder> {
    /**
     * getItemCount is the size of this list; with the private constructor it stays empty, so no
     * rows are shown.
     */
    public ArrayList<String> borderLabels;
    private List<Integer> colorCodeList;
    private LayoutInflater colorViewInflater;
    private OnBorderItemListener onBorderItemListener;
    /**
     * Starts at 1, so the label "1" (index 1, after "None" at index 0) is highlighted before any
     * tap.
     */
    private int lastSelectedPosition = 1;
    /**
     * The row most recently inflated; onBindViewHolder borrows its context and resources.
     * RecyclerView creates a holder before it binds one, so this field is set by the time it is
     * read.
     */
    private View view;

    public interface OnBorderItemListener {
    void onBorderSelected(int position);
    }

    public BorderAdapter(@NonNull Context context) {
        this.borderLabels = new ArrayList<>();
        this.addBorderLabels();
        this.colorViewInflater = LayoutInflater.from(context);
    }


    /**
     * Leaves borderLabels empty and stores the color list; it is private, so only this class can
     * call it.
     */
    private BorderAdapter(@NonNull Context context, @NonNull List<Integer> colorCodeList) {
        borderLabels = new ArrayList<>();
        this.colorViewInflater = LayoutInflater.from(context);
        this.colorCodeList = colorCodeList;
    }
    private void addBorderLabels(){

        this.borderLabels.add("None");
        this.borderLabels.add("1");
        this.borderLabels.add("2");
        this.borderLabels.add("3");
        this.borderLabels.add("4");
        this.borderLabels.add("5");
        this.borderLabels.add("6");
        this.borderLabels.add("7");
    }

    @Override
    public int getItemCount() {
        return borderLabels.size();
    }

    public void setOnBorderItemListener(OnBorderItemListener onBorderItemListener) {
        this.onBorderItemListener = onBorderItemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {


        holder.tvCount.setText(borderLabels.get(position));

        // Every row sets both its background and its text color on each bind, so a recycled holder
        // never keeps an earlier highlight.
        if(position == lastSelectedPosition){

            holder.borderView.setBackground(view.getContext().getResources().getDrawable(R.drawable.item_border_purple));
            holder.tvCount.setTextColor(view.getResources().getColor(R.color.purple));

        }else {
            holder.borderView.setBackground(view.getContext().getResources().getDrawable(R.drawable.item_border_white));
            holder.tvCount.setTextColor(view.getResources().getColor(R.color.white));

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index captured at bind time; notifyDataSetChanged below rebinds every row,
                // which gives each click handler its current index again.
                lastSelectedPosition = position;

                // The listener is optional; without one, a tap only moves the highlight.
                if (onBorderItemListener != null) {
                    onBorderItemListener.onBorderSelected(position);



                }

                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_border, parent, false);
         view = v;

        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View borderView;

        public final TextView tvCount;


        private ViewHolder(View itemView) {
            super(itemView);
            borderView = itemView.findViewById(R.id.border_view);

            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }
}
