/*
 * Lazily created shared instance that wraps a given item list in a new MutableLiveData on each
 * request.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.scroll;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class MyRepository {
    static MyRepository instance;
    MutableLiveData<List<StickyButtonItem>> data;

    public static MyRepository getRepo() {
        if(instance == null) {
            instance = new MyRepository();
        }
        return instance;
    }

    /**
     * Every call replaces data with a new LiveData holding items.
     */
    MutableLiveData<List<StickyButtonItem>> getData(List<StickyButtonItem>items) {
        data = new MutableLiveData<>();
        // setValue must run on the main thread, as LiveData requires.
        data.setValue(items);
        return data;
    }
}
