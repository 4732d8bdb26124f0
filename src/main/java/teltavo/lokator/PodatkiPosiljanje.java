/*
 * Single-method callback through which an implementer receives a PodatkiTelefon object.
 */
package teltavo.lokator;

public interface PodatkiPosiljanje {
	public void osveziPodatkeInterface(PodatkiTelefon podatki);	
}
