/*
 * Starts a Google sign-in with Drive scopes and, once an account is available, builds a
 * DriveServiceHelper and passes it to a DriveCallback. Both constructors debounce repeated taps
 * through the shared static lastClickTime and then call startLogin at once. With an Activity
 * context the sign-in intent is launched and that Activity receives the result; with any other
 * context a silent sign-in runs, and its completion listener delivers the helper. If GET_ACCOUNTS
 * is missing, the permission is only requested, so the login has to be started again after it is
 * granted.
 */
package unnamed;

import androidx.core.content.PermissionChecker;
import android.app.Activity;
import android.content.Context;

import com.cyroria.signatus.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GoogleDriveLogin {
    public static final Logger2 LOG = new Logger2("LoginGoogleDrive");
    /**
     * Time of the last accepted login in milliseconds. It is static and volatile so every instance
     * shares one debounce window.
     */
    public static volatile long lastClickTime = 0;
    public Context context;
    public LoginConfig loginConfig;
    public DriveCallback callback;
    public GoogleSignInClient signInClient;

    public GoogleDriveLogin(Context context, LoginConfig loginConfig) throws LoginException {
        long currentTime = System.currentTimeMillis();

        // Logins 1000 ms or less apart are rejected: a tap at t=5000 after one at t=4200 is 800
        // apart and throws. lastClickTime is set only after startLogin returns, so a login that
        // fails does not open a new window.
        if(currentTime - lastClickTime <= 1000L) {
            LOG.debug("Double click detected. Last click is skipped");
            throw new LoginException("Double click detected");
        } else {
            this.context = context;
            this.loginConfig = loginConfig;
            this.callback = callback;
            this.startLogin(loginConfig);
            lastClickTime = currentTime;
        }
    }

    /**
     * The callback is set only after the delegated constructor has already called startLogin; the
     * silent path reads the field later, inside its completion listener.
     */
    public GoogleDriveLogin(Context context, LoginConfig loginConfig, DriveCallback callback) throws LoginException {
        this(context, loginConfig);
        this.callback = callback;
    }

    public void startLogin(LoginConfig loginConfig) throws LoginException {
        String loginBy = loginConfig.getLoginName();
        LOG.info("Google Drive login by " + loginBy);
        if(PermissionChecker.checkSelfPermission(this.context, "android.permission.GET_ACCOUNTS") != 0) {
            String[] permissions = new String[]{"android.permission.GET_ACCOUNTS"};
            // The permission can only be requested from an Activity.
            if(!(this.context instanceof Activity)) {
                throw new LoginException("GET_ACCOUNTS permission not granted");
            }
            PermissionRequester.requestPermissions((Activity)this.context, permissions);
        } else {
            try {
                // Asks for the email plus the full Drive and per-file Drive scopes on top of the
                // default sign-in.
                GoogleSignInOptions signInOptions = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/drive"), new Scope("https://www.googleapis.com/auth/drive.file")).build();
                this.signInClient = GoogleSignIn.getClient(this.context, signInOptions);
                // The sign-in result comes back to the Activity under request code 3, and its
                // onActivityResult must match that code.
                if(this.context instanceof Activity) {
                    ((Activity)this.context).startActivityForResult(this.signInClient.getSignInIntent(), 3);
                } else {
                    // no activity to show the sign-in screen, so sign in silently on a worker pool
                    int processors = Runtime.getRuntime().availableProcessors();
                    // A fixed pool of twice the processor count, with an unbounded queue and a
                    // 60-second keep-alive; the completion listener runs on it.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(processors * 2, processors * 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
                    this.signInClient.silentSignIn().addOnCompleteListener(executor, new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            // A failed silent sign-in is only logged: the callback is not called
                            // and no exception reaches the caller.
                            if(!task.isSuccessful()) {
                                LOG.info("Google Drive silent sign-in failed");
                                return;
                            }
                            GoogleSignInAccount account = task.getResult();
                            Drive googleDriveService = DriveServiceHelper.buildDrive(GoogleDriveLogin.this.context, account.getAccount());
                            DriveServiceHelper mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                            if(GoogleDriveLogin.this.callback != null) {
                                GoogleDriveLogin.this.callback.onDriveReady(mDriveServiceHelper);
                            }

                        }
                    });
                }
            } catch (Exception e) {
                // A failure during setup shows a configuration popup with the exception message
                // and is then rethrown as LoginException, so the constructor fails too.
                PopupHelper.showDefaultPopup(this.context, this.context.getString(R.string.err_configuration), "Google Drive API Error :\n" + e.getMessage(), false, null);
                throw new LoginException(e.getMessage());
            }
        }

    }

    public interface DriveCallback {
        void onDriveReady(DriveServiceHelper helper);
    }
}
