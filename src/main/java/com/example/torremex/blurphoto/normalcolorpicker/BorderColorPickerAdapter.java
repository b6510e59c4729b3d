/*
 * Shows a fixed palette of border colours as RecyclerView swatches and tracks one selected swatch.
 * The constructor builds the colour list once. onCreateViewHolder inflates each row and keeps the
 * newest row in the view field. onBindViewHolder paints the swatch, picks a selected or unselected
 * border by comparing the position with lastSelectedPosition, and installs a click handler. A tap
 * records the position, tells the registered listener the colour and position, then rebinds every
 * row so only the new choice shows the selected border.
 */
package com.example.torremex.blurphoto.normalcolorpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.CommonHelpers;

import com.example.torremex.blurphoto.R;

import java.util.ArrayList;
import java.util.List;

public class BorderColorPickerAdapter extends RecyclerView.Adapter<BorderColorPickerAdapter.ViewHolder> {
    /**
     * Holds the row most recently inflated by onCreateViewHolder; binding uses only its Context to
     * load border drawables, so it must be set before the first bind.
     */
    private View view;
    private List<Integer> colorCodeList = new ArrayList();
    /**
     * Starts at 0, so the first swatch is drawn as selected before any tap.
     */
    private int lastSelectedPosition = 0;
    private boolean mIsBackground = true;
    private LayoutInflater colorViewInflater;
    private final Context mContext;
    private OnColorPickerListener onColorPickerListener;

    public interface OnColorPickerListener {
        void onColorPickerClickListener(int colorCode);

        void onColorPickerClickListener(int colorCode, int position);
    }

    public void updateColorList(boolean isBackground) {

    }

    public BorderColorPickerAdapter(Context ctx) {
        this.colorViewInflater = LayoutInflater.from(ctx);
        this.mContext = ctx;
        // The palette is built here once from resources and is not rebuilt later, so getItemCount
        // stays fixed for the adapter's life.
        this.colorCodeList = getColorCodeListBorder(ctx);
    }

    // Static accessors used by the click listener in onBindViewHolder.
    public static int setLastSelectedPosition(BorderColorPickerAdapter adapter, int lastSelectedPosition) {
        adapter.lastSelectedPosition = lastSelectedPosition;
        return lastSelectedPosition;
    }

    public static View getView(BorderColorPickerAdapter adapter) {
        return adapter.view;
    }

    public static OnColorPickerListener getOnColorPickerListener(BorderColorPickerAdapter adapter) {
        return adapter.onColorPickerListener;
    }

    /**
     * Returns the list untyped, which is why the click handler casts each element to Integer
     * before reading its int value.
     */
    public static List getColorCodeList(BorderColorPickerAdapter adapter) {
        return adapter.colorCodeList;
    }

    /**
     * Swatch positions follow the order of these calls, grouped in fours per hue after the opening
     * greys and white. Reordering the calls changes which colour a given position, and so the
     * default selection at 0, refers to.
     */
    private List<Integer> getColorCodeListBorder(Context context) {
        List<Integer> colors = new ArrayList<>();

        CommonHelpers.addColor(context, R.color.grey20, colors);
        CommonHelpers.addColor(context, R.color.white, colors);
        CommonHelpers.addColor(context, R.color.grey10, colors);
        CommonHelpers.addColor(context, R.color.grey15, colors);

        CommonHelpers.addColor(context, R.color.red5, colors);
        CommonHelpers.addColor(context, R.color.red10, colors);
        CommonHelpers.addColor(context, R.color.red15, colors);
        CommonHelpers.addColor(context, R.color.red20, colors);

        CommonHelpers.addColor(context, R.color.orange5, colors);
        CommonHelpers.addColor(context, R.color.orange10, colors);
        CommonHelpers.addColor(context, R.color.orange15, colors);
        CommonHelpers.addColor(context, R.color.orange20, colors);

        CommonHelpers.addColor(context, R.color.yellow5, colors);
        CommonHelpers.addColor(context, R.color.yellow10, colors);
        CommonHelpers.addColor(context, R.color.yellow15, colors);
        CommonHelpers.addColor(context, R.color.yellow20, colors);

        CommonHelpers.addColor(context, R.color.lime5, colors);
        CommonHelpers.addColor(context, R.color.lime10, colors);
        CommonHelpers.addColor(context, R.color.lime15, colors);
        CommonHelpers.addColor(context, R.color.lime20, colors);

        CommonHelpers.addColor(context, R.color.green5, colors);
        CommonHelpers.addColor(context, R.color.green10, colors);
        CommonHelpers.addColor(context, R.color.green15, colors);
        CommonHelpers.addColor(context, R.color.green20, colors);

        CommonHelpers.addColor(context, R.color.aquamarine5, colors);
        CommonHelpers.addColor(context, R.color.aquamarine10, colors);
        CommonHelpers.addColor(context, R.color.aquamarine15, colors);
        CommonHelpers.addColor(context, R.color.aquamarine20, colors);

        CommonHelpers.addColor(context, R.color.cyne5, colors);
        CommonHelpers.addColor(context, R.color.cyne10, colors);
        CommonHelpers.addColor(context, R.color.cyne15, colors);
        CommonHelpers.addColor(context, R.color.cyne20, colors);

        CommonHelpers.addColor(context, R.color.skyblue5, colors);
        CommonHelpers.addColor(context, R.color.skyblue10, colors);
        CommonHelpers.addColor(context, R.color.skyblue15, colors);
        CommonHelpers.addColor(context, R.color.skyblue20, colors);

        CommonHelpers.addColor(context, R.color.blue5, colors);
        CommonHelpers.addColor(context, R.color.blue10, colors);
        CommonHelpers.addColor(context, R.color.blue15, colors);
        CommonHelpers.addColor(context, R.color.blue20, colors);

        CommonHelpers.addColor(context, R.color.purple5, colors);
        CommonHelpers.addColor(context, R.color.purple10, colors);
        CommonHelpers.addColor(context, R.color.purple15, colors);
        CommonHelpers.addColor(context, R.color.purple20, colors);

        CommonHelpers.addColor(context, R.color.orchid5, colors);
        CommonHelpers.addColor(context, R.color.orchid10, colors);
        CommonHelpers.addColor(context, R.color.orchid15, colors);
        CommonHelpers.addColor(context, R.color.orchid20, colors);

        CommonHelpers.addColor(context, R.color.pink5, colors);
        CommonHelpers.addColor(context, R.color.pink10, colors);
        CommonHelpers.addColor(context, R.color.pink15, colors);
        CommonHelpers.addColor(context, R.color.pink20, colors);

        CommonHelpers.addColor(context, R.color.violet5, colors);
        CommonHelpers.addColor(context, R.color.violet10, colors);
        CommonHelpers.addColor(context, R.color.violet15, colors);
        CommonHelpers.addColor(context, R.color.violet20, colors);

        return colors;
    }

    @Override
    public int getItemCount() {
        // Row count equals the palette size, so positions 0 through size minus one index straight
        // into colorCodeList.
        return this.colorCodeList.size();
    }

    public void setOnColorPickerListener(OnColorPickerListener onColorPickerListener) {
        this.onColorPickerListener = onColorPickerListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The fill goes on the inner colour_view while the border goes on item_container, so the
        // swatch colour and the selection frame are separate views.
        holder.colorView.setBackgroundColor(this.colorCodeList.get(position));
        // Only one position can match lastSelectedPosition, so at most one row gets the selection
        // border on a full rebind.
        if (position == this.lastSelectedPosition) {
            ViewHolder.getItemContainer(holder).setBackground(this.view.getContext().getResources().getDrawable(R.drawable.item_selection_border));
        } else {
            ViewHolder.getItemContainer(holder).setBackground(this.view.getContext().getResources().getDrawable(R.drawable.item_unselection_border));
        }
        // The listener captures the bind-time position; for example, tapping the row bound at 5
        // stores 5 and reports colorCodeList.get(5) with 5.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BorderColorPickerAdapter.setLastSelectedPosition(BorderColorPickerAdapter.this, position);
                // Gives the tapped row its selected border right away; the rebind below then
                // clears the border from the previously selected row.
                ViewHolder.getItemContainer(holder).setBackground(BorderColorPickerAdapter.getView(BorderColorPickerAdapter.this).getContext().getResources().getDrawable(R.drawable.item_selection_border));
                // Without a registered listener a tap still moves the selection but reports
                // nothing. Only the two-argument callback is ever invoked here.
                if (BorderColorPickerAdapter.getOnColorPickerListener(BorderColorPickerAdapter.this) != null) {
                    BorderColorPickerAdapter.getOnColorPickerListener(BorderColorPickerAdapter.this).onColorPickerClickListener(((Integer) BorderColorPickerAdapter.getColorCodeList(BorderColorPickerAdapter.this).get(position)).intValue(), position);
                }
                // Full rebind so each row re-runs the position comparison above; without it the
                // old selection would keep its selected border.
                BorderColorPickerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Overwrites the shared view field on every inflation; only its Context is read later,
        // which is the same for every row in this parent.
        this.view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_color_picker, parent, false);
        return new ViewHolder(this.view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View colorView;
        /**
         * The frame whose background switches between the selection and unselection border
         * drawables.
         */
        private final View itemContainer;

        public static View getItemContainer(ViewHolder holder) {
            return holder.itemContainer;
        }

        /**
         * Looks up both child views once per row so binds do not repeat findViewById.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            this.colorView = itemView.findViewById(R.id.color_view);
            this.itemContainer = itemView.findViewById(R.id.item_container);
        }

    }
}
