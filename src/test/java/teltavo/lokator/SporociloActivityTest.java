/*
 * Drives SporociloActivity end to end: fills subject and text, presses send, and waits for the
 * result text, once with the local Streznik running and once with it stopped.
 */
package teltavo.lokator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static teltavo.lokator.LokatorActivityTest.tekst;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import streznik.Streznik;

@RunWith(RobolectricTestRunner.class)
public class SporociloActivityTest {
	/**
	 * Returns right after the click; the reply arrives later, so callers poll with
	 * Naprava.pocakaj.
	 */
	private static SporociloActivity poslji(String naslov, String besedilo) {
		SporociloActivity sporocilo = Robolectric.buildActivity(SporociloActivity.class, new Intent()).setup().get();
		((TextView) sporocilo.findViewById(R.id.sporocilo_naslov)).setText(naslov);
		((TextView) sporocilo.findViewById(R.id.sporocilo_besedilo)).setText(besedilo);
		sporocilo.findViewById(R.id.sporocilo_poslji).performClick();
		return sporocilo;
	}

	@Test
	public void odgovorStreznikaInZadevaZOperaterjem() throws Exception {
		Streznik.zazeni();
		// The activity reads this static phone, and its operator and app id end up in the subject
		// the server echoes.
		LokatorActivity.mojTelefon = new PodatkiTelefon();
		LokatorActivity.mojTelefon.bazna.operater = "Mobitel";
		LokatorActivity.mojTelefon.app.id = 1;
		SporociloActivity sporocilo = poslji("Predlog", "Dodajte še Avstrijo.");
		// No name was entered, hence "Hvala, .".
		String odgovor = "Hvala, . Sporočilo »Predlog (Mobitel, 1, " + android.os.Build.VERSION.RELEASE + ")« je shranjeno.";
		assertTrue(Naprava.pocakaj(() -> tekst(sporocilo, R.id.sporocilo_rezultat).equals(odgovor)));
		// The test reads the last message Streznik stored, to check that the body arrived
		// unchanged.
		JSONObject shranjeno = Streznik.zazeni().sporocila().get(Streznik.zazeni().sporocila().size() - 1);
		assertEquals("Dodajte še Avstrijo.", shranjeno.getString("besedilo"));
	}

	@Test
	public void brezStreznikaNiPovezave() throws Exception {
		Streznik.ustavi();
		try {
			SporociloActivity sporocilo = poslji("Predlog", "Besedilo");
			assertTrue(Naprava.pocakaj(() -> tekst(sporocilo, R.id.sporocilo_rezultat).equals(sporocilo.getString(R.string.podatki_nipovezave))));
		} finally {
			// Restarts the server even when the wait fails, so later tests still reach it.
			Streznik.zazeni();
		}
	}
}
