/*
 * Checks the JSON that PodatkiJSON builds from a phone's state and for a message with attachments,
 * asserting key counts, omitted keys and exact serialized text.
 */
package teltavo.lokator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PodatkiJSONTest {
	@Test
	public void podatkiInZahtevaBaznePostaje() throws Exception {
		PodatkiTelefon telefon = new PodatkiTelefon();
		telefon.bazna.mcc = 293;
		telefon.bazna.ciLong = 12345;
		telefon.bazna.ime = "MB234";
		telefon.user.lokacija = new LatLng(46.5, 15.6);
		telefon.user.lokacijaNatancnost = 12.9f;
		telefon.user.lokacijaPonudnik = "gps";
		telefon.user.stevilkaSim = null;
		JSONObject podatki = PodatkiJSON.podatki(telefon);
		// The count pins the full key set, so adding or dropping a field fails here. The null SIM
		// number is left out, not written as null.
		assertEquals(20, podatki.length());
		assertFalse(podatki.has("stevilkaSIM"));
		assertEquals(293, podatki.getInt("drzava"));
		assertEquals(1, podatki.getInt("informacijeOperaterji"));

		JSONObject zahteva = PodatkiJSON.baznaPostajaRequest(telefon);
		JSONObject osnovni = zahteva.getJSONObject("osnovniPodatki");
		assertEquals(13, osnovni.length());
		assertEquals(12345, osnovni.getInt("cellid"));
		// Accuracy 12.9 is sent as the integer 12.
		assertEquals(12, osnovni.getInt("natancnost"));
		assertEquals("MB234", osnovni.getString("imeBazne"));
		assertEquals("gps", zahteva.getJSONObject("telefon").getString("ponudnikLokacije"));
	}

	@Test
	public void sporociloSPrilogami() throws Exception {
		JSONObject brez = PodatkiJSON.sporociloRequest("Ana", "ana@example.org", "Zadeva", "Besedilo");
		// The four-argument form still writes an empty priloge array, and keys appear in the order
		// they were put.
		assertEquals("{\"ime\":\"Ana\",\"email\":\"ana@example.org\",\"naslov\":\"Zadeva\",\"besedilo\":\"Besedilo\",\"priloge\":[]}", brez.toString());

		ArrayList<PodatkiPriloga> priloge = new ArrayList<PodatkiPriloga>(Arrays.asList(
				new PodatkiPriloga("a.jpg", "jpg", "QUJD"), null, new PodatkiPriloga("b.jpg", "jpg", "REVG")));
		// A null email drops the key, and the null entry in the list is skipped, leaving two
		// attachments.
		JSONObject s = PodatkiJSON.sporociloRequest("Ana", null, "Zadeva", "Besedilo", priloge);
		assertFalse(s.has("email"));
		assertEquals("[{\"datoteka\":\"QUJD\",\"ime\":\"a.jpg\",\"tip\":\"jpg\"},{\"datoteka\":\"REVG\",\"ime\":\"b.jpg\",\"tip\":\"jpg\"}]", s.getJSONArray("priloge").toString());
		// A null attachment list also gives an empty array.
		assertEquals(0, PodatkiJSON.sporociloRequest("Ana", "", "", "", null).getJSONArray("priloge").length());
	}
}
