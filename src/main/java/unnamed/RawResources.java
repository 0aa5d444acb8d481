package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class RawResources {
    public static final int licenseKey = R.raw.license_key;
}
