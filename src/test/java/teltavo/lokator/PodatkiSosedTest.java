/*
 * Checks that PodatkiSosed splits a neighbour's ID and grades its signal.
 */
package teltavo.lokator;

import static org.junit.Assert.assertEquals;

import android.telephony.TelephonyManager;

import org.junit.Test;

public class PodatkiSosedTest {
	@Test
	public void deliCeliceInSignalSoseda() {
		// 3 * 65536 + 4660 splits into short 4660 and extend 3, and ASU 20 gives 2 * 20 - 113 =
		// -73 dBm, level 4.
		PodatkiSosed sosed = new PodatkiSosed(3 * 65536 + 4660, 100, 7, TelephonyManager.NETWORK_TYPE_HSPA, 20);
		assertEquals("4660 3 UMTS HSPA -73 4", sosed.cidShort + " " + sosed.cidExtend + " " + sosed.nacin + " " + sosed.povezava + " " + sosed.dBmSignal + " " + sosed.procentSignal);
		sosed = new PodatkiSosed(-1, 100, 7, 0, 99);
		assertEquals("-1 -1   -1 -1", sosed.cidShort + " " + sosed.cidExtend + " " + sosed.nacin + " " + sosed.povezava + " " + sosed.dBmSignal + " " + sosed.procentSignal);
	}
}
