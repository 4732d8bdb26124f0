/*
 * Builds a short text label for a cell from mcc, mnc and a long cell id. ImeBaznePostaje derives
 * three ids from ci_long through PodatkiIzracun and picks a per-mcc method. That method picks a
 * branch by mnc and by whether ci_type is 4. Most branches build a letter prefix plus a counter
 * that stevilkaDolocenaDolzina left-pads to three or four digits; some 4G branches hand the whole
 * label to PodatkiIzracun.imeBaznePostajeLTEtip1 instead. When the prefix is empty or the counter
 * is not positive, the result is an empty string, or "ERR" in some mnc branches of
 * ImeBaznePostajeSI. All methods are static and share no state.
 */
package teltavo.lokator;

public class PodatkiBaznePostaje {

	/**
	 * Returns "" when ci_long is zero or negative, or when mcc has no case. The three derived ids
	 * are computed before that check, so PodatkiIzracun is also called with non-positive values.
	 */
	public static String ImeBaznePostaje(int mcc,int mnc, int ci_long, int ci_type, int tac){
		String strImeBaznePostaje;
		int shortCelID = PodatkiIzracun.getShortCellID(ci_long);
		int extendCelID = PodatkiIzracun.getExtendCellID(ci_long);
		int baznaCelID = PodatkiIzracun.getBaznaCellID(ci_long);
		
		if (ci_long<=0) strImeBaznePostaje = "";
		else
		switch (mcc) {
		case 218: strImeBaznePostaje = ImeBaznePostajeBA(mnc,baznaCelID,extendCelID,shortCelID,ci_type,tac);
			break;
		case 219: strImeBaznePostaje = ImeBaznePostajeHR(mnc,baznaCelID,extendCelID,shortCelID,ci_type,tac);
			break;
		case 220: strImeBaznePostaje = ImeBaznePostajeRS(mnc,baznaCelID,extendCelID,shortCelID,ci_type,tac);
			break;
		case 262: strImeBaznePostaje = ImeBaznePostajeDE(mnc,baznaCelID,extendCelID,shortCelID,ci_type,tac);
			break;
		case 270: strImeBaznePostaje = ImeBaznePostajeLU(mnc,baznaCelID,extendCelID,shortCelID,ci_type,tac);
			break;
		case 293: strImeBaznePostaje = ImeBaznePostajeSI(mnc,baznaCelID,extendCelID,shortCelID,ci_type,tac);
			break;
		case 294: strImeBaznePostaje = ImeBaznePostajeMK(mnc,baznaCelID,extendCelID,shortCelID,ci_type,tac);
			break;
		case 297: strImeBaznePostaje = ImeBaznePostajeME(mnc,baznaCelID,extendCelID,shortCelID,ci_type,tac);
			break;
		default: strImeBaznePostaje = "";
		};
		return strImeBaznePostaje;
	}	

		/**
		 * Covers mnc 40, 41, 64 and 70, and any other mnc gives "". For ids whose type is not 4,
		 * the prefix comes from one decimal digit of short_ci and the counter from other digits.
		 * For type 4 the counter is bazna_ci itself.
		 */
		private static String ImeBaznePostajeSI(int mnc, int bazna_ci, int ext_ci, int short_ci,int typeCI, int tac){
		String strBaznaPostaja = "";
		int retainedDec, retainedUni, counted = 0;
		switch (mnc){
			case 40:	{// A1
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "4G";
				}else{
					// Example: short_ci 12345 gives 1234 % 1000 = 234 and 12345 / 10000 % 10 = 1,
					// so the result is "MB234". For short_ci 57890 the counter is 789, which drops
					// by 500 to 289, with digit 5, giving "KP289".
					retainedDec = (short_ci/10)%1000;
					retainedUni = (short_ci/10000)%10;
					if (retainedDec>=500)
						retainedDec = retainedDec - 500;
					switch (retainedUni){
						case 0: strBaznaPostaja = "LJ";
							// Four specific counters under LJ are shifted down by 300, so 396
							// becomes 96 and yields "LJ096".
							if (retainedDec == 396 || retainedDec == 397 ||retainedDec == 398 ||retainedDec == 451) retainedDec = retainedDec-300;
							break;//Ljubljana
						case 1: strBaznaPostaja = "MB";
							break;//Maribor
						case 2: strBaznaPostaja = "KR";
								if (retainedDec == 189) strBaznaPostaja = "LJ";
							break;//Kranj
						case 3: strBaznaPostaja = "NM";
							break;//Novo mesto
						case 4: strBaznaPostaja = "NG";
							break;//Nova Gorica
						case 5: strBaznaPostaja = "KP";
								if (retainedDec == 258) strBaznaPostaja = "MB";
							break;//Koper
						case 6: strBaznaPostaja = "KK";
							break;//Krško
						default:
							break;
					}
					//Poseben primer
					if (ext_ci==8) strBaznaPostaja = "N8";
					counted = retainedDec;
				}	
				// Padding to 3 never truncates, so a 4G bazna_ci of 4 or more digits appears in
				// full. An "LJ" prefix with a zero counter and a positive short_ci becomes
				// "LJ000". Every other failure, including an unmatched digit or a zero 4G id,
				// becomes "ERR".
				if (strBaznaPostaja.length()>0 && counted>0) strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 3);
				else
					if (strBaznaPostaja.equals("LJ") && counted==0 && short_ci>0){ 
						strBaznaPostaja = "LJ000";
					}else{
						strBaznaPostaja = "ERR";
					}
			 break;
			}
			case 41:{
				// When tac is at least 100 and is not 0xFFFE, the label comes from
				// ImeBaznePostajeRKS, whose case 41 matches this mnc.
				if (tac>=100 && tac!=0xFFFE) {
					strBaznaPostaja = ImeBaznePostajeRKS(mnc,bazna_ci,ext_ci,short_ci,typeCI,tac);
				}else{
					if (typeCI==4){ // 4G
						// Example: bazna_ci 312345 gives digit 3 and (3123) % 1000 = 123, so the
						// result is "C123".
						retainedUni = (bazna_ci/100000);
						retainedDec = (bazna_ci/100)%1000;
					}else{ //3G
						// Example: short_ci 34567 gives 3456. The hundreds part is 3, the last two
						// digits are 56 and the digit is 34 % 10 = 4. The loop reduces 3 to 1, so
						// the counter is 156 and the result is "K156".
						retainedDec = (short_ci/10);
						int retainedHun = (retainedDec/1000);
						retainedDec = retainedDec%100;
						//Izracunaj tretja mesta
						retainedUni = (short_ci/1000)%10;
						while (retainedHun>=2) retainedHun = retainedHun - 2;
						retainedDec = retainedDec+retainedHun*100;
						
					};
					switch (retainedUni){
					case 0: strBaznaPostaja = "A"; counted = retainedDec;
						break;//Ajdovščina
					case 1: strBaznaPostaja = "L"; counted = retainedDec;
						break;//Slovenska Bistrica
					case 2: strBaznaPostaja = "M"; counted = retainedDec;
						break;//Murska Sobota
					case 3: strBaznaPostaja = "C"; counted = retainedDec;
						break;//Celje
					case 4: strBaznaPostaja = "K"; counted = retainedDec;
						break;//Kočevje
					case 5: strBaznaPostaja = "G"; counted = retainedDec;
						break;//Grosuplje
					case 6: strBaznaPostaja = "P"; counted = retainedDec;
						break;//Postojna
					case 7: strBaznaPostaja = "T"; counted = retainedDec;
						break;//Trbovlje
					case 8: strBaznaPostaja = "N"; counted =retainedDec;
						break;//Novo Mesto
					case 9: strBaznaPostaja = "S"; counted = retainedDec;
						break;//Ravne
					default:
						break;
					};
					
					if (strBaznaPostaja.length()>0 && counted>0) strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 3);
					else{
						strBaznaPostaja = "ERR";
					};
				};
					
					break;
				}
			case 64:{// T-2
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "4G";
				}else{				
					
					// The counter keeps every digit of short_ci / 10. For example, 25123 gives
					// 2512, with digit 2. Since 2512 is at least 2500 and below 2700, the result
					// is "SG2512".
					retainedDec = (short_ci/10);
					retainedUni = ((short_ci/10)/1000)%10;
					strBaznaPostaja = "";
					switch (retainedUni){
						case 1:
							strBaznaPostaja = "LJ";
							break;//LJ
						case 2: 
							if ((retainedDec)<2500) strBaznaPostaja = "MB";
							else
							if ((retainedDec)<2700) strBaznaPostaja = "SG";
							else
								strBaznaPostaja = "MS";
							break;// MB
						case 3:
							strBaznaPostaja = "CE";
							break;// CE
						case 4:
							strBaznaPostaja = "KR";
							break;// KR
						case 5:
							strBaznaPostaja = "NM";
							break;// NM
						case 6:
							if ((retainedDec)<6300) strBaznaPostaja = "KP";
							else
							strBaznaPostaja = "GO";
							break;// KP //GO
						default:
							break;
					};
					counted = retainedDec;
				}
				// Padding here is to four digits, unlike the other mnc branches.
				if (strBaznaPostaja.length()>0 && counted>0) {
						strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 4);
				}
				else{
					strBaznaPostaja = "ERR";
				};
				break;
			}
			case 70:{// Tušmobil
				if (typeCI!=4){
					// Example: short_ci 53456 gives 5345, and (53) % 10 = 3 selects "MA". The loop
					// subtracts 3000 once, giving "MA2345". Because the counter can reach 2999, it
					// may exceed the three-digit padding.
					retainedDec = (short_ci/10);
					retainedUni = ((short_ci/10)/100)%10;
					while (retainedDec>=3000) retainedDec = retainedDec - 3000;
					strBaznaPostaja = "";
					switch (retainedUni){
						case 1: strBaznaPostaja = "LJ";
							break;// LJ
						case 2: strBaznaPostaja = "LJ";
							break;//LJ
						case 3: strBaznaPostaja = "MA";
							break;// MA
						case 4: strBaznaPostaja = "SW";
							break;// SW
						case 5: strBaznaPostaja = "NE";
							break;
						case 6: strBaznaPostaja = "SE";
							break;
						case 7: strBaznaPostaja = "NW";
							break;
						case 8: strBaznaPostaja = "KO";
							break;
						default:
							break;
					};
					counted = retainedDec;
				}else{
					counted = bazna_ci;
					strBaznaPostaja = "4G";
				}
				if (strBaznaPostaja.length()>0 && counted>0) strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 3);
				else{
					strBaznaPostaja = "ERR";
				};
				break;
				}
			default: strBaznaPostaja = "";
			}
		return strBaznaPostaja;
		}
	/**
	 * Failures here return "" rather than "ERR". mnc 1 builds a label only for type 4, through
	 * PodatkiIzracun.imeBaznePostajeLTEtip1.
	 */
	private static String ImeBaznePostajeHR(int mnc, int bazna_ci,int ext_ci, int short_ci, int typeCI, int tac){
		String strBaznaPostaja;
		int counted;
		switch (mnc){
			case 1: 
				if (typeCI==4) {
					strBaznaPostaja = PodatkiIzracun.imeBaznePostajeLTEtip1(bazna_ci);
				}else{
					strBaznaPostaja = "";	
				};
				break;
			case 2: {
				if (typeCI!=4){
					// Repeated subtraction keeps the counter below 2000. For example, short_ci
					// 45670 gives 4567, then 2567, then 567, so the result is "T567".
					counted = (short_ci/10);
					while (counted>=2000) counted = counted - 2000;
					strBaznaPostaja = "T";
				}else{
					counted = bazna_ci;
					strBaznaPostaja = "TL";
				}
				if (strBaznaPostaja.length()>0 && counted>0){
					strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 3);
				}else{
					strBaznaPostaja = "";//ERR
				};
				break;
			}
			case 10: // VIP
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "VL";
				}else{
					counted = (short_ci/10);
					strBaznaPostaja = "V";
				};
				if (strBaznaPostaja.length()>0 && counted>0)
					strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 4);
				else{
					strBaznaPostaja = "";	//ERROR MESSAGE
				};
				break;
			default: strBaznaPostaja = "";
				break;
		};
		return strBaznaPostaja;
		}
	
	/**
	 * Each case only sets prefix and counter, or clears both on failure. The four-digit padding is
	 * applied once after the switch.
	 */
	private static String ImeBaznePostajeRS(int mnc,int bazna_ci,int ext_ci,int short_ci,int typeCI,int tac){
		String strBaznaPostaja;
		int counted = 0;
		switch (mnc) {
			case 3: //Telekom Srbija
				int integ2, integ3;
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "ML";
				}else{
					// Example: short_ci 125012 gives counter 5012, leading pair 50 and trailing
					// pair 12. The pair 50 is remapped to 1, so the counter becomes 112 and the
					// result is "M0112". Leading pairs not listed in the switch pass through
					// unchanged.
					counted = (short_ci%10000); //last 4 digit
					integ2 = (counted%10000)/100; //first 2 digits
					integ3 = (counted%100); //last 2 digits
					// remap the leading two digits
					switch (integ2) {
						case 50: integ2 = 1; break;
						case 51: integ2 = 2; break;
						case 52: integ2 = 3; break;
						case 53: integ2 = 9; break;
						case 54: integ2 = 5; break;
						case 55: integ2 = 7; break;
						case 56: integ2 = 11;break;
						case 58: integ2 = 16;break;
						case 62: integ2 = 13;break;
						case 65: integ2 = 21;break;
						case 66: integ2 = 8; break;
						case 68: integ2 = 32;break;
						case 71: integ2 = 12;break;
						case 73: integ2 = 22;break;
						case 86: integ2 = 37;break;
						default:
							break;
					};
					counted = (integ2*100)+ (integ3);
					strBaznaPostaja = "M";
				};
				// The empty statement keeps a valid prefix and counter as they are, and only the
				// else clears them.
				if (strBaznaPostaja.length()>0 && counted>0);
				else{
					counted =0;
					strBaznaPostaja = "";//ERROR
				}break;
			case 1:
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "TL";
				}else{
					counted = (short_ci/10);
					// A positive ext_ci selects "T", and zero or a negative ext_ci selects "TG".
					if (ext_ci > 0) strBaznaPostaja = "T";
					else strBaznaPostaja = "TG";
				}
				if (strBaznaPostaja.length()>0 && counted>0);
				else{
					strBaznaPostaja = "";
				};
				break;
			case 5:
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "VL";
				}else{
					counted = (short_ci/10);
					// Example: short_ci 57321 gives 5732. It drops by 5000 to 732 because short_ci
					// is at least 50000, then drops by 500 to 232 because 7321 is at least 5000,
					// giving "V0232".
					if (short_ci>=50000) counted = counted - 5000;
					if ((short_ci%10000)>=5000) counted = counted - 500;
					strBaznaPostaja = "V";
				};
				if (strBaznaPostaja.length()>0 && counted>0);
				else {
					counted = 0;
					strBaznaPostaja = "";//ERROR
				};
				break;
			default:
				strBaznaPostaja = "";
				break;
		};
		// This single padding step serves every case. Cleared values skip it and return "".
		if (strBaznaPostaja.length()>0 && counted>0){
			strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 4);
		};
		return strBaznaPostaja;
		
		}
	/**
	 * Handles only mnc 3. Ids not of type 4 use the last four digits of short_ci directly, without
	 * dividing by 10.
	 */
	private static String ImeBaznePostajeME(int mnc,int bazna_ci,int ext_ci,int short_ci,int typeCI,int tac){
		String strBaznaPostaja;
		int counted = 0;
		switch (mnc){
			case 3:
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "ML";
				}else{
					counted = (short_ci%10000); //last 4 digit
					strBaznaPostaja = "M";
				};
				if (strBaznaPostaja.length()>0 && counted>0){
					;
				}else {
					counted = 0;
					strBaznaPostaja = "";//ERROR
				};
				break;
			default:
				strBaznaPostaja = "";
				break;
		}
		if (strBaznaPostaja.length()>0 && counted>0){
			strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 4);
		}
		return strBaznaPostaja;
		}
	
	/**
	 * Handles only mnc 5, and the counter is padded to four digits after the switch.
	 */
	private static String ImeBaznePostajeBA(int mnc,int bazna_ci,int ext_ci,int short_ci,int typeCI, int tac){
		String strBaznaPostaja;
		int counted = 0;
		switch (mnc){
			case 5:
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "ML";
				}else{
					strBaznaPostaja = "M";
					counted = short_ci/10;
					while (counted>=3000) counted = counted - 3000; //Limit number
				};
				if (strBaznaPostaja.length()>0 && counted>0){
					;
				}else {
					counted = 0;
					strBaznaPostaja = "";//ERROR
				};
				break;
			default:
			strBaznaPostaja = "";
			break;
		}
		if (strBaznaPostaja.length()>0 && counted>0){
			strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 4);
			};
		return strBaznaPostaja;
		}
	/**
	 * mnc 2 wraps the counter below 3000 and pads to three digits, while mnc 3 keeps the whole
	 * short_ci / 10 and pads to four.
	 */
	private static String ImeBaznePostajeMK(int mnc,int bazna_ci,int ext_ci,int short_ci,int typeCI,int tac){
		String strBaznaPostaja;
		int counted;
		switch (mnc)	{
			case 2:
				if (typeCI!=4){
					counted = (short_ci/10);
					while (counted>=3000) counted = counted - 3000; //Limit number
					strBaznaPostaja = "O";
				}else{
					counted = bazna_ci;
					strBaznaPostaja = "OL";
				}
				if (strBaznaPostaja.length()>0 && counted>0)
					strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 3);
				else{
				strBaznaPostaja = "";
				//ERROR
				}
				break;
			case 3:
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "VL";
				}else{
					counted = (short_ci/10);
					strBaznaPostaja = "V";
				};
				if (strBaznaPostaja.length()>0 && counted>0)
					strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 4);
				else{
					strBaznaPostaja = "";//ERROR
				}
				break;
			default:
				strBaznaPostaja = "";
				break;
		}
		return strBaznaPostaja;
		}
	/**
	 * The four listed mnc values behave identically: type 4 delegates to
	 * PodatkiIzracun.imeBaznePostajeLTEtip1, and anything else gives "".
	 */
	private static String ImeBaznePostajeDE(int mnc,int bazna_ci,int ext_ci,int short_ci,int typeCI,int tac){
		String strBaznaPostaja;
		switch (mnc) {
			case 2: //mt:Vodafone
				if (typeCI==4){
					strBaznaPostaja = PodatkiIzracun.imeBaznePostajeLTEtip1(bazna_ci);
				}else{
					strBaznaPostaja = "";
				};
				break;
			case 1: //mt:T-Mobile
				if (typeCI==4){
					strBaznaPostaja = PodatkiIzracun.imeBaznePostajeLTEtip1(bazna_ci);
				}else{
					strBaznaPostaja = "";
				};
				break;
			case 3: //mt:e-plus
				if (typeCI==4){
					strBaznaPostaja = PodatkiIzracun.imeBaznePostajeLTEtip1(bazna_ci);
				}else{
					strBaznaPostaja = "";
				};
				break;
			case 7: //mt:Telefonica O2
				if (typeCI==4){
					strBaznaPostaja = PodatkiIzracun.imeBaznePostajeLTEtip1(bazna_ci);
				}else{
					strBaznaPostaja = "";
				};
				break;
			default: //ERROR
				strBaznaPostaja = "";
				break;
		}
		return strBaznaPostaja;
		}
	
	/**
	 * Ids not of type 4 keep only the last three digits of short_ci / 10. For example, short_ci
	 * 45678 gives 567, so the result is "T567". A 4G bazna_ci is not reduced and may exceed three
	 * digits.
	 */
	private static String ImeBaznePostajeLU(int mnc,int bazna_ci,int ext_ci,int short_ci,int typeCI,int tac){
		String strBaznaPostaja;
		int counted = 0;
		switch (mnc){
			case 77:
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "TL";
				}else{
					counted = (short_ci/10) % 1000;
					strBaznaPostaja = "T";
				};
				if (strBaznaPostaja.length()>0 && counted>0);
				else { counted = 0; strBaznaPostaja = "";} //ERROR;
				break;
			case 99:
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "OL";
				}else{
					counted = (short_ci/10)%1000;
					strBaznaPostaja = "O";
				};
				if (strBaznaPostaja.length()>0 && counted>0);
				else {counted = 0; strBaznaPostaja = "";} //ERROR;
				break;
			default:
				strBaznaPostaja = "";
				break;
		}
		if (strBaznaPostaja.length()>0 && counted>0){
			strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 3);
			};
		return strBaznaPostaja;
		}
	
	/**
	 * The prefix is "IL" for type 4 and "I" otherwise, and the counter is padded to three digits
	 * after the switch.
	 */
	private static String ImeBaznePostajeRKS(int mnc,int bazna_ci,int ext_ci,int short_ci,int typeCI,int tac){
		String strBaznaPostaja;
		int counted = 0;
		switch (mnc){
			case 41:
				if (typeCI==4){
					counted = bazna_ci;
					strBaznaPostaja = "IL";
				}else{
					counted = (short_ci/10);
					strBaznaPostaja = "I";
				};
				if (strBaznaPostaja.length()>0 && counted>0){;}
				else{
				counted = 0;
				strBaznaPostaja = "";}//ERROR
				break;
			default:
				strBaznaPostaja = "";
				break;
		}
		if (strBaznaPostaja.length()>0 && counted>0){
			strBaznaPostaja = strBaznaPostaja + stevilkaDolocenaDolzina(counted, 3);
			}
		return strBaznaPostaja;
		}
	
	/**
	 * Prepends zeros until the text reaches len characters and never truncates. For example, 7
	 * with len 3 gives "007", and 12345 gives "12345". Every caller passes only a counter already
	 * checked to be positive.
	 */
	private static String stevilkaDolocenaDolzina(int cID, int len){
		String strCID = Integer.toString(cID);
		while (strCID.length()<len){
			strCID = "0" + strCID; //Dodaj nule
		};
		return strCID;
	};
}
