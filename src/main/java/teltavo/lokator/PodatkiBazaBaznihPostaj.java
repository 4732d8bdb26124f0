/*
 * Holds one base station record: name, MCC and MNC codes, description, position with an accuracy
 * value, image URL, technologies, frequencies and a premium flag, all public fields set by the
 * constructor.
 */
package teltavo.lokator;

import com.google.android.gms.maps.model.LatLng;

public class PodatkiBazaBaznihPostaj {
    public String imeBazne;
    public int mcc, mnc;
    public String opisBazne;
    public LatLng lokacija;
    public float lokacijaNatancnost;
    public String URLslika;
    public PodatkiBazneTehnologije tehnologije;
    public PodatkiBazneFrekvence frekvence;
    public boolean premium;

    public PodatkiBazaBaznihPostaj(String iBazne, int iMcc, int iMnc, String oBazne, LatLng lok, float lokNatancnost, String urlSlika, PodatkiBazneTehnologije tehnologijeS, PodatkiBazneFrekvence frekvenceS, boolean premiumS) {
        imeBazne = iBazne;
        mcc      = iMcc;
        mnc      = iMnc;
        opisBazne = oBazne;
        lokacija = lok;
        lokacijaNatancnost = lokNatancnost;
        URLslika = urlSlika;
        tehnologije = tehnologijeS;
        frekvence = frekvenceS;
        premium = premiumS;
    }

    /**
     * Overloads rather than overrides equals(Object), so collections don't call it; it matches the
     * phone's current station by name, MCC and MNC only, and throws if imeBazne is null.
     */
    public boolean equals(PodatkiTelefon podatkiTelefon)
    {
        boolean rezultat = false;

        if ( (imeBazne.equals(podatkiTelefon.bazna.ime)) &&
             (mcc == podatkiTelefon.bazna.mcc)           &&
             (mnc == podatkiTelefon.bazna.mnc)
           )
        {
            rezultat = true;
        }

        return rezultat;
    }
}
