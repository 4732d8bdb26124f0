/*
 * Keeps a home-screen widget showing the serving mobile cell, redrawn whenever the phone reports a
 * cell change. onStartCommand reads two settings from the default shared preferences, registers a
 * phone state listener and draws once. Each listener callback then calls spremeniZaslon, which
 * fills the shared PodatkiTelefon through preberiCelico and then rebuilds the widget views in
 * spremeniVidez. preberiCelico takes the cell from the CellInfo list when that gives a positive
 * ciLong, and otherwise from the operator string and CellLocation. It then adds the network type,
 * an optional PodatkiBeta override and the operator lookup. The telephony manager, listener,
 * preferences and widget data are static, so they persist across starts of the service.
 */
package teltavo.lokator;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import java.util.List;

public class Widget1Service extends Service {

	/**
	 * Reassigned on each start; preberiCelico reads the cell through it on every redraw.
	 */
	private static TelephonyManager tm = null;
	/**
	 * Static so a later start can unregister the listener that the previous start registered
	 * before replacing it.
	 */
	private static MyPhoneStateListener tmListener = null;
	private static SharedPreferences nastavitve;
	/**
	 * Single data holder, created once with the class, which preberiCelico overwrites and
	 * spremeniVidez reads.
	 */
	private static PodatkiTelefon mojWidget1 = new PodatkiTelefon();
	/**
	 * Background choice from the widget_ozadje preference: 1 gives a plain background with white
	 * text, 2 a plain one with black text, and any other value keeps the operator look.
	 */
	private int ozadjeBarva = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The listener of an earlier start stops before the new one listens.
		if (tmListener != null) tm.listen(tmListener, PhoneStateListener.LISTEN_NONE);
		tmListener = new MyPhoneStateListener();
		nastavitve = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The setting defaults to false when absent and is stored on mojWidget1.app.
		if (nastavitve.getBoolean("omogocen_cell_info", false)) {
			mojWidget1.app.omogocenCellInfo = true;
		} else {
			mojWidget1.app.omogocenCellInfo = false;
		}
		try {
			// The preference is kept as a string; a missing key yields "0", and any unparsable
			// value falls back to 0, the operator look.
			ozadjeBarva = Integer.parseInt(nastavitve.getString("widget_ozadje", "0"));
		} catch (Exception e) {
			ozadjeBarva = 0;
		}
		// CellInfo callbacks exist only from API 17; older devices listen for cell location
		// changes alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (mojWidget1.app.omogocenCellInfo) {
				tm.listen(tmListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CELL_INFO);
			} else {
				tm.listen(tmListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CELL_INFO);
			}
		} else {
			tm.listen(tmListener, PhoneStateListener.LISTEN_CELL_LOCATION);
		}
		// Draws at once so the widget is current without waiting for the first callback.
		spremeniZaslon(getApplicationContext());
		// START_STICKY asks the system to recreate the service after it is killed, so listening
		// starts again.
		return START_STICKY;
	} //public int onStartCommand(Intent intent, int flags, int startId)

	@Override
	public IBinder onBind(final Intent intent) {
		// Started-only service; binding returns no interface.
		return null;
	}//public IBinder onBind(final Intent intent)

	/**
	 * Inner class so the callbacks can reach the service's context and spremeniZaslon; a cell info
	 * change and a cell location change both trigger the same full redraw.
	 */
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCellInfoChanged(List<CellInfo> cellInfo) {
			super.onCellInfoChanged(cellInfo);
			spremeniZaslon(getApplicationContext());
		}//public void onCellInfoChanged(List<CellInfo> cellInfo)

		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
			spremeniZaslon(getApplicationContext());
		}//public void onCellLocationChanged (CellLocation location)
	} // class MyPhoneStateListener extends PhoneStateListener

	/**
	 * The cell must be read into mojWidget1 before spremeniVidez builds the views from it.
	 */
	public void spremeniZaslon(Context context) {
		preberiCelico(tm, mojWidget1);
		spremeniVidez(context);
	}

	/**
	 * Reads the registered cell into podatki.bazna: IDs, mcc, mnc, mode, connection, generation,
	 * and the operator's country, name, station name, cell and frequency. LokatorActivity reads
	 * the cell with it too.
	 */
	public static void preberiCelico(TelephonyManager tm, PodatkiTelefon podatki) {
		boolean pridobljenCellInfo = false;
		// spremenljivke
		CellLocation cellLocation;

		// The CellInfo list is tried first; a ciLong of 0 or less means PodatkiCelica found
		// nothing usable there, so the CellLocation path below runs instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {  // uporabimo API za CellInfo (samo API 17+)
			List<CellInfo> cellInfo = tm.getAllCellInfo();
			PodatkiCelica podatkiCelica = new PodatkiCelica(cellInfo);
			if (podatkiCelica.ciLong > 0) {  // API 17+ je najverjetneje primeren
				podatki.bazna.mcc = podatkiCelica.mcc;
				podatki.bazna.mnc = podatkiCelica.mnc;
				podatki.bazna.ciLong = podatkiCelica.ciLong;
				podatki.bazna.ciShort = podatkiCelica.ciShort;
				podatki.bazna.ciExtend = podatkiCelica.ciExtend;
				podatki.bazna.ciBazna = podatkiCelica.ciBazna;
				podatki.bazna.ciCelica = podatkiCelica.ciCelica;
				podatki.bazna.tac = podatkiCelica.tac;
				podatki.bazna.ciTip = podatkiCelica.ciTip;
				pridobljenCellInfo = true;
			}
		}
		// mcc and mnc are parsed from the operator string and the IDs come from getCellLocation;
		// when PodatkiIzracun.celicaLTE returns true, ciTip becomes 4, the value spremeniVidez
		// checks before showing ciBazna and ciCelica.
		if (!pridobljenCellInfo) { // mcc mnc
			// mcc in mnc iz MccMnc vira ali TelephonyManager
			String MccMncNetwork = tm.getNetworkOperator();
			podatki.bazna.mcc = PodatkiIzracun.getMcc(MccMncNetwork);
			podatki.bazna.mnc = PodatkiIzracun.getMnc(MccMncNetwork);

			cellLocation = tm.getCellLocation();
			PodatkiCelica podatkiCelica = new PodatkiCelica(cellLocation);
			podatki.bazna.ciLong = podatkiCelica.ciLong;
			podatki.bazna.ciShort = podatkiCelica.ciShort;
			podatki.bazna.ciExtend = podatkiCelica.ciExtend;
			podatki.bazna.ciBazna = podatkiCelica.ciBazna;
			podatki.bazna.ciCelica = podatkiCelica.ciCelica;
			podatki.bazna.tac = podatkiCelica.tac;
			podatki.bazna.ciTip = podatkiCelica.ciTip;
			if (PodatkiIzracun.celicaLTE(podatki)) {
				podatki.bazna.ciTip = 4;
			}
		}
		// pridobimo tip celice
		int tipNacin = tm.getNetworkType();
		// nacin, povezava, generacija
		podatki.bazna.nacin = PodatkiIzracun.getNetworkTypeNacin(tipNacin);
		podatki.bazna.povezava = PodatkiIzracun.getNetworkTypePovezava(tipNacin);
		podatki.bazna.generacija = PodatkiIzracun.getNetworkTypeGeneracija(tipNacin);

		// Beta operater
		if (podatki.bazna.mcc == 310 && podatki.bazna.mnc == 260) {
			PodatkiBeta beta = new PodatkiBeta();
			if (beta.omogoceno) {
				podatki.bazna.ciExtend = beta.ciExtend;
				podatki.bazna.ciShort = beta.ciShort;
				podatki.bazna.ciLong = beta.ciLong;
				podatki.bazna.ciBazna = beta.ciBazna;
				podatki.bazna.ciCelica = beta.ciCelica;
				podatki.bazna.tac = beta.tac;
				podatki.bazna.mcc = beta.mcc;
				podatki.bazna.mnc = beta.mnc;
				podatki.bazna.nacin = beta.nacin;
				podatki.bazna.povezava = beta.povezava;
				podatki.bazna.generacija = beta.generacija;
				podatki.bazna.ciTip = beta.ciTip;
				podatki.bazna.beta = true;
			}
		}

		// pridobitev naslednjih podatkov (mcc/mnc) pod bazna
		PodatkiOperater podatkiOperater = new PodatkiOperater(podatki);
		podatki.bazna.drzava = podatkiOperater.drzava;
		podatki.bazna.operater = podatkiOperater.operater;
		podatki.bazna.ime = podatkiOperater.imeBazne;
		podatki.bazna.nacin = podatkiOperater.nacin;
		podatki.bazna.celica = podatkiOperater.celica;
		podatki.bazna.frekvenca = podatkiOperater.frekvenca;
	}

	/**
	 * Starts from the default logo, background and colour with the station name as text, then
	 * picks an operator look by mcc and mnc. It falls back to cell IDs when there is no name and
	 * resets to the default look when no text remains. Last, it applies the background preference
	 * and pushes the views.
	 */
	private void spremeniVidez(Context context) {

		// privzeti videz
		int slika = R.drawable.logo_lokator;
		int ozadje = R.drawable.ozadje_teltavo;
		int barva = getResources().getColor(R.color.barva1);
		String tekst = mojWidget1.bazna.ime;
		// mcc = 293 (Slovenija)
		if (mojWidget1.bazna.mcc == 293) {
			switch (mojWidget1.bazna.mnc) {
				case 40:
					slika = R.drawable.logo_simobil;
					ozadje = R.drawable.ozadje_simobil;
					barva = Color.WHITE;
					break;
				case 41:
					// Example: tac 50 or tac 65534 gets the operator look; tac 120 keeps the
					// default look.
					if (!(mojWidget1.bazna.tac >= 100 && mojWidget1.bazna.tac != 65534)) {  // tac 100 in več (razen 65534) ostane brez logotipa
						slika = R.drawable.logo_mobitel;
						ozadje = R.drawable.ozadje_mobitel;
						barva = Color.WHITE;
					}
					break;
				case 64:
					slika = R.drawable.logo_t2;
					ozadje = R.drawable.ozadje_t2;
					barva = Color.WHITE;
					break;
				case 70:
					slika = R.drawable.logo_tusmobil;
					ozadje = R.drawable.ozadje_tusmobil;
					barva = Color.WHITE;
					break;
				default:
					break;
			}
			// mcc = 216 (Madžarska)
		} else if (mojWidget1.bazna.mcc == 216) {
			switch (mojWidget1.bazna.mnc) {
				case 1:
					slika = R.drawable.logo_telenor;
					ozadje = R.drawable.ozadje_telenor;
					barva = Color.BLACK;
					break;
				case 30:
					slika = R.drawable.logo_tmobile;
					ozadje = R.drawable.ozadje_tmobile;
					barva = Color.WHITE;
					break;
				case 70:
					slika = R.drawable.logo_vodafone;
					ozadje = R.drawable.ozadje_vodafone;
					barva = Color.WHITE;
					break;
				default:
					break;
			}
			// mcc = 219 (Hrvaška)
		} else if (mojWidget1.bazna.mcc == 219) {
			switch (mojWidget1.bazna.mnc) {
				case 1:
					slika = R.drawable.logo_tmobile;
					ozadje = R.drawable.ozadje_tmobile;
					barva = Color.WHITE;
					break;
				case 2:
					slika = R.drawable.logo_tele2;
					ozadje = R.drawable.ozadje_tele2;
					barva = Color.BLACK;
					break;
				case 10:
					slika = R.drawable.logo_vip;
					ozadje = R.drawable.ozadje_vip;
					barva = Color.BLACK;
					break;
				default:
					break;
			}
			// mcc = 220 (Srbija)
		} else if (mojWidget1.bazna.mcc == 220) {
			switch (mojWidget1.bazna.mnc) {
				case 1:
					slika = R.drawable.logo_telenor;
					ozadje = R.drawable.ozadje_telenor;
					barva = Color.BLACK;
					break;
				case 5:
					slika = R.drawable.logo_vip;
					ozadje = R.drawable.ozadje_vip;
					barva = Color.BLACK;
					break;
				default:
					break;
			}
			// mcc = 222 (Italija)
		} else if (mojWidget1.bazna.mcc == 222) {
			switch (mojWidget1.bazna.mnc) {
				case 10:
					slika = R.drawable.logo_vodafone;
					ozadje = R.drawable.ozadje_vodafone;
					barva = Color.WHITE;
					break;
				default:
					break;
			}
			// mcc = 232 (Avstrija)
		} else if (mojWidget1.bazna.mcc == 232) {
			switch (mojWidget1.bazna.mnc) {
				case 3:
					slika = R.drawable.logo_tmobile;
					ozadje = R.drawable.ozadje_tmobile;
					barva = Color.WHITE;
					break;
				default:
					break;
			}
			// mcc = 294 (Makedonija)
		} else if (mojWidget1.bazna.mcc == 294) {
			switch (mojWidget1.bazna.mnc) {
				case 1:
					slika = R.drawable.logo_tmobile;
					ozadje = R.drawable.ozadje_tmobile;
					barva = Color.WHITE;
					break;
				case 3:
					slika = R.drawable.logo_vip;
					ozadje = R.drawable.ozadje_vip;
					barva = Color.BLACK;
					break;
				default:
					break;
			}
			// mcc = 297 (Črna Gora)
		} else if (mojWidget1.bazna.mcc == 297) {
			switch (mojWidget1.bazna.mnc) {
				case 1:
					slika = R.drawable.logo_telenor;
					ozadje = R.drawable.ozadje_telenor;
					barva = Color.BLACK;
					break;
				case 2:
					slika = R.drawable.logo_tmobile;
					ozadje = R.drawable.ozadje_tmobile;
					barva = Color.WHITE;
					break;
				default:
					break;
			}
		} else if (mojWidget1.bazna.mcc == 310 && mojWidget1.bazna.mnc == 260) {
			tekst = "Android";
		}
		// brez imena bazne izpiši ID celice
		if (tekst == "") {
			if (mojWidget1.bazna.ciTip == 4) {
				if (mojWidget1.bazna.ciBazna > 0 || mojWidget1.bazna.ciCelica > 0) { // če je vsaj eden večji od 0
					tekst = mojWidget1.bazna.ciBazna + " " + mojWidget1.bazna.ciCelica;
				}
			} else {
				if (mojWidget1.bazna.ciShort > 0) { // če je večji od 0
					tekst = "" + mojWidget1.bazna.ciShort;
					if (mojWidget1.bazna.ciExtend > 0) { // če je tudi še CI_extend večji od 0
						tekst = "" + mojWidget1.bazna.ciExtend + " " + tekst;
					}
				}
			}
		}
		// Empty text or a lone "0" counts as no data, and the operator look chosen above is
		// dropped with it.
		if (tekst.equals("") || tekst.equals("0")) {  // ni podatka: privzeti tekst in videz
			tekst = getString(R.string.widget1_tekst);
			slika = R.drawable.logo_lokator;
			ozadje = R.drawable.ozadje_teltavo;
			barva = getResources().getColor(R.color.barva1);
		}
		// Applied after the operator choice so the preference overrides its background and text
		// colour, but not its logo.
		switch (ozadjeBarva) {
			case 1:
				ozadje = R.drawable.ozadje_brez;
				barva = Color.WHITE;
				break;
			case 2:
				ozadje = R.drawable.ozadje_brez;
				barva = Color.BLACK;
				break;
			default:
				break;
		}
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget1_layout);
		views.setTextColor(R.id.widgetTekst, barva);
		views.setTextViewText(R.id.widgetTekst, tekst);
		// The second line shows povezava when generacija, cast to int, equals ciTip, and nacin
		// otherwise; for example generacija 4 with ciTip 4 shows povezava, and generacija 3 with
		// ciTip 4 shows nacin. With no povezava, a fixed string is shown.
		if (mojWidget1.bazna.povezava != "") {
			views.setTextColor(R.id.widgetPovezavaTekst, barva);
			if ((int) mojWidget1.bazna.generacija == mojWidget1.bazna.ciTip) {
				views.setTextViewText(R.id.widgetPovezavaTekst, mojWidget1.bazna.povezava);
			} else {
				views.setTextViewText(R.id.widgetPovezavaTekst, mojWidget1.bazna.nacin);
			}
		} else {
			views.setTextColor(R.id.widgetPovezavaTekst, barva);
			views.setTextViewText(R.id.widgetPovezavaTekst, getString(R.string.widget1_tekst2));
		}
		views.setImageViewResource(R.id.widgetSlika, slika);
		views.setInt(R.id.widgetOzadje, "setBackgroundResource", ozadje);
		// Interface za odpiranje aplikacije ob kliku (onClick listener)
		Intent intent = new Intent(context, LokatorActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.widgetOzadje, pendingIntent);
		// Posodobi widget
		ComponentName appWidget = new ComponentName(context, Widget1.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(appWidget, views);
	}//private void spremeniVidez(Context context)
}//public class Widget1Service extends Service
