// Stand-in for the home screen's widget host: Robolectric's ShadowAppWidgetManager places widgets
// and takes updates by widget ID; this also takes an update for every widget of a provider, as
// the host does with updateAppWidget(ComponentName, RemoteViews).
package teltavo.lokator;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowGostiteljWidgetov extends ShadowAppWidgetManager {
	/** How many updates the provider has sent. */
	public static int osvezitve = 0;

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		osvezitve++;
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
