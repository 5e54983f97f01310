// The start: runs the app as a phone would, with Robolectric as the phone. It starts the open-data
// stand-in on 127.0.0.1 and points the app's server setting at it, gives the phone a GPS position,
// launches the manifest's launcher activity, lets the splash hand over to the map screen and prints
// what that screen shows. The tests open the app through the same steps.
package com.cyvalin.racasgi.tpzaragoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.time.Clock;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import opendata.OpenDataServer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

public class Start {
    /** The phone's position: Plaza del Pilar, Zaragoza. */
    static final double LATITUDE = 41.6566;
    static final double LONGITUDE = -0.8784;

    public static void main(String[] args) throws Exception {
        OpenDataServer server = new OpenDataServer(Clock.system(ZoneId.of("Europe/Madrid")));
        System.setProperty("tpzaragoza.server", server.start(0));
        Result result = JUnitCore.runClasses(Phone.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void run() throws Exception {
            setPosition(LATITUDE, LONGITUDE);
            Activity splash = launch();
            System.out.println("Splash: " + text(splash, R.id.title1) + " " + text(splash, R.id.title2)
                    + " " + text(splash, R.id.title3));
            MainActivity main = (MainActivity) follow(splash);
            System.out.println("On screen: " + main.getClass().getSimpleName() + ", mode "
                    + text(main, R.id.textViewToggleMode) + ", " + text(main, R.id.textViewParadasCode));
            for (Marker marker : main.mMap.markers) {
                System.out.println("Marker " + marker.getTitle() + " (" + marker.getSnippet() + ") hue "
                        + marker.hue + " at " + marker.position);
            }
            System.out.println((main.mMap.markers.size() - 1) + " stop markers and the user's");
            System.out.println("Camera at " + main.mMap.cameraTarget + ", zoom " + main.mMap.cameraZoom);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Gives the phone a last known GPS position. */
    static void setPosition(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Launches the activity that the manifest names as the launcher. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Lets the activity's downloads and timer run until it starts another activity, then opens that one. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the activity that the intent names; on the main screen, until its map has arrived. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        if (activity instanceof MainActivity) {
            waitUntil(() -> ((MainActivity) activity).mMap != null);
        }
        return activity;
    }

    /** Runs the main looper, which gets the downloads' results, until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Nothing happened in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
