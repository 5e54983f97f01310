/*
 * Drives the app under Robolectric through Start's helpers: each test launches the launcher
 * activity, follows the splash to MainActivity, then reads the screen's views and the map's
 * markers list, camera target and zoom. One OpenDataServer serves every test. Its clock is fixed
 * to 09:03 UTC, so the arrival minutes it computes are the same on every run. Before each test,
 * the phone gets Start's GPS position. The private helpers tap a marker by title, run a search and
 * wait for it to end, count markers by hue, and check the user marker together with the camera.
 */
package com.cyvalin.racasgi.tpzaragoza;

import static com.cyvalin.racasgi.tpzaragoza.Start.LATITUDE;
import static com.cyvalin.racasgi.tpzaragoza.Start.LONGITUDE;
import static com.cyvalin.racasgi.tpzaragoza.Start.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import opendata.OpenDataServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, run as the start runs them, against the open-data stand-in at 09:03. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Started once for the class and stopped after it; splashWithoutServerToastsAndStays stops it
     * briefly and restarts it on the same port.
     */
    private static OpenDataServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new OpenDataServer(Clock.fixed(Instant.parse("2026-03-02T09:03:00Z"), ZoneOffset.UTC));
        // Port 0 lets the system choose a free port, and the returned base address goes into the
        // same system property that Start sets before running the app.
        System.setProperty("tpzaragoza.server", server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void givePosition() {
        // Robolectric gives each test a fresh application, so the last known GPS location has to
        // be set again before every test.
        Start.setPosition(LATITUDE, LONGITUDE);
    }

    @Test
    public void splashDownloadsTheStopsAndHandsOverToTheMap() throws Exception {
        Activity splash = Start.launch();
        assertEquals("Transporte", text(splash, R.id.title1));
        assertEquals("Público de", text(splash, R.id.title2));
        assertEquals("Zaragoza", text(splash, R.id.title3));
        for (int id : new int[]{R.id.titulo1, R.id.titulo2, R.id.titulo3, R.id.imgLogo}) {
            // Each of the four splash views must have exactly one animation started on it.
            assertEquals(1, shadowOf((View) splash.findViewById(id)).getAnimations().size());
        }

        // follow returns only after the splash has started another activity, within 10 s, so
        // MainActivity here means the splash's downloads and handover are done.
        assertTrue(Start.follow(splash) instanceof MainActivity);
        assertTrue(splash.isFinishing());
        // Five bus stops, which matches the five green markers that the map tests count.
        assertEquals(5, SplashScreenActivity.array.length);
        // A stop row holds id, title, longitude and latitude in that order, so the longitude comes
        // before the latitude.
        assertArrayEquals(new String[]{"tuzsa-731", "Plaza España", "-0.8793", "41.6516"}, SplashScreenActivity.array[1]);
        assertArrayEquals(new String[]{"102", "Plaza España (dirección Mago de Oz)", "-0.879", "41.652"},
                SplashScreenActivity.array2[1]);
    }

    @Test
    public void splashWithoutServerToastsAndStays() throws Exception {
        // The port is kept so the restart in finally listens at the address already stored in the
        // system property, which later tests still use.
        int port = server.port();
        server.stop();
        try {
            Activity splash = Start.launch();
            // The test waits for the second toast before reading the latest toast's text.
            Start.waitUntil(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Error: Conecte su dispositivo a Internet.", ShadowToast.getTextOfLatestToast());
            assertFalse(splash.isFinishing());
            // No activity was started, so the splash did not hand over without data.
            assertNull(shadowOf(splash).peekNextStartedActivity());
        } finally {
            server.start(port);
        }
    }

    @Test
    public void mapShowsTheBusStopsAndTheUser() throws Exception {
        MainActivity main = openMap();
        assertEquals("AUTOBUS", text(main, R.id.textViewToggleMode));
        assertEquals("Mapa", text(main, R.id.textViewParadasCode));
        // Six markers: the five green bus stops first and the orange user marker last, at index 5.
        assertEquals(6, main.mMap.markers.size());
        Marker stop = main.mMap.markers.get(0);
        assertEquals("tuzsa-130", stop.getTitle());
        assertEquals("Paseo Independencia N.º 24", stop.getSnippet());
        assertEquals(41.6502, stop.position.latitude, 0);
        assertEquals(-0.8801, stop.position.longitude, 0);
        assertEquals(5, count(main, BitmapDescriptorFactory.HUE_GREEN));
        assertUserMarkerAndCamera(main, main.mMap.markers.get(5));
    }

    @Test
    public void mapWithLocationOffAsksToOpenTheSettings() throws Exception {
        LocationManager locationManager =
                (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is turned off after givePosition, so the stored GPS position is not handed out,
        // and the map gets no orange user marker.
        shadowOf(locationManager).setLocationEnabled(false);
        MainActivity main = openMap();
        assertEquals(0, count(main, BitmapDescriptorFactory.HUE_ORANGE));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the settings intent started by the button's click is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(locationManager).setLocationEnabled(true);
        // With location back on, clean adds the user marker again as the last marker.
        main.clean.performClick();
        assertUserMarkerAndCamera(main, main.mMap.markers.get(main.mMap.markers.size() - 1));
        main.mode.performClick();
        // In tram mode the three tram stops come first, so the user marker is at index 3.
        assertUserMarkerAndCamera(main, main.mMap.markers.get(3));
    }

    @Test
    public void mapTakesTheNetworkPositionWhenGpsIsOff() throws Exception {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(41.64);
        location.setLongitude(-0.89);
        ShadowLocationManager shadow = shadowOf(
                (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // GPS is turned off even though givePosition stored a GPS location, so the position can
        // only come from the network provider, which GPSTracker tries second.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        MainActivity main = openMap();
        Marker user = main.mMap.markers.get(5);
        assertEquals("Usuario", user.getTitle());
        // The user marker shows the network location (41.64, -0.89), not Start's GPS position.
        assertEquals(41.64, user.position.latitude, 0);
        assertEquals(-0.89, user.position.longitude, 0);
    }

    @Test
    public void tappingAStopShowsItsNumberWithoutPrefixAndItsName() throws Exception {
        MainActivity main = openMap();
        tap(main, "tuzsa-1042");
        // The title "tuzsa-1042" shows as "1042": the text up to the dash is dropped, and
        // "rural-21" likewise gives "21".
        assertEquals("1042", main.numStop.getText().toString());
        assertEquals("Avenida Goya N.º 55", main.tvStop.getText().toString());
        // Tapping a stop alone leaves the arrival list and schedule hidden until a search is run.
        assertEquals(View.GONE, main.listViewTime.getVisibility());
        assertEquals(View.GONE, main.schedule.getVisibility());

        tap(main, "rural-21");
        assertEquals("21", main.numStop.getText().toString());
    }

    @Test
    public void busSearchListsTheTappedStopsArrivals() throws Exception {
        MainActivity main = openMap();
        tap(main, "rural-21");
        search(main);
        assertEquals(View.VISIBLE, main.schedule.getVisibility());
        assertEquals(View.VISIBLE, main.listViewTime.getVisibility());
        // At the fixed 09:03, two lines serve rural-21, and each line gives one row with its first
        // and second departure.
        assertEquals(2, main.listViewTime.getAdapter().getCount());
        assertRow(main, 0, "28", "Barrio Jesús", "17 minutos", "37 minutos");
        assertRow(main, 1, "101", "Montañana", "Sin estimación", "Sin estimación");
        TextView line = main.listViewTime.getAdapter().getView(0, null, main.listViewTime).findViewById(R.id.line);
        assertEquals(0xFFAF0700, ((ColorDrawable) line.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, line.getCurrentTextColor());

        // The search uses the number in numStop, so a typed number replaces the stop that was
        // tapped.
        main.numStop.setText("1042");
        search(main);
        assertEquals(1, main.listViewTime.getAdapter().getCount());
        assertRow(main, 0, "21", "Delicias", "1 minutos", "9 minutos");
    }

    @Test
    public void busSearchWithoutArrivalsOrWithoutStop() throws Exception {
        MainActivity main = openMap();
        tap(main, "tuzsa-3001");
        search(main);
        // A bus stop with no departures shows the no-results layout instead of a list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutNoResults).getVisibility());

        main.numStop.setText("");
        // With an empty number the click is made directly: loading never becomes visible and the
        // schedule stays hidden.
        main.search.performClick();
        assertEquals(View.GONE, main.loading.getVisibility());
        assertEquals(View.GONE, main.schedule.getVisibility());
    }

    @Test
    public void tramSearchListsTheTypedStop() throws Exception {
        MainActivity main = openMap();
        // Tram mode looks stops up by the typed number, which is the first field of a tram row,
        // for example "102".
        main.mode.performClick();
        main.numStop.setText("102");
        search(main);
        assertEquals(1, main.listViewTime.getAdapter().getCount());
        assertRow(main, 0, "L1", "Mago de Oz", "2 minutos", "7 minutos");

        main.numStop.setText("999");
        search(main);
        // An unknown tram number such as 999 shows the no-results layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutNoResults).getVisibility());
    }

    @Test
    public void cleanPutsTheUserBack() throws Exception {
        MainActivity main = openMap();
        tap(main, "tuzsa-731");
        main.locate.performClick();
        // clean empties the number, hides the schedule, adds the user marker again as the last
        // marker and moves the camera back to the user at zoom 16.
        main.clean.performClick();
        assertEquals("", main.numStop.getText().toString());
        assertEquals(View.GONE, main.schedule.getVisibility());
        Marker user = main.mMap.markers.get(main.mMap.markers.size() - 1);
        assertUserMarkerAndCamera(main, user);

        // Tapping the user marker does not put a stop number in the field.
        main.mMap.tap(user);
        assertEquals("", main.numStop.getText().toString());
    }

    @Test
    public void locateMovesToTheTappedStop() throws Exception {
        MainActivity main = openMap();
        tap(main, "tuzsa-731");
        main.locate.performClick();
        // locate moves the camera to the tapped stop's coordinates, 41.6516 and -0.8793 from
        // tuzsa-731's row, at zoom 16.
        assertEquals(41.6516, main.mMap.cameraTarget.latitude, 0);
        assertEquals(-0.8793, main.mMap.cameraTarget.longitude, 0);
        assertEquals(16, main.mMap.cameraZoom, 0);
    }

    @Test
    public void cleanAndModeBeforeTheMapArrives() throws Exception {
        Activity splash = Start.launch();
        Start.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The activity is only created, not started, so mMap is still null when clean and mode are
        // clicked below.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).create();
        MainActivity main = controller.get();
        main.numStop.setText("731");
        main.clean.performClick();
        main.mode.performClick();
        // The field is empty after clean, and the AUTOBUS check further on shows that the early
        // mode click left bus mode in place.
        assertEquals("", main.numStop.getText().toString());

        controller.start().resume().visible();
        // Idling the main looper after the activity becomes visible lets the map arrive with the
        // bus markers and the user marker.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AUTOBUS", text(main, R.id.textViewToggleMode));
        assertEquals(5, count(main, BitmapDescriptorFactory.HUE_GREEN));
        assertUserMarkerAndCamera(main, main.mMap.markers.get(5));
    }

    @Test
    public void modeSwitchesToTramAndBack() throws Exception {
        MainActivity main = openMap();
        main.mode.performClick();
        assertEquals("TRANVÍA", text(main, R.id.textViewToggleMode));
        assertEquals(main.getResources().getColor(R.color.colorGris), ((ColorDrawable) main.linearPanel.getBackground()).getColor());
        assertEquals(main.getResources().getColor(R.color.colorAccent), main.toggleMode.getCurrentTextColor());
        assertEquals(R.drawable.mainlogo_red, shadowOf(main.img.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_directions_transit_24dp, shadowOf(main.search.getDrawable()).getCreatedFromResId());
        // Tram mode: three red tram stops and the user marker, four in all.
        assertEquals(4, main.mMap.markers.size());
        assertEquals(3, count(main, BitmapDescriptorFactory.HUE_RED));
        assertEquals("101", main.mMap.markers.get(0).getTitle());
        assertUserMarkerAndCamera(main, main.mMap.markers.get(3));

        main.mode.performClick();
        assertEquals("AUTOBUS", text(main, R.id.textViewToggleMode));
        assertEquals(R.drawable.bus, shadowOf(main.imgTransport.getDrawable()).getCreatedFromResId());
        assertEquals(6, main.mMap.markers.size());
        assertEquals(5, count(main, BitmapDescriptorFactory.HUE_GREEN));
    }

    @Test
    public void homeButtonRestartsTheMapInBusMode() throws Exception {
        MainActivity main = openMap();
        main.mode.performClick();
        // Tram mode shows the up arrow in the action bar; pressing it finishes this MainActivity
        // and starts a new one.
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
        assertTrue(main.isFinishing());

        MainActivity restarted = (MainActivity) Start.follow(main);
        // The restarted MainActivity comes up in bus mode, not in the tram mode it was left in.
        assertEquals("AUTOBUS", text(restarted, R.id.textViewToggleMode));
        assertEquals(5, count(restarted, BitmapDescriptorFactory.HUE_GREEN));
    }

    private static MainActivity openMap() throws Exception {
        // Start.open waits until the map has arrived, so the returned MainActivity already has its
        // markers.
        return (MainActivity) Start.follow(Start.launch());
    }

    private static void tap(MainActivity main, String title) {
        // Every marker with that title is tapped through the map's click listener; an unknown
        // title taps nothing and fails nothing.
        for (Marker marker : main.mMap.markers) {
            if (marker.getTitle().equals(title)) {
                main.mMap.tap(marker);
            }
        }
    }

    private static void search(MainActivity main) {
        main.search.performClick();
        // waitUntil idles the main looper before each check and gives up after 10 s, so this
        // returns once the search's loading view is hidden again.
        Start.waitUntil(() -> main.loading.getVisibility() == View.GONE);
    }

    private static int count(MainActivity main, float hue) {
        int count = 0;
        for (Marker marker : main.mMap.markers) {
            // Exact float comparison, which holds because markers take the same
            // BitmapDescriptorFactory hue constants.
            count += marker.hue == hue ? 1 : 0;
        }
        return count;
    }

    private static void assertUserMarkerAndCamera(MainActivity main, Marker user) {
        assertEquals("Usuario", user.getTitle());
        assertEquals(BitmapDescriptorFactory.HUE_ORANGE, user.hue, 0);
        assertEquals(LATITUDE, user.position.latitude, 0);
        assertEquals(LONGITUDE, user.position.longitude, 0);
        assertEquals(LATITUDE, main.mMap.cameraTarget.latitude, 0);
        assertEquals(LONGITUDE, main.mMap.cameraTarget.longitude, 0);
        // The camera must be centred on the user at zoom 16, not just have a user marker.
        assertEquals(16, main.mMap.cameraZoom, 0);
    }

    private static void assertRow(MainActivity main, int position, String line, String destination,
                                  String first, String second) {
        // A fresh row view is built from the adapter with no view to reuse, so the check reads the
        // adapter's data rather than what is on screen.
        View row = main.listViewTime.getAdapter().getView(position, null, main.listViewTime);
        assertEquals(line, ((TextView) row.findViewById(R.id.line)).getText().toString());
        assertEquals(destination, ((TextView) row.findViewById(R.id.destination)).getText().toString());
        assertEquals(first, ((TextView) row.findViewById(R.id.time1)).getText().toString());
        assertEquals(second, ((TextView) row.findViewById(R.id.time2)).getText().toString());
    }
}
