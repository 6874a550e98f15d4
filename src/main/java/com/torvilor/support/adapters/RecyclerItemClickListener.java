/*
 * Turns raw touches on a RecyclerView into item taps and long presses, each reported with the
 * adapter position of the child under the finger. A GestureDetector classifies the gesture. A
 * completed tap is caught in onInterceptTouchEvent, while a long press arrives through the
 * detector's own callback.
 */
package com.torvilor.support.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {

        public void onItemClick(View view, int position);

        public void onItemLongPress(int position);

    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {

        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                // Returning true makes the detector report true for the up event of a tap, and
                // that result triggers the click in onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null && RecyclerItemClickListener.this.listener != null) {
                    // The position can be RecyclerView.NO_POSITION when the child has no adapter
                    // position, such as during a layout change.
                    RecyclerItemClickListener.this.listener.onItemLongPress(recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector sees only events that land on a child while a
        // listener is set. Returning true intercepts the touch so that the child view does not
        // also handle it.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
