/*
 * COLORS holds colour resource ids, which are turned into ARGB values both when a row is bound and
 * when it is clicked. lastSelectedPosition is the one piece of state that click and bind share. A
 * click records the new position, calls the listener, then calls notifyDataSetChanged. That
 * rebinds every row, so the old border goes and the new one appears.
 */
package com.example.pixasense.blurphoto.normalcolorpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.pixasense.blurphoto.R;

/**
 * Horizontal list of colour swatches with single selection, for background colours. Nothing is
 * selected at first; a click selects the swatch and reports its colour through both callbacks.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    /**
     * These are resource ids, not colour values. The order sets the adapter position, so the 56
     * entries are positions 0 to 55, and position 0 is grey20.
     */
    private static final int[] COLORS = {
            R.color.grey20, R.color.white, R.color.grey10, R.color.grey15,
            R.color.red5, R.color.red10, R.color.red15, R.color.red20,
            R.color.orange5, R.color.orange10, R.color.orange15, R.color.orange20,
            R.color.yellow5, R.color.yellow10, R.color.yellow15, R.color.yellow20,
            R.color.lime5, R.color.lime10, R.color.lime15, R.color.lime20,
            R.color.green5, R.color.green10, R.color.green15, R.color.green20,
            R.color.aquamarine5, R.color.aquamarine10, R.color.aquamarine15, R.color.aquamarine20,
            R.color.cyne5, R.color.cyne10, R.color.cyne15, R.color.cyne20,
            R.color.skyblue5, R.color.skyblue10, R.color.skyblue15, R.color.skyblue20,
            R.color.blue5, R.color.blue10, R.color.blue15, R.color.blue20,
            R.color.purple5, R.color.purple10, R.color.purple15, R.color.purple20,
            R.color.orchid5, R.color.orchid10, R.color.orchid15, R.color.orchid20,
            R.color.pink5, R.color.pink10, R.color.pink15, R.color.pink20,
            R.color.violet5, R.color.violet10, R.color.violet15, R.color.violet20};

    private final Context mContext;
    /**
     * NO_POSITION is -1, which matches no row, so every row shows the unselected border until the
     * first click.
     */
    private int lastSelectedPosition = RecyclerView.NO_POSITION;
    private OnColorPickerListener onColorPickerListener;

    /**
     * Each click calls both methods, first without the position and then with it. An implementer
     * gets two calls per click and can leave one of them empty.
     */
    public interface OnColorPickerListener {
        void onColorPickerClickListener(int colorCode);

        void onColorPickerClickListener(int colorCode, int position);
    }

    public ColorPickerAdapter(Context ctx) {
        this.mContext = ctx;
    }

    public void setOnColorPickerListener(OnColorPickerListener onColorPickerListener) {
        this.onColorPickerListener = onColorPickerListener;
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_color_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.colorView.setBackgroundColor(ContextCompat.getColor(mContext, COLORS[position]));
        // Both cases are set on every bind. This is what removes the border from the previously
        // selected row once all rows are rebound.
        holder.itemContainer.setBackgroundResource(position == lastSelectedPosition
                ? R.drawable.item_selection_border : R.drawable.item_unselection_border);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not taken from the bind argument,
            // because rows can move after binding. NO_POSITION means the holder is no longer laid
            // out, so the click is dropped.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The position is stored even when no listener is set, so the border still follows the
            // tap.
            lastSelectedPosition = pos;
            if (onColorPickerListener != null) {
                int color = ContextCompat.getColor(mContext, COLORS[pos]);
                onColorPickerListener.onColorPickerClickListener(color);
                onColorPickerListener.onColorPickerClickListener(color, pos);
            }
            // Rebinding every row also gives each row a fresh click listener. For example, after
            // clicking row 5 and then row 9, row 5 is rebound with the unselected border.
            notifyDataSetChanged();
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View colorView;
        final View itemContainer;

        ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_view);
            itemContainer = itemView.findViewById(R.id.item_container);
        }
    }
}
