// Stands in for Sceneform's ArFragment: the fragment showing the AR scene view; taps on a found
// plane go to its tap listener.
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.sceneform.ArSceneView;

public class ArFragment extends Fragment {
    public interface OnTapArPlaneListener {
        void onTapPlane(HitResult hitResult, Plane plane, MotionEvent motionEvent);
    }

    private ArSceneView sceneView;
    private OnTapArPlaneListener tapListener;
    private final TransformationSystem transformationSystem = new TransformationSystem();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sceneView = new ArSceneView(inflater.getContext());
        return sceneView;
    }

    public ArSceneView getArSceneView() {
        return sceneView;
    }

    public TransformationSystem getTransformationSystem() {
        return transformationSystem;
    }

    public void setOnTapArPlaneListener(OnTapArPlaneListener l) {
        tapListener = l;
    }

    /** What a tap on a plane does: the listener gets the hit on that plane. */
    public void tapPlane(Plane plane) {
        long now = SystemClock.uptimeMillis();
        if (tapListener != null)
            tapListener.onTapPlane(new HitResult(plane), plane, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
