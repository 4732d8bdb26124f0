// Stand-in for the phone's media provider (authority "media"): Android hands the camera a file
// Uri of an app that targets below R as the content Uri that MediaStore.scanFile gives, and the
// camera writes through it into that file.
package teltavo.lokator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MedijskaShramba extends ContentProvider {
	@Override
	public Bundle call(String metoda, String pot, Bundle dodatki) {
		Bundle izhod = new Bundle();
		izhod.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path("datoteka" + pot).build());
		return izhod;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String nacin) throws FileNotFoundException {
		File datoteka = new File(uri.getPath().substring("/datoteka".length()));
		return ParcelFileDescriptor.open(datoteka, ParcelFileDescriptor.parseMode(nacin));
	}

	@Override public boolean onCreate() { return true; }
	/**
	 * Queries give null and writes change nothing, unlike the real media provider's table.
	 */
	@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
	/**
	 * Gives image/jpeg for any Uri; the real provider gives each item's own type.
	 */
	@Override public String getType(Uri uri) { return "image/jpeg"; }
	@Override public Uri insert(Uri uri, ContentValues v) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
