/*
 * Shows a 3D model on the card. play downloads the file at the card's obj URL into the app's files
 * directory and switches the renderer to a plain 2D texture shader. When the download callback
 * reports completion, a .jpg or .png in the reported folder becomes the texture, and the .obj file
 * there is parsed into vertex, texture coordinate and index buffers. The overridden buffer, index
 * and texture hooks then make the base render draw that mesh with unsigned int indices and
 * GL_TEXTURE_2D, but only once ready is true.
 */
package com.welrarel.android.engine.Video.app.VideoPlayback.RenderType;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.welrarel.android.activities.TravelActivityFinal;
import com.welrarel.android.engine.SampleApplication.utils.Texture;
import com.welrarel.android.engine.Video.app.VideoPlayback.VideoPlaybackRenderer;
import com.welrarel.android.engine.Video.app.VideoPlayback.objHelper.Obj;
import com.welrarel.android.engine.Video.app.VideoPlayback.objHelper.ObjData;
import com.welrarel.android.engine.Video.app.VideoPlayback.objHelper.ObjReader;
import com.welrarel.android.engine.Video.app.VideoPlayback.objHelper.ObjUtils;
import com.welrarel.android.model.PlacePoi.CardModel;
import com.welrarel.android.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;

public class Sticky3D extends RenderType {
    private Buffer modelTextureCoordinates;
    private Buffer modelVertices;
    private Buffer modelIndices;
    /**
     * Updated by the download callbacks; being primitives, their current values are copied into
     * each new Download when loadModel runs.
     */
    boolean downloaded;
    boolean extracted;
    String objUrl;
    /**
     * Number of face vertex indices, used as the draw count in render.
     */
    int iLength;
    public Texture tex;
    boolean ready=false;



    public Sticky3D(VideoPlaybackRenderer vpr, CardModel model) {
        super(vpr, model);
        this.objUrl = model.getObjFile();
        this.sequence=model.getSequence();
    }

    @Override
    public void startExtended() {
        // Replaces the base behaviour entirely: only a toast is shown, with no change to buttons,
        // seekbar or orientation.
        TravelActivityFinal.makeToast("Focus on the card for better experience", activity.get());
    }

    @Override
    public void play() {
        // The mesh is assigned only from the download callback, and render stays idle until
        // loadObj sets ready; the 2D sampler shader is set after the download is started.
        vpr.fragmentShader = null;
        loadModel();
        vpr.fragmentShader =" \n" +
                "\n" +
                "precision mediump float; \n" +
                " \n" +
                "varying vec2 texCoord; \n" +
                "uniform sampler2D texSampler2D; \n" +
                " \n" +
                "void main() \n" +
                "{ \n" +
                "   gl_FragColor = texture2D(texSampler2D, texCoord); \n" +
                "} \n";
    }

    private void loadModel() {
        Utility.Download download = new Utility.Download(downloaded, extracted);


        // vpr.baseFolder receives the shared root folder before the per-model subfolder is
        // appended to base.
        String base = activity.get().getFilesDir() + File.separator + Utility.folderName;
        vpr.baseFolder=base;
        Utility.makeFolder(base);
        download.setCall(new Utility.DownCallback() {
            @Override
            public void isFinished(String path) {
                // The folder derived from the callback's path is searched for both the texture
                // image and the .obj file.
                String folder =Utility.getBaseFolder(path);

                Log.e("asdf",folder+" "+path);

                    // A .jpg is preferred; a .png is looked up only when no .jpg is found.
                    String file = Utility.getPathOf(folder, ".jpg");

                    if (file==null)
                    file = Utility.getPathOf(folder, ".png");

                // A missing texture file only shows a toast; the mesh is still loaded below and
                // drawn untextured.
                try {
                    if (file == null)
                        throw new FileNotFoundException("no .jpg or .png in " + folder);
                    try (FileInputStream in = new FileInputStream(new File(file))) {
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        tex = vpr.bitmapToTexture(bmp);
                    }
                } catch (IOException e) {
                    TravelActivityFinal.makeToast("Texture not found",activity.get());
                    e.printStackTrace();
                }

                // A null path makes getObj return null, so loadObj leaves ready false.
                String objPath = Utility.getPathOf(Utility.getBaseFolder(path), ".obj");
                loadObj(objPath);
            }

            @Override
            public void isExtracted() {
                extracted=true;
            }

            @Override
            public void isDownloaded() {
                downloaded=true;
            }
        });

        // The subfolder is named by the file name up to its first dot; for example, a file
        // model.v2.zip gives base/model.
        base = base + File.separator +Utility.getFileName(objUrl).split("\\.")[0];
        Utility.makeFolder(base);
        Log.e("asdf",base);
        // The target path is base followed by the file name, inside the per-model subfolder
        // created above.
        download.execute(objUrl, base+File.separator+Utility.getFileName(objUrl));



    }

    @Override
    public Types getType() {
        return Types.STICKY3D;
    }

    /**
     * Parses the mesh once per instance. ready is set only after all buffers and the index count
     * are assigned, so isReady stays false until then, and for good when the mesh can't be read.
     */
    private void loadObj(String path) {
        if (ready)
            return;
        Obj obj = getObj(path);
        if (obj == null)
            return;
        modelIndices = ObjData.getFaceVertexIndices(obj);
        modelVertices = ObjData.getVertices(obj);
        // Two components per coordinate, matching the size 2 that the base render passes for the
        // texture coordinate attribute.
        modelTextureCoordinates = ObjData.getTexCoords(obj, 2);
        iLength = ObjData.getFaceVertexIndicesArray(obj).length;
        ready=true;
    }

    private Obj getObj(String path) {
        // Read the .obj file at the given path and convert it to a renderable Obj; null when
        // there is none or it can't be read.
        Obj obj = null;
        if (path == null)
            return null;
        try (FileInputStream objInputStream = new FileInputStream(path)) {

            obj = ObjUtils.convertToRenderable(ObjReader.read(objInputStream));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return obj;

    }



    @Override
    Buffer indicesCoords() {
        return modelIndices;
    }

    @Override
    Buffer texCoords() {
        return modelTextureCoordinates;
    }

    @Override
    Buffer vertexCoords() {
        return modelVertices;
    }

    @Override
    int numIndices() {
        return iLength;
    }

    @Override
    int getTexture() {
        // Without a texture, texture 0: the mesh is drawn untextured.
        return tex == null ? 0 : tex.mTextureID[0];
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    int getDataType() {
        // render reads the index buffer from ObjData as unsigned ints rather than the base's
        // unsigned shorts.
        return GLES20.GL_UNSIGNED_INT;
    }
    @Override
    int getRenderType() {
        // The 2D target matches the sampler2D shader set in play and the texture built from the
        // bitmap.
        return GLES20.GL_TEXTURE_2D;
    }
}
