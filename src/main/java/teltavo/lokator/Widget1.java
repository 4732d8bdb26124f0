/*
 * On each widget update, the work is handed to Widget1Service. The ids of every placed Widget1 are
 * gathered and passed in the intent, and then the service is started.
 */
package teltavo.lokator;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Widget1 extends AppWidgetProvider {
	@Override
  	public void onUpdate (Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate (context, appWidgetManager, appWidgetIds);
		
		Log.w (Spremenljivke.TAG, "Widget OnUpdate " + this); 
	
		// Get all ids
		ComponentName thisWidget = new ComponentName (context, Widget1.class);
		// Asks for all ids of this provider instead of using appWidgetIds, so the service gets
		// every placed widget even when the update named only some.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds (thisWidget);
	
		// Build the intent to call the service
		Intent intent = new Intent (context.getApplicationContext(), Widget1Service.class);
		// The service reads the ids under the standard EXTRA_APPWIDGET_IDS key.
		intent.putExtra (AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		
		// Update the widgets via the service
		context.startService(intent);
  } // onUpdate  
}
