// The app's start under Robolectric (README): the server stand-in runs, the device stand-in takes
// its cell and place from the command line, LokatorActivity starts and the main screen's texts are
// printed. Run it with: mvn -q test -Dtest=Zagon -Dmcc=293 -Dmnc=40 -Dcelica=12345 ...
package teltavo.lokator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import streznik.Streznik;

@RunWith(RobolectricTestRunner.class)
public class Zagon {
	@Test
	public void zazeni() throws Exception {
		Streznik.zazeni();
		// The place comes first, so that the server hears it with the station's first request.
		LokatorActivity lokator = Robolectric.buildActivity(LokatorActivity.class).setup().get();
		Naprava.lokacijaIzUkazneVrstice();
		Naprava.celicaIzUkazneVrstice();
		Naprava.pocakaj(() -> LokatorActivity.mojTelefon.bazneSeznam.stream().anyMatch(bazna -> bazna.equals(LokatorActivity.mojTelefon)));
		izpisi((ViewGroup) lokator.findViewById(android.R.id.content));
	}

	static void izpisi(ViewGroup skupina) {
		for (int i = 0; i < skupina.getChildCount(); i++) {
			View pogled = skupina.getChildAt(i);
			if (pogled instanceof TextView) {
				System.out.println(pogled.getResources().getResourceEntryName(pogled.getId()) + ": " + ((TextView) pogled).getText());
			} else if (pogled instanceof ViewGroup) {
				izpisi((ViewGroup) pogled);
			}
		}
	}
}
