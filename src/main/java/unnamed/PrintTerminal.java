/*
 * Looks up the terminal host in config and reports it through a callback that is called once,
 * synchronously, before findTerminal returns.
 */
package unnamed;

import android.content.Context;

/**
 * Finds the payment terminal: its host comes from the setting "verifone.host".
 */
public class PrintTerminal {
    public final Context context;

    public PrintTerminal(Context context) {
        this.context = context;
    }

    public interface TerminalCallback {
        void onTerminalResult(Result3<String> host);
    }

    public void findTerminal(TerminalCallback callback) {
        String host = Config.getString("verifone.host");
        // An empty setting gives a MISSING_PARAMETER error instead of a host.
        if (StringUtils.isEmpty(host)) {
            callback.onTerminalResult(Result3.<String>error(ErrorCode.MISSING_PARAMETER, "No terminal set (verifone.host)"));
            return;
        }
        callback.onTerminalResult(Result3.success(host));
    }
}
