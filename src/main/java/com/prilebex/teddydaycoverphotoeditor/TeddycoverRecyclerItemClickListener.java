/*
 * Turns taps and long presses on RecyclerView items into callbacks carrying the item view and its
 * adapter position. The gesture detector only receives events that onInterceptTouchEvent passes to
 * it. A tap is reported from onInterceptTouchEvent when the detector confirms it. A long press is
 * reported from inside the detector's own callback, using the recycler view the constructor
 * captured.
 */
package com.prilebex.teddydaycoverphotoeditor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's items into onItemClick and onItemLongClick
 * with the item's view and adapter position. A touch outside every item calls neither.
 */
public class TeddycoverRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Implemented by the screen that owns the strip; both callbacks get the touched child view and
     * its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    /**
     * The recycler view is captured as final so the long-press callback can find the item under
     * the finger later, after the constructor has returned.
     */
    public TeddycoverRecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true on the finger-up
                // that ends a tap. The down event gets the default false from onDown, so no click
                // fires on it.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The child is looked up at the long-press position, not at the start of the
                // gesture; a long press off every item calls nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // The item is checked first, so an event that lands on no item never reaches the detector
        // and cannot start a tap or a long press.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            // Returning true intercepts the gesture. The rest of its events go to onTouchEvent
            // below, which ignores them.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
