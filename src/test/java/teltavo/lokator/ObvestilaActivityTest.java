/*
 * Runs the main screen against the test server until a station arrives, then opens the notices and
 * the market screens and checks the text they build from the lists the answer put in place. The
 * first test sets the default locale to Slovenian and restores it in finally, as the locale is
 * shared by the whole test process.
 */
package teltavo.lokator;

import static org.junit.Assert.assertTrue;
import static teltavo.lokator.LokatorActivityTest.tekst;
import static teltavo.lokator.LokatorActivityTest.zazeni;

import android.preference.PreferenceManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import streznik.Streznik;

/**
 * The notices and the operator information that the app's server sends with a station.
 */
@RunWith(RobolectricTestRunner.class)
public class ObvestilaActivityTest {
	@Test
	public void obvestilaZImenomTujegaJezika() throws Exception {
		Streznik.zazeni();
		Locale jezik = Locale.getDefault();
		Locale.setDefault(new Locale("sl", "SI"));
		try {
			zazeni(46.54, 15.67, 20, 293, 40, 12345, 100, "EDGE");
			ObvestilaActivity obvestila = Robolectric.buildActivity(ObvestilaActivity.class).setup().get();
			String tekst = tekst(obvestila, R.id.obvestila_vsa);
			// A notice in the phone's language has no language name, while others carry the
			// display name of their language in brackets.
			assertTrue(tekst, tekst.startsWith("Nova različica\n"));
			assertTrue(tekst, tekst.contains("Lokator zdaj kaže pot do bazne postaje.\n\nStation pictures (" + new Locale("en").getDisplayName() + ")\n"));
			assertTrue(!tekst.contains("različica (") && tekst.contains("Tap a station's description to see its picture."));
			// Opening the notices screen stores a nonzero obvestiloPregledano.
			assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("obvestiloPregledano", 0) > 0);
		} finally {
			Locale.setDefault(jezik);
		}
	}

	@Test
	public void mobilniTrgZInformacijamiOperaterjev() throws Exception {
		Streznik.zazeni();
		zazeni(46.54, 15.67, 20, 293, 40, 12345, 100, "EDGE");
		MobilniTrgActivity trg = Robolectric.buildActivity(MobilniTrgActivity.class).setup().get();
		String tekst = tekst(trg, R.id.mobilnitrg_vse);
		// Each operator is a name line followed by one "- choice: value" line per element, with a
		// blank line between operators.
		assertTrue(tekst, tekst.startsWith("Telekom Slovenije\n- Paket S: 9,99 EUR\n- Paket L: 24,99 EUR\n\nA1\n- Naj 4: 14,99 EUR"));
		assertTrue(tekst, !tekst.contains("Hrvatski"));
	}
}
