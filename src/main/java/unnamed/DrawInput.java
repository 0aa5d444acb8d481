/*
 * Holds a process-wide draw mode and decides from it whether drawing input is enabled. PEN enables
 * it and FINGER disables it. SYSTEM defers to isSystemDeviceSupported, which checks whether
 * Build.MODEL contains any entry of a comma-separated list from BuildFlavor. setDrawMode ignores
 * null, and fromString maps unknown text to SYSTEM.
 */
package unnamed;

import android.os.Build;

public class DrawInput {

    public static final Logger2 LOG = new Logger2("DrawInput");

    public enum DrawMode {
        SYSTEM, PEN, FINGER;
        public static DrawMode fromString(String val) {
            getLogger().debug("Get draw mode from string :" + val);
            for (DrawMode p : DrawMode.values()) {
                // The match is exact and case-sensitive, so "pen" does not match PEN and falls
                // through to SYSTEM.
                if (p.toString().equals(val)) {
                    return p;
                }
            }
            return SYSTEM;
        }
    }
    public static DrawMode drawMode = DrawMode.SYSTEM;

    public static Logger2 getLogger(){
        return LOG;
    }

    public static boolean isDrawModeEnabled(){
        switch (drawMode){
            case SYSTEM: return isSystemDeviceSupported();
            case PEN: return true;
            case FINGER: return false;
        }
        return false;
    }

    public static boolean isSystemDeviceSupported(){
        String supported = BuildFlavor.getSupportedDevices();
        LOG.info("Supported devices :" + supported);
        boolean supportedSystem = false;
        for (String sdi : supported.split(",")){
            // Substring match: an entry "SM-" accepts any model containing it. An empty entry
            // matches every model, because indexOf("") is 0.
            if (Build.MODEL.indexOf(sdi) > -1){
                supportedSystem = true;
                break;
            }
        }
        LOG.info("Is supported device: " + supportedSystem);
        return supportedSystem;
    }

    public static void setDrawMode(DrawMode dm){
        LOG.info("Set draw mode :" + dm);
        if (dm != null){
            drawMode = dm;
        }
    }

}
