package unnamed;

/**
 * The build flavour this app was built as: the plain product, with PDF work done by the iText backend
 * and rendering by the Radaee SDK.
 */
public final class BuildFlavor {

    public static String getFlavor() {
        return "Signatus";
    }

    public static String getBackend() {
        return "Itext";
    }

    public static String getSdkName() {
        return "RadaeeSDK";
    }

    public static boolean isInternalStorage() {
        return false;
    }

    /**
     * Device models (matched as part of the model name) that draw with their stylus only: the Galaxy Note
     * phones and tablets.
     */
    public static String getSupportedDevices() {
        return "SM-N,SM-P";
    }
}
