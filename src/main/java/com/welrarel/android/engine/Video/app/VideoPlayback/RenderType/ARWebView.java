/*
 * Treats a card as an HTML page shown either outside the app or in the activity's web view. When
 * shown in the web view, the renderer draws that page from its shared native view texture. play
 * chooses the path from the card. The activity then owns the web view and, through setReady, tells
 * this object when frames may be drawn. The sticky and extended hooks move or resize that web view
 * on the activity.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.model.PlacePoi.CardModel;
import com.welrarel.android.model.PlacePoi.htmlPoi;

public class ARWebView extends RenderType {


    /**
     * Starts false, so the inherited render returns early until setReady(true) is called; it is
     * only set from outside this class.
     */
    private boolean ready;
    htmlPoi item;

    public ARWebView(VideoPlaybackRenderer vpr, CardModel model) {
        super(vpr, model);
        // The cast requires the card to be an htmlPoi; any other CardModel throws
        // ClassCastException here.
        this.item=(htmlPoi) model;
        this.sequence=model.getSequence();
    }


    @Override
    public void stop() {
        // Does not call the base stop, so the video player helper is not unloaded; only the web
        // view is stopped.
        activity.get().stopWebView();
    }


    @Override
    public void startSticky(){
        super.startSticky();
        restorePosition();

    }

    @Override
    public void restorePosition() {
        super.restorePosition();
         activity.get().webViewSticky();
    }

    @Override
    public void handleOrientation() {
        super.handleOrientation();
        Log.e(TravelActivityFinal.tag,"orientations handled");
        activity.get().adjustViewHeight(activity.get().mWebView);

    }

    @Override
    public void startExtended() {
        super.startExtended();
        if (activity.get().webParent!=null) {

            // Translation 0 puts the web view's parent back at its laid-out position; the null
            // check skips this when that parent does not exist yet.
            activity.get().webParent.setTranslationY(0);
            activity.get().mWebView.invalidate();

        }
    }

    @Override
    public void play() {
        Log.e(TravelActivityFinal.tag, "webview play called " + vpr.targetRatio);


        // In the browser branch no shader is set and initWebView is not called, so nothing is
        // drawn on the card for this item.
        if (item.isOpenInBrowser()) {
            vpr.activity.get().openedSeparateActivity();
            vpr.activity.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
        } else {


            vpr.fragmentShader=" \n" +
                    "#extension GL_OES_EGL_image_external : require \n" +
                    "precision mediump float; \n" +
                    "varying vec2 texCoord; \n" +
                    "uniform samplerExternalOES texSamplerOES; \n" +
                    " \n" +
                    "void main() \n" +
                    "{ \n" +
                    "   gl_FragColor = texture2D(texSamplerOES, texCoord); \n" +
                    "} \n";

            // The external OES shader set above matches the base class's GL_TEXTURE_EXTERNAL_OES
            // bind target, which is used for the native view texture returned by getTexture.
            vpr.activity.get().initWebView(vpr.targetRatio);

        }
    }

    @Override
    public void setReady(boolean ready)
    {
        this.ready=ready;
    }

    @Override
    public boolean isReady()
    {
        return this.ready;
    }

    @Override
    int getTexture() {
        Log.e(TravelActivityFinal.tag,"@@@@@");
        return vpr.nativeViewTexture;
    }

    @Override
    public Types getType() {
        return Types.WEB;
    }
}
