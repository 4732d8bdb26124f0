/*
 * Checks that PodatkiCelica fills the same cell fields whether it reads a list of CellInfo objects
 * made with Robolectric's builders or a GsmCellLocation. Each case flattens the result into one
 * space-separated string through polja, so a whole cell is compared in one assertion, and -1 marks
 * a field that was not set.
 */
package teltavo.lokator;

import static org.junit.Assert.assertEquals;

import android.telephony.CellInfo;
import android.telephony.gsm.GsmCellLocation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

@RunWith(RobolectricTestRunner.class)
public class PodatkiCelicaTest {
	private static String polja(PodatkiCelica c) {
		return c.mcc + " " + c.mnc + " " + c.ciLong + " " + c.ciShort + " " + c.ciExtend + " " + c.ciBazna + " " + c.ciCelica + " "
				+ c.tac + " " + c.pci + " " + c.dBmSignal + " " + c.procentSignal + " " + c.ciTip;
	}

	private static CellInfo lte(boolean registrirana, int ci, int tac, int rsrp) {
		return CellInfoLteBuilder.newBuilder().setRegistered(registrirana)
				.setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("293").setMnc("41").setCi(ci).setTac(tac).setPci(7).build())
				.setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build()).build();
	}

	private static CellInfo gsm(int cid, int lac) {
		return CellInfoGsmBuilder.newBuilder().setRegistered(true)
				.setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("219").setMnc("01").setCid(cid).setLac(lac).build())
				.setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build()).build();
	}

	@Test
	public void izSeznamaCellInfo() {
		int ci = 312345 * 256 + 31;
		// The unregistered cell comes first, but every expected value (tac 50, -95 dBm) comes from
		// the registered one, so the list order does not decide which cell is read.
		assertEquals("293 41 " + ci + " " + (ci & 0xFFFF) + " " + (ci >> 16) + " 312345 31 50 7 -95 3 4",
				polja(new PodatkiCelica(Arrays.asList(lte(false, 99 * 256 + 1, 60, -120), lte(true, ci, 50, -95)))));
		// GSM ID 12345 is below 65536, so there is no extend part (-1); bazna is 12345 >> 8 = 48
		// and celica is 12345 - 48 * 256 = 57; the MNC "01" comes out as 1.
		assertEquals("219 1 12345 12345 -1 48 57 100 -1 -75 4 2", polja(new PodatkiCelica(Arrays.asList(gsm(12345, 100), lte(false, ci, 50, -95)))));
		// Integer.MAX_VALUE is unknown: the ID parts keep -1 and ciTip stays unset.
		assertEquals("293 41 -1 -1 -1 -1 -1 -1 7 -95 3 -1", polja(new PodatkiCelica(Arrays.asList(lte(true, Integer.MAX_VALUE, Integer.MAX_VALUE, -95)))));
		// The cast picks the List constructor, since a bare null would also fit the
		// GsmCellLocation one.
		assertEquals("-1 -1 -1 -1 -1 -1 -1 -1 -1 -1 -1 -1", polja(new PodatkiCelica((java.util.List<CellInfo>) null)));
	}

	@Test
	public void izGsmCellLocation() {
		GsmCellLocation lokacija = new GsmCellLocation();
		// 3 * 65536 + 12340 = 208948, which splits into short 12340, extend 3, bazna 208948 >> 8 =
		// 816 and celica 52; with an extend part ciTip is 3, and without one (next case) it is 2.
		lokacija.setLacAndCid(100, 3 * 65536 + 12340);
		assertEquals("-1 -1 208948 12340 3 816 52 100 -1 -1 -1 3", polja(new PodatkiCelica(lokacija)));
		lokacija.setLacAndCid(100, 12340);
		assertEquals("-1 -1 12340 12340 -1 48 52 100 -1 -1 -1 2", polja(new PodatkiCelica(lokacija)));
		// For these two IDs, even the valid lac 100 is dropped: every field stays -1.
		lokacija.setLacAndCid(100, 772 * 65536 + 257);
		assertEquals("-1 -1 -1 -1 -1 -1 -1 -1 -1 -1 -1 -1", polja(new PodatkiCelica(lokacija)));
		lokacija.setLacAndCid(100, 65535);
		assertEquals("-1 -1 -1 -1 -1 -1 -1 -1 -1 -1 -1 -1", polja(new PodatkiCelica(lokacija)));
	}
}
