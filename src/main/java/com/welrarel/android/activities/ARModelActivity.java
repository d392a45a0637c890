/*
 * Shows a downloaded 3D model in augmented reality, or hands over to a plain 3D viewer when the
 * device flag marks AR as unsupported. On the AR path, initialize sets up the screen, starts a
 * background Download of the zip named by the "data" extra, and watches camera frames for a plane.
 * The download unzips the archive into the app's files folder and finds the .gltf file. loadModels
 * then builds the renderable and lets each plane tap place a copy. The planeFound and downloaded
 * flags let whichever of plane detection and download finishes last show the tap prompt, and
 * onDestroy deletes the unzipped folder.
 */
package com.welrarel.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrarel.android.R;
import com.welrarel.android.utils.Utility;
import com.google.android.material.snackbar.Snackbar;
import com.google.ar.core.Anchor;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.assets.RenderableSource;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.ux.ArFragment;
import com.google.ar.sceneform.ux.TransformableNode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ARModelActivity extends AppCompatActivity {
    private static final double MIN_OPENGL_VERSION = 3.0;
    static String tag = "devtag";
    static String folderName = Utility.folderName;
    /**
     * Value of TravelActivityFinal.isARCoreSupported that means the device has no AR;
     * checkARCoreSupport compares against it.
     */
    private static final int UNSUPPORTED = -1;
    /**
     * Holds the model location at different stages: first the download URL from the intent, then,
     * once getglTF finds it, the local .gltf path that loadModels reads and uses as the registry
     * id.
     */
    private static String glTF = "https://drive.google.com/uc?export=download&id=1ouqAxTsVxTovnK6BmmgyEksl3xSrAhre";
    private ArFragment arFragment;
    private ModelRenderable modelRenderable;
    RelativeLayout layout;
    /**
     * Set by the frame listener once the centre of the screen hits a detected plane; read after
     * the download to pick the prompt text.
     */
    boolean planeFound = false;
    /**
     * Set on the UI thread after unzipping; tells the frame listener whether the model is ready,
     * so that it may show the tap prompt.
     */
    boolean downloaded = false;
    Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkARCoreSupport(this);

    }
    /**
     * Runs only when AR is supported; the content view must be set before the findViewById calls
     * below.
     */
    void initialize() {
        setContentView(R.layout.activity_armodel);
        layout=findViewById(R.id.frame);
        findViewById(R.id.modelclose).setOnClickListener(view -> {
            finish();
        });
        arFragment = (ArFragment) getSupportFragmentManager().findFragmentById(R.id.ux_fragment);
        // Checked on every frame until a plane is found, then the listener removes itself so later
        // frames skip the hit test.
        arFragment.getArSceneView().getScene().addOnUpdateListener(new Scene.OnUpdateListener() {
            @Override
            public void onUpdate(FrameTime frameTime) {
                Frame frame = arFragment.getArSceneView().getArFrame();
                View view = findViewById(android.R.id.content);

                if (frame != null) {

                    // Hit-tests the centre of the content view, e.g. (540, 960) on a 1080 by 1920
                    // view; any plane among the results counts.
                    for (HitResult hit : frame.hitTest(view.getWidth() / 2, view.getHeight() / 2)) {
                        if (hit.getTrackable() instanceof Plane) {
                            planeFound = true;
                            arFragment.getArSceneView().getScene().removeOnUpdateListener(this);
                            // If the download already finished, its prompt told the user to keep
                            // scanning, so this replaces it with the tap instruction.
                            if(downloaded)snackbar.setText("Click on the white dots to place the model");

                        }
                    }
                }
            }
        });

        // Indefinite, so the loading and scanning messages stay until a tap places the model or
        // the user hides them.
        snackbar=Snackbar
                .make(layout, "Loading model...", Snackbar.LENGTH_INDEFINITE)
                .setAction("Hide", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });

        snackbar.show();

        // The extra overwrites the default URL; the file name taken from it is reused later to
        // find and unzip the saved archive.
        glTF=getIntent().getStringExtra("data");
        Log.e(tag,"file url"+glTF);
        File folder=Utility.makeFolder(this.getFilesDir(),folderName);
        // The two arguments are the source URL and the destination file path inside the model
        // folder, read as url[0] and url[1].
        new Download().execute(glTF,folder.getAbsolutePath()+File.separator+Utility.getFileName(glTF));


    }
    /**
     * Downloads and unzips off the UI thread; a non-null result makes onPostExecute load the model
     * on the UI thread.
     */
    class Download extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... url) {
            try {
                // A missing or empty URL ends the task before any network access.
                if (url == null || url[0] == null||url[0].equals("")) {
                    return " null";
                }


                URL source = new URL(url[0]);
                URLConnection connection = source.openConnection();
                connection.connect();

                // input stream to read file, output stream to write file; both closed however it ends
                try (InputStream input = new BufferedInputStream(source.openStream());
                     OutputStream output = new FileOutputStream(url[1])) {

                    // Copies in 8 KB chunks; read returns -1 at end of stream, and only the count
                    // bytes actually read are written.
                    byte data[] = new byte[8192];

                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                }


            } catch (Exception e) {
                Log.e(tag, "download exception"+ e.getLocalizedMessage());
                showToast("Error downloading model..");
                // A null result stops onPostExecute from loading a model after a failed download.
                return null;
            }
            try {
                // Extracts the saved archive into the model folder under the app's files
                // directory; a failure is reported, but the steps below still run.
                Utility.extractZip(ARModelActivity.this,getFilesDir()+File.separator,folderName,Utility.getFileName(glTF));
            }
            catch (Exception e)
            {
                showToast("Error unzipping.. ");
                e.printStackTrace();
            }
           // Posted to the UI thread because views can't be changed from this background thread;
           // without a plane yet, the user is told to keep scanning.
           runOnUiThread(()->{
                if(!planeFound)snackbar.setText("Focus the phone on the floor and move it until you see white dots");
                else
                    {
                        snackbar.setText("Click on the white dots to place the model");
                    }
               downloaded=true;
            });
            // Must follow unzipping, because it rewrites glTF to the extracted .gltf path that
            // loadModels opens.
            getglTF(getFilesDir()+File.separator+folderName);
                return url[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null)
                loadModels();

        }
    }


    /**
     * Sets glTF to the first entry in the folder, in listing order, whose name ends in .gltf; e.g.
     * a folder holding scene.bin and scene.gltf yields path/scene.gltf. If nothing matches, glTF
     * keeps its previous value.
     */
    void getglTF(String path)
    {
       File file=new File(path);
       // listFiles returns null when the path isn't a readable directory, such as when extraction
       // made no folder.
       if(file.listFiles()==null){
           showToast("Error, please try again");
           return;
       }
        for (File x : file.listFiles()) {
            Log.e(tag,"file name "+x.getName());
            if (x.getName().endsWith(".gltf")) {
                glTF = path + File.separator + x.getName();
                Log.e(tag, "glTF" + glTF);
                break;
            }
           }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the downloaded and unzipped files, so each visit downloads the model again.
        Utility.deleteRecursive(new File(getFilesDir()+File.separator+folderName));
    }

    /**
     * Loading is asynchronous: the null check below ignores taps made before the renderable
     * arrives, and success hides the progress view.
     */
    void loadModels(){
                // Reads the local file as glTF 2.0, recentred on its root; the registry id is the
                // file path.
                ModelRenderable
                        .builder()
                        .setSource(this,
                                RenderableSource.builder().setSource(
                                        this,
                                        Uri.fromFile(new File(glTF)),
                                        RenderableSource.SourceType.GLTF2)
                                        .setRecenterMode(RenderableSource.RecenterMode.ROOT)
                                        .build())
                        .setRegistryId(glTF)
                        .build()
                        .thenAccept(renderable -> {
                            modelRenderable = renderable;
                            findViewById(R.id.progress).setVisibility(View.GONE);
                        }
                        )
                        .exceptionally(          throwable -> {
                            showToast("Unable to load model");
                            Log.e(tag,"render error"+throwable.getLocalizedMessage());
                            return null;
                        });
                // Each tap on a detected plane adds another anchored copy of the model.
                arFragment.setOnTapArPlaneListener(
                        (HitResult hitResult, Plane plane, MotionEvent motionEvent) -> {
                            if (modelRenderable == null) {
                                return;
                            }
                            // The first placement clears the prompt.
                            snackbar.dismiss();
                            // Create the Anchor.
                            Anchor anchor = hitResult.createAnchor();
                            AnchorNode anchorNode = new AnchorNode(anchor);
                            anchorNode.setParent(arFragment.getArSceneView().getScene());

                            // Create the transformable model and add it to the anchor.
                            TransformableNode modelNode = new TransformableNode(arFragment.getTransformationSystem());
                            // TransformableNode lets the user move, rotate and scale the model
                            // through the fragment's gesture system; select makes it the node
                            // those gestures act on.
                            modelNode.setParent(anchorNode);
                            modelNode.setRenderable(modelRenderable);
                            modelNode.select();


                        });

    }

    /**
     * Only the values 1 and UNSUPPORTED lead anywhere; any other flag value does neither.
     */
    public void checkARCoreSupport(Activity activity) {
        if(TravelActivityFinal.isARCoreSupported==1) {
            initialize();
            return;

        }
        if(TravelActivityFinal.isARCoreSupported==UNSUPPORTED){
            load3d();
        }

    }
    /**
     * Posts to the UI thread so that the background download can call it.
     */
    void showToast(String message){
        runOnUiThread(()->{

                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                });
    }
    /**
     * Falls back to ModelActivity, passing the "objFile" extra on as "url", and finishes so that
     * Back doesn't return here.
     */
    void load3d(){
        Intent i= new Intent(this,ModelActivity.class);
        i.putExtra("url",getIntent().getStringExtra("objFile"));
        startActivity(i);
        finish();
    }
}
