package com.welrarel.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener while the map is touched, so the page around it can
 * stop scrolling and let the map pan.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    public interface OnTouchListener {
        void onTouch();
    }

    private OnTouchListener listener;

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(requireContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                listener.onTouch();
                return super.dispatchTouchEvent(event);
            }
        };
        frame.addView(super.onCreateView(inflater, parent, savedInstanceState));
        return frame;
    }
}
