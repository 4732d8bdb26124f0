/*
 * Groups a station's frequency lists by technology (GSM, UMTS, LTE) in package-visible fields.
 */
package teltavo.lokator;

import java.util.ArrayList;
import java.util.List;

public class PodatkiBazneFrekvence {
    List<Integer> GSM, UMTS, LTE;

    public PodatkiBazneFrekvence() {
        GSM  = new ArrayList<>();
        UMTS = new ArrayList<>();
        LTE  = new ArrayList<>();
    }

    /**
     * Keeps the caller's lists rather than copying them.
     */
    public PodatkiBazneFrekvence(ArrayList<Integer> gsm, ArrayList<Integer> umts, ArrayList<Integer> lte) {
        GSM = gsm; UMTS = umts; LTE = lte;
    }
}
