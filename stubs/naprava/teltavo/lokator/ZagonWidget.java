// The widget's start under Robolectric (README): the device stand-in takes its cell from the
// command line, the widget host places a Widget1, runs the service that its onUpdate starts, and
// the widget's texts, logo and background are printed. Run it with:
// mvn -q test -Dtest=ZagonWidget -Dmcc=293 -Dmnc=41 -Dcelica=12345 -Dlac=50 -Dtip=UMTS
package teltavo.lokator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGostiteljWidgetov.class)
public class ZagonWidget {
	@Test
	public void zazeni() throws Exception {
		Naprava.celicaIzUkazneVrstice();
		View widget = postavi();
		System.out.println("widgetTekst: " + ((TextView) widget.findViewById(R.id.widgetTekst)).getText());
		System.out.println("widgetPovezavaTekst: " + ((TextView) widget.findViewById(R.id.widgetPovezavaTekst)).getText());
		System.out.println("widgetSlika: " + widget.getResources().getResourceEntryName(shadowOf(((ImageView) widget.findViewById(R.id.widgetSlika)).getDrawable()).getCreatedFromResId()));
		System.out.println("widgetOzadje: " + widget.getResources().getResourceEntryName(shadowOf(widget.findViewById(R.id.widgetOzadje).getBackground()).getCreatedFromResId()));
	}

	/**
	 * The host's part: it places a Widget1, whose onUpdate asks for Widget1Service, and runs that
	 * service (Robolectric only records started services). Returns the widget's view.
	 */
	static View postavi() {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(app);
		int widgetId = shadowOf(appWidgetManager).createWidget(Widget1.class, R.layout.widget1_layout);
		Intent storitev = shadowOf(app).getNextStartedService();
		// Only the first recorded service runs, once, with startId 1; on a phone every started
		// service runs.
		Robolectric.buildService(Widget1Service.class, storitev).create().startCommand(0, 1);
		return shadowOf(appWidgetManager).getViewFor(widgetId);
	}
}
