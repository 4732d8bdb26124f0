/*
 * Shows the preference screen built from R.layout.nastavitve; its values live in the default
 * shared preferences, where the other screens look them up.
 */
package teltavo.lokator;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings that the other screens read: nadimek and email for messages, maps_animacija for
 * the map and widget_ozadje for the widget's background.
 */
public class NastavitveActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.nastavitve);
	}
}
