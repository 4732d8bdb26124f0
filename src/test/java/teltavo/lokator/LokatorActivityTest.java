/*
 * Robolectric tests of the app as started from its main screen, plus static helpers that the other
 * test classes import. zazeni builds LokatorActivity, feeds a place and a cell through Naprava and
 * waits until the server's station is in bazneSeznam. zemljevid clicks the map item and builds the
 * map from the intent just started; googleMap, marker and tekst read what was drawn. mojTelefon
 * and poslusalecAktivnen are static, so one test's data stays visible to the next until an
 * onCreate or a test replaces mojTelefon.
 */
package teltavo.lokator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import streznik.Streznik;

/**
 * The app as a user starts it: the main screen, its menu, the map it opens and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LokatorActivityTest {
	@Before
	public void streznik() throws Exception {
		// Runs before each test, so the station request made by zazeni gets an answer.
		Streznik.zazeni();
	}

	/** Starts the main screen with the phone at a place and on a cell, and waits for the station. */
	static LokatorActivity zazeni(double lat, double lng, float natancnost, int mcc, int mnc, int ci, int lac, String tip) throws Exception {
		// setup runs onCreate, so the listeners are registered before the place and the cell are
		// set.
		LokatorActivity lokator = Robolectric.buildActivity(LokatorActivity.class).setup().get();
		Naprava.lokacija(lat, lng, natancnost, "gps");
		Naprava.celica(mcc, mnc, ci, lac, tip, -75);
		// Uses the same match as osveziPodatke, so the wait ends when the answer is stored; the
		// test fails if pocakaj gives up.
		assertTrue(Naprava.pocakaj(() -> LokatorActivity.mojTelefon.bazneSeznam.stream().anyMatch(b -> b.equals(LokatorActivity.mojTelefon))));
		return lokator;
	}

	/** Opens the map from the main menu. */
	static ActivityController<GoogleMapsActivity> zemljevid(LokatorActivity lokator) {
		shadowOf(lokator).clickMenuItem(R.id.meni_maps);
		// Built from the intent the main screen started, so the map gets what the main screen put
		// into it.
		return Robolectric.buildActivity(GoogleMapsActivity.class, shadowOf(lokator).getNextStartedActivity()).setup();
	}

	static GoogleMap googleMap(Activity zemljevid) {
		return ((MapFragment) zemljevid.getFragmentManager().findFragmentById(R.id.fragment_google_maps)).getMap();
	}

	static Marker marker(GoogleMap map, String naslov) {
		// Null when no marker has that title, and a caller then fails on getPosition.
		return map.getMarkers().stream().filter(m -> naslov.equals(m.getTitle())).findFirst().orElse(null);
	}

	static String tekst(Activity aktivnost, int id) {
		// Throws when the id is not a TextView in that activity.
		return ((TextView) aktivnost.findViewById(id)).getText().toString();
	}

	@Test
	public void glavniZaslonKazeIzracunanoBaznoPostajo() throws Exception {
		LokatorActivity lokator = zazeni(46.54, 15.67, 20, 293, 40, 12345, 100, "EDGE");
		assertEquals("Si.mobil SI", tekst(lokator, R.id.lokator_operater));
		assertEquals("MB234", tekst(lokator, R.id.lokator_bazna_ime));
		assertEquals("GSM 1800 MHz", tekst(lokator, R.id.lokator_bazna_nacin));
		// The cell has no extended part, so the CID shows only 12345.
		assertEquals("12345", tekst(lokator, R.id.lokator_info_CellIdentity_tekst));
		assertEquals("100", tekst(lokator, R.id.lokator_info_TrackingAreaCode_tekst));
		// The -75 dBm that zazeni gives every cell reads as full strength, 4 of 4.
		assertEquals("-75 dBm / 4/4", tekst(lokator, R.id.lokator_info_signal_tekst));
		assertEquals("20 m (GPS)", tekst(lokator, R.id.lokator_mojalokacija_natancnost_tekst));
		assertEquals("Maribor, Tezno, stolp ob železnici\n2G: GSM, GPRS, EDGE\n3G: UMTS, HSPA", tekst(lokator, R.id.lokator_bazna_opis));

		// Tapping the notice count starts the notices screen.
		lokator.findViewById(R.id.lokator_obvestila_sporocilo).performClick();
		assertEquals(ObvestilaActivity.class.getName(), shadowOf(lokator).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void zemljevidKazeLokacijoInDobiNaslednjoOsvezitev() throws Exception {
		// The phone at 46.05,14.50 with 30 m accuracy, shown with a marker and a circle of that
		// radius.
		LokatorActivity lokator = zazeni(46.05, 14.50, 30, 293, 40, 12355, 100, "EDGE");
		ActivityController<GoogleMapsActivity> zemljevid = zemljevid(lokator);
		GoogleMap map = googleMap(zemljevid.get());
		Marker jaz = marker(map, lokator.getString(R.string.moja_lokacija));
		assertEquals(new LatLng(46.05, 14.50), jaz.getPosition());
		assertTrue(map.getCircles().stream().anyMatch(c -> c.getCenter().equals(jaz.getPosition()) && c.getRadius() == 30));

		// No wait follows, so the map must redraw within the refresh that the new fix hands on.
		Naprava.lokacija(46.06, 14.51, 12, "network");
		Marker premaknjen = marker(map, lokator.getString(R.string.moja_lokacija));
		// The old marker is replaced, not moved, and the new snippet carries the accuracy and the
		// provider.
		assertEquals(new LatLng(46.06, 14.51), premaknjen.getPosition());
		assertTrue(premaknjen.getSnippet().contains("12 m (network)"));
		assertFalse(map.getMarkers().contains(jaz));
		zemljevid.pause().stop().destroy();

		// A closed map checks no more, so stopping the listeners later does not reach it.
		shadowOf(lokator).clickMenuItem(R.id.meni_zapri);
		// Moves the main looper 61 seconds on before checking the destroyed map.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(zemljevid.get().isFinishing());
	}

	@Test
	public void zapriUstaviPoslusalceInZapreZemljevid() throws Exception {
		LokatorActivity lokator = zazeni(46.54, 15.67, 20, 293, 40, 12345, 100, "EDGE");
		ActivityController<GoogleMapsActivity> zemljevid = zemljevid(lokator);
		shadowOf(lokator).clickMenuItem(R.id.meni_zapri);
		// Close clears the flag and finishes the main screen.
		assertFalse(LokatorActivity.poslusalecAktivnen);
		assertTrue(lokator.isFinishing());

		// With the listeners gone, a new cell and fix leave mojTelefon at the first station and
		// place.
		Naprava.celica(293, 40, 22345, 100, "EDGE", -75);
		Naprava.lokacija(46.0, 14.0, 5, "gps");
		assertEquals("MB234", LokatorActivity.mojTelefon.bazna.ime);
		assertEquals(new LatLng(46.54, 15.67), LokatorActivity.mojTelefon.user.lokacija);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one more second on the main looper, the map that stayed open has finished.
		assertTrue(zemljevid.get().isFinishing());
		zemljevid.pause().stop().destroy();
	}

	@Test
	public void meniOdpreZaslone() throws Exception {
		// No place or cell is set, since opening these screens needs neither.
		LokatorActivity lokator = Robolectric.buildActivity(LokatorActivity.class).setup().get();
		// The two arrays pair each menu item with the screen it must start.
		int[] meni = {R.id.meni_sporocilo, R.id.meni_mobilnitrg, R.id.meni_nastavitve};
		Class<?>[] zasloni = {SporociloActivity.class, MobilniTrgActivity.class, NastavitveActivity.class};
		for (int i = 0; i < meni.length; i++) {
			shadowOf(lokator).clickMenuItem(meni[i]);
			assertEquals(zasloni[i].getName(), shadowOf(lokator).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void nastavitevJeToKarBeretaSporociloInZemljevid() throws Exception {
		// The values set here are written to the shared preferences that the map and the message
		// screen read later.
		NastavitveActivity nastavitve = Robolectric.buildActivity(NastavitveActivity.class).setup().get();
		((EditTextPreference) nastavitve.findPreference("nadimek")).setText("Ana");
		((ListPreference) nastavitve.findPreference("maps_animacija")).setValue("3");

		LokatorActivity lokator = zazeni(46.54, 15.67, 20, 293, 40, 12345, 100, "EDGE");
		ActivityController<GoogleMapsActivity> zemljevid = zemljevid(lokator);
		// The list value "3" is read by the map as the number 3.
		assertEquals(3, zemljevid.get().getMapsAnimacija());
		zemljevid.pause().stop().destroy();

		SporociloActivity sporocilo = Robolectric.buildActivity(SporociloActivity.class, new Intent()).setup().get();
		((TextView) sporocilo.findViewById(R.id.sporocilo_besedilo)).setText("Pozdrav");
		sporocilo.findViewById(R.id.sporocilo_poslji).performClick();
		// The reply greets the nickname set above.
		assertTrue(Naprava.pocakaj(() -> tekst(sporocilo, R.id.sporocilo_rezultat).startsWith("Hvala, Ana.")));
	}

	@Test
	public void obvestilaInMobilniTrgBrezPodatkov() {
		// A fresh object with no notices and no operator information, so both screens show their
		// empty text.
		LokatorActivity.mojTelefon = new PodatkiTelefon();
		ObvestilaActivity obvestila = Robolectric.buildActivity(ObvestilaActivity.class).setup().get();
		assertEquals(obvestila.getString(R.string.obvestilo_brez_obvestil), tekst(obvestila, R.id.obvestila_vsa));
		MobilniTrgActivity trg = Robolectric.buildActivity(MobilniTrgActivity.class).setup().get();
		assertEquals(trg.getString(R.string.mobilnitrg_brez_obvestil), tekst(trg, R.id.mobilnitrg_vse));
	}
}
