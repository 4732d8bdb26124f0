/*
 * Derives display data for the serving cell: country code, operator name, base-station name,
 * network label, frequency and cell index. The constructor copies operator and nacin from bazna,
 * looks up imeBazne, then switches on mcc to a per-country method that switches on mnc. The
 * per-network methods switch on ciTip and take frekvenca and celica from the last decimal digits
 * of ciShort or ciCelica. Anything unmatched keeps the copied or default values.
 */
package teltavo.lokator;

public class PodatkiOperater {
	private PodatkiTelefon podatki;
	public String drzava = "";
	public String operater = "";
	public String imeBazne = "";
	public String nacin = "";
	public int frekvenca = -1;
	public int celica = -1;
	
	public PodatkiOperater(PodatkiTelefon podatkiGet){
		podatki = podatkiGet;
		operater = podatki.bazna.operater;
		nacin = podatki.bazna.nacin;
		
		imeBazne = PodatkiBaznePostaje.ImeBaznePostaje(podatki.bazna.mcc, podatki.bazna.mnc, podatki.bazna.ciLong, podatki.bazna.ciTip, podatki.bazna.tac);
		if (imeBazne != "") {
			// ciTip 2, 3 and 4 map to fixed labels; any other ciTip keeps the nacin copied from
			// bazna.
			switch(podatki.bazna.ciTip) {
				case 2: nacin = "GSM";	break;
				case 3: nacin = "UMTS"; break;
				case 4: nacin = "LTE";  break;
			}
		}
		
		// Only two country codes are handled; for any other, drzava stays empty and operater keeps
		// the copied name.
		switch(podatki.bazna.mcc) { // Mobile Country Code
			case 219: operaterHR(); drzava = "HR"; break;
			case 293: operaterSI(); drzava = "SI"; break;
		}
	}
	
	private void operaterSI() {
		switch(podatki.bazna.mnc) { // Mobile Network Code
			case 40: operaterSIsimobil(); 	operater = "Si.mobil"; 	break;
			case 41: 
				// mnc 41 is split by area code: tac below 100 or exactly 65534 selects the parsed
				// network, and any other tac only sets a different name, leaving frekvenca and
				// celica at -1.
				if (podatki.bazna.tac < 100 || podatki.bazna.tac == 65534) {
					operaterSImobitel(); 
					operater = "Mobitel"; 	
				} else operater = "IPKO";
				break;
			case 64: operaterSIt2();		operater = "T-2";		break;
			case 70: operaterSItusmobil();	operater = "Tušmobil";	break;
		}
	}
	
	public void operaterSIsimobil() {
		switch(podatki.bazna.ciTip) {
			case 2: // GSM
				if (podatki.bazna.ciShort > 0) {
					// Only the last decimal digit is used: ciShort 12345 gives imeCelice 5, which
					// the shared helpers turn into band and cell.
					int imeCelice = podatki.bazna.ciShort % 10;
					frekvenca = PodatkiIzracun.getFrekvencaTip1(imeCelice, 900, 1800);
					celica = PodatkiIzracun.getCelicaTip1(imeCelice);
				}
				break;
			case 3: // UMTS
				if (podatki.bazna.ciShort > 0) {
					celica = PodatkiIzracun.getCelicaTip3(podatki.bazna.ciShort % 10);
				} 
				break;
			case 4: // LTE
				if (podatki.bazna.ciCelica > 0) {
					int imeCelice = podatki.bazna.ciCelica;
					// LTE on this network always reports 1800, with the last digit of ciCelica as
					// celica.
					frekvenca = 1800;
					celica = imeCelice % 10;
				}
				break;
		}	
	}
	
	public void operaterSImobitel() {
		switch(podatki.bazna.ciTip) {
			case 2: // GSM
				if (podatki.bazna.ciShort > 0) {
					int imeCelice = podatki.bazna.ciShort % 10;
					frekvenca = PodatkiIzracun.getFrekvencaTip2(imeCelice, 900, 1800, -1);
					celica = PodatkiIzracun.getCelicaTip2(imeCelice);
				}
				break;
			case 3: // UMTS
				if (podatki.bazna.ciShort > 0) {
					int imeCelice = podatki.bazna.ciShort % 10;
					frekvenca = 2100;
					celica = PodatkiIzracun.getCelicaTip2(imeCelice);
				}
				break;
			case 4: // LTE
				if (podatki.bazna.ciCelica > 0) {
					int imeCelice = podatki.bazna.ciCelica;
					// The tens digit picks the band: ciCelica 34 gives 1800 and celica 4, while
					// ciCelica 14 gives -1 and celica 4.
					int imeFrekvence = imeCelice / 10;
					switch(imeFrekvence) { // Posamezni tip3Celica pomeni tudi doloceno frekvenco!!!
	    				case 3: frekvenca = 1800; break;
	    				default: frekvenca = -1;
					}
					celica = imeCelice % 10;
				}
				break;
		}	
	}
	
	public void operaterSIt2() {
		switch(podatki.bazna.ciTip) {
			case 3: // UMTS
				// Only UMTS cells get values on this network; other ciTip values leave -1.
				int imeCelice = podatki.bazna.ciShort % 10;
				if (podatki.bazna.ciShort > 0) {
					frekvenca = 2100;
					celica = imeCelice;
				} 
				break;
		}	
	}
	
	public void operaterSItusmobil(){
		switch(podatki.bazna.ciTip) {
			case 2: // GSM
				if (podatki.bazna.ciShort > 0) {
					int imeCelice = podatki.bazna.ciShort % 10;
					frekvenca = PodatkiIzracun.getFrekvencaTip1(imeCelice, 900, 1800);
					celica = PodatkiIzracun.getCelicaTip1(imeCelice);
				}
				break;
			case 3: // UMTS
				if (podatki.bazna.ciShort > 0) {
					int imeCelice = podatki.bazna.ciShort % 10;
					// UMTS uses the same digit helpers as GSM, with 2100 as the second band.
					frekvenca = PodatkiIzracun.getFrekvencaTip1(imeCelice, 900, 2100);
					celica = PodatkiIzracun.getCelicaTip1(imeCelice);
				}
				break;
		}	
	}
	
	private void operaterHR() {
		// Sets names only; frekvenca and celica stay -1 for these networks.
		switch(podatki.bazna.mnc) { // Mobile Network Code
			case 1: operater = "T-Mobile"; break;
			case 2: operater = "Tele2"; break;
			case 10: operater = "Vipnet"; break;
		}
	}
}
