/*
 * Holds seven public boolean flags, one per radio technology name. A caller sets them one by one
 * through the seven-argument constructor, or all to one value through the single-argument
 * constructor.
 */
package teltavo.lokator;

public class PodatkiBazneTehnologije {
	public boolean GSM;
	public boolean GPRS;
	public boolean EDGE;
	public boolean UMTS;
	public boolean HSPA;
	public boolean HSPAP;
	public boolean LTE;
	
	public PodatkiBazneTehnologije(boolean aGSM, boolean aGPRS, boolean aEDGE,boolean aUMTS, boolean aHSPA, boolean aHSPAP, boolean aLTE){
		GSM = aGSM;
		GPRS = aGPRS;
		EDGE = aEDGE;
		UMTS = aUMTS;
		HSPA = aHSPA;
		HSPAP = aHSPAP;
		LTE = aLTE;
		
	}
	public PodatkiBazneTehnologije(boolean aType){
		GSM = aType;
		GPRS = aType;
		EDGE = aType;
		UMTS = aType;
		HSPA = aType;
		HSPAP = aType;
		LTE = aType;
		
	}
}
