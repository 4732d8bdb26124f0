/*
 * Plain JUnit tests, with no Android runner, that pin the station names ImeBaznePostaje returns
 * for an mcc, an mnc, a cell id, a type and an area code. The same cell id can get a different
 * name when only the type or the area code changes. "ERR" marks an id outside what an operator's
 * names cover, and an empty string marks an operator or id with no name at all.
 */
package teltavo.lokator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PodatkiBaznePostajeTest {
	/**
	 * Arguments in the order mcc, mnc, cell id, type, area code.
	 */
	private static String ime(int mcc, int mnc, int ci, int tip, int tac) {
		return PodatkiBaznePostaje.ImeBaznePostaje(mcc, mnc, ci, tip, tac);
	}

	/**
	 * Puts a station number above an 8-bit cell number, as in an LTE cell id; lte(5000, 12) is
	 * 1,280,012.
	 */
	private static int lte(int bazna, int celica) {
		return bazna * 256 + celica;
	}

	@Test
	public void slovenskiOperaterji() {
		assertEquals("MB234", ime(293, 40, 12345, 2, 100));
		assertEquals("LJ096", ime(293, 40, 3965, 2, 100));
		assertEquals("LJ000", ime(293, 40, 5, 2, 100));
		// 8 * 65536 + 12345 puts 8 above the low 16 bits, 536,633 in all.
		assertEquals("N8234", ime(293, 40, 8 * 65536 + 12345, 3, 100));
		assertEquals("4G5000", ime(293, 40, lte(5000, 12), 4, 100));
		assertEquals("4G012", ime(293, 40, lte(12, 1), 4, 100));
		assertEquals("ERR", ime(293, 40, 15000, 2, 100));

		// For mnc 41 the area code picks the naming: 12345 gives M134 at area 50 and I1234 at area
		// 100, and type 3 at area 0xFFFE still gives M134.
		assertEquals("C123", ime(293, 41, lte(312345, 31), 4, 50));
		assertEquals("M134", ime(293, 41, 12345, 2, 50));
		assertEquals("M134", ime(293, 41, 12345, 3, 0xFFFE));
		assertEquals("ERR", ime(293, 41, lte(1000000, 1), 4, 50));
		assertEquals("I1234", ime(293, 41, 12345, 2, 100));
		assertEquals("IL312345", ime(293, 41, lte(312345, 31), 4, 200));
		assertEquals("", ime(293, 41, 5, 2, 100));

		assertEquals("SG2550", ime(293, 64, 25500, 3, 100));
		assertEquals("MB2400", ime(293, 64, 24000, 3, 100));
		assertEquals("GO6400", ime(293, 64, 64000, 3, 100));
		assertEquals("4G0012", ime(293, 64, lte(12, 1), 4, 100));
		assertEquals("ERR", ime(293, 64, 9000, 3, 100));

		assertEquals("SW456", ime(293, 70, 34560, 2, 100));
		assertEquals("4G012", ime(293, 70, lte(12, 1), 4, 100));
		assertEquals("ERR", ime(293, 70, 9000, 2, 100));
		assertEquals("", ime(293, 99, 12345, 2, 100));
	}

	@Test
	public void operaterjiDrugihDrzav() {
		assertEquals("D12345", ime(219, 1, lte(312345, 1), 4, 100));
		assertEquals("", ime(219, 1, 12345, 2, 100));
		assertEquals("T567", ime(219, 2, 45670, 2, 100));
		assertEquals("TL012", ime(219, 2, lte(12, 1), 4, 100));
		assertEquals("", ime(219, 2, 20000, 2, 100));
		assertEquals("V1234", ime(219, 10, 12340, 2, 100));
		assertEquals("VL0012", ime(219, 10, lte(12, 1), 4, 100));

		assertEquals("M0712", ime(220, 3, 65512 - 10000, 2, 100));
		assertEquals("ML0012", ime(220, 3, lte(12, 1), 4, 100));
		assertEquals("T1234", ime(220, 1, 3 * 65536 + 12340, 3, 100));
		assertEquals("TG1234", ime(220, 1, 12340, 2, 100));
		assertEquals("V0178", ime(220, 5, 56789, 3, 100));
		assertEquals("", ime(220, 5, 5000, 3, 100));

		assertEquals("M3456", ime(297, 3, 43456, 2, 100));
		assertEquals("", ime(297, 3, 40000, 2, 100));
		assertEquals("M1654", ime(218, 5, 46540, 2, 100));
		assertEquals("O1234", ime(294, 2, 12340, 2, 100));
		assertEquals("OL012", ime(294, 2, lte(12, 1), 4, 100));
		assertEquals("V1234", ime(294, 3, 12340, 2, 100));
		assertEquals("A00012", ime(262, 7, lte(12, 1), 4, 100));
		assertEquals("", ime(262, 1, 12340, 2, 100));
		assertEquals("T234", ime(270, 77, 12340, 2, 100));
		assertEquals("OL012", ime(270, 99, lte(12, 1), 4, 100));
		assertEquals("", ime(999, 1, 12340, 2, 100));
	}

	@Test
	public void nepozitivenIdCelice() {
		// Zero and negative ids give an empty name, not "ERR".
		assertEquals("", ime(293, 40, 0, 2, 100));
		assertEquals("", ime(293, 40, -1, 2, 100));
	}
}
