/*
 * Lists the AR experiences the user can open in a vertical RecyclerView through ARTabAdapter; each
 * item has an image, a title, a subtitle and the Intent to start. addItems must fill the list
 * before the adapter is built in onCreate. Devices flagged as lacking AR get only the selfie item;
 * others get four items. getCubbonIntent builds the 360-degree item by parsing a fixed JSON array
 * into Sphere objects and packing them into a Bundle. loadBottomBar sets up the shared bottom
 * navigation and marks this tab as current.
 */
package com.welrarel.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrarel.android.R;
import com.welrarel.android.adapter.ARTabAdapter;
import com.welrarel.android.model.PlacePoi.Sphere;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class ARTab extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Filled once by addItems; the order here is the order on screen.
     */
    ArrayList<ARTabAdapter.Item> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artb);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addItems();
        ARTabAdapter adapter = new ARTabAdapter(list);
        recyclerView.setAdapter(adapter);
        loadBottomBar();

    }

    /**
     * Search and news finish this screen before opening theirs; the video button opens on top,
     * leaving this screen in the back stack.
     */
    void loadBottomBar(){

        findViewById(R.id.search).setOnClickListener(view -> {finish(); startActivity(new Intent(this, SearchActivity.class));});
        findViewById(R.id.home_button).setOnClickListener(view -> {finish();Intent i=
                new Intent(ARTab.this, TravelActivityFinal.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing home instance to the front and
                // closes the activities above it, instead of creating another instance.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
        });
        findViewById(R.id.fab_search).setOnClickListener(view ->  startActivity(new Intent(this, VideoPlayback.class)));
        ImageView imageView=findViewById(R.id.gallery_image);
        // Shows the selected icon to mark this tab as the current one.
        imageView.setImageResource(R.drawable.artab_selected);
        findViewById(R.id.notification_bottom_bar).setOnClickListener(view ->  {finish();startActivity(new Intent(this, NewsActivity.class));});
    }
    private void addItems(){
        // -1 is the same unsupported value that ARModelActivity checks; those devices see just the
        // face-based selfie item.
        if(TravelActivityFinal.isARCoreSupported==-1) {
            unsupported(); return;
        }
        Intent intent=new Intent(this, ARModelActivity.class);
        // ARModelActivity reads this extra as the zip archive that holds the .gltf model.
        intent.putExtra("data", "https://cdn.travelar.example/media/hampi_reduced_gltf.zip");
        list.add(new ARTabAdapter.Item("https://cdn.travelar.example/media/vittemplemainpic1.jpg",
                "Iconic Hampi Chariot in AR",
                "Can't go to Hampi, don't worry, we'll get it to you",intent));
        Intent intent2=getCubbonIntent();

        list.add(new ARTabAdapter.Item("https://cdn.travelar.example/media/CubbonParkAR360GIF.gif",
                "Ever tried Teleporting?",
                "Experience Bangalore's favourite park in AR",intent2));
        // FaceActivity gets its overlay image through the url extra.
        Intent intent3=new Intent(this, FaceActivity.class);
        intent3.putExtra("url","https://cdn.travelar.example/media/peta_android.png");

        list.add(new ARTabAdapter.Item("https://cdn.travelar.example/media/peta_icon.png",
                "Take a Selfie with the Mysore Peta",
                "Get to know the traditional attire of the Mysore royalty",intent3));
        Intent intent4=new Intent(this, BangaloreTimelineActivity.class);
        list.add(new ARTabAdapter.Item("https://cdn.travelar.example/media/timeline_a1.png",
                "View the timeline of Bangalore in AR",
                "Key events in the history of the city",intent4));
    }
    /**
     * The same selfie item as in addItems, used on its own in the unsupported case.
     */
    void unsupported(){
        Intent intent3=new Intent(this, FaceActivity.class);
        intent3.putExtra("url","https://cdn.travelar.example/media/peta_android.png");

        list.add(new ARTabAdapter.Item("https://cdn.travelar.example/media/peta_icon.png",
                "Take a Selfie with the Mysore Peta",
                "Get to know the traditional attire of the Mysore royalty",intent3));
    }
    /**
     * Gson maps each object's title and texture fields onto a Sphere; the six objects become six
     * Sphere entries in the same order.
     */
    Intent getCubbonIntent(){
        Intent intent=new Intent(this, AR360Activity.class);
        Bundle extra=new Bundle();
        Gson gson=new Gson();
        String j="[\n" +
                "                {\n" +
                "                    \"title\": \"https://cdn.travelar.example/media/QueenVictoria360Label.png\",\n" +
                "                    \"texture\": \"https://cdn.travelar.example/media/Queen-360-lowres.jpg\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"title\": \"https://cdn.travelar.example/media/KingEdward360Label.png\",\n" +
                "                    \"texture\": \"https://cdn.travelar.example/media/King-360-lowres.jpg\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"title\": \"https://cdn.travelar.example/media/HighCourt360Label.png\",\n" +
                "                    \"texture\": \"https://cdn.travelar.example/media/Mark-360-lowres.jpg\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"title\": \"https://cdn.travelar.example/media/Bandstand360Label.png\",\n" +
                "                    \"texture\": \"https://cdn.travelar.example/media/Band-360-lowres.jpg\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"title\": \"https://cdn.travelar.example/media/Wodeyar360Label.png\",\n" +
                "                    \"texture\": \"https://cdn.travelar.example/media/Wodeyar-360-lowres.jpg\"\n" +
                "                },\n" +
                "                {\n" +
                "                    \"title\": \"https://cdn.travelar.example/media/CentralLib360Label.png\",\n" +
                "                    \"texture\": \"https://cdn.travelar.example/media/Central-360-lowres.jpg\"\n" +
                "                }\n" +
                "            ]";

        Sphere[] list = gson.fromJson(j, Sphere[].class);

        // Copied into an ArrayList, which is Serializable, and nested in a Bundle under "data";
        // the receiver reads the "extra" bundle first and then "data".
        extra.putSerializable("data",new ArrayList<>(Arrays.asList(list)));
        intent.putExtra("extra",extra);
        // A web tour address is passed as the url extra alongside the sphere list.
        intent.putExtra("url","https://roundme.com/tour/340470/view/1137593");
        return intent;
    }
}
