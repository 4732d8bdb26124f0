// Stand-in for Google Maps' MapFragment: its view is a plain coloured placeholder, and getMap()
// gives the fragment's one GoogleMap stand-in.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Never null here; Maps gives null before its view exists.
 */
public class MapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFB5D0A0);
		return view;
	}

	public GoogleMap getMap() {
		if (map == null) map = new GoogleMap();
		return map;
	}
}
