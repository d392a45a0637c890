// Stand-in for the image slider library (com.smarteist.autoimageslider): shows its adapter's pages one at a time,
// a fling moves to the next or previous page; the indicator and animation settings are only kept.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    public interface OnSliderPageListener {
        void onSliderPageChanged(int position);
    }

    private SliderViewAdapter adapter;
    private OnSliderPageListener listener;
    private int current;
    IndicatorAnimationType indicatorAnimation;
    SliderAnimations transformAnimation;
    int selectedColor, unselectedColor;

    private final GestureDetector swipe = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int count = adapter.getCount();
            setCurrentPagePosition((current + (velocityX < 0 ? 1 : count - 1)) % count);
            return true;
        }
    });

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        if (adapter.getCount() > 0) setCurrentPagePosition(0);
    }

    public SliderViewAdapter getSliderAdapter() {
        return adapter;
    }

    public int getCurrentPagePosition() {
        return current;
    }

    @SuppressWarnings("unchecked")
    public void setCurrentPagePosition(int position) {
        current = position;
        // In this stub only the current page is a child of this view, unlike the library, where
        // the pages sit in an inner pager beside an indicator view.
        removeAllViews();
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView);
        if (listener != null) listener.onSliderPageChanged(position);
    }

    public void setCurrentPageListener(OnSliderPageListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        swipe.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
        indicatorAnimation = type;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        transformAnimation = animation;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
    }
}
