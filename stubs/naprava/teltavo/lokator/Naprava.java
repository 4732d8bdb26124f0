// Stand-in for the phone's radio and location (a device, not rebuilt here): it sets Robolectric's
// ShadowTelephonyManager and ShadowLocationManager to one registered cell and one place, and grants
// the manifest's permissions, as a phone does at install for a target below 23. The starts take
// their values from the command line (-Dmcc=293 -Dmnc=40 -Dcelica=12345 -Dlac=100 -Dtip=EDGE
// -Dsignal=-75 -Dlat=46.53 -Dlng=15.67 -Dnatancnost=20 -Dponudnik=gps).
package teltavo.lokator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

public final class Naprava {
	private Naprava() {}

	/**
	 * The registered cell: tip names TelephonyManager's NETWORK_TYPE_ (GPRS, EDGE, UMTS, HSPA,
	 * HSPAP, LTE). LTE and the GSM types come as a CellInfo with the signal in dBm, and every type
	 * as a GsmCellLocation; mcc -1 leaves the phone without a cell.
	 */
	public static void celica(int mcc, int mnc, int ci, int lacTac, String tip, int signal) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only these four are granted, whether or not the manifest asks for them; a phone grants
		// just what the manifest declares.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.INTERNET);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		int tipOmrezja = TelephonyManager.class.getField("NETWORK_TYPE_" + tip).getInt(null);
		String mccMnc = mcc == -1 ? "" : String.format("%03d%02d", mcc, mnc);
		// GPRS, EDGE and GSM get a CellInfoGsm and LTE gets a CellInfoLte; UMTS, HSPA and HSPAP
		// get none, where a real phone lists a CellInfoWcdma.
		List<CellInfo> celice = new ArrayList<CellInfo>();
		GsmCellLocation lokacija = new GsmCellLocation();
		if (mcc != -1) {
			lokacija.setLacAndCid(lacTac, ci);
			if (tip.equals("LTE")) {
				// The PCI is ci modulo 504, so 12345 gives 249; a real cell's PCI has no tie to
				// its CI.
				celice.add(CellInfoLteBuilder.newBuilder().setRegistered(true)
						.setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("" + mcc).setMnc(String.format("%02d", mnc)).setCi(ci).setTac(lacTac).setPci(ci % 504).build())
						.setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(signal).build()).build());
			} else if (tip.equals("GPRS") || tip.equals("EDGE") || tip.equals("GSM")) {
				celice.add(CellInfoGsmBuilder.newBuilder().setRegistered(true)
						.setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("" + mcc).setMnc(String.format("%02d", mnc)).setCid(ci).setLac(lacTac).build())
						.setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(signal).build()).build());
			}
		}
		shadowOf(tm).setNetworkOperator(mccMnc);
		shadowOf(tm).setSimOperator(mccMnc);
		// The SIM's name is built from the code, so 293 and 40 give "SIM 29340", not the
		// operator's name.
		shadowOf(tm).setSimOperatorName("SIM " + mccMnc);
		shadowOf(tm).setNetworkType(tipOmrezja);
		shadowOf(tm).setDataNetworkType(tipOmrezja);
		shadowOf(tm).setCellLocation(lokacija);
		shadowOf(tm).setAllCellInfo(celice);
	}

	/** A fix from the given provider ("gps" or "network"), delivered to the registered listeners. */
	public static void lokacija(double lat, double lng, float natancnost, String ponudnik) {
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location lokacija = new Location(ponudnik);
		lokacija.setLatitude(lat);
		lokacija.setLongitude(lng);
		lokacija.setAccuracy(natancnost);
		lokacija.setTime(System.currentTimeMillis());
		lokacija.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).setProviderEnabled(ponudnik, true);
		shadowOf(lm).simulateLocation(lokacija);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A camera: the feature, an app that takes ACTION_IMAGE_CAPTURE, and the media provider. */
	public static void kamera() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ResolveInfo kamera = new ResolveInfo();
		kamera.activityInfo = new ActivityInfo();
		kamera.activityInfo.packageName = "kamera";
		kamera.activityInfo.name = "Kamera";
		// The camera only resolves: Robolectric records the start and runs nothing, so no picture
		// is taken.
		shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), kamera);
		Robolectric.setupContentProvider(MedijskaShramba.class, MediaStore.AUTHORITY);
	}

	public static void celicaIzUkazneVrstice() throws Exception {
		celica(Integer.getInteger("mcc", 293), Integer.getInteger("mnc", 40), Integer.getInteger("celica", 12345),
				Integer.getInteger("lac", Integer.getInteger("tac", 100)), System.getProperty("tip", "EDGE"), Integer.getInteger("signal", -75));
	}

	public static void lokacijaIzUkazneVrstice() {
		lokacija(Double.parseDouble(System.getProperty("lat", "46.5400")), Double.parseDouble(System.getProperty("lng", "15.6700")),
				Float.parseFloat(System.getProperty("natancnost", "20")), System.getProperty("ponudnik", "gps"));
	}

	/**
	 * Runs the main looper until the condition holds, for 10 s at most: AsyncTasks run on real
	 * threads and post their results to it.
	 */
	public static boolean pocakaj(BooleanSupplier pogoj) throws InterruptedException {
		long konec = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pogoj.getAsBoolean()) return true;
			if (System.currentTimeMillis() > konec) return false;
			Thread.sleep(20);
		}
	}
}
