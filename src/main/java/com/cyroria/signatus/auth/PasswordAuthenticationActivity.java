/*
 * Popup activity that asks for a username and password and reports the outcome through a static
 * AuthCallback set by the launcher. onCreate fills the fields from the intent extras and then
 * calls onShow. OK first needs the read-phone-state permission and only then passes new
 * BasicCredentials to onSuccess. Cancel and the home item go to onCancel.
 */
package com.cyroria.signatus.auth;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyroria.signatus.popup.AbstractPopupActivity;

import java.util.List;

import unnamed.AuthCallback;
import unnamed.AuthSession;
import unnamed.Dialog;
import unnamed.DrawableIds;
import unnamed.Logger2;
import androidx.core.content.PermissionChecker;
import unnamed.PermissionRequester;
import unnamed.PopupDefaults;
import unnamed.PopupHelper;
import unnamed.PopupThemes;
import unnamed.ResourceIds;
import unnamed.StringResources;
import unnamed.StringUtils;

public class PasswordAuthenticationActivity extends AbstractPopupActivity implements AuthSession {
    public static final Logger2 log = new Logger2("PasswordAuthenticationActivity");

    public static AuthCallback<AuthCredentials.BasicCredentials> callback;

    public static void setCallback(AuthCallback<AuthCredentials.BasicCredentials> callback) {
        PasswordAuthenticationActivity.callback = callback;
    }

    public void populateFields() {

        // Each field is optional here and is null-checked, but showError and onButtonClick use
        // both fields without a check.
        EditText ret = (EditText) findViewById(ResourceIds.username);
        if (ret != null) {
            // Assumes the intent carries extras, as AuthLauncher.show always adds them.
            ret.setText(getIntent().getExtras().getString("USERNAME", null));

            ret.setHint(getIntent().getExtras().getString("USERNAME_LABEL", getString(StringResources.username)));
        }

        EditText pwRet = (EditText) findViewById(ResourceIds.password);
        if (pwRet != null) {
            char[] pwChar = getIntent().getExtras().getCharArray("PASSWORD");
            pwRet.setHint(getIntent().getExtras().getString("PASSWORD_LABEL", getString(StringResources.password)));
            // A null or empty password array leaves the field empty.
            String pw = (StringUtils.isNotEmptyChars(pwChar)) ? new String(pwChar) : "";
            pwRet.setText(pw);
            int pwInputType = getIntent().getExtras().getInt("PASSWORD_INPUT_TYPE", 0);
            // 0 means no type was passed, so the layout's input type is kept.
            if (pwInputType != 0) pwRet.setInputType(pwInputType);
        }
        int okButtonLabel = getIntent().getExtras().getInt("OK_BUTTON_LABEL", 0);
        if (okButtonLabel != 0) {
            Button button = (Button) findViewById(ResourceIds.ok);
            button.setText(okButtonLabel);
        }
        boolean isOnlyPassword = getIntent().getExtras().getBoolean("ONLY_PASSWORD", false);
        // The username field is only hidden, so its prefilled value is still sent on OK.
        if (isOnlyPassword && ret != null) {
            ret.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        {
            EditText edittext = (EditText) findViewById(ResourceIds.username);
            // Both fields get the same message and error background.
            edittext.setBackgroundResource(DrawableIds.edit_text_error);
            edittext.setError(message);
        }

        {
            EditText edittext = (EditText) findViewById(ResourceIds.password);
            edittext.setError(message);
            edittext.setBackgroundResource(DrawableIds.edit_text_error);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(PopupThemes.popup);
        super.onCreate(savedInstanceState);

		if (getIntent().getExtras().getBoolean("HOME_ENABLED", false)) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// In case only password is entered
		// we still populate the field for username
		// make sure it is filled, even though it is not shown
		populateFields();
		// Read into a local so that the null check and the call use the same callback.
		AuthCallback<AuthCredentials.BasicCredentials> cb = callback;
		if (cb != null) {
			cb.onShow(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(PopupDefaults.popupMenu, menu);
		setupTitle();
		setupIcon();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			// The home item counts as cancel and always reports the item as handled.
			callback.onCancel(this);
		} else {
			super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onButtonClick(int actionId, Dialog dialog) {
		if (actionId == ResourceIds.ok) {
			// Credentials are only sent once READ_PHONE_STATE is granted. Otherwise the permission
			// is requested, and OK must be pressed again, because onPermissionsResult does not
			// resubmit.
			int permissionCheck = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE});
			} else {
				EditText edituser = (EditText) findViewById(ResourceIds.username);
				EditText editpw = (EditText) findViewById(ResourceIds.password);
				String selectedUser = edituser.getText().toString();
				String selectedPassword = editpw.getText().toString();
				AuthCallback<AuthCredentials.BasicCredentials> cb = callback;
				if (cb != null) {
					// The entered password becomes a char array; the username is passed even when
					// its field is hidden.
					cb.onSuccess(this, new AuthCredentials.BasicCredentials(selectedUser, StringUtils.toChars(selectedPassword)));
				}
			}
		} else if (actionId == ResourceIds.cancel) {
			AuthCallback<AuthCredentials.BasicCredentials> cb = callback;
			if (cb != null) {
				cb.onCancel(this);
			}

		} else {
			log.warn("Unknown buton id:" + actionId);
		}
	}

	@Override
	public void onPermissionsResult(String[] permissions, int[] grantResults) {
		// An empty result, as from an interrupted request, or a denied first entry shows the error
		// popup.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			List<String> permissionsWithGranted = PermissionRequester.getGrantedPermissions(permissions, grantResults);
			// When several permissions were requested, a granted first entry still needs
			// READ_PHONE_STATE among the granted ones.
			if (!permissionsWithGranted.contains(Manifest.permission.READ_PHONE_STATE)) {
				PopupHelper.showErrorPopup(this, "Permission", "Permission read phone state is off.");
			}
		} else {
			PopupHelper.showErrorPopup(this, "Permission", "Permission read phone state is off.");
		}
	}


}
