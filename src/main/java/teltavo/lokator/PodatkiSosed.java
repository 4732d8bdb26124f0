package teltavo.lokator;

public class PodatkiSosed {

	// CID
	public int cidLong;
	public int cidShort;
	public int cidExtend;
	
	// LAC
	public int lac;
	public int psc;
	
	// Nacin
	public String nacin;
	public String povezava;
	
	// Signal
	public int dBmSignal;
	public int procentSignal;
	
	/**	Konstruktor sosednje baze
	 * @param sosedCid ID sosednje baze
	 * @param sosedLac LAC sosedne baze
	 * @param sosedPsc PSC sosedne baze
	 * @param sosedType podatek o omrezju katerega uporablja sosedna baza
	 * @param sosedRssi integer vrednost signala
	 */
	public PodatkiSosed(int sosedCid, int sosedLac, int sosedPsc, int sosedType, int sosedRssi) {
		
		// CID
		cidLong = sosedCid;
		// Short and extended IDs are both derived from the same full CID; cidLong keeps the raw
		// value.
		cidShort = PodatkiIzracun.getShortCellID(sosedCid);
		cidExtend = PodatkiIzracun.getExtendCellID(sosedCid);
		
		// LAC
		lac = sosedLac;
		psc = sosedPsc;
		
		// Nacin
		nacin = PodatkiIzracun.getNetworkTypeNacin(sosedType);
		// Mode and connection text both come from the one network type code.
		povezava = PodatkiIzracun.getNetworkTypePovezava(sosedType);
		
		// Signal 
		dBmSignal = PodatkiIzracun.getSignalDBmGSM(sosedRssi);
		// dBm and percent both use the GSM conversions on the raw RSSI, whatever the network type.
		procentSignal = PodatkiIzracun.getSignalProcentGSM(sosedRssi);
	}
}
