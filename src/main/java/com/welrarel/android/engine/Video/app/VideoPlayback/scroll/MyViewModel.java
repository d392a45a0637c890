package com.welrarel.android.engine.Video.app.VideoPlayback.scroll;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class MyViewModel extends ViewModel {
    private MutableLiveData<List<StickyButtonItem>> mButtons;
    MyRepository repository;

    public MutableLiveData<List<StickyButtonItem>> getButtons() {
        return mButtons;
    }

    /**
     * Only the first call takes effect; later lists are ignored. getButtons() returns null before
     * this call.
     */
    public void init(List<StickyButtonItem> items) {
        if (mButtons != null) {
            return;
        }
        repository = MyRepository.getRepo();
        mButtons = repository.getData(items);
    }
}
