/*
 * Places the home-screen widget through ZagonWidget after Naprava sets a fake current cell. The
 * checks read its texts, text colour and the resources of its logo and background.
 * ShadowGostiteljWidgetov counts host refreshes, so the tests can see how many listeners react to
 * a cell change. A stored preference selects the background.
 */
package teltavo.lokator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home-screen widget as the host places it and runs its service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGostiteljWidgetov.class)
public class Widget1Test {
	private static void preveri(View widget, String tekst, String povezava, int slika, int ozadje, int barva) {
		TextView widgetTekst = widget.findViewById(R.id.widgetTekst);
		assertEquals(tekst, widgetTekst.getText().toString());
		assertEquals(barva, widgetTekst.getCurrentTextColor());
		assertEquals(povezava, ((TextView) widget.findViewById(R.id.widgetPovezavaTekst)).getText().toString());
		// getCreatedFromResId gives the resource the drawable was made from, so logos and
		// backgrounds are compared by resource ID.
		assertEquals(slika, shadowOf(((ImageView) widget.findViewById(R.id.widgetSlika)).getDrawable()).getCreatedFromResId());
		assertEquals(ozadje, shadowOf(widget.findViewById(R.id.widgetOzadje).getBackground()).getCreatedFromResId());
	}

	@Test
	public void mobitelovaCelicaZImenomInLogotipom() throws Exception {
		Naprava.celica(293, 41, 12345, 50, "EDGE", -80);
		preveri(ZagonWidget.postavi(), "M134", "EDGE", R.drawable.logo_mobitel, R.drawable.ozadje_mobitel, Color.WHITE);
	}

	@Test
	public void celicaBrezImenaPokazeIdCelice() throws Exception {
		Naprava.celica(262, 1, 3 * 65536 + 4321, 700, "UMTS", -80);
		// A network without a known station name shows the cell as "extend short", here "3 4321".
		preveri(ZagonWidget.postavi(), "3 4321", "UMTS", R.drawable.logo_lokator, R.drawable.ozadje_teltavo, RuntimeEnvironment.getApplication().getColor(R.color.barva1));
	}

	@Test
	public void brezCelicePrivzetiVidez() throws Exception {
		// An all-unknown cell falls back to the layout's default strings.
		Naprava.celica(-1, -1, -1, -1, "UNKNOWN", 0);
		String tekst = RuntimeEnvironment.getApplication().getString(R.string.widget1_tekst);
		String tekst2 = RuntimeEnvironment.getApplication().getString(R.string.widget1_tekst2);
		preveri(ZagonWidget.postavi(), tekst, tekst2, R.drawable.logo_lokator, R.drawable.ozadje_teltavo, RuntimeEnvironment.getApplication().getColor(R.color.barva1));
	}

	@Test
	public void izbranoOzadjeBrezSCrnoPisavo() throws Exception {
		// commit writes synchronously, so the choice is stored before the widget is placed.
		// Background "2" brings black text.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("widget_ozadje", "2").commit();
		Naprava.celica(293, 40, 12345, 100, "EDGE", -80);
		preveri(ZagonWidget.postavi(), "MB234", "EDGE", R.drawable.logo_simobil, R.drawable.ozadje_brez, Color.BLACK);
	}

	@Test
	public void ponovnaPostavitevNePodvojiPoslusalca() throws Exception {
		Naprava.celica(293, 40, 12345, 100, "EDGE", -80);
		ZagonWidget.postavi();
		int pred = ShadowGostiteljWidgetov.osvezitve;
		Naprava.celica(293, 40, 22345, 100, "EDGE", -80);
		// Only the difference is counted, since the counter keeps growing across placements.
		int enkrat = ShadowGostiteljWidgetov.osvezitve - pred;
		assertTrue(enkrat > 0);

		ZagonWidget.postavi();
		pred = ShadowGostiteljWidgetov.osvezitve;
		Naprava.celica(293, 40, 32345, 100, "EDGE", -80);
		// A second placement must not register another listener, or one cell change would refresh
		// more often.
		assertEquals(enkrat, ShadowGostiteljWidgetov.osvezitve - pred);
	}

	@Test
	public void dotikOdpreLokator() throws Exception {
		Naprava.celica(293, 40, 12345, 100, "EDGE", -80);
		// Touching the background must start LokatorActivity.
		ZagonWidget.postavi().findViewById(R.id.widgetOzadje).performClick();
		assertEquals(LokatorActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
