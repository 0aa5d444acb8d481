/*
 * Collects options for the password prompt and starts PasswordAuthenticationActivity with them as
 * intent extras. Title and labels that are not set as text are resolved from their resource ids at
 * show time. The callback is stored in the activity's static field before the start, so only the
 * callback from the latest show receives results.
 */
package com.cyroria.signatus.auth;

import android.content.Context;
import android.content.Intent;

import unnamed.AuthCallback;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.StringResources;
import unnamed.StringUtils;

public class AuthLauncher {

	public String title;
	public int titleRes;
	public String username;
	public String usernameLabel;
	public int usernameLabelRes;
	public char[] password;
	public String passwordLabel;
	public int passwordInputType;
	public int okButtonLabelRes;
	public int passwordLabelRes;
	public boolean onlyPassword;

	/**
	 * Password input type and OK label resource stay 0, which show treats as not set.
	 */
	public AuthLauncher() {
		username = null;
		password = null;
		titleRes = StringResources.authentication_title;
		usernameLabelRes = StringResources.username;
		passwordLabelRes = StringResources.password;
		onlyPassword = false;
	}

	public AuthLauncher(String username, char[] password) {
		titleRes = StringResources.authentication_title;
		usernameLabelRes = StringResources.username;
		passwordLabelRes = StringResources.password;
		onlyPassword = false;
		this.username = username;
		this.password = password;
	}

	public void setTitleRes(int titleRes) {
		this.titleRes = titleRes;
	}

	public void setOnlyPassword(boolean onlyPassword) {
		this.onlyPassword = onlyPassword;
	}

	public void setPasswordLabelRes(int passwordLabelRes) {
		this.passwordLabelRes = passwordLabelRes;
	}

	public void show(Context context, AuthCallback<AuthCredentials.BasicCredentials> callback) {
		Intent intent = new Intent(context, PasswordAuthenticationActivity.class);
		// NEW_TASK lets a non-activity context start the prompt; SINGLE_TOP reuses a prompt that
		// is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("ICON", DrawableIds.ic_authentication);
		intent.putExtra("LAYOUT", LayoutIds.popup_password_authentication);
		// The resolved text is written back into the field, so a later resource id change has no
		// effect on this launcher.
		if (StringUtils.isEmpty(title)) title = context.getString(titleRes);
		intent.putExtra("TITLE", title);
		intent.putExtra("USERNAME", username);
		if (StringUtils.isEmpty(usernameLabel)) usernameLabel = context.getString(usernameLabelRes);
		intent.putExtra("USERNAME_LABEL", usernameLabel);
		intent.putExtra("PASSWORD", password);
		if (StringUtils.isEmpty(passwordLabel)) passwordLabel = context.getString(passwordLabelRes);
		intent.putExtra("PASSWORD_LABEL", passwordLabel);
		intent.putExtra("ONLY_PASSWORD", onlyPassword);
		if (passwordInputType != 0) intent.putExtra("PASSWORD_INPUT_TYPE", passwordInputType);
		if (okButtonLabelRes != 0) intent.putExtra("OK_BUTTON_LABEL", okButtonLabelRes);
		// Set before starting so that onCreate in the activity can already find it.
		PasswordAuthenticationActivity.setCallback(callback);
		context.startActivity(intent);
	}
}
