/*
 * Shows the phone's own location and its current base station on a Google map, with markers,
 * accuracy circles, an optional red route line and a text panel of station details. The activity
 * registers itself with LokatorActivity as the PodatkiPosiljanje receiver. Each new PodatkiTelefon
 * snapshot arrives through osveziPodatkeInterface and, while the activity is active, runs
 * novaPosodobitev: it redraws the route, the markers and the panel, and can recentre the camera.
 * The route is fetched by the GoogleMapsInternetPot background task, whose result is stored in
 * mapZemljevid.pot before novaPosodobitev runs again to draw it. Most state is held in static
 * fields, so it outlives a single instance, and onDestroy clears googleMap so the next onCreate
 * binds a fresh map. Dialogs let the user choose the centring mode and map type (saved in
 * SharedPreferences), read the route steps, view a station image, or send a message with an
 * optional photo to the web server.
 */
package teltavo.lokator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Implements PodatkiPosiljanje so that LokatorActivity can push each new phone snapshot into
 * osveziPodatkeInterface.
 */
public class GoogleMapsActivity extends Activity implements PodatkiPosiljanje {
	/**
	 * Reassigned in onCreate and onResume. The dialogs, background tasks and marker code read
	 * strings and colours through it.
	 */
	private static Context context;
	private static Activity activity;
	/**
	 * A null value means the map is not set up yet. nastaviGoogleMaps binds it only while null,
	 * and onDestroy sets it back to null.
	 */
	private static GoogleMap googleMap = null;
	/**
	 * Holds what is currently drawn: the points, markers and circles for the user and the station,
	 * and the route. tockaMojaLokacija, tockaBaznaPostaja and izrisiPot compare this against
	 * mapTelefon so they redraw only when something changed.
	 */
	private static PodatkiZemljevid mapZemljevid = new PodatkiZemljevid();
	/**
	 * Latest phone snapshot. It is replaced in onCreate from LokatorActivity.mojTelefon and again
	 * on every osveziPodatkeInterface call.
	 */
	private static PodatkiTelefon mapTelefon = new PodatkiTelefon();
	public static SharedPreferences nastavitve;
	/**
	 * True between onResume and onPause or onStop. Incoming updates are drawn only while it is
	 * true.
	 */
	private static boolean aktivnost = false;
	Handler handler = new Handler();
	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private static final int ACTION_TAKE_PHOTO_BACK_MAP = 10;
	/**
	 * Absolute path of the photo file chosen for the message attachment. It is set before the
	 * camera starts and cleared on camera failure, on cancel and after sending.
	 */
	private static String trenutnaSlikaPotGM = null;
	/**
	 * File name of the same photo, shown on the attachment button and used as the attachment name.
	 */
	private static String trenutnaSlikaImeGM = null;
	/**
	 * Attachment button of the open message dialog, which onActivityResult updates. It is null
	 * when no message dialog is pending.
	 */
	private static Button inputSlikaGumb = null;
	/**
	 * Centring mode from the preference "maps_animacija". 1 fits both points, 2 centres on the
	 * user and 3 on the station. Any other value, 0 included, matches no case in postaviNaCenter.
	 */
	public static int animacija = 0;
	/**
	 * Map type index. 0 gives a normal map, 2 terrain, and every other value hybrid.
	 */
	public static int tipZemljevida = 1;
	/**
	 * Last known positive size of the map view in pixels. It is reset to 0 (unknown) in onCreate
	 * and is needed for the bounds camera update.
	 */
	public static int mapSirina = 0, mapVisina = 0;
	/**
	 * Time in ms of the last camera move. Together with zadnjaBazna it throttles postaviNaCenter.
	 */
	private static long zadnjaOsvezitev = 0;
	/**
	 * Station name at the last camera move. A different name lets the camera move again at once.
	 */
	private static String zadnjaBazna = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zemljevid);
		// The static context and activity must point at this instance before the dialogs or marker
		// code use them.
		context = getBaseContext();
		activity = this;
		mapSirina = 0; mapVisina = 0;
		nastavitve = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Starts from the shared snapshot so that the first draw does not have to wait for an
		// update.
		mapTelefon = LokatorActivity.mojTelefon;
		// From here on, LokatorActivity delivers updates to this instance through
		// osveziPodatkeInterface.
		LokatorActivity.podatkiPosiljanje = this;
		// The map must be bound before novaPosodobitev, which does nothing while googleMap is
		// null. A first-time bind also centres the map.
		nastaviGoogleMaps();
		novaPosodobitev();
		postaviZemljevidNaSredino(1,true);
		// The first check runs after 1 s, and the runnable then reschedules itself every 60 s
		// until onDestroy removes it.
		handler.postDelayed(runnable, 1000);
	}
	
	// Periodic check (every minute) of listener state and map dimensions
	private Runnable runnable = new Runnable() {
	    // If the listeners in LokatorActivity have stopped, the activity finishes. Otherwise the
	    // stored map size is refreshed for later bounds fits.
	    public void run() {
	    	preveriAktivnostPoslusalcev();
	    	nastaviMereZemljevida();
	    	handler.postDelayed(this, 60000);
	    }
	};

	/**
	 * Runs only when no map is bound, so calls from onResume after the first do nothing until
	 * onDestroy clears googleMap.
	 */
	private void nastaviGoogleMaps() {
		if (googleMap == null) {
			// The map comes from the fragment in the zemljevid layout, so setContentView must run
			// first.
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment_google_maps)).getMap();
			nastaviTipZemljevida();
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setAllGesturesEnabled(true);
			googleMap.getUiSettings().setTiltGesturesEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			// Reads the centring mode before the urgent centring below.
			animacija = getMapsAnimacija();
			// mapZemljevid is handed to izbrisiPodatkeZaZemljevid once a new map is bound, before
			// the first centring.
			mapZemljevid.izbrisiPodatkeZaZemljevid();
			postaviZemljevidNaSredino(1,true);
		}
	}
	
	/**
	 * Reads "maps_tip" from preferences and applies it. If the stored value is not an int, getInt
	 * throws and the previous tipZemljevida stays. For example, 0 gives MAP_TYPE_NORMAL and 5
	 * gives MAP_TYPE_HYBRID.
	 */
	public void nastaviTipZemljevida() {
		try {
			tipZemljevida = nastavitve.getInt("maps_tip", 1);
		} catch (Exception e) {}
		
		if (googleMap != null) {
			switch (tipZemljevida) {
			case 0:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
				
			case 2:
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				break;
			
			default:
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			}
		}
	}
	
	/**
	 * Runs one refresh cycle. The route is drawn first, then each marker is updated. If either
	 * marker moved and the mode is above 0, the camera recentres without zoom and bypasses the 5 s
	 * throttle. The text panel is refreshed last.
	 */
	public void novaPosodobitev() {
		if (googleMap != null) {
			animacija = getMapsAnimacija();
			izrisiPot(mapTelefon.user.lokacija,mapTelefon.user.lokacijaNatancnost,mapTelefon.bazna.lokacija,mapTelefon.bazna.lokacijaNatancnost,mapTelefon.bazna.ime);
			boolean centerBazna = tockaBaznaPostaja();
			boolean centerUser = tockaMojaLokacija();
			if ((centerBazna||centerUser) && animacija > 0) {
				postaviNaCenter(animacija,false,true);
			}
			posodobiPodatke();
		}
	}
	
	/**
	 * Returns true only when the station has a location and it differs from the drawn point; then
	 * the marker and circle are recreated. A latitude or longitude of exactly 0 counts as no
	 * location, so the marker and circle are removed and the drawn point is reset to (0,0). That
	 * reset makes the next real location count as new.
	 */
	public boolean tockaBaznaPostaja() {
		boolean naCenter = false;
		if (mapTelefon.bazna.lokacija.latitude != 0 && mapTelefon.bazna.lokacija.longitude != 0) {
			// Comparing with the drawn point avoids recreating the marker and circle on every
			// update when the station has not moved.
			if (mapTelefon.bazna.lokacija.latitude != mapZemljevid.bazna.point.latitude || mapTelefon.bazna.lokacija.longitude != mapZemljevid.bazna.point.longitude) {
				mapZemljevid.bazna.point = mapTelefon.bazna.lokacija;
				
				if (mapZemljevid.bazna.marker != null) {
					mapZemljevid.bazna.marker.remove();
				}
				mapZemljevid.bazna.marker = googleMap.addMarker(new MarkerOptions()
					.position(mapTelefon.bazna.lokacija).title(mapTelefon.bazna.ime)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_bazna)));
				
				if (mapZemljevid.bazna.circle != null) {
					mapZemljevid.bazna.circle.remove();
					mapZemljevid.bazna.circle = null;
				}
				// The accuracy is truncated to whole metres for the radius. For example, 350.7
				// gives a 350 m circle, and 0.4 gives 0, so no circle is drawn.
				int metriBazna = (int)mapTelefon.bazna.lokacijaNatancnost;
				if (metriBazna > 0) {
					mapZemljevid.bazna.circle = googleMap.addCircle(new CircleOptions()
						.center(mapTelefon.bazna.lokacija).radius(metriBazna)
						.strokeColor(context.getResources().getColor(R.color.barva2transparentno1))
						.strokeWidth(3)
						.fillColor(context.getResources().getColor(R.color.barva2transparentno2)));
				}
				naCenter = true;
			}
		} else {
			mapZemljevid.bazna.point = new LatLng(0,0);
			if (mapZemljevid.bazna.marker != null) {
				mapZemljevid.bazna.marker.remove();
				mapZemljevid.bazna.marker = null;
			}
			if (mapZemljevid.bazna.circle != null) {
				mapZemljevid.bazna.circle.remove();
				mapZemljevid.bazna.circle = null;
			}
		}
		return naCenter;
	}
	
	/**
	 * Same scheme as tockaBaznaPostaja, for the user's position. The marker snippet is built from
	 * the accuracy, the provider and the address. For example, accuracy 12.8, provider "gps" and
	 * address "Main St 1" give "<lokacija_natancno>: 12 m (gps)" followed by a line break and
	 * "Main St 1".
	 */
	public boolean tockaMojaLokacija() {
		boolean naCenter = false;
		if (mapTelefon.user.lokacija.latitude != 0 && mapTelefon.user.lokacija.longitude != 0) {
			if (mapTelefon.user.lokacija.latitude != mapZemljevid.user.point.latitude || mapTelefon.user.lokacija.longitude != mapZemljevid.user.point.longitude) {
				mapZemljevid.user.point = mapTelefon.user.lokacija;
				String opisLokacije = context.getString(R.string.lokacija_natancno)+": "+(int)mapTelefon.user.lokacijaNatancnost+" m";
				// The provider and address are added only when they are non-empty, so the snippet
				// may be just the accuracy line.
				if (mapTelefon.user.lokacijaPonudnik.length() > 0) {
					opisLokacije = opisLokacije+" ("+mapTelefon.user.lokacijaPonudnik+")";
				}
				if (mapTelefon.user.lokacijaNaslov.length() > 0) {
					opisLokacije += "\n"+mapTelefon.user.lokacijaNaslov;
				}
				if (mapZemljevid.user.marker != null) {
					mapZemljevid.user.marker.remove();
				}
				mapZemljevid.user.marker = googleMap.addMarker(new MarkerOptions()
						.position(mapTelefon.user.lokacija).title(context.getString(R.string.moja_lokacija))
						.snippet(opisLokacije)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_uporabnik)));

				if (mapZemljevid.user.circle != null) {
					mapZemljevid.user.circle.remove();
					mapZemljevid.user.circle = null;
				}
				int metriUser = (int)mapTelefon.user.lokacijaNatancnost;
				if (metriUser > 0) {
					mapZemljevid.user.circle = googleMap.addCircle(new CircleOptions()
						.center(mapTelefon.user.lokacija).radius(metriUser)
						.strokeColor(context.getResources().getColor(R.color.barva1transparentno1))
						.strokeWidth(3)
						.fillColor(context.getResources().getColor(R.color.barva1transparentno2)));
				}
				naCenter = true;
			}
		} else {
			mapZemljevid.user.point = new LatLng(0,0);
			if (mapZemljevid.user.marker != null) {
				mapZemljevid.user.marker.remove();
				mapZemljevid.user.marker = null;
			}
			if (mapZemljevid.user.circle != null) {
				mapZemljevid.user.circle.remove();
				mapZemljevid.user.circle = null;
			}
		}
		return naCenter;
	}
	
	/**
	 * Fills the station panel from mapTelefon. It reads the views through the static activity, so
	 * it needs onCreate or onResume to have run. Unknown values are shown as the infinity string.
	 */
	public void posodobiPodatke() {
		TextView updateText = (TextView)activity.findViewById(R.id.zemljevid_bazna_ime);
		String tekst = mapTelefon.bazna.ime;
		if (tekst == "") {
			tekst = context.getString(R.string.infinity);
			updateText.setVisibility(View.GONE);
		} else {
			updateText.setVisibility(View.VISIBLE);
			updateText.setText(tekst);
		}
		
		updateText = (TextView)activity.findViewById(R.id.zemljevid_bazna_cellid);
		// A ciLong of -1 means there is no cell id. The extra pair is still appended after the
		// placeholder when its own condition holds.
		if (mapTelefon.bazna.ciLong == -1) {
			tekst = context.getString(R.string.infinity);
		} else {
			tekst = ""+mapTelefon.bazna.ciLong;
		}
		// When ciTip is 4, ciBazna and ciCelica are shown if either is above 0. Otherwise ciExtend
		// and ciShort are shown when ciExtend is above 0. For example, ciLong 123456, ciExtend 1
		// and ciShort 57920 give "123456 / 1 57920".
		if (mapTelefon.bazna.ciTip == 4) {
			if (mapTelefon.bazna.ciBazna>0 || mapTelefon.bazna.ciCelica>0) {
				tekst += " / "+mapTelefon.bazna.ciBazna+" "+mapTelefon.bazna.ciCelica;
			}
		} else {
			if (mapTelefon.bazna.ciExtend > 0) {
				tekst += " / "+mapTelefon.bazna.ciExtend+" "+mapTelefon.bazna.ciShort;
			}
		}
		updateText.setText(tekst);
		
		updateText = (TextView)activity.findViewById(R.id.zemljevid_bazna_signal);
		// For example, a signal of -85 with procentSignal 3 gives "-85 dBm / 3/4".
		if (mapTelefon.bazna.dBmSignal != -1) {
			tekst = mapTelefon.bazna.dBmSignal+" dBm / "+mapTelefon.bazna.procentSignal+"/4";
		} else {
			tekst = context.getString(R.string.infinity);
		}
		updateText.setText(tekst);
		
		updateText = (TextView)activity.findViewById(R.id.zemljevid_bazna_nacin);
		tekst = mapTelefon.bazna.nacin;
		if (mapTelefon.bazna.nacin != "") {
			// The frequency is appended only when it is known (not -1), for example "<nacin> 800
			// MHz".
			if (mapTelefon.bazna.frekvenca != -1) {
				tekst += " "+mapTelefon.bazna.frekvenca+" MHz";
			}
			updateText.setVisibility(View.VISIBLE);
			updateText.setText(tekst);
		} else {
			tekst = context.getString(R.string.infinity);
			updateText.setText(tekst);
			updateText.setVisibility(View.GONE);
		}
		
		updateText = (TextView)activity.findViewById(R.id.zemljevid_bazna_opis);
		// A new listener replaces the old one on each refresh, so a click always acts on the
		// newest snapshot. A click opens the image dialog when an image URL exists; otherwise it
		// opens the message dialog only when mcc is 293. Errors from either are shown as a toast.
		updateText.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mapTelefon.bazna.URLslika != "") {
					try {
						pridobiSliko(v.getContext());
					} catch (Exception e) {
						Toast.makeText(v.getContext(), v.getContext().getString(R.string.napaka)+" (slika)", Toast.LENGTH_LONG).show();
					}
				} else {
					if (mapTelefon.bazna.mcc == 293) {
						try {
							klicNaOpisBaznePostaje(v.getContext());
						} catch (Exception e) {
							Toast.makeText(v.getContext(), v.getContext().getString(R.string.napaka)+" (sporočilo)", Toast.LENGTH_LONG).show();
						}
					}
				}
			}

		});
		tekst = mapTelefon.bazna.opis;
		if (tekst != "") {
			updateText.setVisibility(View.VISIBLE);
			
			// The station technology text is appended on its own line when it is not empty.
			String tehn = PodatkiIzracun.getTehnologijeBazne(mapTelefon.bazna.tehnologije);
			if (tehn != "") {
				tekst += "\n"+tehn;
			}
			
			// A description containing the app's approximate-location text gets only the mcc 293
			// note. Any other description gets the distance and image-availability lines instead.
			if (tekst.contains(mapTelefon.app.pribliznaLokacija)) {
				if (mapTelefon.bazna.mcc == 293) {
					tekst += "\n"+context.getString(R.string.lokator_bazna_opis_sporocilokacija);
				}
			} else {
				if (mapTelefon.user.lokacija != null && mapTelefon.bazna.lokacija != null) {
					// The distance is shown only when both points are set and the user's accuracy
					// is under 1000, so a rough fix does not produce a misleading distance.
					if (mapTelefon.user.lokacija.latitude != 0 && mapTelefon.user.lokacija.longitude != 0 && mapTelefon.bazna.lokacija.latitude != 0 && mapTelefon.bazna.lokacija.longitude != 0 && mapTelefon.user.lokacijaNatancnost < 1000) {
						int razdalja = PodatkiIzracun.razdaljaTocki(mapTelefon.bazna.lokacija, mapTelefon.user.lokacija);
						tekst += "\n"+context.getString(R.string.razdalja)+" "+razdalja+" m";
					}
				}
				if (mapTelefon.bazna.URLslika != "") {
					tekst += "\n"+context.getString(R.string.slika_je_na_voljo);
				}
			}
			
			updateText.setText(tekst);
		} else {
			// With no description, a placeholder is shown only when the "opis_bazne" preference
			// (default true) is on and ciShort is known. Otherwise the line is hidden.
			if (nastavitve.getBoolean("opis_bazne", true)) {
				if (mapTelefon.bazna.ciShort != -1) {
					updateText.setVisibility(View.VISIBLE);
					tekst = context.getString(R.string.infinity);
					updateText.setText(tekst);
				} else {
					updateText.setVisibility(View.GONE);
				}
			} else {
				updateText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Keeps the route line in step with the user and station positions. A route is used only when
	 * both points are set, the user's accuracy is under 100 and the station's accuracy is exactly
	 * 0. If any condition fails, or the end point differs from the fetched route, the line is
	 * removed and the route is marked off.
	 */
	public void izrisiPot(LatLng zacetek, float zacetekNatancnost, LatLng konec, float konecNatancnost, String konecOpis) {
		boolean poenostavi = false;
		if (zacetek.latitude != 0 && zacetek.longitude != 0 
		 && zacetekNatancnost < 100
		 && konec.latitude != 0 && konec.longitude != 0
		 && konecNatancnost == 0) {
			// tockaStart and tockaEnd change only when a fetch finishes, so updates arriving
			// before then are compared against the older fetched points.
			if (zacetek.latitude != mapZemljevid.pot.tockaStart.latitude || zacetek.longitude != mapZemljevid.pot.tockaStart.longitude || konec.latitude != mapZemljevid.pot.tockaEnd.latitude || konec.longitude != mapZemljevid.pot.tockaEnd.longitude) {
				int zacetekRazdalja = PodatkiIzracun.razdaljaTocki(zacetek, mapZemljevid.pot.tockaStart);
				int konecRazdalja = PodatkiIzracun.razdaljaTocki(konec, mapZemljevid.pot.tockaEnd);
				// A new route is fetched only when the start moved more than 50 or the end more
				// than 10, as measured by razdaljaTocki. For example, a user 30 m from the fetched
				// start with an unchanged station keeps the current route.
				if (zacetekRazdalja > 50 || konecRazdalja > 10) {
					GoogleMapsInternetPot potTockeAsync = new GoogleMapsInternetPot(zacetek,konec,konecOpis);
					potTockeAsync.execute();
				}
			}
			
			// The line is drawn only when the fetched route ends at the current station. It is
			// redrawn only when the fetched endpoints differ from the drawn line's endpoints, so
			// repeated updates do not recreate the same polyline.
			if (konec.latitude == mapZemljevid.pot.tockaEnd.latitude && konec.longitude == mapZemljevid.pot.tockaEnd.longitude) {
				if (mapZemljevid.pot.tockaStart.latitude != mapZemljevid.pot.polylineStart.latitude || mapZemljevid.pot.tockaStart.longitude != mapZemljevid.pot.polylineStart.longitude || mapZemljevid.pot.tockaEnd.latitude != mapZemljevid.pot.polylineEnd.latitude || mapZemljevid.pot.tockaEnd.longitude != mapZemljevid.pot.polylineEnd.longitude) {
					if (mapZemljevid.pot.polyline != null) {
						mapZemljevid.pot.polyline.remove();
					}
					mapZemljevid.pot.rectOptions.color(Color.RED);
					mapZemljevid.pot.rectOptions.width(5);
					mapZemljevid.pot.polyline = googleMap.addPolyline(mapZemljevid.pot.rectOptions);
					// Records which fetched endpoints the drawn line belongs to, for the
					// comparison above.
					mapZemljevid.pot.polylineStart = mapZemljevid.pot.tockaStart;
					mapZemljevid.pot.polylineEnd = mapZemljevid.pot.tockaEnd;
				}
				mapZemljevid.pot.omogoceno = true;
			} else {
				poenostavi = true;
			}
		} else {
			poenostavi = true;
		}
		
		if (poenostavi) {
			mapZemljevid.pot.omogoceno = false;
			if (mapZemljevid.pot.polyline != null) {
				mapZemljevid.pot.polyline.remove();
				mapZemljevid.pot.polyline = null;
			}
			// Clearing the drawn endpoints makes the next matching fetch redraw the line.
			mapZemljevid.pot.polylineStart = new LatLng(0,0);
			mapZemljevid.pot.polylineEnd = new LatLng(0,0);
		}
	}
	
	/**
	 * Centres urgently, so the throttle is bypassed. When vrstaAnimacije is 1 and the stored mode
	 * is 0, mode 1 (both points) is used instead. Any other vrstaAnimacije uses the stored mode as
	 * it is, so mode 0 does not move the camera.
	 */
	public void postaviZemljevidNaSredino(int vrstaAnimacije, boolean zoom) {
		animacija = getMapsAnimacija();
		if (vrstaAnimacije == 1) {
			if (animacija == 0) {
				postaviNaCenter(1,zoom,true);
			} else {
				postaviNaCenter(animacija,zoom,true);
			}
		} else {
			postaviNaCenter(animacija,zoom,true);
		}
	}

	/**
	 * This overload uses no zoom and is not urgent, so it is subject to the 5 s and station-name
	 * throttle.
	 */
	public void postaviNaCenter(int lok) {
		postaviNaCenter(lok,false,false);
	}
	/**
	 * Moves the camera according to mode lok (1 both points, 2 user, 3 station). Zoom is at least
	 * 16, and a closer current zoom is kept; for example, a current zoom of 18 stays 18 and 12
	 * becomes 16. If no map is bound, the zoom lookup fails silently.
	 */
	public void postaviNaCenter(int lok, boolean zoom, boolean nujno) {
		float zoomSet = 16.0f;
		try {
			float zoomCurrent = googleMap.getCameraPosition().zoom;
			if (zoomCurrent > zoomSet && zoomCurrent > 0) {
				zoomSet = zoomCurrent;
			}
		} catch (Exception e) {}
		
		long sedajDatum = Calendar.getInstance().getTimeInMillis();
		String sedajBazna = mapTelefon.bazna.ime;
		boolean osvezitev = false;
		// The camera moves only when at least 5000 ms passed since the last move, the station name
		// changed, or nujno is true. For example, a non-urgent call 3 s after a move with the same
		// station does nothing.
		if (sedajDatum - zadnjaOsvezitev >= 5000 || !zadnjaBazna.equals(sedajBazna) || nujno) {
			switch (lok) {
				case 1:
					// When both points are known, the camera fits both inside 70 px padding. The
					// zoom argument is not used in this branch. If only one point is known, mode 1
					// falls back to centring on that point.
					if (mapTelefon.user.lokacija.latitude != 0 && mapTelefon.user.lokacija.longitude != 0 && mapTelefon.bazna.lokacija.latitude != 0 && mapTelefon.bazna.lokacija.longitude != 0) {
						LatLng tocka1 = mapTelefon.user.lokacija;
						LatLng tocka2 = mapTelefon.bazna.lokacija;
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						builder.include(tocka1);
						builder.include(tocka2);
						final LatLngBounds bounds = builder.build();
						nastaviMereZemljevida();
						// The bounds update that takes width and height needs a known view size.
						// Until nastaviMereZemljevida has a positive size, the fit waits for the
						// first camera change.
						if (mapSirina > 0 && mapVisina > 0) {
							googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapSirina, mapVisina, 70));
						} else {
							// Map size not known yet: wait for the first camera change before fitting bounds
							googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
								@Override
								public void onCameraChange(CameraPosition kamera) {
									// Removing the listener after the first call makes this
									// deferred fit happen only once.
									googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
									googleMap.setOnCameraChangeListener(null);
								}
							});
						}
						osvezitev = true;
					} else if (mapTelefon.user.lokacija.latitude != 0 && mapTelefon.user.lokacija.longitude != 0) {
						if (zoom) {
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapTelefon.user.lokacija, zoomSet));
						} else {
							googleMap.animateCamera(CameraUpdateFactory.newLatLng(mapTelefon.user.lokacija));
						}
						osvezitev = true;
					} else if (mapTelefon.bazna.lokacija.latitude != 0 && mapTelefon.bazna.lokacija.longitude != 0) {
						if (zoom) {
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapTelefon.bazna.lokacija, zoomSet));
						} else {
							googleMap.animateCamera(CameraUpdateFactory.newLatLng(mapTelefon.bazna.lokacija));
						}
						osvezitev = true;
					}
					break;
					
				case 2:
					if (mapTelefon.user.lokacija.latitude != 0 && mapTelefon.user.lokacija.longitude != 0) {
						if (zoom) {
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapTelefon.user.lokacija, zoomSet));
						} else {
							googleMap.animateCamera(CameraUpdateFactory.newLatLng(mapTelefon.user.lokacija));
						}
						osvezitev = true;
					}
					break;
					
				case 3:
					if (mapTelefon.bazna.lokacija.latitude != 0 && mapTelefon.bazna.lokacija.longitude != 0) {
						if (zoom) {
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapTelefon.bazna.lokacija, zoomSet));
						} else {
							googleMap.animateCamera(CameraUpdateFactory.newLatLng(mapTelefon.bazna.lokacija));
						}
						osvezitev = true;
					}
					break;
			}
			// The throttle time and station name are updated only when the camera actually moved,
			// so a call with no usable point does not block the next one.
			if (osvezitev) {
				zadnjaOsvezitev = sedajDatum;
				zadnjaBazna = sedajBazna;
			}
		}
	}
	
	/**
	 * Parses the string preference "maps_animacija", which defaults to "1". A value that cannot be
	 * parsed gives 0, which means no automatic centring.
	 */
	public int getMapsAnimacija() {
		int pozicija = 0;
		try {
			pozicija = Integer.parseInt(nastavitve.getString("maps_animacija", "1"));
		} catch (Exception e) {}
		return pozicija;
	}

	/**
	 * Reads the map view's current size. A missing view or a size of 0 (not laid out yet) keeps
	 * the last good values.
	 */
	public void nastaviMereZemljevida() {
		int sirina = 0,visina = 0;
		try {
			View v = findViewById(R.id.fragment_google_maps);
			sirina = v.getWidth();
			visina = v.getHeight();
		} catch (Exception e) {}
		if (sirina > 0 && visina > 0) {
			mapSirina = sirina;
			mapVisina = visina;
		}
	}
	
	/**
	 * Handles the camera's return while the message dialog's button exists. A successful result
	 * shows the prepared file name. Any other result clears the photo path and name, so nothing is
	 * attached.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case ACTION_TAKE_PHOTO_BACK_MAP: {
			try {
				if (inputSlikaGumb != null) {
					if (resultCode == RESULT_OK) {
						if (trenutnaSlikaImeGM != null) {
							inputSlikaGumb.setText(trenutnaSlikaImeGM);
						} else {
							inputSlikaGumb.setText(context.getString(R.string.sporocilo_slika_nislike));
						}
					} else {
						trenutnaSlikaPotGM = null;
						trenutnaSlikaImeGM = null;
						inputSlikaGumb.setText(context.getString(R.string.sporocilo_slika_nislike));
					}
				}
			} catch (Exception e) {}
			break;
		}
		}
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_zemljevid, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Returns RESULT_OK to the caller and finishes.
			case android.R.id.home:
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				onStop();
				break;
				
			case R.id.meni_sporocilo:
				klicNaOpisBaznePostaje(this);
				break;
				
			case R.id.meni_center:
				postaviZemljevidNaSredino(1,true);
				break;
				
			// Opens the centring-mode dialog, which saves "maps_animacija" and applies it at once.
			case R.id.meni_animacija:
				izbiraLokacijeNaCenter();
				break;
				
			case R.id.meni_tipzemljevida:
				izbiraTipaZemljevida();
				break;
				
			case R.id.meni_pot:
				prikaziOpisPoti();
				break;

			case R.id.meni_virilokacije:
				// Opens the system location source settings.
				Intent intentGPS = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intentGPS);
				break;
		}
	    return true;
	}
	
	/**
	 * Finishes without setting a result, so the caller receives the default RESULT_CANCELED,
	 * unlike the home button.
	 */
	@Override
	public void onBackPressed() {
		finish();
		
	}
	
	/**
	 * The snapshot is always stored, so the panel refresh in onResume shows the latest data even
	 * if updates arrived while paused. Drawing happens only while active with a bound map, and any
	 * exception during drawing is ignored.
	 */
	@Override
	public void osveziPodatkeInterface(PodatkiTelefon podatkiTelefon) {
		mapTelefon = podatkiTelefon;
		if (aktivnost && googleMap != null) {
			try {
				novaPosodobitev();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Called from the periodic runnable. The map closes itself once LokatorActivity reports that
	 * its listener is no longer active.
	 */
	public void preveriAktivnostPoslusalcev() {
		if (!LokatorActivity.poslusalecAktivnen) {
			finish();
		}		
	}
	
	@Override
	public void onPause() { 
		super.onPause();
		aktivnost = false;
		// Refreshes the panel from the last stored snapshot, since updates are no longer drawn
		// after aktivnost is set false.
		posodobiPodatke();
	}

	@Override
	public void onResume() { 
		super.onResume();
		// The flag is set before the panel refresh so that later callbacks draw again.
		// nastaviGoogleMaps does nothing unless onDestroy cleared the map.
		aktivnost = true;
		nastaviGoogleMaps();
		context = getBaseContext();
		activity = this;
		posodobiPodatke();
	}

	@Override
	public void onStart() { 
		super.onStart();
	}

	@Override
	public void onStop() { 
		super.onStop();
		aktivnost = false;
	}

	@Override
	public void onDestroy() { 
		aktivnost = false;
		// Clearing the static map makes the next onCreate bind the new fragment's map. Removing
		// the callbacks stops the periodic check.
		googleMap = null;
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	
	/**
	 * Builds an HTML summary of the last fetched route: start and end addresses, length, duration
	 * and numbered steps. If either endpoint is unset, or reading the route throws (for example,
	 * when none was fetched), a default text is shown instead, chosen by whether mcc is 293.
	 */
	public void prikaziOpisPoti() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.pot_naslov));
	   
		LayoutInflater inflaterD = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutD = inflaterD.inflate(R.xml.besedilo_dialog,null);
	   
		TextView inputBesedilo = (TextView) layoutD.findViewById(R.id.pot_besedilo);

		boolean defaultObvestilo = false;
		try {
			PodatkiPot pot = mapZemljevid.pot.podatkiGM;
			if (pot.zacetek.latitude != 0 && pot.zacetek.longitude != 0 && pot.konec.latitude != 0 && pot.konec.longitude != 0) {
				String tekst = "";

				tekst += "<p><b><big>"+getString(R.string.pot_zacetnatocka)+":</big></b><br>";
				tekst += pot.zacetekNaslov+"</p>";
				tekst += "<p><b><big>"+getString(R.string.pot_koncnatocka)+":</big></b><br>";
				tekst += getString(R.string.pot_baznapostaja)+" <b>"+pot.potEndOpis+"</b>, ";
				tekst += pot.konecNaslov+"</p>";
				tekst += "<p><b>"+getString(R.string.pot_dolzinapoti)+":</b> ";
				tekst += pot.dolzinaPotiString+"<br>";
				tekst += "<b>"+getString(R.string.pot_castrajanje)+":</b> ";
				tekst += pot.casPotiString+"</p>";
				
				tekst += "<p><b><big>"+getString(R.string.pot_opispoti)+":</big></b></p>";
				for (int i=0; i<pot.koraki.size(); i++) {
					PodatkiPot.Korak korak = pot.koraki.get(i);
					tekst += "<p>"+(i+1)+". "+korak.potOpisHtml+" ("+korak.dolzinaPotiString+")</p>";
				}
				inputBesedilo.setText(Html.fromHtml(tekst));
			} else {
				defaultObvestilo = true;
			}
		} catch (Exception e) {
			defaultObvestilo = true;
		}
		
		if (defaultObvestilo) {
			if (mapTelefon.bazna.mcc == 293) {
				inputBesedilo.setText(getString(R.string.pot_neobstaja));
			} else {
				inputBesedilo.setText(getString(R.string.pot_slovenijaonly));
			}
		}

		alert.setView(layoutD);
	   
		alert.setNegativeButton(getString(R.string.preklici), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
	   
		alert.show();
	}	
	
	/**
	 * Offers the four centring modes as radio buttons whose ids 0 to 3 equal the stored mode
	 * values.
	 */
	public void izbiraLokacijeNaCenter() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final RadioGroup radioGroup = new RadioGroup(this);
	    RadioButton radioButton0 = new RadioButton(this);
	    RadioButton radioButton1 = new RadioButton(this);
	    RadioButton radioButton2 = new RadioButton(this);
	    RadioButton radioButton3 = new RadioButton(this);
	    
	    alert.setTitle(getString(R.string.map_list_animate_naslov));
	    String[] besede = getResources().getStringArray(R.array.map_list_animate_name);
	    radioButton0.setText(besede[0]); radioButton0.setId(0);
	    radioButton1.setText(besede[1]); radioButton1.setId(1);
	    radioButton2.setText(besede[2]); radioButton2.setId(2);
	    radioButton3.setText(besede[3]); radioButton3.setId(3);
	    nastavitve = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    
	    radioGroup.addView(radioButton0,0);
	    radioGroup.addView(radioButton1,1);
	    radioGroup.addView(radioButton2,2);
	    radioGroup.addView(radioButton3,3);
	    
	    // "-1" is the default, so with no saved mode no button is checked.
	    int lokacijaAnimacija = Integer.parseInt(nastavitve.getString("maps_animacija", "-1"));
		if (lokacijaAnimacija != -1) {
			radioGroup.check(lokacijaAnimacija);
		}

	    alert.setView(radioGroup);
	   
	    alert.setPositiveButton(getString(R.string.shrani), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		// If nothing is checked, getCheckedRadioButtonId returns -1 and "-1" is stored,
	    		// which no centring case matches. The new mode is applied right away, without
	    		// zoom.
	    		int indexAnimacija = radioGroup.getCheckedRadioButtonId();
	    		nastavitve.edit().putString("maps_animacija", ""+indexAnimacija).commit();
	    		
	    		postaviZemljevidNaSredino(0,false);
	    	}
	    });
	   
	    alert.setNegativeButton(getString(R.string.preklici), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		dialog.cancel();
	    	}
	    });
	   
	    alert.show();
	}
	
	/**
	 * Offers the three map types as radio buttons whose ids 0 to 2 equal the "maps_tip" values.
	 * This local tipZemljevida hides the static field of the same name.
	 */
	public void izbiraTipaZemljevida() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final RadioGroup radioGroup = new RadioGroup(this);
	    RadioButton radioButton0 = new RadioButton(this);
	    RadioButton radioButton1 = new RadioButton(this);
	    RadioButton radioButton2 = new RadioButton(this);
	    
	    alert.setTitle(getString(R.string.map_list_type_naslov));
	    String[] besede = getResources().getStringArray(R.array.map_list_type_name);
	    radioButton0.setText(besede[0]); radioButton0.setId(0);
	    radioButton1.setText(besede[1]); radioButton1.setId(1);
	    radioButton2.setText(besede[2]); radioButton2.setId(2);
	    nastavitve = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    radioGroup.addView(radioButton0,0);
	    radioGroup.addView(radioButton1,1);
	    radioGroup.addView(radioButton2,2);
	    
		int tipZemljevida = nastavitve.getInt("maps_tip", 1);
		if (tipZemljevida >= 0 && tipZemljevida <= 2) {
			radioGroup.check(tipZemljevida);
		}
	    
	    alert.setView(radioGroup);
	   
	    alert.setPositiveButton(getString(R.string.shrani), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	              	// Stores the checked id, or -1 when nothing is checked, which
	              	// nastaviTipZemljevida treats as hybrid. The type is then applied to the map
	              	// at once.
	              	int indexTip = radioGroup.getCheckedRadioButtonId();
	              	nastavitve.edit().putInt("maps_tip", indexTip).commit();
	              	
	              	nastaviTipZemljevida();
	          }
	    });
	   
	    alert.setNegativeButton(getString(R.string.preklici), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton) {
	              dialog.cancel();
	          }
	    });
	   
	    alert.show();
	}
	
	/**
	 * Shows the station image in a dialog. The download starts before the dialog appears, and the
	 * task fills the dialog's views when it finishes.
	 */
	public void pridobiSliko(Context contextGet) {
		AlertDialog.Builder alert = new AlertDialog.Builder(contextGet);
		alert.setTitle(mapTelefon.bazna.ime);
	   
		LayoutInflater inflaterD = (LayoutInflater) contextGet.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutD = inflaterD.inflate(R.xml.slika_dialog,null);
	   
		TextView inputTekst = (TextView) layoutD.findViewById(R.id.slikadialog_tekst);
		ProgressBar inputBar = (ProgressBar) layoutD.findViewById(R.id.slikadialog_progressBar);
		ImageView inputSlika = (ImageView) layoutD.findViewById(R.id.slikadialog_slika);
		
		new DownloadImageTask(contextGet,inputSlika,inputBar,inputTekst).execute(mapTelefon.bazna.URLslika);

		alert.setView(layoutD);
	   
		alert.setNegativeButton(contextGet.getString(R.string.preklici), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
	   
		alert.show();
	}
	/**
	 * Downloads one image URL off the UI thread into the views of the image dialog.
	 */
	private class DownloadImageTask extends AsyncTask<String, Integer, Bitmap> {
		ImageView bmImage; ProgressBar bmProgressBar; TextView bmText; Context bmContext;
	    public DownloadImageTask(Context bmContext, ImageView bmImage, ProgressBar bmProgressBar, TextView bmText) {
	        this.bmImage = bmImage; this.bmProgressBar = bmProgressBar; this.bmText = bmText; this.bmContext = bmContext;
	    }

		@Override
	    protected void onPreExecute() {
	    	// Only the loading text is visible while the download runs.
	    	bmProgressBar.setVisibility(View.GONE);
	    	bmText.setVisibility(View.VISIBLE);
	    	bmText.setText(bmContext.getString(R.string.slika_se_nalaga));
		}
	    
	    @Override
	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap slika = null;
	        HttpURLConnection connection = null;
	        try {
	            URL url = new URL(urldisplay);
	            connection = (HttpURLConnection) url.openConnection();
	            InputStream is = connection.getInputStream();
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            slika = BitmapFactory.decodeStream(is, null, options);
	            is.close();
	        } catch (Exception e) {
	        } finally {
	            if (connection != null) connection.disconnect();
	        }
	        return slika;
	    }
	    
	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	          bmProgressBar.setProgress(progress[0]);
	          bmText.setText(progress[0]+" %");
	    }
	    
	    @Override
	    protected void onPostExecute(Bitmap result) {
	    	// A null result leaves the error text visible. Otherwise the text is hidden and the
	    	// image is shown.
	    	bmProgressBar.setVisibility(View.GONE);
	    	if (result == null) {
	    		bmText.setText(bmContext.getString(R.string.slika_bazne_error));
	    	} else {
	    		bmText.setVisibility(View.GONE);
	    		bmImage.setVisibility(View.VISIBLE);
	    		bmImage.setImageBitmap(result);
	    	}
	    }
	}

	/**
	 * Shows the message form for the current station. Name and email are prefilled from
	 * preferences and the subject from the station name. A photo button appears only when the
	 * phone reports a camera, and it works only when an app can handle ACTION_IMAGE_CAPTURE.
	 */
	public void klicNaOpisBaznePostaje(Context contextGet) {
		AlertDialog.Builder alert = new AlertDialog.Builder(contextGet);
		if (mapTelefon.phone.fotoaparat) {
			alert.setTitle(contextGet.getString(R.string.sporocilo_posljisporocilosliko_naslov));
		} else {
			alert.setTitle(contextGet.getString(R.string.sporocilo_posljisporocilo_naslov));
		}
	   
		LayoutInflater inflaterD = (LayoutInflater) contextGet.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutD = inflaterD.inflate(R.xml.sporocilo_dialog,null);
	   
		final EditText inputIme = (EditText) layoutD.findViewById(R.id.sporocilodialog_ime);
		final EditText inputEmail = (EditText) layoutD.findViewById(R.id.sporocilodialog_email);
		final EditText inputNaslov = (EditText) layoutD.findViewById(R.id.sporocilodialog_naslov);
		final EditText inputBesedilo = (EditText) layoutD.findViewById(R.id.sporocilodialog_besedilo);
		// Stored in the static field so that onActivityResult can show the chosen file name on
		// this button.
		inputSlikaGumb = (Button) layoutD.findViewById(R.id.sporocilodialog_slika);
		
		String imeSet = nastavitve.getString("nadimek", "");
		inputIme.setText(imeSet);
		String emailSet = nastavitve.getString("email", "");
		inputEmail.setText(emailSet);
		String naslovSet = mapTelefon.bazna.ime;
		inputNaslov.setText(naslovSet);

		if (mapTelefon.phone.fotoaparat) {
			inputSlikaGumb.setVisibility(View.VISIBLE);
			inputSlikaGumb.setBackgroundColor(Color.TRANSPARENT);
			if (trenutnaSlikaImeGM != null) {
				inputSlikaGumb.setText(trenutnaSlikaImeGM);
			} else {
				inputSlikaGumb.setText(contextGet.getString(R.string.sporocilo_slika_nislike));
			}
			String intentName = MediaStore.ACTION_IMAGE_CAPTURE;
			if(PodatkiIzracun.isIntentAvailable(contextGet, intentName)) {
				inputSlikaGumb.setOnClickListener(new View.OnClickListener() {
					// Creates the target file through PodatkiIzracun.ustvariSliko and records its
					// path and name for the attachment.
					private File nastaviSliko() throws IOException {
						File f = PodatkiIzracun.ustvariSliko();
						trenutnaSlikaPotGM = f.getAbsolutePath();
						trenutnaSlikaImeGM = f.getName();
						return f;
					}

					@Override
					public void onClick(View view) {
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						try {
							File f = nastaviSliko();
							trenutnaSlikaPotGM = f.getAbsolutePath();
							trenutnaSlikaImeGM = f.getName();
							// The camera is told to write into the prepared file, so the
							// attachment is read from trenutnaSlikaPotGM after sending. If the
							// file cannot be created, the intent is still sent, but with no path
							// recorded.
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
						} catch (IOException e) {
							e.printStackTrace();
							trenutnaSlikaPotGM = null;
							trenutnaSlikaImeGM = null;
						}
						try {
							// The intent is started on the static activity, so the result comes
							// back to onActivityResult. If no activity can start it, the path is
							// cleared and a try-later text is shown.
							activity.startActivityForResult(takePictureIntent, ACTION_TAKE_PHOTO_BACK_MAP);
						} catch (Exception e) {
							trenutnaSlikaPotGM = null;
							trenutnaSlikaImeGM = null;
							inputSlikaGumb.setText(context.getString(R.string.sporocilo_slika_poskusitekasneje));
						}
					}
				});
			} else {
				inputSlikaGumb.setText(context.getString(R.string.sporocilo_slika_poskusitekasneje));
			}
		} else {
			inputSlikaGumb.setVisibility(View.GONE);
		}
	   
		alert.setView(layoutD);
	   
		alert.setPositiveButton(context.getString(R.string.sporocilo_poslji), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The trimmed name and email are saved to preferences so the next message is
				// prefilled.
				String ime = inputIme.getText().toString().trim();
				nastavitve.edit().putString("nadimek", ime).commit();
				String email = inputEmail.getText().toString().trim();
				nastavitve.edit().putString("email", email).commit();
				// Extra details from PodatkiIzracun.sporociloDodatneInformacije, tagged
				// "zemljevid", are appended to the subject.
				String naslov = inputNaslov.getText().toString()+PodatkiIzracun.sporociloDodatneInformacije(mapTelefon,"zemljevid");
				String besedilo = inputBesedilo.getText().toString();
				ArrayList<PodatkiPriloga> priloge = new ArrayList<PodatkiPriloga>();
				try {
					// A photo is attached only when both its path and name are set and the Base64
					// text is non-empty. Any failure while reading it sends the message without an
					// attachment.
					if (trenutnaSlikaPotGM != null && trenutnaSlikaImeGM != null) {
						String slikaString = Base64.encodeToString(PodatkiIzracun.pridobiSlikoByteFile(trenutnaSlikaPotGM, mapTelefon.app.trenutnaSlikaZmanjsajVelikost), Base64.DEFAULT);
						if (slikaString.length() > 0) {
							PodatkiPriloga priloga = new PodatkiPriloga(trenutnaSlikaImeGM, "jpg", slikaString);
							priloge.add(priloga);
						}
					}
				} catch (Exception e) {}
				
				try {
					JSONObject JSON = new JSONObject();
					// The request is wrapped as {"sporociloRequest": ...} and sent with kind
					// "sporocilo", which onPostExecute checks to choose the failure toast.
					JSONObject sporociloJSON = PodatkiJSON.sporociloRequest(ime,email,naslov,besedilo,priloge);
					JSON.put("sporociloRequest", sporociloJSON);
					posljiNaSpletniStreznikMap(JSON,"sporocilo");
				} catch (Exception e) {}

		        // The photo state and button are cleared whether or not sending started, so the
		        // next dialog starts with no attachment.
		        trenutnaSlikaPotGM = null;
		        trenutnaSlikaImeGM = null;
		        inputSlikaGumb = null;
			}
		});
	   
		alert.setNegativeButton(context.getString(R.string.preklici), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
	            // Cancelling drops the photo choice and the button, just like sending does.
	            trenutnaSlikaPotGM = null;
	            trenutnaSlikaImeGM = null;
	            inputSlikaGumb = null;
			}
		});
	   
		alert.show();	
	}
	
	/**
	 * Adds the phone data under "podatki" to the given request and sends it with its kind on a
	 * background task. Errors while building or starting the task are ignored.
	 */
	public void posljiNaSpletniStreznikMap(JSONObject JSON, String vrsta) {
		try {
	    	SpletniStreznikMapInternet spletniStreznik = new SpletniStreznikMapInternet();
			JSONObject podatkiJSON = PodatkiJSON.podatki(mapTelefon);
			JSON.put("podatki", podatkiJSON);
			spletniStreznik.execute(JSON.toString(), vrsta);
		} catch (Exception e) {}
	}
	/**
	 * Runs one request to the web server. In the result, index 0 is read as the reply and index 1
	 * as the request kind.
	 */
	private class SpletniStreznikMapInternet extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... parametri) {
			return PodatkiIzracun.pridobiIzSpletnegaStreznika(parametri);
		}

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		@Override
		protected void onPostExecute(String[] stringReceive) {
			String stringToast = "";
			int casPrikazaToast = Toast.LENGTH_LONG;
			boolean napaka = false;
			
			if (stringReceive[0].contains("error")) {
				napaka = true;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(stringReceive[0]);
					if (jsonObject.has("sporociloResponse")) {
						try {
							JSONObject sporociloResponseJSON = jsonObject.getJSONObject("sporociloResponse");
					        boolean sporociloUspesno = sporociloResponseJSON.getBoolean("odgovor");
					        if (sporociloUspesno) {
					        	stringToast = context.getString(R.string.lokator_sporocilo_poslano);
					        } else {
					        	stringToast = context.getString(R.string.lokator_sporocilo_ni_poslano);
					        }
							Toast.makeText(context, stringToast, casPrikazaToast).show();
						} catch (Exception e) {}
				    }
				} catch (Exception e) {
					napaka = true;
				}
			}
			if (napaka) {
				if (stringReceive[1].contains("sporocilo")) {
					stringToast = getString(R.string.lokator_sporocilo_ni_poslano);
					Toast.makeText(getBaseContext(), stringToast, casPrikazaToast).show();
				}
			}
		}
	}
	
	/**
	 * Fetches a route between two points in the background for izrisiPot and stores the result as
	 * the drawable route.
	 */
	private class GoogleMapsInternetPot extends AsyncTask<String, Void, PodatkiPot> {
		private LatLng tockaStartGM = new LatLng(0,0);
		private LatLng tockaEndGM = new LatLng(0,0);
		private String tockaEndOpisGM = "";
		
		private GoogleMapsInternetPot(LatLng tockaStart, LatLng tockaEnd, String tockaEndOpis) {
			tockaStartGM = tockaStart;
			tockaEndGM = tockaEnd;
			tockaEndOpisGM = tockaEndOpis;
		}
		
		@Override
		protected PodatkiPot doInBackground(String... parametri) {
			// The phone's language is passed along with both points and the station description.
			return PodatkiIzracun.pridobiPotGoogleMaps(tockaStartGM,tockaEndGM,tockaEndOpisGM,mapTelefon.phone.jezik);
		}

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		@Override
		protected void onPostExecute(PodatkiPot result) {
			PolylineOptions rectOptionsPot = new PolylineOptions();
			rectOptionsPot.add(result.zacetek);
			
			for (int i=0; i<result.koraki.size(); i++) {
				PodatkiPot.Korak korak = result.koraki.get(i);
				for (int j=0; j<korak.tocke.size(); j++) {
					LatLng tockaGet = korak.tocke.get(j);
					rectOptionsPot.add(tockaGet);
				}
			}
			
			rectOptionsPot.add(result.konec);
			
			mapZemljevid.pot.podatkiGM = result;
			mapZemljevid.pot.rectOptions = rectOptionsPot;
			// The endpoints stored are the ones this fetch was made for. If the station changed
			// meanwhile, izrisiPot sees a different end and removes the line instead of drawing
			// it.
			mapZemljevid.pot.tockaStart = tockaStartGM;
			mapZemljevid.pot.tockaEnd = tockaEndGM;

			// Redraws right away, so izrisiPot can draw the new line once the fetched end matches
			// the current station.
			novaPosodobitev();
		}
	}
}
