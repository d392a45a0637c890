/*
 * Receives the adapter position of a tapped thumbnail; StickyCardAdapter counts its leading
 * spacer, so 1 is the first item.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.scroll;

public interface Clicked {
    void onClick(int index);
}
