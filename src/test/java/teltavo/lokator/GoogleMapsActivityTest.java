/*
 * Robolectric tests of the map as it stands after the main screen has a known cell and place. Each
 * test starts the local test server, brings the main screen to a cell with the helpers from
 * LokatorActivityTest and waits until that station is stored. It then opens the map through the
 * main menu and reads the map object from its fragment. Results that arrive later are awaited with
 * Naprava.pocakaj. Every test ends by pausing, stopping and destroying the map activity.
 */
package teltavo.lokator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static teltavo.lokator.LokatorActivityTest.googleMap;
import static teltavo.lokator.LokatorActivityTest.marker;
import static teltavo.lokator.LokatorActivityTest.tekst;
import static teltavo.lokator.LokatorActivityTest.zazeni;
import static teltavo.lokator.LokatorActivityTest.zemljevid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import streznik.Streznik;

/**
 * The map with what the servers give: the station, its picture, the route and messages.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapsActivityTest {
	@Before
	public void streznik() throws Exception {
		Streznik.zazeni();
	}

	@Test
	public void znanaBaznaPostajaZOpisomTehnologijamiInRazdaljo() throws Exception {
		// The phone at 46.54,15.67 with 500 m accuracy, on cell 12345 in area 100.
		ActivityController<GoogleMapsActivity> zemljevid = zemljevid(zazeni(46.5400, 15.6700, 500, 293, 40, 12345, 100, "EDGE"));
		GoogleMap map = googleMap(zemljevid.get());
		// The station marker stands at the station's stored place, not at the phone.
		assertEquals(new LatLng(46.5392, 15.6740), marker(map, "MB234").getPosition());
		String opis = tekst(zemljevid.get(), R.id.zemljevid_bazna_opis);
		// The expected distance comes from the same helper; 46.5392,15.674 to 46.54,15.67 is about
		// 306 m east-west and 89 m north-south, near 319 m, which the range check below also
		// bounds.
		int razdalja = PodatkiIzracun.razdaljaTocki(new LatLng(46.5392, 15.6740), new LatLng(46.54, 15.67));
		// The map description adds the distance and the picture note after the text and
		// technologies the main screen shows.
		assertEquals("Maribor, Tezno, stolp ob železnici\n2G: GSM, GPRS, EDGE\n3G: UMTS, HSPA\nRazdalja: " + razdalja + " m\nSlika je na voljo.", opis);
		assertTrue(razdalja > 300 && razdalja < 330);
		zemljevid.pause().stop().destroy();
	}

	@Test
	public void neznanaBaznaPostajaNaPriblizniLokaciji() throws Exception {
		// A cell this test treats as unknown, with the phone at 46.1,14.9 and 40 m accuracy.
		ActivityController<GoogleMapsActivity> zemljevid = zemljevid(zazeni(46.1000, 14.9000, 40, 293, 40, 12365, 100, "EDGE"));
		GoogleMap map = googleMap(zemljevid.get());
		// The station marker sits on the phone's reported place.
		assertEquals(new LatLng(46.1, 14.9), marker(map, "MB236").getPosition());
		// The phone's circle and the station's, whose accuracy is the one report's distance and accuracy.
		assertEquals(2, map.getCircles().stream().filter(c -> c.getCenter().equals(new LatLng(46.1, 14.9)) && c.getRadius() == 40).count());
		String opis = tekst(zemljevid.get(), R.id.zemljevid_bazna_opis);
		// An approximate station gets the approximate-location wording, ends with the reporting
		// prompt and draws no route.
		assertTrue(opis.contains("približna lokacija"));
		assertTrue(opis.endsWith(zemljevid.get().getString(R.string.lokator_bazna_opis_sporocilokacija)));
		assertTrue(map.getPolylines().isEmpty());
		zemljevid.pause().stop().destroy();
	}

	@Test
	public void potDoTocneBaznePostaje() throws Exception {
		// The phone at 46.53,15.65 with 20 m accuracy, away from station MB234.
		ActivityController<GoogleMapsActivity> zemljevid = zemljevid(zazeni(46.5300, 15.6500, 20, 293, 40, 12345, 100, "EDGE"));
		GoogleMap map = googleMap(zemljevid.get());
		// The last route to this station shows until the one from the phone's place arrives.
		assertTrue(Naprava.pocakaj(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().get(0).equals(new LatLng(46.53, 15.65))));
		// The route starts at the phone and ends at the station.
		List<LatLng> tocke = map.getPolylines().get(0).getPoints();
		assertEquals(new LatLng(46.53, 15.65), tocke.get(0));
		assertEquals(new LatLng(46.5392, 15.674), tocke.get(tocke.size() - 1));

		// The route menu item opens a dialog whose text names the station and lists the steps.
		shadowOf(zemljevid.get()).clickMenuItem(R.id.meni_pot);
		String opis = besedilo(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pot_besedilo));
		assertTrue(opis, opis.contains("Bazna postaja MB234, 46.5392,15.674"));
		assertTrue(opis, opis.contains("1. Pojdite naravnost do 46.5392,15.674"));
		zemljevid.pause().stop().destroy();
	}

	@Test
	public void dotikOpisaOdpreSlikoBaznePostaje() throws Exception {
		ActivityController<GoogleMapsActivity> zemljevid = zemljevid(zazeni(46.5400, 15.6700, 20, 293, 40, 12345, 100, "EDGE"));
		// Tapping the description opens the picture dialog; the image view turns visible only once
		// the picture has loaded, and 64 is the width of the picture the test server gives.
		zemljevid.get().findViewById(R.id.zemljevid_bazna_opis).performClick();
		ImageView slika = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.slikadialog_slika);
		assertTrue(Naprava.pocakaj(() -> slika.getVisibility() == View.VISIBLE));
		assertEquals(64, slika.getDrawable().getIntrinsicWidth());
		zemljevid.pause().stop().destroy();
	}

	@Test
	public void sporociloSSlikoIzZemljevida() throws Exception {
		Naprava.kamera();
		ActivityController<GoogleMapsActivity> zemljevid = zemljevid(zazeni(46.5400, 15.6700, 20, 293, 40, 12345, 100, "EDGE"));
		Activity map = zemljevid.get();

		shadowOf(map).clickMenuItem(R.id.meni_sporocilo);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.sporocilodialog_ime)).setText("Bojan");
		((EditText) dialog.findViewById(R.id.sporocilodialog_email)).setText("bojan@example.org");
		((EditText) dialog.findViewById(R.id.sporocilodialog_besedilo)).setText("Antena je na drugi strani ceste.");
		// The photo button starts an activity for result with an EXTRA_OUTPUT uri; the test plays
		// the camera by writing a 40 by 30 JPEG there and returning RESULT_OK.
		dialog.findViewById(R.id.sporocilodialog_slika).performClick();
		Intent fotografiraj = shadowOf(map).getNextStartedActivityForResult().intent;
		Uri izhod = fotografiraj.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream slika = map.getContentResolver().openOutputStream(izhod)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, slika);
		}
		shadowOf(map).receiveResult(fotografiraj, Activity.RESULT_OK, null);
		// Lets the main looper handle the result before the button text is read.
		shadowOf(Looper.getMainLooper()).idle();
		String ime = besedilo(dialog.findViewById(R.id.sporocilodialog_slika));
		// The button now shows the name of the saved photo, checked against the server's folder
		// below.
		assertTrue(ime, ime.startsWith("IMG_"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Naprava.pocakaj(() -> map.getString(R.string.lokator_sporocilo_poslano).equals(ShadowToast.getTextOfLatestToast())));

		List<JSONObject> sporocila = Streznik.zazeni().sporocila();
		JSONObject sporocilo = sporocila.get(sporocila.size() - 1);
		assertEquals("Bojan", sporocilo.getString("ime"));
		assertEquals("bojan@example.org", sporocilo.getString("email"));
		// The subject is built from the station name, the source screen, the network codes, CID,
		// TAC, signal and operator.
		assertTrue(sporocilo.getString("naslov").startsWith("MB234 / zemljevid / 293 40 / CID: 12345 / TAC: 100 / Signal: -75 dBm / Si.mobil"));
		// The picture reached the server's folder under the same name.
		assertTrue(new File(sporocilo.getString("mapa"), ime).length() > 0);

		// A second dialog, sent without filling it in, fails with the not-sent toast and adds
		// nothing on the server.
		shadowOf(map).clickMenuItem(R.id.meni_sporocilo);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Naprava.pocakaj(() -> map.getString(R.string.lokator_sporocilo_ni_poslano).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(sporocila.size(), Streznik.zazeni().sporocila().size());
		zemljevid.pause().stop().destroy();
	}

	/**
	 * The photo button is read here too, so it must be a TextView.
	 */
	private static String besedilo(View pogled) {
		return ((android.widget.TextView) pogled).getText().toString();
	}
}
