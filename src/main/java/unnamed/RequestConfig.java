/*
 * Immutable set of per-request HTTP client options, covering proxy, local address, cookie spec,
 * redirects, authentication, timeouts, compression and URI normalization. Instances are made
 * through the nested Builder. The Builder starts from its own defaults, each setter stores one
 * value and returns the builder, and build copies the current values into a new config. copyOf
 * works the other way, seeding a builder from an existing config so that a few values can be
 * changed. All fields are public and final, so the getters and direct field reads always agree.
 */
package unnamed;

import org.apache.http.HttpHost;

import java.net.InetAddress;
import java.util.Collection;

public class RequestConfig implements Cloneable {

    /**
     * Built once at class load from an untouched Builder. It therefore has the Builder defaults,
     * not the defaults of the no-arg constructor.
     */
    public static final RequestConfig DEFAULT = new Builder().build();

    public final boolean expectContinueEnabled;
    public final HttpHost proxy;
    public final InetAddress localAddress;
    /**
     * Still copied by copyOf through its deprecated getter and setter.
     */
    public final boolean staleConnectionCheckEnabled;
    /**
     * Null unless set, both from a fresh Builder and from the no-arg constructor.
     */
    public final String cookieSpec;
    /**
     * True from a fresh Builder, false from the no-arg constructor.
     */
    public final boolean redirectsEnabled;
    /**
     * True from a fresh Builder, false from the no-arg constructor.
     */
    public final boolean relativeRedirectsAllowed;
    public final boolean circularRedirectsAllowed;
    /**
     * A fresh Builder sets 50, the no-arg constructor sets 0. Neither the constructor nor the
     * setter checks the range, so negative values are stored as given.
     */
    public final int maxRedirects;
    /**
     * True from a fresh Builder, false from the no-arg constructor.
     */
    public final boolean authenticationEnabled;
    /**
     * Kept by reference, not copied, so later changes to the caller's collection show through this
     * config and through its clones.
     */
    public final Collection<String> targetPreferredAuthSchemes;
    public final Collection<String> proxyPreferredAuthSchemes;
    /**
     * The three timeouts start at -1 in a fresh Builder and at 0 in the no-arg constructor.
     */
    public final int connectionRequestTimeout;
    public final int connectTimeout;
    public final int socketTimeout;
    /**
     * Both paths default it to true. The legacy and current accessors read and write this same
     * field.
     */
    public final boolean contentCompressionEnabled;
    public final boolean normalizeUri;

    /**
     * Fills every option positionally. The result differs from DEFAULT: redirects, relative
     * redirects and authentication are off, maxRedirects is 0, and all timeouts are 0.
     */
    public RequestConfig() {
        this(false, null, null, false, null, false, false, false, 0, false,
                null, null, 0, 0, 0, true, true);
    }

    /**
     * Stores each argument as given, with no validation. Many arguments share a type, so swapping
     * two booleans or two ints compiles silently. Any new option must be added in the same
     * position here, in build and in the no-arg call.
     */
    public RequestConfig(
            final boolean expectContinueEnabled,
            final HttpHost proxy,
            final InetAddress localAddress,
            final boolean staleConnectionCheckEnabled,
            final String cookieSpec,
            final boolean redirectsEnabled,
            final boolean relativeRedirectsAllowed,
            final boolean circularRedirectsAllowed,
            final int maxRedirects,
            final boolean authenticationEnabled,
            final Collection<String> targetPreferredAuthSchemes,
            final Collection<String> proxyPreferredAuthSchemes,
            final int connectionRequestTimeout,
            final int connectTimeout,
            final int socketTimeout,
            final boolean contentCompressionEnabled,
            final boolean normalizeUri) {
        super();
        this.expectContinueEnabled = expectContinueEnabled;
        this.proxy = proxy;
        this.localAddress = localAddress;
        this.staleConnectionCheckEnabled = staleConnectionCheckEnabled;
        this.cookieSpec = cookieSpec;
        this.redirectsEnabled = redirectsEnabled;
        this.relativeRedirectsAllowed = relativeRedirectsAllowed;
        this.circularRedirectsAllowed = circularRedirectsAllowed;
        this.maxRedirects = maxRedirects;
        this.authenticationEnabled = authenticationEnabled;
        this.targetPreferredAuthSchemes = targetPreferredAuthSchemes;
        this.proxyPreferredAuthSchemes = proxyPreferredAuthSchemes;
        this.connectionRequestTimeout = connectionRequestTimeout;
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        this.contentCompressionEnabled = contentCompressionEnabled;
        this.normalizeUri = normalizeUri;
    }

    /**
     * @return true, if 'Expect: 100-Continue' handshake is enabled,
     * false otherwise.
     * @see Builder#setExpectContinueEnabled(boolean)
     */
    public boolean isExpectContinueEnabled() {
        return this.expectContinueEnabled;
    }

    /**
     * @return HTTP proxy to be used for request execution.
     * @see Builder#setProxy(HttpHost)
     */
    public HttpHost getProxy() {
        return this.proxy;
    }

    /**
     * @return local address to be used for request execution.
     * @see Builder#setLocalAddress(InetAddress)
     */
    public InetAddress getLocalAddress() {
        return this.localAddress;
    }

    /**
     * @return true, if stale connection check is to be used, false otherwise.
     * @see Builder#setStaleConnectionCheckEnabled(boolean)
     */
    @Deprecated
    public boolean isStaleConnectionCheckEnabled() {
        // Kept because copyOf still reads it.
        return this.staleConnectionCheckEnabled;
    }

    /**
     * @return a name of the cookie specification to be used for HTTP state
     * management.
     * @see Builder#setCookieSpec(String)
     */
    public String getCookieSpec() {
        return this.cookieSpec;
    }

    /**
     * @return true, if redirects should be performed automatically,
     * false otherwise.
     * @see Builder#setRedirectsEnabled(boolean)
     */
    public boolean isRedirectsEnabled() {
        return this.redirectsEnabled;
    }

    /**
     * @return true, if relative redirect locations should be allowed, false
     * otherwise
     * @see Builder#setRelativeRedirectsAllowed(boolean)
     */
    public boolean isRelativeRedirectsAllowed() {
        return this.relativeRedirectsAllowed;
    }

    /**
     * @return true, if circular redirects should be allowed,
     * false otherwise.
     * @see Builder#setCircularRedirectsAllowed(boolean)
     */
    public boolean isCircularRedirectsAllowed() {
        return this.circularRedirectsAllowed;
    }

    /**
     * @return max number of redirects to be followed.
     * @see Builder#setMaxRedirects(int)
     */
    public int getMaxRedirects() {
        // Returned as stored: nothing clamps or checks it.
        return this.maxRedirects;
    }

    /**
     * @return true if authentication is enabled, false otherwise.
     * @see Builder#setAuthenticationEnabled(boolean)
     */
    public boolean isAuthenticationEnabled() {
        return this.authenticationEnabled;
    }

    /**
     * @return The order of preferred authentication schemes used for
     * target host authentication.
     * @see Builder#setTargetPreferredAuthSchemes(Collection)
     */
    public Collection<String> getTargetPreferredAuthSchemes() {
        // Returns the stored collection itself, so a caller that changes it changes this config as
        // well.
        return this.targetPreferredAuthSchemes;
    }

    /**
     * @return The order of preferred authentication schemes used for
     * proxy authentication.
     * @see Builder#setProxyPreferredAuthSchemes(Collection)
     */
    public Collection<String> getProxyPreferredAuthSchemes() {
        return this.proxyPreferredAuthSchemes;
    }

    /**
     * @return The connection request timeout.
     * @see Builder#setConnectionRequestTimeout(int)
     */
    public int getConnectionRequestTimeout() {
        return this.connectionRequestTimeout;
    }

    /**
     * @return The connect timeout.
     * @see Builder#setConnectTimeout(int)
     */
    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * @return The socket timeout.
     * @see Builder#setSocketTimeout(int)
     */
    public int getSocketTimeout() {
        return this.socketTimeout;
    }

    /**
     * @return true, if compression of HTTP content enabled, false otherwise.
     * @see Builder#setContentCompressionEnabled(boolean)
     * @deprecated Use {@link #isContentCompressionEnabled()}
     */
    @Deprecated
    public boolean isContentCompressionEnabledLegacy() {
        // Reads the same field as isContentCompressionEnabled, so the two always agree.
        return this.contentCompressionEnabled;
    }

    /**
     * @return true, if compression of HTTP content enabled, false otherwise.
     * @see Builder#setContentCompressionEnabled(boolean)
     */

    public boolean isContentCompressionEnabled() {
        return contentCompressionEnabled;
    }

    /**
     * @return true, if the request URI should be normalized.
     */
    public boolean isNormalizeUri() {
        return normalizeUri;
    }

    @Override
    public RequestConfig clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. The final fields are copied by value, and the two
        // auth-scheme collections are shared with the original. The class is Cloneable, so this
        // call does not throw.
        return (RequestConfig) super.clone();
    }

    @Override
    public String toString() {
        // Builds a bracketed list of name=value pairs. Null references print as "null".
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("expectContinueEnabled=").append(this.expectContinueEnabled);
        builder.append(", proxy=").append(this.proxy);
        builder.append(", localAddress=").append(this.localAddress);
        builder.append(", cookieSpec=").append(this.cookieSpec);
        builder.append(", redirectsEnabled=").append(this.redirectsEnabled);
        builder.append(", relativeRedirectsAllowed=").append(this.relativeRedirectsAllowed);
        builder.append(", maxRedirects=").append(this.maxRedirects);
        builder.append(", circularRedirectsAllowed=").append(this.circularRedirectsAllowed);
        builder.append(", authenticationEnabled=").append(this.authenticationEnabled);
        builder.append(", targetPreferredAuthSchemes=").append(this.targetPreferredAuthSchemes);
        builder.append(", proxyPreferredAuthSchemes=").append(this.proxyPreferredAuthSchemes);
        builder.append(", connectionRequestTimeout=").append(this.connectionRequestTimeout);
        builder.append(", connectTimeout=").append(this.connectTimeout);
        builder.append(", socketTimeout=").append(this.socketTimeout);
        builder.append(", contentCompressionEnabled=").append(this.contentCompressionEnabled);
        builder.append(", normalizeUri=").append(this.normalizeUri);
        builder.append("]");
        return builder.toString();
    }


    /**
     * Creates a builder initialized from the given config.
     *
     * @return builder with the values of the given RequestConfig
     */
    public static Builder copyOf(final RequestConfig config) {
        // Copies every option into a new Builder. For example,
        // copyOf(DEFAULT).setMaxRedirects(5).build() changes only the redirect limit. Both
        // compression setters write one field and get the same value, and the collections are
        // passed by reference.
        return new Builder()
                .setExpectContinueEnabled(config.isExpectContinueEnabled())
                .setProxy(config.getProxy())
                .setLocalAddress(config.getLocalAddress())
                .setStaleConnectionCheckEnabled(config.isStaleConnectionCheckEnabled())
                .setCookieSpec(config.getCookieSpec())
                .setRedirectsEnabled(config.isRedirectsEnabled())
                .setRelativeRedirectsAllowed(config.isRelativeRedirectsAllowed())
                .setCircularRedirectsAllowed(config.isCircularRedirectsAllowed())
                .setMaxRedirects(config.getMaxRedirects())
                .setAuthenticationEnabled(config.isAuthenticationEnabled())
                .setTargetPreferredAuthSchemes(config.getTargetPreferredAuthSchemes())
                .setProxyPreferredAuthSchemes(config.getProxyPreferredAuthSchemes())
                .setConnectionRequestTimeout(config.getConnectionRequestTimeout())
                .setConnectTimeout(config.getConnectTimeout())
                .setSocketTimeout(config.getSocketTimeout())
                .setContentCompressionEnabledLegacy(config.isContentCompressionEnabledLegacy())
                .setContentCompressionEnabled(config.isContentCompressionEnabled())
                .setNormalizeUri(config.isNormalizeUri());
    }

    /**
     * Builder for {@link RequestConfig} instances.
     *
     */
    public static class Builder {

        /**
         * Builder fields are public, so they can be assigned directly, bypassing the setters.
         * build reads whatever they hold.
         */
        public boolean expectContinueEnabled;
        public HttpHost proxy;
        public InetAddress localAddress;
        public boolean staleConnectionCheckEnabled;
        public String cookieSpec;
        public boolean redirectsEnabled;
        public boolean relativeRedirectsAllowed;
        public boolean circularRedirectsAllowed;
        public int maxRedirects;
        public boolean authenticationEnabled;
        public Collection<String> targetPreferredAuthSchemes;
        public Collection<String> proxyPreferredAuthSchemes;
        public int connectionRequestTimeout;
        public int connectTimeout;
        public int socketTimeout;
        public boolean contentCompressionEnabled;
        public boolean normalizeUri;

        /**
         * Only the options that differ from Java's zero values are set here. All the others start
         * false, null or 0.
         */
        public Builder() {
            super();
            this.redirectsEnabled = true;
            this.relativeRedirectsAllowed = true;
            // The redirect limit a config gets when maxRedirects is never set.
            this.maxRedirects = 50;
            this.authenticationEnabled = true;
            // The three timeouts start at -1 unless set.
            this.connectionRequestTimeout = -1;
            this.connectTimeout = -1;
            this.socketTimeout = -1;
            this.contentCompressionEnabled = true;
            this.normalizeUri = true;
        }

        /**
         * @see RequestConfig#isExpectContinueEnabled()
         */
        public Builder setExpectContinueEnabled(final boolean expectContinueEnabled) {
            this.expectContinueEnabled = expectContinueEnabled;
            return this;
        }

        /**
         * @see RequestConfig#getProxy()
         */
        public Builder setProxy(final HttpHost proxy) {
            this.proxy = proxy;
            return this;
        }

        /**
         * @see RequestConfig#getLocalAddress()
         */
        public Builder setLocalAddress(final InetAddress localAddress) {
            this.localAddress = localAddress;
            return this;
        }

        /**
         * @see RequestConfig#isStaleConnectionCheckEnabled()
         */
        @Deprecated
        public Builder setStaleConnectionCheckEnabled(final boolean staleConnectionCheckEnabled) {
            this.staleConnectionCheckEnabled = staleConnectionCheckEnabled;
            return this;
        }

        /**
         * @see RequestConfig#getCookieSpec()
         */
        public Builder setCookieSpec(final String cookieSpec) {
            this.cookieSpec = cookieSpec;
            return this;
        }

        /**
         * @see RequestConfig#isRedirectsEnabled()
         */
        public Builder setRedirectsEnabled(final boolean redirectsEnabled) {
            this.redirectsEnabled = redirectsEnabled;
            return this;
        }

        /**
         * @see RequestConfig#isRelativeRedirectsAllowed()
         */
        public Builder setRelativeRedirectsAllowed(final boolean relativeRedirectsAllowed) {
            this.relativeRedirectsAllowed = relativeRedirectsAllowed;
            return this;
        }

        /**
         * @see RequestConfig#isCircularRedirectsAllowed()
         */
        public Builder setCircularRedirectsAllowed(final boolean circularRedirectsAllowed) {
            this.circularRedirectsAllowed = circularRedirectsAllowed;
            return this;
        }

        /**
         * @see RequestConfig#getMaxRedirects()
         */
        public Builder setMaxRedirects(final int maxRedirects) {
            // Any int is accepted, including zero and negatives.
            this.maxRedirects = maxRedirects;
            return this;
        }

        /**
         * @see RequestConfig#isAuthenticationEnabled()
         */
        public Builder setAuthenticationEnabled(final boolean authenticationEnabled) {
            this.authenticationEnabled = authenticationEnabled;
            return this;
        }

        /**
         * @see RequestConfig#getTargetPreferredAuthSchemes()
         */
        public Builder setTargetPreferredAuthSchemes(
                final Collection<String> targetPreferredAuthSchemes) {
            // The collection is stored, not copied, and every config built afterwards shares it.
            this.targetPreferredAuthSchemes = targetPreferredAuthSchemes;
            return this;
        }

        /**
         * @see RequestConfig#getProxyPreferredAuthSchemes()
         */
        public Builder setProxyPreferredAuthSchemes(
                final Collection<String> proxyPreferredAuthSchemes) {
            this.proxyPreferredAuthSchemes = proxyPreferredAuthSchemes;
            return this;
        }

        /**
         * @see RequestConfig#getConnectionRequestTimeout()
         */
        public Builder setConnectionRequestTimeout(final int connectionRequestTimeout) {
            this.connectionRequestTimeout = connectionRequestTimeout;
            return this;
        }

        /**
         * @see RequestConfig#getConnectTimeout()
         */
        public Builder setConnectTimeout(final int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * @see RequestConfig#getSocketTimeout()
         */
        public Builder setSocketTimeout(final int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        /**
         * @see RequestConfig#isContentCompressionEnabled()
         */

        @Deprecated
        public Builder setContentCompressionEnabledLegacy(
                final boolean contentCompressionEnabled) {
            // Writes the same field as setContentCompressionEnabled, so whichever of the two runs
            // last wins.
            this.contentCompressionEnabled = contentCompressionEnabled;
            return this;
        }

        /**
         * @see RequestConfig#isContentCompressionEnabled()
         */
        public Builder setContentCompressionEnabled(
                final boolean contentCompressionEnabled) {
            this.contentCompressionEnabled = contentCompressionEnabled;
            return this;
        }

        /**
         * @see RequestConfig#isNormalizeUri()
         */
        public Builder setNormalizeUri(
                final boolean normalizeUri) {
            this.normalizeUri = normalizeUri;
            return this;
        }

        /**
         * Builds RequestConfig instance.
         */
        public RequestConfig build() {
            // Makes a new RequestConfig on every call from the builder's current values. The
            // builder can still be changed and reused; only the collections remain shared with
            // configs already built.
            return new RequestConfig(
                    this.expectContinueEnabled,
                    this.proxy,
                    this.localAddress,
                    this.staleConnectionCheckEnabled,
                    this.cookieSpec,
                    this.redirectsEnabled,
                    this.relativeRedirectsAllowed,
                    this.circularRedirectsAllowed,
                    this.maxRedirects,
                    this.authenticationEnabled,
                    this.targetPreferredAuthSchemes,
                    this.proxyPreferredAuthSchemes,
                    this.connectionRequestTimeout,
                    this.connectTimeout,
                    this.socketTimeout,
                    this.contentCompressionEnabled,
                    this.normalizeUri);
        }

    }
}
