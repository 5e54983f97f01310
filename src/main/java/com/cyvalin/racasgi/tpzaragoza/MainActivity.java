package com.cyvalin.racasgi.tpzaragoza;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {

    private TextView title1;
    private TextView title2;
    TextView tvStop;
    /**
     * Shared by both parsers, so it holds whichever response arrived last.
     */
    private String localjsonString = "";
    /**
     * Holds the raw title of the last clicked marker, or the id of the bus stop last searched by
     * number, including any prefix.
     */
    private String numParada = "";
    String[] lineas;
    String[] destinos;
    String[] primeros;
    String[] segundos;
    String[][] array3;
    String[][] array4;

    ListView listViewTime;
    LinearLayout linearLayoutNoResults;

    ProgressBar loading;

    ImageButton search;
    ImageButton locate;
    ImageButton clean;
    ImageButton mode;

    /**
     * Rows are read as [id, name, longitude, latitude]. array holds bus stops and array2 tram
     * stops.
     */
    String[][] array;
    String[][] array2;

    private boolean isBus = true;

    TextView numStop;

    List<Map<String, String>> serviceList = new ArrayList<Map<String, String>>();

    LinearLayout schedule;

    // Google Map
    GoogleMap mMap;

    double latitude;
    double longitude;

    private TextView textViewNumStop;

    private TextView TvAutocarCode;

    TextView toggleMode;

    GPSTracker gps;

    ImageView img;
    ImageView imgTransport;

    LinearLayout linearPanel;

    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Elevation
        getSupportActionBar().setElevation(0);

        // Lock screen portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // toolbar title
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fill Array from SplashScreen
        array = SplashScreenActivity.array;
        array2 = SplashScreenActivity.array2;

        // Progress Bar To show while loading
        loading = findViewById(R.id.loading);
        loading.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this,R.color.colorWhite), PorterDuff.Mode.SRC_IN);

        listViewTime = findViewById(R.id.listViewStop);

        schedule = findViewById(R.id.linearLayoutStopSchedule);

        // Banner advert
        linearLayout = findViewById(R.id.layad);
        // adView is a single shared view: a restarted screen first takes it from the old one's
        // layad, because addView throws IllegalStateException for a view that has a parent.
        if (SplashScreenActivity.adView.getParent() != null) {
            ((ViewGroup) SplashScreenActivity.adView.getParent()).removeView(SplashScreenActivity.adView);
        }
        linearLayout.addView(SplashScreenActivity.adView);

        // Create Map View
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.idfragment);
        // onMapReady runs later, so mMap is null until then. Every handler that draws markers
        // depends on the map having arrived first.
        mapFragment.getMapAsync(this);

        // Location of the user
        gps = new GPSTracker(this);

        // check if GPS enabled
        if(gps.canGetLocation()){

            // Each user marker is placed at the position read again when it is placed, so one
            // turned on later is found.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();


        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

        // Logos, panel and titles
        img = findViewById(R.id.imageView);

        imgTransport = findViewById(R.id.imgView);

        linearPanel = findViewById(R.id.linearLayoutPanel);

        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        toggleMode = findViewById(R.id.textViewToggleMode);
        textViewNumStop = findViewById(R.id.textViewNumStop);

        // TextViews to show the transport mode and the map title
        // isBus starts as true, so the screen always opens in bus mode.
        if (isBus){
            toggleMode.setText("AUTOBUS");
        } else {
            toggleMode.setText("TRANVÍA");
        }
        TvAutocarCode = findViewById(R.id.textViewParadasCode);
        TvAutocarCode.setText("Mapa");

        // Text input field to write the number of bus stop
        numStop = findViewById(R.id.editTextEMT);

        // Search Button to search the bus time in a JSON
        search = findViewById(R.id.buttonEMT);

        // Keep keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        search.setOnClickListener(new View.OnClickListener() {


            public void onClick(View arg0) {

                    // An empty field sends no request and only collapses the stop details.
                    if (!numStop.getText().toString().equals("")) {
                        if (schedule != null) {
                            schedule.setVisibility(View.VISIBLE);
                        }

                        // Fill the List View with info from JSON
                        serviceList = new ArrayList<Map<String, String>>();
                        // initList3 and initList4 hide the bar again, as do the connection-error
                        // Toast in parsearJSON3/4 and the JSONException catches.
                        loading.setVisibility(View.VISIBLE);

                        // To show interstitial ad on clicks
                        showInterstitial();

                        if (isBus){
                            JSONclass3 json = new JSONclass3();
                            // The stop id in the URL is numParada, the full title of the last
                            // clicked marker. A typed number that is not that stop's becomes the id
                            // of the bus stop with that number after its prefix, or is sent as typed.
                            String typed = numStop.getText().toString().trim();
                            if (!numParada.replace("tuzsa-", "").replace("rural-", "").equals(typed)) {
                                numParada = typed;
                                for (int i = 0; i < array.length; i++) {
                                    if (array[i][0].replace("tuzsa-", "").replace("rural-", "").equals(typed)) {
                                        numParada = array[i][0];
                                    }
                                }
                            }
                            json.execute(SplashScreenActivity.SERVER + "/sede/servicio/urbanismo-infraestructuras/transporte-urbano/poste-autobus/" + numParada + ".json?rf=html&srsname=wgs84");
                        } else {
                            JSONclass4 json = new JSONclass4();
                            json.execute(SplashScreenActivity.SERVER + "/sede/servicio/urbanismo-infraestructuras/transporte-urbano/parada-tranvia.json");
                        }

                    } else {
                        // Hide Stop details if input is empty
                        schedule.setVisibility(View.GONE);
                    }

                // Hide Keyboard
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(numStop.getWindowToken(), 0);

            }
        });

        clean = findViewById(R.id.buttonClean);
        clean.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (schedule != null) {
                    schedule.setVisibility(View.GONE);
                }
                numStop.setText("");

                // check if GPS enabled
                if (mMap == null) {
                    // The map has not arrived yet; onMapReady places the user marker.
                } else if(gps.canGetLocation()){

                    // Location Marker, at the position read now
                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                    LatLng myLocation = new LatLng(latitude, longitude);

                    // Add the marker and move the camera instantly to it
                    mMap.addMarker(new MarkerOptions().position(myLocation).title("Usuario").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
                    // The camera first jumps to the point, then animates to zoom level 16.
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
                    // Zoom in, animating the camera.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 16));

                }else{
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }

                // Hide Keyboard
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(numStop.getWindowToken(), 0);

            }
        });

        // Locate Button
        locate = findViewById(R.id.buttonLocation);
        locate.setOnClickListener(new View.OnClickListener() {


            public void onClick(View arg0) {

                if (schedule != null) {
                    schedule.setVisibility(View.GONE);
                }

                // Looks up the selected stop in the table for the current mode only.
                if (isBus) {

                    for (int i = 0; i < array.length; i++) {

                        // numParada still carries any "tuzsa-" or "rural-" prefix, so it is
                        // compared with column 0 as the marker title was built. If several rows
                        // match, the camera ends on the last one. If none match, the camera does
                        // not move.
                        if (array[i][0].equals(numParada)) {

                            // Column 3 is the latitude and column 2 the longitude. A row
                            // {"tuzsa-7", "Plaza", "-0.88", "41.65"} gives LatLng(41.65, -0.88).
                            // Column 0 is compared with numParada.
                            LatLng location = new LatLng(Double.parseDouble(array[i][3]), Double.parseDouble(array[i][2]));
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                            // Zoom in, animating the camera.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
                        }
                    }
                } else {

                    for (int i = 0; i < array2.length; i++) {

                        if (array2[i][0].equals(numParada)) {

                            LatLng location = new LatLng(Double.parseDouble(array2[i][3]), Double.parseDouble(array2[i][2]));
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                            // Zoom in, animating the camera.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
                        }
                    }
                }

                // Hide Keyboard
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(numStop.getWindowToken(), 0);
            }
        });

        mode = findViewById(R.id.buttonMode);
        mode.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // Until the map has arrived there are no markers to switch, and onMapReady draws
                // the bus stops, so the screen stays in bus mode.
                if (mMap == null) {
                    return;
                }
                if (schedule != null) {
                    schedule.setVisibility(View.GONE);
                }
                numStop.setText("");
                listViewTime.setVisibility(View.GONE);
                // Switching mode clears the field and hides the timetable, so a stop id from one
                // network is never searched in the other.
                if(isBus){
                    isBus = false;

                    toggleMode.setText("TRANVÍA");
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGris)));
                  img.setImageResource(R.drawable.mainlogo_red);
                   imgTransport.setImageResource(R.drawable.tram);
                    search.setImageResource(R.drawable.ic_directions_transit_24dp);
                    search.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    clean.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    clean.setImageResource(R.drawable.ic_refresh_white_24dp);
                    locate.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    locate.setImageResource(R.drawable.ic_room_24dp_white);
                    mode.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    mode.setImageResource(R.drawable.ic_repeat_black_24dp_white);
                    linearPanel.setBackgroundColor(getResources().getColor(R.color.colorGris));
                    title1.setTextColor(getResources().getColor(R.color.colorAccent));
                    title2.setTextColor(getResources().getColor(R.color.colorAccent));

                    toggleMode.setTextColor(getResources().getColor(R.color.colorAccent));
                    textViewNumStop.setTextColor(getResources().getColor(R.color.colorAccent));

                    numStop.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    numStop.setTextColor(getResources().getColor(R.color.colorWhite));

                    // clear() also removes the user marker. It is added again after the new stop
                    // markers.
                    if (mMap != null){
                        // Remove all markers
                        mMap.clear();
                    }

                    // The tram table gets red markers, and the bus table gets green ones in the
                    // other branch and in onMapReady.
                    if (array2 != null) {
                        for (int i = 0; i < array2.length; i++) {

                            LatLng location = new LatLng(Double.parseDouble(array2[i][3]), Double.parseDouble(array2[i][2]));
                            MarkerOptions markerOpt = (new MarkerOptions().position(location).title(array2[i][0]).snippet(array2[i][1]).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                            mMap.addMarker(markerOpt);
                        }
                    }

                } else {

                    isBus = true;

                    toggleMode.setText("AUTOBUS");
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
                    img.setImageResource(R.drawable.mainlogo_grey);
                    imgTransport.setImageResource(R.drawable.bus);
                    search.setImageResource(R.drawable.ic_directions_bus_24dp);
                    linearPanel.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    title1.setTextColor(getResources().getColor(R.color.colorWhite));
                    title2.setTextColor(getResources().getColor(R.color.colorWhite));

                    toggleMode.setTextColor(getResources().getColor(R.color.colorWhite));
                    textViewNumStop.setTextColor(getResources().getColor(R.color.colorWhite));


                    search.setBackgroundColor(getResources().getColor(R.color.colorGris));
                    clean.setBackgroundColor(getResources().getColor(R.color.colorGris));
                    clean.setImageResource(R.drawable.ic_refresh_24dp_red);
                    locate.setBackgroundColor(getResources().getColor(R.color.colorGris));
                    locate.setImageResource(R.drawable.ic_room_24dp);
                    mode.setBackgroundColor(getResources().getColor(R.color.colorGris));
                    mode.setImageResource(R.drawable.ic_repeat_black_24dp);

                    numStop.setBackgroundColor(getResources().getColor(R.color.colorGris));
                    numStop.setTextColor(getResources().getColor(R.color.colorAccent));

                    if (mMap != null){
                        // Remove all markers
                        mMap.clear();
                    }

                    if (array != null) {
                        for (int i = 0; i < array.length; i++) {

                            LatLng location = new LatLng(Double.parseDouble(array[i][3]), Double.parseDouble(array[i][2]));
                            MarkerOptions markerOpt = (new MarkerOptions().position(location).title(array[i][0]).snippet(array[i][1]).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                            mMap.addMarker(markerOpt);
                        }
                    }

                }

                // check if GPS enabled
                if(gps.canGetLocation()){

                    // Location Marker, at the position read now
                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                    LatLng myLocation = new LatLng(latitude, longitude);

                    // Add the marker and move the camera instantly to it
                    mMap.addMarker(new MarkerOptions().position(myLocation).title("Usuario").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
                    // Zoom in, animating the camera.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 16));

                }else{
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }

            }
        });


    }

    /**
     * Shown on every search, but only once the shared interstitial has finished loading. Otherwise
     * the search proceeds without it.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (SplashScreenActivity.mInterstitial != null && SplashScreenActivity.mInterstitial.isLoaded()) {
            SplashScreenActivity.mInterstitial.show();
        }
    }

    // Action MenuBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }

    // MenuBar items
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean returnValue = true;
        switch (menuItem.getItemId()) {

            // Top Left button restarts this activity
            case android.R.id.home:
                // Starts a new instance and finishes this one. This resets to bus mode and redraws
                // every bus stop.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                break;

            default:
                // Returning false lets other handlers process items not handled here.
                returnValue = false;
        }
        return returnValue;
    }

    // Places the stop markers and the user location once the map is ready
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Create Markers of all bus stops
        for (int i = 0; i < array.length; i++) {

            // A row whose coordinates do not parse is skipped, and the remaining stops are still
            // drawn.
            try {
                LatLng location = new LatLng(Double.parseDouble(array[i][3]), Double.parseDouble(array[i][2]));
                MarkerOptions markerOpt = (new MarkerOptions().position(location).title(array[i][0]).snippet(array[i][1]).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                mMap.addMarker(markerOpt);
            }
            catch (NumberFormatException e) {
            }

        }

        // check if GPS enabled
        if(gps.canGetLocation()){

        // Location Marker, at the position read now
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            LatLng myLocation = new LatLng(latitude, longitude);

            // Add the marker and move the camera instantly to it
            mMap.addMarker(new MarkerOptions().position(myLocation).title("Usuario").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
            // Zoom in, animating the camera.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 16));

        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

        // Looked up here because it is only used by the marker click listener below.
        tvStop = findViewById(R.id.textViewParadaBus);

        // Action when a marker is clicked
        mMap.setOnMarkerClickListener(
            new GoogleMap.OnMarkerClickListener() {
            // Action when Marker (Bus Stop) pressed
            public boolean onMarkerClick(Marker clickedMarker) {

                try {

                    // Show details of the stop touched
                    numParada = clickedMarker.getTitle();
                    // Show the stop number without its prefix
                    numStop.setText(clickedMarker.getTitle().replace("tuzsa-", "").replace("rural-", "").replace("Usuario", ""));
                    tvStop.setText(clickedMarker.getSnippet());
                    listViewTime.setVisibility(View.GONE);
                    schedule.setVisibility(View.GONE);
                }
                catch (NumberFormatException e) {
                }
              // Returning false keeps the map's default marker behaviour, which centres on the
              // marker and opens its info window, after the fields are filled.
              return false;
            }

            }
        );

    }

    /**
     * The response is passed to parsearJSON3 in onPostExecute, which runs on the UI thread.
     */
    public class JSONclass3 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... aurl) {

            URL url = null;
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                url = new URL(aurl[0]);

                //Create a urlconnection object
                connection = (HttpURLConnection) url.openConnection();

                //Connect to our url
                connection.connect();

                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                // readLine drops the line terminators. JSON treats newlines between tokens as
                // whitespace, so the joined text still parses.
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                // This is written on the background thread. parsearJSON3 assigns the same string
                // again on the UI thread before initList3 reads it.
                localjsonString = buffer.toString();
                return buffer.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null result is reached after a malformed URL or any IOException. parsearJSON3
            // treats it as having no connection.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsearJSON3(result);

        }

    }

    /**
     * A null result means the download failed. Any other string is handed to initList3 through
     * localjsonString.
     */
    public void parsearJSON3(String result){

        if (result!=null) {
            localjsonString = result;
            initList3();
           }
        else{
            loading.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Error: Conecte su dispositivo a Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The response is passed to parsearJSON4 in onPostExecute, which runs on the UI thread.
     */
    public class JSONclass4 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... aurl) {

            URL url = null;
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                url = new URL(aurl[0]);

                //Create a urlconnection object
                connection = (HttpURLConnection) url.openConnection();

                //Connect to our url
                connection.connect();

                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                // This is written on the background thread. parsearJSON4 assigns the same string
                // again on the UI thread before initList4 reads it.
                localjsonString = buffer.toString();
                return buffer.toString();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null result is reached after a malformed URL or any IOException. parsearJSON4
            // treats it as having no connection.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsearJSON4(result);

        }

    }

    /**
     * A null result means the download failed. Any other string is handed to initList4 through
     * localjsonString.
     */
    public void parsearJSON4(String result){

        if (result!=null) {
            localjsonString = result;
            initList4();
           }
        else{
            loading.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Error: Conecte su dispositivo a Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    private void initList3(){
        JSONArray jsonMainNode ;

        try {
            // Parsing JSON String
            JSONObject jsonResponse = new JSONObject(localjsonString);
            // Get data JSONArray from a particular JSONObject
            jsonMainNode = jsonResponse.optJSONArray("destinos");

            if ( jsonMainNode != null ) {
                // Each array has one row per entry in "destinos", indexed in the same order, so
                // lineas[i], destinos[i], primeros[i] and segundos[i] describe the same departure.
                array3 = new String[jsonMainNode.length()][4];
                lineas = new String[jsonMainNode.length()];
                destinos = new String[jsonMainNode.length()];
                primeros = new String[jsonMainNode.length()];
                segundos = new String[jsonMainNode.length()];
                for(int i=0;i<jsonMainNode.length();i++){

                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                    if(jsonChildNode!=null){

                        // Get String object from JSON

                        String mlinea = jsonChildNode.optString("linea");
                        String mdestino = jsonChildNode.optString("destino");
                        String mprimero = jsonChildNode.optString("primero");
                        String msegundo = jsonChildNode.optString("segundo");

                        lineas[i] = mlinea;
                        destinos[i] = mdestino;
                        primeros[i] = mprimero;
                        segundos[i] = msegundo;

                        array3[i][0] = mlinea;
                        array3[i][1] = mdestino;
                        array3[i][2] = mprimero;
                        array3[i][3] = msegundo;

                        // Produces, for example, "5 min - 21 ➔ Delicias". The string only fills
                        // serviceList. The adapter is fed from the four parallel arrays.
                        String outPut = mprimero + " - " + mlinea + " ➔ " + mdestino;
                        serviceList.add(createService("servicios", outPut));
                    }


                }

                if (serviceList.size() > 0) {

                    // serviceList decides whether results exist, but the rows shown come from the
                    // parallel arrays. The colours are passed as hex strings without a leading
                    // '#'.
                    MainTimeAdapter adapter = new MainTimeAdapter(this,lineas,destinos,primeros,segundos,"AF0700","FFFFFF");
                    listViewTime.setAdapter(adapter);
                    listViewTime.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    linearLayoutNoResults = findViewById(R.id.linearLayoutNoResults);
                    linearLayoutNoResults.setVisibility(View.GONE);
                }
                else{
                    loading.setVisibility(View.GONE);

                    linearLayoutNoResults = findViewById(R.id.linearLayoutNoResults);
                    linearLayoutNoResults.setVisibility(View.VISIBLE);

                }


            }
            else{
                    loading.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "En este momento la información solicitada no esta disponible. Disculpe las molestias.", Toast.LENGTH_SHORT).show();
            }

        }
        catch (JSONException e) {
            loading.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    private void initList4(){
        JSONArray jsonMainNode ;
        JSONArray jsonDestinos ;
        JSONArray jsonCoordinates ;

        try {
            // Parsing JSON String
            JSONObject jsonResponse = new JSONObject(localjsonString);
            // Get data JSONArray from a particular JSONObject
            jsonMainNode = jsonResponse.optJSONArray("result");

            if ( jsonMainNode != null ) {

                // The tram result holds one stop only. If more than one node matches, index 0 is
                // overwritten by the later one, while serviceList still gains an entry for each.
                array4 = new String[1][8];
                lineas = new String[1];
                destinos = new String[1];
                primeros = new String[1];
                segundos = new String[1];

                for(int i=0;i<jsonMainNode.length();i++){

                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                    // The tram feed lists every stop, so the typed text picks the stop. Both sides
                    // are trimmed before an exact string compare, so " 12 " matches an id of "12".
                    // An id with a prefix is not matched by the bare number.
                    if(jsonChildNode!=null && jsonChildNode.optString("id").trim().equals(numStop.getText().toString().trim())) {
                        String id = jsonChildNode.optString("id");
                        String title = jsonChildNode.optString("title");
                        // The coordinates array is read as [longitude, latitude]. This matches the
                        // column order of array/array2, where column 2 is longitude and column 3
                        // is latitude.
                        jsonCoordinates = jsonChildNode.getJSONObject("geometry").getJSONArray("coordinates");
                        String longitud = jsonCoordinates.get(0).toString();
                        String latitud = jsonCoordinates.get(1).toString();
                        jsonDestinos = jsonChildNode.getJSONArray("destinos");
                        // Get String object from JSON
                        String lineaT="";
                        String destino="";
                        String minutos1="";
                        String minutos2="";

                        // Only entries 0 and 1 supply minutes. lineaT and destino end up holding
                        // the values of the last entry in "destinos".
                        for (int j=0; j<jsonDestinos.length(); j++) {
                            JSONObject jsonDestino = jsonDestinos.getJSONObject(j);
                                // Get String object from JSON
                                lineaT = jsonDestino.optString("linea");
                                destino = jsonDestino.optString("destino");
                                if(j==0){
                                    minutos1 = jsonDestino.optString("minutos");
                                } else if (j==1){
                                    minutos2 = jsonDestino.optString("minutos");
                                }

                        }

                            array4[0][0] = id;
                            array4[0][1] = title;
                            array4[0][2] = longitud;
                            array4[0][3] = latitud;
                            array4[0][4] = lineaT;
                            array4[0][5] = destino;
                            array4[0][6] = minutos1;
                            array4[0][7] = minutos2;

                             lineas[0] = lineaT;
                             destinos[0] = destino;
                             primeros[0] = minutos1;
                             segundos[0] = minutos2;

                            String outPut = lineaT + " - " + destino + " ➔ " + minutos1 + " - " + minutos2;
                            serviceList.add(createService("servicios", outPut));

                    }

                }

                    // This check runs once, after every node in "result", also for an empty array.
                    if (serviceList.size() > 0) {

                        MainTimeAdapter adapter = new MainTimeAdapter(this,lineas,destinos,primeros,segundos,"AF0700","FFFFFF");
                        listViewTime.setAdapter(adapter);
                        listViewTime.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        linearLayoutNoResults = findViewById(R.id.linearLayoutNoResults);
                        linearLayoutNoResults.setVisibility(View.GONE);
                    }
                    else{
                        loading.setVisibility(View.GONE);
                        listViewTime.setVisibility(View.GONE);
                        linearLayoutNoResults = findViewById(R.id.linearLayoutNoResults);
                        linearLayoutNoResults.setVisibility(View.VISIBLE);

                    }

            }
            else{
                loading.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "En este momento la información solicitada no esta disponible. Disculpe las molestias.", Toast.LENGTH_SHORT).show();
            }

        }
        catch (JSONException e) {
            loading.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a one-entry map with the given key and value, as one row of serviceList.
     */
    private HashMap<String, String> createService(String key, String value) {
        HashMap<String, String> service = new HashMap<String, String>();
        service.put(key, value);
        return service;
    }

}
