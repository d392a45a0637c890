/*
 * Shows a gallery of images in the activity's gallery view, which the renderer draws from its
 * native view texture with an external OES shader. A card can be a Gallery or a single
 * ImagePoiModel. The constructor wraps an ImagePoiModel into a one-image Gallery, so the rest of
 * the class handles one type. Sticky mode moves the gallery view up, extended mode moves it down,
 * and stop hides it after the base unload.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import android.util.Log;

import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.model.PlacePoi.CardModel;
import com.welrarel.android.model.PlacePoi.Gallery;
import com.welrarel.android.model.PlacePoi.Gallery_image;
import com.welrarel.android.model.PlacePoi.ImagePoiModel;

import java.util.ArrayList;

public class StickyGallery extends RenderType {
    Gallery item;
    public StickyGallery(VideoPlaybackRenderer vpr, CardModel model) {
        super(vpr, model);
        // Returned by getElevationZ instead of the base value of 0.
        elevationZ = .45f;
        // The image file becomes the only Gallery_image, and the gallery keeps the image's
        // sequence, so the sequence field set below matches the original card.
        if (model instanceof ImagePoiModel) {
           ImagePoiModel image=(ImagePoiModel)model;
            ArrayList<Gallery_image> galleryImages=new ArrayList<>();
            Gallery_image galleryImage=new Gallery_image();
            galleryImage.setImage(image.getFile());
            galleryImages.add(galleryImage);

            Gallery gallery=new Gallery();
            gallery.setSequence(image.getSequence());
            gallery.setImages(galleryImages);

            model=gallery;
        }
        // Any card that is neither an ImagePoiModel nor a Gallery throws ClassCastException here.
        // The base card field keeps the original model, since super ran before the swap.
        this.item = (Gallery) model;
        this.sequence=model.getSequence();
    }

    @Override
    public void startSticky(){
        super.startSticky();
        restorePosition();

    }

    @Override
    public void startExtended() {
        super.startExtended();
        activity.get().transferGalleryDown();
    }


    @Override
    public void handleOrientation() {
        super.handleOrientation();
        activity.get().adjustViewHeight(activity.get().galleryLayout);
    }

    @Override
    public void stop() {
        super.stop();
        activity.get().hideGallery();
    }

    @Override
    public void restorePosition() {
        super.restorePosition();
        // Runs on each startSticky, after the base UI update.
        activity.get().transferGalleryUp();
    }

    @Override
    public void play() {
        Log.e(TravelActivityFinal.tag, "gallery play called " + vpr.targetRatio);


        vpr.fragmentShader = " \n" +
                "#extension GL_OES_EGL_image_external : require \n" +
                "precision mediump float; \n" +
                "varying vec2 texCoord; \n" +
                "uniform samplerExternalOES texSamplerOES; \n" +
                " \n" +
                "void main() \n" +
                "{ \n" +
                "   gl_FragColor = texture2D(texSamplerOES, texCoord); \n" +
                "} \n";


        // Passes the wrapped gallery, not the original card.
        activity.get().initGalleryView(vpr.targetRatio, item);


    }

    @Override
    int getTexture() {
        return vpr.nativeViewTexture;
    }

    @Override
    public Types getType() {
        return Types.STICKYGALLERY;
    }
}
