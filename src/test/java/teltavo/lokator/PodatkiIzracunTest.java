/*
 * Checks the static helpers of PodatkiIzracun group by group, from cell ID arithmetic and signal
 * grading to route fetching, picture resizing and the report line. The network tests talk HTTPS to
 * the local Streznik on port 443. streznikOdgovori briefly swaps that server for one that returns
 * a fixed status and body, so empty and failing replies can be reached. Streznik must be running
 * again when it returns, because later tests rely on it.
 */
package teltavo.lokator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import streznik.Streznik;

@RunWith(RobolectricTestRunner.class)
public class PodatkiIzracunTest {
	/** Runs klic while port 443 (https) answers every request with the given status and body. */
	private static <T> T streznikOdgovori(int status, String telo, Callable<T> klic) throws Exception {
		// Port 443 can have only one listener, so Streznik has to let go of it before the
		// fixed-reply server binds.
		Streznik.ustavi();
		HttpsServer streznik = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		// Reuses Streznik's TLS context, so requests see the same server setup as in the other
		// tests.
		streznik.setHttpsConfigurator(new HttpsConfigurator(Streznik.tls()));
		streznik.createContext("/", zahteva -> {
			byte[] odgovor = telo.getBytes(StandardCharsets.UTF_8);
			// For an empty body the length is 0, which HttpServer treats as a chunked reply that
			// closing then ends with no data.
			zahteva.sendResponseHeaders(status, odgovor.length);
			zahteva.getResponseBody().write(odgovor);
			zahteva.close();
		});
		streznik.start();
		try {
			return klic.call();
		} finally {
			streznik.stop(0);
			// Runs even when klic throws, so a failed assertion here cannot leave later tests
			// without a server.
			Streznik.zazeni();
		}
	}

	@Test
	public void deliIdCelice() {
		// 0x12345678 splits four ways: low 16 bits 0x5678 (short), high 16 bits 0x1234 (extend),
		// all but the low byte 0x123456 (bazna), and the low byte 0x78 (celica).
		assertEquals(0x5678, PodatkiIzracun.getShortCellID(0x12345678));
		assertEquals(0x1234, PodatkiIzracun.getExtendCellID(0x12345678));
		assertEquals(0x123456, PodatkiIzracun.getBaznaCellID(0x12345678));
		assertEquals(0x78, PodatkiIzracun.getCelicaCellID(0x12345678));
		// With nothing above the low 16 bits, extend is -1. The input 0xFF gives -1 for both bazna
		// and celica.
		assertEquals(-1, PodatkiIzracun.getExtendCellID(0xFFFF));
		assertEquals(-1, PodatkiIzracun.getBaznaCellID(0xFF));
		assertEquals(-1, PodatkiIzracun.getCelicaCellID(0xFF));
		// An unknown ID (-1) stays unknown in every part rather than being split bit by bit.
		for (int del : new int[] {PodatkiIzracun.getShortCellID(-1), PodatkiIzracun.getExtendCellID(-1), PodatkiIzracun.getBaznaCellID(-1), PodatkiIzracun.getCelicaCellID(-1)}) {
			assertEquals(-1, del);
		}
	}

	@Test
	public void mccInMnc() {
		// The MCC is the first three digits and the MNC is the rest, whether two digits ("40") or
		// three ("260").
		assertEquals(293, PodatkiIzracun.getMcc("29340"));
		assertEquals(40, PodatkiIzracun.getMnc("29340"));
		assertEquals(310, PodatkiIzracun.getMcc("310260"));
		assertEquals(260, PodatkiIzracun.getMnc("310260"));
		// Too short a string, a non-digit in the MNC and null all give 0, not an exception.
		assertEquals(0, PodatkiIzracun.getMcc("2934"));
		assertEquals(0, PodatkiIzracun.getMnc("2934"));
		assertEquals(0, PodatkiIzracun.getMnc("293a0"));
		assertEquals(0, PodatkiIzracun.getMcc(null));
	}

	@Test
	public void tipOmrezja() {
		int[] tipi = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA,
				TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_UNKNOWN};
		StringBuilder izid = new StringBuilder();
		for (int tip : tipi) {
			izid.append(PodatkiIzracun.getNetworkTypeNacin(tip)).append('/').append(PodatkiIzracun.getNetworkTypePovezava(tip)).append('/').append(PodatkiIzracun.getNetworkTypeGeneracija(tip)).append(' ');
		}
		// CDMA has no nacin, and NETWORK_TYPE_UNKNOWN gives empty names with generation 0.0.
		assertEquals("GSM/GPRS/2.5 GSM/EDGE/2.75 UMTS/UMTS/3.0 /CDMA/3.0 UMTS/HSDPA/3.5 UMTS/HSPA+/3.75 LTE/LTE/4.0 //0.0 ", izid.toString());
	}

	@Test
	public void stopnjeSignala() {
		// The dBm value is 2 * asu - 113, so 31 gives -51 and 0 gives -113; 99 gives -1.
		assertEquals(-51, PodatkiIzracun.getSignalDBmGSM(31));
		assertEquals(-113, PodatkiIzracun.getSignalDBmGSM(0));
		assertEquals(-1, PodatkiIzracun.getSignalDBmGSM(99));
		int[] gsm = new int[10], lte = new int[10];
		int[] vrednosti = {-1, 0, 3, 4, 8, 15, 16, 31, 32, 99};
		int[] vrednostiLte = {-1, 0, 11, 12, 23, 24, 47, 48, 97, 98};
		for (int i = 0; i < 10; i++) {
			gsm[i] = PodatkiIzracun.getSignalProcentGSM(vrednosti[i]);
			lte[i] = PodatkiIzracun.getSignalProcentLTE(vrednostiLte[i]);
		}
		// GSM grades: up to 3 is level 1, 4 is level 2, 8 to 15 is level 3, and 16 to 31 is level
		// 4; 32 or more and -1 give -1.
		assertArrayEquals(new int[] {-1, 1, 1, 2, 3, 3, 4, 4, -1, -1}, gsm);
		// LTE grades break at 12, 24 and 48, and an input of 98 gives -1.
		assertArrayEquals(new int[] {-1, 1, 1, 2, 2, 3, 3, 4, 4, -1}, lte);
	}

	@Test
	public void tehnologijeBazne() {
		// Lines are joined with \n and have no trailing newline. A generation appears only when
		// one of its technologies is set, and nothing set gives an empty string.
		assertEquals("2G: GSM, GPRS, EDGE\n3G: UMTS, HSPA, HSPA+\n4G: LTE", PodatkiIzracun.getTehnologijeBazne(new PodatkiBazneTehnologije(true)));
		assertEquals("3G: UMTS, HSPA+\n4G: LTE", PodatkiIzracun.getTehnologijeBazne(new PodatkiBazneTehnologije(false, true, true, true, false, true, true)));
		assertEquals("", PodatkiIzracun.getTehnologijeBazne(new PodatkiBazneTehnologije(false)));
	}

	@Test
	public void tipiCelicInFrekvenc() {
		int[] celice1 = new int[11], frekvence1 = new int[11], celice2 = new int[11], frekvence2 = new int[11], celice3 = new int[11], frekvence3 = new int[11];
		for (int i = -1; i <= 9; i++) {
			celice1[i + 1] = PodatkiIzracun.getCelicaTip1(i);
			frekvence1[i + 1] = PodatkiIzracun.getFrekvencaTip1(i, 900, 1800);
			celice2[i + 1] = PodatkiIzracun.getCelicaTip2(i);
			frekvence2[i + 1] = PodatkiIzracun.getFrekvencaTip2(i, 900, 1800, 2100);
			celice3[i + 1] = PodatkiIzracun.getCelicaTip3(i);
			frekvence3[i + 1] = PodatkiIzracun.getFrekvencaTip3(i, 900, 1800, 2100);
		}
		// Each array slot i + 1 holds the result for type i. Type 1 counts cells 1 to 4 on the
		// first band for types 1 to 4, then again on the second band for 5 to 8.
		assertArrayEquals(new int[] {-1, -1, 1, 2, 3, 4, 1, 2, 3, 4, -1}, celice1);
		assertArrayEquals(new int[] {-1, -1, 900, 900, 900, 900, 1800, 1800, 1800, 1800, -1}, frekvence1);
		// Type 2 repeats cells 1 to 3 on each of three bands.
		assertArrayEquals(new int[] {-1, -1, 1, 2, 3, 1, 2, 3, 1, 2, 3}, celice2);
		assertArrayEquals(new int[] {-1, -1, 900, 900, 900, 1800, 1800, 1800, 2100, 2100, 2100}, frekvence2);
		// Type 3 also maps 0, to cell 3 on the third band, and fills the third band only with
		// cells 1 and 2.
		assertArrayEquals(new int[] {-1, 3, 1, 2, 3, 4, 1, 2, 3, 1, 2}, celice3);
		assertArrayEquals(new int[] {-1, 2100, 900, 900, 900, 900, 1800, 1800, 1800, 2100, 2100}, frekvence3);
	}

	private static boolean lte(int mcc, int mnc, String nacin, int ciLong, int tac) {
		PodatkiTelefon telefon = PodatkiOperaterTest.telefon(mcc, mnc, ciLong, tac);
		telefon.bazna.nacin = nacin;
		return PodatkiIzracun.celicaLTE(telefon);
	}

	@Test
	public void celicaLTEpoOperaterjih() {
		// For MCC 262 only the nacin string decides.
		assertTrue(lte(262, 1, "LTE", 12345, 100));
		assertFalse(lte(262, 1, "UMTS", 12345, 100));
		// For 219/01 the nacin string does not decide: "" can give true and "LTE" false, depending
		// on the ID and tac.
		assertTrue(lte(219, 1, "", 12345 * 256 + 2, 65534));
		assertFalse(lte(219, 1, "LTE", 12345 * 256 + 2, 100));
		assertFalse(lte(219, 1, "", 44 * 65536 + 5, 65534));
		// For 293/41 "LTE" alone never makes a cell LTE: tac 200 or short ID 10000 stay false even
		// with it.
		assertFalse(lte(293, 41, "LTE", 5 * 65536 + 100, 200));
		assertTrue(lte(293, 41, "", 5 * 65536 + 100, 50));
		assertFalse(lte(293, 41, "", 3 * 65536 + 30000, 50));
		assertTrue(lte(293, 41, "", 45000, 50));
		assertTrue(lte(293, 41, "", 25000, 50));
		assertFalse(lte(293, 41, "LTE", 10000, 50));
		// Extend 3 with a short ID from 20000 to 39999 and no valid tac: the station must divide by 100.
		assertTrue(lte(293, 41, "", 3 * 65536 + 33792, 65534));
		assertFalse(lte(293, 41, "", 3 * 65536 + 30000, 65534));
	}

	@Test
	public void dekodiranjePoti() {
		assertEquals(Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)),
				PodatkiIzracun.decodePolyLine("_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
		// An empty string gives an empty list rather than null.
		assertTrue(PodatkiIzracun.decodePolyLine("").isEmpty());
	}

	@Test
	public void potGoogleMaps() throws Exception {
		Streznik.zazeni();
		LatLng start = new LatLng(46.05, 14.5), konec = new LatLng(46.06, 14.5);
		PodatkiPot pot = PodatkiIzracun.pridobiPotGoogleMaps(start, konec, "MB234", "sl");
		int razdalja = PodatkiIzracun.razdaljaTocki(start, konec);
		// The two points are 0.01° of latitude apart, about 1112 m on a 6371 km sphere (π / 180 ×
		// 6371000 × 0.01), hence the 1100–1120 bound. The fetched route must match that within 1
		// m.
		assertTrue(Math.abs(pot.dolzinaPoti - razdalja) <= 1 && razdalja > 1100 && razdalja < 1120);
		assertEquals(start, pot.zacetek);
		assertEquals(konec, pot.konec);
		assertEquals("46.06,14.5", pot.konecNaslov);
		assertEquals(1, pot.koraki.size());
		assertEquals(Arrays.asList(start, konec), pot.koraki.get(0).tocke);

		// No route, a route without legs and HTTP 500 must all give the same empty PodatkiPot:
		// length -1, start (0, 0), no steps, and the passed description kept in potEndOpis.
		PodatkiPot brezPoti = streznikOdgovori(200, "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}", () -> PodatkiIzracun.pridobiPotGoogleMaps(start, konec, "MB234", "sl"));
		PodatkiPot brezNog = streznikOdgovori(200, "{\"routes\":[{\"legs\":[]}]}", () -> PodatkiIzracun.pridobiPotGoogleMaps(start, konec, "MB234", "sl"));
		PodatkiPot napaka = streznikOdgovori(500, "", () -> PodatkiIzracun.pridobiPotGoogleMaps(start, konec, "MB234", "sl"));
		for (PodatkiPot prazna : new PodatkiPot[] {brezPoti, brezNog, napaka}) {
			assertEquals(-1, prazna.dolzinaPoti);
			assertEquals(new LatLng(0, 0), prazna.zacetek);
			assertEquals("MB234", prazna.potEndOpis);
			assertTrue(prazna.koraki.isEmpty());
		}
	}

	@Test
	public void spletniStreznikBase64InNapaka() throws Exception {
		// The reply body is Base64, and the first slot of the result holds its decoded text while
		// the second slot ("vrsta") passes through unchanged.
		String[] odgovor = streznikOdgovori(200, "eyJvZGdvdm9yIjogdHJ1ZX0=", () -> PodatkiIzracun.pridobiIzSpletnegaStreznika(new String[] {"{}", "vrsta"}));
		assertArrayEquals(new String[] {"{\"odgovor\": true}", "vrsta"}, odgovor);
		String[] napaka = streznikOdgovori(404, "", () -> PodatkiIzracun.pridobiIzSpletnegaStreznika(new String[] {"{}", "vrsta"}));
		// A 404 replaces only the first slot, with "error".
		assertArrayEquals(new String[] {"error", "vrsta"}, napaka);
		// The round trip keeps non-ASCII letters, so encoding and decoding agree on the character
		// set.
		assertEquals("Lokator ščž", PodatkiIzracun.PretvornikBase64.decode(PodatkiIzracun.PretvornikBase64.encode("Lokator ščž")));
		// decode(null) gives a fixed JSON error text instead of throwing.
		assertEquals("{\"error\": \"error\" }", PodatkiIzracun.PretvornikBase64.decode(null));
	}

	/** Native graphics: the decoder there gives no bitmap for a file that is no picture, as Android's does. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void velikostSlike() throws Exception {
		Bitmap lezeca = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
		Bitmap pokoncna = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
		Bitmap majhna = Bitmap.createBitmap(500, 2000, Bitmap.Config.ARGB_8888);
		Bitmap a = PodatkiIzracun.spremeniVelikostSlike(lezeca, 960), b = PodatkiIzracun.spremeniVelikostSlike(pokoncna, 960);
		// The shorter side is scaled to 960 and the ratio is kept: 2000×1000 × 0.96 = 1920×960,
		// and likewise for the upright picture.
		assertEquals("1920x960 960x1920", a.getWidth() + "x" + a.getHeight() + " " + b.getWidth() + "x" + b.getHeight());
		// When the shorter side (500) is already under 960, the same Bitmap object is returned.
		assertSame(majhna, PodatkiIzracun.spremeniVelikostSlike(majhna, 960));

		File pokvarjena = File.createTempFile("IMG_", ".jpg");
		Files.write(pokvarjena.toPath(), "ni slika".getBytes(StandardCharsets.UTF_8));
		// A file that does not decode as a picture gives an empty array, not null.
		assertEquals(0, PodatkiIzracun.pridobiSlikoByteFile(pokvarjena.getPath(), 960).length);
	}

	@Test
	public void stevilkaTujinaInDodatneInformacije() {
		assertEquals("007", PodatkiIzracun.stevilkaDolocenaDolzina(7, 3));
		// Pads with zeros up to the length but never cuts a longer number.
		assertEquals("12345", PodatkiIzracun.stevilkaDolocenaDolzina(12345, 3));

		PodatkiTelefon telefon = new PodatkiTelefon();
		// A fresh phone is not abroad; only a cell MCC that differs from the SIM's MCC (219
		// against 293) counts as abroad.
		assertFalse(PodatkiIzracun.baznaPostajaTujina(telefon));
		telefon.bazna.mcc = 219;
		telefon.user.mccSim = 293;
		assertTrue(PodatkiIzracun.baznaPostajaTujina(telefon));
		telefon.bazna.mcc = 293;
		assertFalse(PodatkiIzracun.baznaPostajaTujina(telefon));

		telefon.bazna.mnc = 41;
		telefon.bazna.ciExtend = 3;
		telefon.bazna.ciShort = 4321;
		telefon.bazna.tac = 50;
		telefon.bazna.operater = "Mobitel";
		telefon.app.ime = "1.0";
		telefon.app.id = 1;
		telefon.phone.osVerzija = "15";
		telefon.phone.osVerzijaInt = 35;
		// With an extend part the CID shows "extend short". A signal of -1 is printed bare,
		// without "dBm".
		assertEquals(" / test / 293 41 / CID: 3 4321 / TAC: 50 / Signal: -1 / Mobitel / 1.0 (1) / Android 15 (35)", PodatkiIzracun.sporociloDodatneInformacije(telefon, "test"));
		telefon.bazna.ciExtend = -1;
		telefon.bazna.dBmSignal = -80;
		telefon.user.lokacija = new LatLng(46.5, 15.6);
		telefon.user.lokacijaNatancnost = 20.7f;
		telefon.user.lokacijaPonudnikOpis = "GPS";
		// Without an extend part only the short ID shows. The location is appended, and accuracy
		// 20.7 becomes 20m, cut rather than rounded.
		assertEquals(" / test / 293 41 / CID: 4321 / TAC: 50 / Signal: -80 dBm / Mobitel / 1.0 (1) / Android 15 (35) / 46.5 15.6, 20m, GPS", PodatkiIzracun.sporociloDodatneInformacije(telefon, "test"));
	}
}
