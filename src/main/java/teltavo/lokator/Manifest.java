package teltavo.lokator;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Lowercase nested class mirrors the manifest's permission names.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE=".permission.MAPS_RECEIVE";
    }
}
