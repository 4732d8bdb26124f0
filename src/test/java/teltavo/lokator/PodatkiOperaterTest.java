/*
 * Checks that PodatkiOperater turns a phone's MCC, MNC, cell ID, tac, cell type and mode into
 * country, operator, station name, mode, band and cell number. The telefon helper builds the phone
 * with its ID parts split by PodatkiIzracun and is also used by PodatkiIzracunTest.
 */
package teltavo.lokator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PodatkiOperaterTest {
	/** A phone on a cell of mcc/mnc, with the cell's IDs split as PodatkiCelica does. */
	static PodatkiTelefon telefon(int mcc, int mnc, int ci, int tac) {
		PodatkiTelefon telefon = new PodatkiTelefon();
		telefon.bazna.mcc = mcc;
		telefon.bazna.mnc = mnc;
		telefon.bazna.ciLong = ci;
		telefon.bazna.ciShort = PodatkiIzracun.getShortCellID(ci);
		telefon.bazna.ciExtend = PodatkiIzracun.getExtendCellID(ci);
		telefon.bazna.ciBazna = PodatkiIzracun.getBaznaCellID(ci);
		telefon.bazna.ciCelica = PodatkiIzracun.getCelicaCellID(ci);
		telefon.bazna.tac = tac;
		return telefon;
	}

	private static PodatkiOperater operater(int mcc, int mnc, int ciTip, int ci, int tac, String nacin) {
		PodatkiTelefon telefon = telefon(mcc, mnc, ci, tac);
		telefon.bazna.ciTip = ciTip;
		telefon.bazna.nacin = nacin;
		// The placeholder operator name shows whether PodatkiOperater overwrote it; unknown
		// networks keep "prej".
		telefon.bazna.operater = "prej";
		return new PodatkiOperater(telefon);
	}

	private static void preveri(PodatkiOperater o, String drzava, String operater, String ime, String nacin, int frekvenca, int celica) {
		assertEquals(drzava + " " + operater + " " + ime + " " + nacin + " " + frekvenca + " " + celica,
				o.drzava + " " + o.operater + " " + o.imeBazne + " " + o.nacin + " " + o.frekvenca + " " + o.celica);
	}

	@Test
	public void slovenskiOperaterjiFrekvencaInCelica() {
		// ciTip decides the mode here, since "UMTS" becomes "GSM". The last digit picks band and
		// cell: 5 gives 1800 and cell 1, and 2 gives 900 and cell 2.
		preveri(operater(293, 40, 2, 12345, 100, "UMTS"), "SI", "Si.mobil", "MB234", "GSM", 1800, 1);
		preveri(operater(293, 40, 2, 12342, 100, ""), "SI", "Si.mobil", "MB234", "GSM", 900, 2);
		preveri(operater(293, 40, 3, 3 * 65536 + 12340, 100, ""), "SI", "Si.mobil", "MB234", "UMTS", -1, 3);
		// The station name comes from ciBazna 5000 (5000 * 256 + 23 >> 8), and cell part 23 gives
		// 1800 and cell 3.
		preveri(operater(293, 40, 4, 5000 * 256 + 23, 100, ""), "SI", "Si.mobil", "4G5000", "LTE", 1800, 3);
		// Under 293/41 the tac separates two operators: tac 50 gives Mobitel names, and tac 200
		// (below) gives IPKO.
		preveri(operater(293, 41, 2, 12347, 50, ""), "SI", "Mobitel", "M134", "GSM", -1, 1);
		preveri(operater(293, 41, 3, 12345, 50, ""), "SI", "Mobitel", "M134", "UMTS", 2100, 2);
		preveri(operater(293, 41, 4, 312345 * 256 + 31, 65534, ""), "SI", "Mobitel", "C123", "LTE", 1800, 1);
		// Cell part 31 gives 1800 and 21 gives no band, while both give cell 1.
		preveri(operater(293, 41, 4, 312345 * 256 + 21, 50, ""), "SI", "Mobitel", "C123", "LTE", -1, 1);
		preveri(operater(293, 41, 2, 12345, 200, ""), "SI", "IPKO", "I1234", "GSM", -1, -1);
		preveri(operater(293, 64, 3, 25504, 100, ""), "SI", "T-2", "SG2550", "UMTS", 2100, 4);
		// The same T-2 ID as a GSM cell has no band or cell number.
		preveri(operater(293, 64, 2, 25504, 100, "GSM"), "SI", "T-2", "SG2550", "GSM", -1, -1);
		preveri(operater(293, 70, 2, 34562, 100, ""), "SI", "Tušmobil", "SW456", "GSM", 900, 2);
		preveri(operater(293, 70, 3, 34566, 100, ""), "SI", "Tušmobil", "SW456", "UMTS", 2100, 2);
	}

	@Test
	public void drugeDrzaveInNeznano() {
		preveri(operater(219, 1, 2, 12345, 100, "GSM"), "HR", "T-Mobile", "", "GSM", -1, -1);
		preveri(operater(219, 2, 2, 45670, 100, "GSM"), "HR", "Tele2", "T567", "GSM", -1, -1);
		preveri(operater(219, 10, 3, 12340, 100, ""), "HR", "Vipnet", "V1234", "UMTS", -1, -1);
		// An unknown MNC still sets the country from the MCC, while the operator stays "prej".
		preveri(operater(219, 7, 2, 12340, 100, "GSM"), "HR", "prej", "", "GSM", -1, -1);
		preveri(operater(262, 1, 3, 12340, 100, "UMTS"), "", "prej", "", "UMTS", -1, -1);
		// With cell ID -1 the operator is still named, but there is no station name and the given
		// mode is kept.
		preveri(operater(293, 40, 2, -1, 100, "EDGE"), "SI", "Si.mobil", "", "EDGE", -1, -1);
	}
}
