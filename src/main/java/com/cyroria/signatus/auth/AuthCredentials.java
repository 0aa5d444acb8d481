/*
 * Declares the credential contract, validity plus a settable timestamp, and two holders: username
 * and password credentials that clear themselves after an expiry, and a cookie map.
 * BasicCredentials refreshes its timestamp on every username or password read. An expiry given in
 * minutes therefore counts from the last access, not from creation.
 */
package com.cyroria.signatus.auth;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface AuthCredentials extends Serializable {


	class BasicCredentials extends unnamed.AuthCredentials {
		public static final Logger log = LoggerFactory.getLogger("PasswordAuthentication");
		public String username;
		public char[] password;
		public String url;
		public String realm;

		public byte[] token;
		/**
		 * Stays null only if no constructor sets it; every constructor shown sets it, and
		 * expireIfStale does nothing while it or expiry is null.
		 */
		public Long timestamp = null;

		/**
		 * Chains through the token and three-argument constructors, so the timestamp is set before
		 * the realm.
		 */
		public BasicCredentials(String username, char[] password, String url, byte[] token, String realm) {
			this(username, password, url, token);
			this.realm = realm;
		}

        /**
         * Clears the credentials once they are stale. An expiry above 100000 is
         * an absolute point in time in milliseconds, smaller values are minutes
         * since the last access.
         */
        @SuppressWarnings("deprecation")
        public final void expireIfStale() {
            if (timestamp != null && expiry != null) {
                long now = System.currentTimeMillis(); // milliseconds since 1.1.1970
                long time = timestamp; // milliseconds since 1.1.1970
                // Example: expiry 30 gives 30 * 1000 * 60 = 1,800,000 ms, so credentials last read
                // 31 minutes ago are stale. An expiry of 1,700,000,000,000 is compared directly
                // with the current time.
                long expiryTimeMillis = expiry > 100000 ? expiry : expiry * 1000 * 60; // (e.g. 1 min = 1000 * 60ms)
                boolean isStale = (expiry > 100000) ?
                        (now > expiryTimeMillis) :
                        ((now - time) > expiryTimeMillis);
                // Only username, password and url are cleared; token, realm and timestamp are
                // kept.
                if (isStale) {
                    log.info("Authentication expired");
                    username = null;
                    password = null;
                    url = null;
                }
            }
        }

        public BasicCredentials(String username, char[] password, String url, byte[] token) {
            this(username, password, url);
            this.token = token;
        }

        public BasicCredentials(String username, char[] password, String url) {
            this.username = username;
            this.password = password;
            this.url = url;
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * Leaves url, token and realm null.
         */
        public BasicCredentials(String username, char[] password) {
            this.username = username;
            this.password = password;
            this.timestamp = System.currentTimeMillis();
        }

        public byte[] getToken() {
            return token;
        }

        public String getUsername() {
            // Expiry is checked before the timestamp is refreshed, so a stale read returns null
            // and the refresh then restarts the clock.
            expireIfStale();
            timestamp = System.currentTimeMillis();
            return username;
        }

		public String getRealm() {
			return realm;
		}

		public void setUsername(String username) {
			this.username = username;
		}

        public char[] getPassword() {
            expireIfStale();
            timestamp = System.currentTimeMillis();
            return password;
        }

        public String getUrl() {
            return url;
        }
    }

    class CookieCredentials extends unnamed.AuthCredentials {
        public Map<String, List<String>> cookies;

        public CookieCredentials(final Map<String, List<String>> cookies) {
            this.cookies = cookies;
        }

        public Map<String, List<String>> getCookies() {
            return this.cookies;
        }
    }

    boolean isValid();
    void setTimestamp(Long timestamp);
}
