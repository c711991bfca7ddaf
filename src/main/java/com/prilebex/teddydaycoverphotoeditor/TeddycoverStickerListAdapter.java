/*
 * Supplies the frame strip: one ImageView thumbnail per drawable id in the array it is given,
 * shown in array order. Positions map straight to array indexes, so the position a click listener
 * reports is also the index into the same array.
 */
package com.prilebex.teddydaycoverphotoeditor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The frame strip: one thumbnail per drawable id. Taps are handled by a
 * TeddycoverRecyclerItemClickListener on the RecyclerView, not here.
 */
public class TeddycoverStickerListAdapter extends RecyclerView.Adapter<TeddycoverStickerListAdapter.ThumbViewHolder> {
    private Context mContext;
    /**
     * The array is kept by reference, not copied. Its length is the item count and each entry is a
     * drawable resource id.
     */
    private int[] thumbs;

    public TeddycoverStickerListAdapter(Context mContext, int[] thumbs) {
        this.mContext = mContext;
        this.thumbs = thumbs;
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the item view itself; the parent is
        // still passed so the item's layout params are resolved.
        View v = LayoutInflater.from(mContext).inflate(R.layout.teddycover_sticker_item, viewGroup, false);
        return new ThumbViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position) {
        // Position indexes the array directly, so it must stay below thumbs.length, which
        // getItemCount guarantees.
        holder.thumb.setImageResource(thumbs[position]);
    }

    @Override
    public int getItemCount() {
        return thumbs.length;
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;

        public ThumbViewHolder(@NonNull View itemView) {
            super(itemView);
            // The thumbnail is looked up once per holder and reused on every rebind.
            thumb = itemView.findViewById(R.id.thumb);
        }
    }
}
