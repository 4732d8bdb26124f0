/*
 * Reads the serving cell's identity and signal into public int fields, each left at -1 when
 * unknown. One constructor takes the older CellLocation and handles only GsmCellLocation; the
 * other walks a CellInfo list and copies each registered LTE or GSM entry. Both split the raw cell
 * id through PodatkiIzracun into short, extended, base-station and cell parts, set ciTip to 2, 3
 * or 4, and swallow any exception, so fields keep whatever was written before the failure.
 */
package teltavo.lokator;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public class PodatkiCelica {
	public int mcc = -1;
	public int mnc = -1;
	public int tac = -1; 	// Tracking Area Code
	public int ciLong = -1;
	public int ciShort = -1;
	public int ciExtend = -1;
	public int ciBazna = -1;
	public int ciCelica = -1;
	public int pci = -1; 	// Physical Cell Identity / Primary Scrambling Code;
	public int dBmSignal = -1;
	public int procentSignal = -1;
	public int ciTip = -1;
	
	/**
	 * mcc, mnc, dBmSignal and procentSignal are never set on this path and stay -1.
	 */
	public PodatkiCelica(CellLocation cellLocation) {
		try {
			if (cellLocation != null && (cellLocation instanceof GsmCellLocation)) {
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
		        int cid = gsmCellLocation.getCid();
		        
		        ciLong = cid;
				ciShort = PodatkiIzracun.getShortCellID(cid);
				ciExtend = PodatkiIzracun.getExtendCellID(cid);
		        ciBazna = PodatkiIzracun.getBaznaCellID(cid);
				ciCelica = PodatkiIzracun.getCelicaCellID(cid);
		        tac = gsmCellLocation.getLac();
		        // getPsc exists only from Gingerbread, so on older systems pci stays -1.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) pci = gsmCellLocation.getPsc();	
		        
		        // A positive extended part gives ciTip 3, otherwise 2.
		        if (ciExtend > 0) ciTip = 3;
		        else ciTip = 2;
			}
			// Runs for any input: either the listed extended and short pair or a short part of
			// 65535 puts every identity field back to -1. For non-GSM input all parts are already
			// -1, so nothing changes.
			if ((ciExtend == 772 && ciShort == 257) || ciShort == 65535) {
				ciLong = -1;
				ciShort = -1;
				ciExtend = -1;
				ciBazna = -1;
				ciCelica = -1;
				tac = -1;
				pci = -1;
				ciTip = -1;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Each registered entry overwrites the fields, so when several are registered the last one in
	 * the list wins; unregistered entries and other CellInfo kinds are skipped.
	 */
	public PodatkiCelica(List<CellInfo> cellInfoAll){
		try{
			CellIdentityLte cellIdentityLte;
			CellSignalStrengthLte cellSignalStrengthLte;
			CellIdentityGsm cellIdentityGsm;
			CellSignalStrengthGsm cellSignalStrengthGsm;
			
			if (cellInfoAll != null) {
				for (int i = 0; i < cellInfoAll.size(); i++) {
					CellInfo cellInfoGet = cellInfoAll.get(i);
					
					if (cellInfoGet instanceof CellInfoLte) {										
						final CellInfoLte cellInfoLte = (CellInfoLte) cellInfoGet;
						cellIdentityLte = cellInfoLte.getCellIdentity();
						cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
						
						if (cellInfoGet.isRegistered()) {
							mcc = cellIdentityLte.getMcc();
							// Integer.MAX_VALUE is the platform's value for unavailable, mapped to
							// -1 to match the defaults.
							if (mcc == Integer.MAX_VALUE) mcc = -1;
							mnc = cellIdentityLte.getMnc();
							if (mnc == Integer.MAX_VALUE) mnc = -1;
							
							int cid = cellIdentityLte.getCi();
							ciLong = cid;
							// When the id is unavailable the split parts are left untouched,
							// keeping -1 or values from an earlier registered entry.
							if(ciLong == Integer.MAX_VALUE) ciLong = -1;
							else {
								ciShort = PodatkiIzracun.getShortCellID(cid);
								ciExtend = PodatkiIzracun.getExtendCellID(cid);
						        ciBazna = PodatkiIzracun.getBaznaCellID(cid);
								ciCelica = PodatkiIzracun.getCelicaCellID(cid);
							}
							
							tac = cellIdentityLte.getTac();
							if (tac == Integer.MAX_VALUE) tac = -1;
							
							pci = cellIdentityLte.getPci(); // Physical Cell Identity
							if (pci == Integer.MAX_VALUE) pci = -1;
							
							dBmSignal = cellSignalStrengthLte.getDbm();	
							if (dBmSignal == Integer.MAX_VALUE) dBmSignal = -1;
							
							// Stores the level bucket from getLevel unchanged.
							procentSignal = cellSignalStrengthLte.getLevel();
							if (procentSignal == Integer.MAX_VALUE) procentSignal = -1;
							
							// ciTip changes only for a positive id; otherwise it keeps its earlier
							// value.
							if (ciLong > 0) ciTip = 4;
						}
					} else if (cellInfoGet instanceof CellInfoGsm) {										
						final CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfoGet;
						cellIdentityGsm = cellInfoGsm.getCellIdentity();
						cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
						
						if (cellInfoGet.isRegistered()) {
							mcc = cellIdentityGsm.getMcc();
							if (mcc == Integer.MAX_VALUE) mcc = -1;
							mnc = cellIdentityGsm.getMnc();
							if (mnc == Integer.MAX_VALUE) mnc = -1;
							
							int cid = cellIdentityGsm.getCid();
							ciLong = cid;
							if(ciLong == Integer.MAX_VALUE) ciLong = -1;
							else {
								ciShort = PodatkiIzracun.getShortCellID(cid);
								ciExtend = PodatkiIzracun.getExtendCellID(cid);
						        ciBazna = PodatkiIzracun.getBaznaCellID(cid);
								ciCelica = PodatkiIzracun.getCelicaCellID(cid);
							}
							
							tac = cellIdentityGsm.getLac();
							if (tac == Integer.MAX_VALUE) tac = -1;
							
							pci = cellIdentityGsm.getPsc();
							if (pci == Integer.MAX_VALUE) pci = -1;
							
							dBmSignal = cellSignalStrengthGsm.getDbm();	
							if (dBmSignal == Integer.MAX_VALUE) dBmSignal = -1;
							
							procentSignal = cellSignalStrengthGsm.getLevel();
							if (procentSignal == Integer.MAX_VALUE) procentSignal = -1;
							
							// Same rule as the CellLocation path: a positive extended part gives
							// 3, otherwise 2.
							if (ciLong > 0 ) {
								if (ciExtend > 0) ciTip = 3;
								else ciTip = 2;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
