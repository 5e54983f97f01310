/*
 * Shows an animated splash screen while two stop lists download, then opens MainActivity. onCreate
 * sets up the window, ads and animations, schedules a one-shot timer and starts two AsyncTasks
 * that fetch JSON from SERVER. On the main thread each result is parsed into a static table of id,
 * title, longitude and latitude (array from the poste-autobus feed, array2 from parada-tranvia),
 * and then a flag is set. loadMethod is reached from the timer and after each parse, and leaves
 * only once both flags are true.
 */
package com.cyvalin.racasgi.tpzaragoza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {
	/**
	 * Holds one row per stop as {id, title, longitude, latitude}. Because it is static, it stays
	 * readable after this activity finishes. array2 has the same columns.
	 */
	public static String[][] array;
	public static String[][] array2;
	/**
	 * Both download tasks write this field, so each parse method first stores its own result here,
	 * and initList or initList2 then reads the text it was handed.
	 */
	private String localjsonString = "";
	/**
	 * Each flag turns true only after its whole table is filled, and loadMethod clears both once
	 * it has moved on.
	 */
	public boolean busStopsLoaded = false;
	public boolean tramStopsLoaded = false;
	public static InterstitialAd mInterstitial;
	public static AdView adView;


	/** Base address of the open-data server, read once; the property tpzaragoza.server replaces it. */
	public static final String SERVER = System.getProperty("tpzaragoza.server", "https://www.zaragoza.es");

	private static final long SPLASH_SCREEN_DELAY = 4200; //Tiempo de la Splash Screen en milisegundos

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// setStatusBarColor exists only from API 21, so older devices keep the default bar colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(this.getResources().getColor(R.color.colorGris));
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		// Cargo el Interstitial
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		mInterstitial.loadAd(new AdRequest.Builder().build());

		// The banner is loaded here but never added to this layout; only the static field keeps
		// it.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.loadAd(new AdRequest.Builder().build());

		TextView txt1 = findViewById(R.id.title1);
		TextView txt2 = findViewById(R.id.title2);
		TextView txt3 = findViewById(R.id.title3);
		txt1.setText("Transporte");
		txt2.setText("Público de");
		txt3.setText("Zaragoza");
		LinearLayout lLTitulo1 = findViewById(R.id.titulo1);
		LinearLayout lLTitulo2 = findViewById(R.id.titulo2);
		LinearLayout lLTitulo3 = findViewById(R.id.titulo3);
		LinearLayout lLTitulo4 = findViewById(R.id.by);
		LinearLayout lLTitulo5 = findViewById(R.id.Racasgi);
		ImageView v = findViewById(R.id.imgLogo);

		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_movedown);
		lLTitulo1.startAnimation(anim1);
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_moveright);
		lLTitulo2.startAnimation(anim2);
		Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.anim_moveleft);
		lLTitulo3.startAnimation(anim3);
		Animation anim4 = AnimationUtils.loadAnimation(this, R.anim.anim_moveup);
		lLTitulo4.startAnimation(anim4);
		Animation anim5 = AnimationUtils.loadAnimation(this, R.anim.anim_moveup);
		lLTitulo5.startAnimation(anim5);

		Animation anim6 = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		v.startAnimation(anim6);

		// If both parses finish at 2 s, the second one calls loadMethod and leaves at once. When
		// this task fires at 4.2 s the flags are already cleared, so it does nothing. If the
		// parses finish at 6 s instead, this task finds the flags unset, and the later parse does
		// the launch.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// loadMethod runs on the main thread, as the parse calls do, so the flags are not
				// raced and the interstitial is shown from the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadMethod();
					}
				});
			}
		};

		Timer timer = new Timer();
		// schedule runs the task once, on the Timer's own background thread, after
		// SPLASH_SCREEN_DELAY milliseconds.
		timer.schedule(task, SPLASH_SCREEN_DELAY);



		// Each task hands its body to its own parse method, and the splash moves on only when both
		// have parsed successfully.
		JSONclass jSONclass = new JSONclass();
		jSONclass.execute(SERVER + "/sede/servicio/urbanismo-" +
				"infraestructuras/transporte-urbano/poste-autobus.json");

		JSONclass2 jSONclass2 = new JSONclass2();
		jSONclass2.execute(SERVER + "/sede/servicio/urbanismo-" +
				"infraestructuras/transporte-urbano/parada-tranvia.json");

	}
	/**
	 * Called by the timer and at the end of each parse. Only the call that finds both flags true
	 * opens MainActivity. Clearing the flags first turns every later call into a no-op, so
	 * MainActivity starts once.
	 */
	private void loadMethod() {
		if (busStopsLoaded && tramStopsLoaded) {
			busStopsLoaded = false;
			tramStopsLoaded = false;
			Intent mainIntent = new Intent().setClass(SplashScreenActivity.this, MainActivity.class);
			startActivity(mainIntent);

			// The interstitial is requested after startActivity and before finish, and is skipped
			// if it has not finished loading.
			showInterstitial();
			finish();
		}
	}

	private void showInterstitial() {
		if (mInterstitial != null && mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
	}


	/**
	 * Fetches the body at params[0] off the main thread and returns it. It returns null for a
	 * malformed address or any IOException, including the one getInputStream throws for an HTTP
	 * error status.
	 */
	public class JSONclass extends AsyncTask<String, String, String> {


		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection connection = null;
			BufferedReader reader = null;
			try {
				URL url = new URL(params[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				InputStream stream = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(stream));
				StringBuffer buffer = new StringBuffer();

				String line;

				// readLine drops line terminators, so the body is rebuilt as one unbroken string.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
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
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// onPostExecute runs on the main thread, the same thread as the parse, its Toast and
			// loadMethod.
			parsearJSON(result);
		}
	}

	/**
	 * A null result means the download failed. The message is shown and busStopsLoaded stays
	 * false, so the splash does not move on.
	 */
	public void parsearJSON(String result){
		if (result != null){
			localjsonString = result;
			initList();
		}
		else{
			Toast.makeText(getApplicationContext(),"Error: Conecte su dispositivo a Internet.",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same download as JSONclass, but the body goes to parsearJSON2 and so into array2.
	 */
	public class JSONclass2 extends AsyncTask<String, String, String>{


		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection connection = null;
			BufferedReader reader = null;
			try {
				URL url = new URL(params[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				InputStream stream = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(stream));
				StringBuffer buffer = new StringBuffer();

				String line;

				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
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
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			parsearJSON2(result);
		}
	}

	public void parsearJSON2(String result){
		if (result != null){
			localjsonString = result;
			initList2();
		}
		else{
			Toast.makeText(getApplicationContext(),"Error: Conecte su dispositivo a Internet.",Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Fills array from the "result" array. Each element needs geometry.coordinates, whose first
	 * value is stored as longitude and second as latitude, so [-0.88, 41.65] gives "-0.88" and
	 * "41.65". optString turns an absent id or title into an empty string.
	 */
	private void initList() {
		JSONArray jsonMainNode;
		try {
			// A missing or non-array "result" gives null, which skips the rows and leaves
			// busStopsLoaded false without any message.
			jsonMainNode = new JSONObject(localjsonString).optJSONArray("result");
			String longitud;
			String latitud;
			String id;
			String title;

			if (jsonMainNode != null) {
				int len = jsonMainNode.length();

				// A fresh table with one row per element replaces any earlier one.
				array = new String[len][4];
				for (int j = 0; j < len; j++) {

					JSONObject innerElem = jsonMainNode.getJSONObject(j);
					if (innerElem != null) {
						id = innerElem.optString("id");
						title = innerElem.optString("title");
						// getJSONObject and getJSONArray throw JSONException when geometry or
						// coordinates is absent. That ends the loop with the remaining cells null
						// and the flag unset.
						JSONArray jsonCoordinates = innerElem.getJSONObject("geometry")
								.getJSONArray("coordinates");

						longitud = jsonCoordinates.get(0).toString();
						latitud = jsonCoordinates.get(1).toString();

						array[j][0] = id;
						array[j][1] = title;
						array[j][2] = longitud;
						array[j][3] = latitud;
					}
				}
				busStopsLoaded = true;
				loadMethod();
			}
		} catch (JSONException e) {
			// Any JSONException, including text that is not a JSON object, lands here. The flag
			// stays false, so this message is all the user sees.
			Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same parse as initList, filling array2 and tramStopsLoaded from the second download.
	 */
	private void initList2() {
		JSONArray jsonMainNode;
		try {
			jsonMainNode = new JSONObject(localjsonString).optJSONArray("result");
			String longitud;
			String latitud;
			String id;
			String title;

			if (jsonMainNode != null) {
				int len = jsonMainNode.length();

				array2 = new String[len][4];
				for (int j = 0; j < len; j++) {

					JSONObject innerElem = jsonMainNode.getJSONObject(j);
					if (innerElem != null) {
						id = innerElem.optString("id");
						title = innerElem.optString("title");
						JSONArray jsonCoordinates = innerElem.getJSONObject("geometry")
								.getJSONArray("coordinates");

						longitud = jsonCoordinates.get(0).toString();
						latitud = jsonCoordinates.get(1).toString();

						array2[j][0] = id;
						array2[j][1] = title;
						array2[j][2] = longitud;
						array2[j][3] = latitud;
					}
				}
				// If busStopsLoaded is already true, this call to loadMethod is what moves the
				// splash on.
				tramStopsLoaded = true;
				loadMethod();
			}
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), "Error" + e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
