/*
 * Keeps the current credentials for the whole process in one shared instance. remember replaces
 * the current credentials. When auth.keepPasswordAfterGettingCookie is true, it first sets aside
 * the previous password credentials as cookies replace them, and getAuthenticationOfType can then
 * find whichever of the two matches. clear forgets both and removes all cookies.
 */
package com.cyroria.signatus.auth;

import unnamed.Config;
import unnamed.RestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthHolder {

	public static final Logger log = LoggerFactory.getLogger("AuthenticationHolder");

	public static final AuthHolder INSTANCE = new AuthHolder();

	public AuthCredentials authentication;
	public AuthCredentials.BasicCredentials passwordAuthentication;
	public long timestamp;

	public AuthHolder() {
		log.info("Instantiating AuthenticationHolder");
	}

	public static AuthHolder getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public <T extends AuthCredentials> T getAuthentication() {
		if (authentication != null) {
			// The holder's timestamp is pushed onto the credentials on every read; it is 0 until
			// setTimestamp is called.
			authentication.setTimestamp(this.timestamp);
		}
		log.debug("get returns {}", authentication);
		return (T) authentication;
	}

	@SuppressWarnings("unchecked")
	public <T extends AuthCredentials> T getAuthenticationOfType(final Class<T> authenticationClass) {
		final AuthCredentials obj;
		// The current credentials take priority over the kept password credentials. A null slot
		// never matches, because isInstance returns false for null.
		if (authenticationClass.isInstance(authentication)) {
			obj = authentication;
		} else if (authenticationClass.isInstance(passwordAuthentication)) {
			obj = passwordAuthentication;
		} else {
			return null;
		}

		return authenticationClass.cast(obj);
	}

	public void clear() {
		log.debug("Forgetting authentication");
		authentication = null;
		passwordAuthentication = null;
		RestUtils.removeAllCookies();
	}

	public void remember(AuthCredentials authentication) {
		log.debug("Remembering authentication");

		if (Config.getBoolean("auth.keepPasswordAfterGettingCookie", false)) {
			if (this.authentication instanceof AuthCredentials.BasicCredentials && authentication instanceof AuthCredentials.CookieCredentials) {
				this.passwordAuthentication = (AuthCredentials.BasicCredentials) this.authentication;
			}
		}
		this.authentication = authentication;
	}

	public void setTimestamp(long millis) {
		timestamp = millis;
	}
}
