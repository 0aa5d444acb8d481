package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class MessageIds {
    public static final int AUTH_REQUIRED = R.id.action_auth_required;
}
