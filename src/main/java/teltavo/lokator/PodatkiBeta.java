/*
 * Fills a cell record from fixed identity values instead of live radio data. The GSM overloads and
 * the short UMTS overload end in the eight-argument fiksnoUMTS, which builds ciLong from an
 * extended and a short part, while fiksnoLTE builds it from a base-station and a cell part. Each
 * path then hands the shared fields to fiksno, which stores country, network, area code and
 * location and sets omogoceno. The overloads without coordinates pass 0.0, 0.0 and 0.
 */
package teltavo.lokator;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.maps.model.LatLng;

public class PodatkiBeta {
	/**
	 * Identity fields start at -1; a part given as 0 is stored as -1, but only after ciLong has
	 * been built from it.
	 */
	public int ciExtend = -1;
	public int ciBazna = -1;
	public int ciCelica = -1;
	public int ciShort = -1;
	public int ciLong = -1;
	
	public int tac = -1; 			// Tracking Area Code / LAC pri 2G/3G
	public int mcc = -1;			// Mobile Country Code
	public int mnc = -1; 			// Mobile Network Code
	public int ciTip = -1;
	public String nacin = "";
	public String povezava = "";
	public double generacija = 0.0;
	/**
	 * Stays at 0,0 until fiksno replaces it, and the overloads without coordinates also pass 0,0.
	 */
	public LatLng lokacija = new LatLng(0.0, 0.0);
	public float lokacijaNatancnost = 0;
	
	/**
	 * Becomes true only as the last step of fiksno, after every shared field has been written.
	 */
	public boolean omogoceno = false;
	
	private void fiksnoGSM(int mccSet, int mncSet, int ciShortSet, int tacSet) {
		// A GSM cell is handled as a UMTS cell whose extended part is 0.
		fiksnoUMTS(mccSet, mncSet, 0, ciShortSet, tacSet, 0.0, 0.0, 0);
	}
	private void fiksnoGSM(int mccSet, int mncSet, int ciShortSet, int tacSet,
			double latitudeSet, double longitudeSet, int lokacijaNatancnostSet) {
		fiksnoUMTS(mccSet, mncSet, 0, ciShortSet, tacSet, latitudeSet, longitudeSet, lokacijaNatancnostSet);
	}
	
	private void fiksnoUMTS(int mccSet, int mncSet, int ciExtendSet, int ciShortSet, int tacSet) {
		fiksnoUMTS(mccSet, mncSet, ciExtendSet, ciShortSet, tacSet, 0.0, 0.0, 0);
	}
	private void fiksnoUMTS(int mccSet, int mncSet, int ciExtendSet, int ciShortSet, int tacSet,
			double latitudeSet, double longitudeSet, int lokacijaNatancnostSet) {
		int tehnologija;
		ciExtend = ciExtendSet;
		ciShort = ciShortSet;
		// Computed before zero parts turn into -1, so a zero part adds nothing: ciExtend 2 and
		// ciShort 1234 give 2*65536+1234 = 132306, and ciExtend 0 gives just ciShort.
		ciLong = ciExtend*65536+ciShort;
		
		if (ciExtend == 0) ciExtend = -1;
		if (ciShort == 0) ciShort = -1;
		ciBazna = PodatkiIzracun.getBaznaCellID(ciLong);
		ciCelica = PodatkiIzracun.getCelicaCellID(ciLong);
		
		// Only a positive extended part counts as HSDPA with ciTip 3. The GSM overloads
		// pass 0, so they always end with ciTip 2.
		if (ciExtend > 0) {
			tehnologija = TelephonyManager.NETWORK_TYPE_HSDPA;
			ciTip = 3;
		} else {
			 tehnologija = TelephonyManager.NETWORK_TYPE_GPRS;
			 ciTip = 2;
			 // Undoes the earlier -1 substitution, so a GSM record keeps ciExtend 0 while a zero
			 // ciShort stays -1.
			 if (ciExtend == -1) ciExtend = 0;
		}
		
		fiksno(mccSet, mncSet, tacSet, latitudeSet, longitudeSet, lokacijaNatancnostSet, tehnologija);
	}
	
	private void fiksnoLTE(int mccSet, int mncSet, int ciBaznaSet, int ciCelicaSet, int tacSet) {
		fiksnoLTE(mccSet, mncSet, ciBaznaSet, ciCelicaSet, tacSet, 0.0, 0.0, 0);
	}
	private void fiksnoLTE(int mccSet, int mncSet, int ciBaznaSet, int ciCelicaSet, int tacSet,
			double latitudeSet, double longitudeSet, int lokacijaNatancnostSet) {
		int tehnologija = 0;
		ciBazna = ciBaznaSet;
		ciCelica = ciCelicaSet;
		// ciBazna 1000 and ciCelica 13 give 1000*256+13 = 256013; as in the UMTS path, zero parts
		// count as 0 here and become -1 only afterwards.
		ciLong = ciBazna*256+ciCelica;
		
		if (ciBazna == 0) ciBazna = -1;
		if (ciCelica == 0) ciCelica = -1;
		ciExtend = PodatkiIzracun.getExtendCellID(ciLong);
		ciShort = PodatkiIzracun.getShortCellID(ciLong);
		
		// Below Honeycomb tehnologija stays 0, so nacin, povezava and generacija are looked up for
		// type 0 while ciTip is still 4.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) tehnologija = TelephonyManager.NETWORK_TYPE_LTE;
		ciTip = 4;
		
		fiksno(mccSet, mncSet, tacSet, latitudeSet, longitudeSet, lokacijaNatancnostSet, tehnologija);
	}
	
	private void fiksno(int mccSet, int mncSet, int tacSet, double latitudeSet, double longitudeSet,
			int lokacijaNatancnostSet, int tehnologijaSet) {
		mcc = mccSet;
		mnc = mncSet;
		tac = tacSet;
		lokacija = new LatLng(latitudeSet, longitudeSet);
		lokacijaNatancnost = lokacijaNatancnostSet;
		nacin = PodatkiIzracun.getNetworkTypeNacin(tehnologijaSet);
		povezava = PodatkiIzracun.getNetworkTypePovezava(tehnologijaSet);
		generacija = PodatkiIzracun.getNetworkTypeGeneracija(tehnologijaSet);
				
		omogoceno = true;
	}
}
