/*
 * Runs the main screen. onCreate fills the shared static mojTelefon with phone, app and SIM facts,
 * then registers one phone-state listener and GPS and network location listeners; every callback
 * ends in osveziPodatke. osveziPodatke rereads the cell and looks the station up in
 * mojTelefon.bazneSeznam. On a miss it sends one request through SpletniStreznikInternet, whose
 * answer appends to that list, swaps in new notices and operator lists and calls osveziPodatke
 * again. Each refresh redraws the text views and passes mojTelefon to podatkiPosiljanje when it is
 * set, and the close item unregisters everything.
 */
package teltavo.lokator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen and the app's start: it fills mojTelefon, listens to the cell and the location,
 * asks the app's server about each new base station and hands every refresh on.
 */
public class LokatorActivity extends Activity {
	/**
	 * The one data object that every screen reads.
	 */
	public static PodatkiTelefon mojTelefon = new PodatkiTelefon();
	/**
	 * True while the phone-state and location listeners are registered.
	 */
	public static boolean poslusalecAktivnen = false;
	/**
	 * Gets each refreshed mojTelefon; the map registers itself here.
	 */
	public static PodatkiPosiljanje podatkiPosiljanje = null;
	/**
	 * Set just before a station request starts and cleared first thing in onPostExecute, whatever
	 * the answer; while it is set, a miss in osveziPodatke sends nothing.
	 */
	private boolean poizvedbaVTeku = false;
	/**
	 * Only nadimek and email are read from it, once in onCreate, so a later change in the settings
	 * reaches mojTelefon.user only when this activity is created again.
	 */
	private SharedPreferences nastavitve;
	/**
	 * tm and lm are set in onCreate and used by osveziPodatke and the close item, so neither works
	 * before onCreate has run.
	 */
	private TelephonyManager tm;
	private LocationManager lm;

	/**
	 * All three callbacks ignore their argument and do a full refresh that reads the cell afresh
	 * through tm, so one cell change can cause several refreshes in a row.
	 */
	private PhoneStateListener tmListener = new PhoneStateListener() {
		@Override
		public void onCellLocationChanged(CellLocation location) {
			osveziPodatke();
		}

		@Override
		public void onCellInfoChanged(List<CellInfo> cellInfo) {
			osveziPodatke();
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			osveziPodatke();
		}
	};

	private LocationListener lmListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location lokacija) {
			// The fix is copied into mojTelefon.user before the refresh, so the screen and the
			// receiver it is handed to see the new position.
			mojTelefon.user.lokacija = new LatLng(lokacija.getLatitude(), lokacija.getLongitude());
			mojTelefon.user.lokacijaNatancnost = lokacija.getAccuracy();
			mojTelefon.user.lokacijaPonudnik = lokacija.getProvider();
			if (LocationManager.GPS_PROVIDER.equals(lokacija.getProvider())) {
				mojTelefon.user.lokacijaPonudnikOpis = getString(R.string.lokacija_ponudnik_gps);
			} else {
				mojTelefon.user.lokacijaPonudnikOpis = getString(R.string.lokacija_ponudnik_network);
			}
			osveziPodatke();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// A new object on every creation, so stations, notices and location from an earlier
		// instance are not carried over.
		mojTelefon = new PodatkiTelefon();
		nastavitve = PreferenceManager.getDefaultSharedPreferences(this);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Telefon
		DisplayMetrics zaslon = getResources().getDisplayMetrics();
		mojTelefon.phone.jezik = Locale.getDefault().getLanguage();
		mojTelefon.phone.zaslonWidth = zaslon.widthPixels;
		mojTelefon.phone.zaslonHeight = zaslon.heightPixels;
		mojTelefon.phone.zaslonDensity = zaslon.densityDpi;
		mojTelefon.phone.fotoaparat = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

		// Aplikacija
		try {
			// versionCode goes to app.id and versionName to app.ime; if the lookup throws, both
			// keep what PodatkiTelefon gave them.
			PackageInfo paket = getPackageManager().getPackageInfo(getPackageName(), 0);
			mojTelefon.app.id = paket.versionCode;
			mojTelefon.app.ime = paket.versionName;
		} catch (Exception e) {}

		// Uporabnik
		String MccMncSim = tm.getSimOperator();
		mojTelefon.user.mccSim = PodatkiIzracun.getMcc(MccMncSim);
		mojTelefon.user.mncSim = PodatkiIzracun.getMnc(MccMncSim);
		mojTelefon.user.imeOperaterjaSim = tm.getSimOperatorName();
		// Both fall back to an empty string while the user has not filled them in on the settings
		// screen.
		mojTelefon.user.ime = nastavitve.getString("nadimek", "");
		mojTelefon.user.email = nastavitve.getString("email", "");

		// Tapping the notice count opens the notices screen.
		findViewById(R.id.lokator_obvestila_sporocilo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LokatorActivity.this, ObvestilaActivity.class));
			}
		});

		// Cell location, cell info and signal strength changes all go to tmListener.
		tm.listen(tmListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CELL_INFO | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		// A provider that the phone lacks is skipped.
		for (String ponudnik : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				// At most one update per 5000 ms and no minimum distance; both providers feed the
				// same listener, so the latest fix from either one wins.
				lm.requestLocationUpdates(ponudnik, 5000, 0, lmListener);
			} catch (Exception e) {}
		}
		// Set once registration is done; only the close item clears it.
		poslusalecAktivnen = true;
		// The first draw, before any callback, uses only what onCreate gathered; no cell has been
		// read yet.
		prikaziPodatke();
	}

	/**
	 * onPostExecute swaps in new list objects rather than filling these, so a caller that keeps a
	 * returned list does not see later notices or operator information.
	 */
	public static List<PodatkiObvestila> pridobiObvestila() {
		return mojTelefon.app.obvestila;
	}

	public static ArrayList<PodatkiInformacijeOperaterji> pridobiPodatkeZaMobilniTrg() {
		return mojTelefon.app.informacijeOperaterji;
	}

	public static String pridobiJezikTelefona() {
		return mojTelefon.phone.jezik;
	}

	/**
	 * Reads the cell as the widget does, takes signal and pci from the registered cell, fills the
	 * station from bazneSeznam or asks the server for it, then shows the data and hands it on.
	 */
	public void osveziPodatke() {
		// Runs first, so the lookup below compares the stations with mojTelefon as it stands after
		// the cell just read.
		Widget1Service.preberiCelico(tm, mojTelefon);
		PodatkiCelica podatkiCelica = new PodatkiCelica(tm.getAllCellInfo());
		mojTelefon.bazna.dBmSignal = podatkiCelica.dBmSignal;
		mojTelefon.bazna.procentSignal = podatkiCelica.procentSignal;
		mojTelefon.bazna.pci = podatkiCelica.pci;

		// Linear search; the first stored station that equals mojTelefon wins, so a duplicate
		// appended later is never used.
		PodatkiBazaBaznihPostaj najdena = null;
		for (PodatkiBazaBaznihPostaj bazna : mojTelefon.bazneSeznam) {
			if (bazna.equals(mojTelefon)) {
				najdena = bazna;
				break;
			}
		}
		// A station that the server has not described yet shows nothing of the one before. One
		// request at a time; its answer refreshes again, and so asks for a station that changed
		// meanwhile.
		if (najdena == null) {
			// Empty texts, -1 codes, a 0,0 location, zero accuracy and no technologies; these are
			// copied into mojTelefon.bazna below like a found station.
			najdena = new PodatkiBazaBaznihPostaj("", -1, -1, "", new LatLng(0, 0), 0, "", new PodatkiBazneTehnologije(false), null, false);
			if (!poizvedbaVTeku) {
				try {
					JSONObject JSON = new JSONObject();
					JSON.put("podatki", PodatkiJSON.podatki(mojTelefon));
					JSON.put("baznaPostajaRequest", PodatkiJSON.baznaPostajaRequest(mojTelefon));
					// Set before execute, so a callback arriving while the task starts sends no
					// second request.
					poizvedbaVTeku = true;
					// The task keeps the mcc and mnc of this moment, and the stored station gets
					// them even if the cell has changed before the answer comes; "bazna" goes to
					// pridobiIzSpletnegaStreznika with the JSON.
					new SpletniStreznikInternet(mojTelefon.bazna.mcc, mojTelefon.bazna.mnc).execute(JSON.toString(), "bazna");
				} catch (Exception e) {}
			}
		}
		// Copied on every refresh, found or placeholder, so the station fields always follow the
		// current cell.
		mojTelefon.bazna.lokacija = najdena.lokacija;
		mojTelefon.bazna.lokacijaNatancnost = najdena.lokacijaNatancnost;
		mojTelefon.bazna.opis = najdena.opisBazne;
		mojTelefon.bazna.URLslika = najdena.URLslika;
		mojTelefon.bazna.tehnologije = najdena.tehnologije;

		prikaziPodatke();
		// While no receiver is registered the refresh updates only this screen.
		if (podatkiPosiljanje != null) {
			podatkiPosiljanje.osveziPodatkeInterface(mojTelefon);
		}
	}

	private void prikaziPodatke() {
		PodatkiTelefon.BaznaPostaja bazna = mojTelefon.bazna;
		// This string stands for any value still at -1 or empty.
		String neznano = getString(R.string.infinity);
		// trim drops the space left when one part is empty, so an empty operator and "SI" show
		// just "SI".
		nastaviTekst(R.id.lokator_operater, (bazna.operater + " " + bazna.drzava).trim());
		nastaviTekst(R.id.lokator_bazna_ime, bazna.ime.length() > 0 ? bazna.ime : neznano);
		// A frequency of -1 is left out; "GSM" with 1800 shows "GSM 1800 MHz", and with -1 just
		// "GSM".
		nastaviTekst(R.id.lokator_bazna_nacin, bazna.nacin + (bazna.frekvenca != -1 ? " " + bazna.frekvenca + " MHz" : ""));
		String tehnologije = PodatkiIzracun.getTehnologijeBazne(bazna.tehnologije);
		nastaviTekst(R.id.lokator_bazna_opis, bazna.opis + (tehnologije.length() > 0 ? "\n" + tehnologije : ""));

		// Type 4 adds its station and cell parts when either is above 0, other types add ciExtend
		// and ciShort only when ciExtend is above 0; so ciLong 12345 with ciExtend 0 shows just
		// "12345".
		String celica = bazna.ciLong == -1 ? neznano : "" + bazna.ciLong;
		if (bazna.ciTip == 4 && (bazna.ciBazna > 0 || bazna.ciCelica > 0)) {
			celica += " / " + bazna.ciBazna + " " + bazna.ciCelica;
		} else if (bazna.ciTip != 4 && bazna.ciExtend > 0) {
			celica += " / " + bazna.ciExtend + " " + bazna.ciShort;
		}
		nastaviTekst(R.id.lokator_info_CellIdentity_tekst, celica);
		nastaviTekst(R.id.lokator_info_TrackingAreaCode_tekst, bazna.tac == -1 ? neznano : "" + bazna.tac);
		// procentSignal is shown out of 4, so -75 and 4 give "-75 dBm / 4/4".
		nastaviTekst(R.id.lokator_info_signal_tekst, bazna.dBmSignal == -1 ? neznano : bazna.dBmSignal + " dBm / " + bazna.procentSignal + "/4");
		// An empty provider means no fix yet; the accuracy is cut to whole metres, so 20.0 from
		// GPS shows "20 m (GPS)".
		nastaviTekst(R.id.lokator_mojalokacija_natancnost_tekst, mojTelefon.user.lokacijaPonudnik.length() == 0 ? neznano
				: (int) mojTelefon.user.lokacijaNatancnost + " m (" + mojTelefon.user.lokacijaPonudnikOpis + ")");
		nastaviTekst(R.id.lokator_obvestila_sporocilo, getString(R.string.obvestilo_stevilo_1) + " " + mojTelefon.app.obvestila.size());
	}

	/**
	 * Each id passed must name a TextView in R.layout.main, or the cast throws.
	 */
	private void nastaviTekst(int id, String tekst) {
		((TextView) findViewById(id)).setText(tekst);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.meni_maps:
				startActivity(new Intent(this, GoogleMapsActivity.class));
				break;

			case R.id.meni_sporocilo:
				startActivity(new Intent(this, SporociloActivity.class));
				break;

			case R.id.meni_mobilnitrg:
				startActivity(new Intent(this, MobilniTrgActivity.class));
				break;

			case R.id.meni_nastavitve:
				startActivity(new Intent(this, NastavitveActivity.class));
				break;

			case R.id.meni_zapri:
				// Both listeners are stopped before finish, so no later callback changes the
				// static data; the flag is public for other screens.
				tm.listen(tmListener, PhoneStateListener.LISTEN_NONE);
				lm.removeUpdates(lmListener);
				poslusalecAktivnen = false;
				finish();
				break;
		}
		// Ids not listed also return true and do nothing.
		return true;
	}

	/**
	 * Text read from the answer keeps the literal "" for an empty value, as the screens test
	 * empty text by identity.
	 */
	private static String besedilo(JSONObject json, String kljuc) {
		String tekst = json.optString(kljuc, "");
		return tekst.length() > 0 ? tekst : "";
	}

	/**
	 * Sends the station request to the app's server. The answer adds the station to bazneSeznam
	 * and replaces the notices and the operator information; an "error" answer changes nothing.
	 */
	private class SpletniStreznikInternet extends AsyncTask<String, Void, String[]> {
		/**
		 * The network codes of the request, given to the station stored from the answer.
		 */
		private int mcc, mnc;

		private SpletniStreznikInternet(int mccZahteve, int mncZahteve) {
			mcc = mccZahteve;
			mnc = mncZahteve;
		}

		@Override
		protected String[] doInBackground(String... parametri) {
			// Runs off the main thread; only the first element of the result is read, as the JSON
			// answer.
			return PodatkiIzracun.pridobiIzSpletnegaStreznika(parametri);
		}

		@Override
		protected void onPostExecute(String[] stringReceive) {
			// Cleared before any parsing, so an error or an unreadable answer still lets the next
			// refresh send a new request.
			poizvedbaVTeku = false;
			try {
				JSONObject jsonObject = new JSONObject(stringReceive[0]);
				if (jsonObject.has("error")) {
					// No refresh follows, so the placeholder stays until the next listener
					// callback asks again.
					return;
				}
				// A missing tehnologije, latitude, longitude or natancnost throws into the catch
				// and stores nothing; a missing technology flag reads as false.
				JSONObject bazna = jsonObject.getJSONObject("baznaPostajaResponse");
				JSONObject tehnologije = bazna.getJSONObject("tehnologije");
				// Appended without a duplicate check; osveziPodatke uses only the first match.
				mojTelefon.bazneSeznam.add(new PodatkiBazaBaznihPostaj(besedilo(bazna, "imeBazne"), mcc, mnc,
						besedilo(bazna, "opisBazne"), new LatLng(bazna.getDouble("latitude"), bazna.getDouble("longitude")),
						(float) bazna.getDouble("natancnost"), besedilo(bazna, "URLslika"),
						new PodatkiBazneTehnologije(tehnologije.optBoolean("GSM"), tehnologije.optBoolean("GPRS"), tehnologije.optBoolean("EDGE"), tehnologije.optBoolean("UMTS"), tehnologije.optBoolean("HSPA"), tehnologije.optBoolean("HSPAP"), tehnologije.optBoolean("LTE")),
						new PodatkiBazneFrekvence(), false));

				// The list is built fully and then swapped in; an answer without this array keeps
				// the previous notices.
				JSONArray obvestilaJSON = jsonObject.optJSONArray("obvestila");
				if (obvestilaJSON != null) {
					List<PodatkiObvestila> obvestila = new ArrayList<PodatkiObvestila>();
					for (int i = 0; i < obvestilaJSON.length(); i++) {
						JSONObject obvestilo = obvestilaJSON.getJSONObject(i);
						Calendar datum = Calendar.getInstance();
						// datum is read as epoch milliseconds.
						datum.setTimeInMillis(obvestilo.getLong("datum"));
						obvestila.add(new PodatkiObvestila(datum, besedilo(obvestilo, "naslov"), besedilo(obvestilo, "besedilo"), besedilo(obvestilo, "jezik")));
					}
					mojTelefon.app.obvestila = obvestila;
				}

				JSONArray informacijeJSON = jsonObject.optJSONArray("informacijeOperaterji");
				if (informacijeJSON != null) {
					ArrayList<PodatkiInformacijeOperaterji> informacije = new ArrayList<PodatkiInformacijeOperaterji>();
					for (int i = 0; i < informacijeJSON.length(); i++) {
						JSONObject operater = informacijeJSON.getJSONObject(i);
						PodatkiInformacijeOperaterji informacija = new PodatkiInformacijeOperaterji(besedilo(operater, "ime"));
						// An operator without elementi throws: the station and notices are already
						// stored, but the operator list is not replaced and no refresh follows.
						JSONArray elementi = operater.getJSONArray("elementi");
						for (int j = 0; j < elementi.length(); j++) {
							informacija.dodajElement(besedilo(elementi.getJSONObject(j), "izbira"), besedilo(elementi.getJSONObject(j), "vrednost"));
						}
						informacije.add(informacija);
					}
					mojTelefon.app.informacijeOperaterji = informacije;
				}
			} catch (Exception e) {
				return;
			}
			// This refresh finds the new station in bazneSeznam and shows it.
			osveziPodatke();
		}
	}
}
