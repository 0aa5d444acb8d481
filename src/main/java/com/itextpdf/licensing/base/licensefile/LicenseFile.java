/*
 * Immutable description of a license, filled by Jackson through the JSON property names on the
 * constructor and fields. The limits and configuration maps are copied into TreeMaps on
 * construction and again on every getter call, so their keys are sorted and outside code cannot
 * change them through a shared map. The nested Licensee, ProductVersion and EventReporting objects
 * are returned as stored. copy() and unsignedCopy() share one private routine that rebuilds the
 * object with fresh nested copies; unsignedCopy() leaves the signature out. equals and hashCode
 * cover all nineteen fields, signature included.
 */
package com.itextpdf.licensing.base.licensefile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.itextpdf.commons.utils.MapUtil;

import java.util.Map;
import java.util.TreeMap;

public final class LicenseFile {
	@JsonProperty("product")
	private final String product;

	@JsonProperty("licensee")
	private final Licensee licensee;

	@JsonProperty("key")
	private final String key;

	@JsonProperty("creationDate")
	private final String creationDate;

	@JsonProperty("expirationDate")
	private final String expirationDate;

	@JsonProperty("onExpiration")
	private final OnExpirationStrategy onExpiration;

	@JsonProperty("gracePeriod")
	private final String gracePeriod;

	@JsonProperty("platform")
	private final Platform platform;

	@JsonProperty("licenseType")
	private final LicenseType licenseType;

	@JsonProperty("deploymentType")
	private final DeploymentType deploymentType;

	@JsonProperty("productVersion")
	private final ProductVersion productVersion;

	@JsonProperty("sendStatistics")
	private final SendStatistics sendStatistics;

	/**
	 * Held as a TreeMap, so iteration follows key order, and a null key makes the TreeMap copy
	 * throw NullPointerException.
	 */
	@JsonProperty("limits")
	private final Map<String, Limit> limits;

	@JsonProperty("eventReporting")
	private final EventReporting eventReporting;

	@JsonProperty("producerLine")
	private final String producerLine;

	@JsonProperty("comment")
	private final String comment;

	@JsonProperty("licenseVersion")
	private final String licenseVersion;

	/**
	 * Copied the same way as limits; its values are plain strings, so the copy is fully detached.
	 */
	@JsonProperty("configuration")
	private final Map<String, String> configuration;

	/**
	 * The only field that copy(false) drops; equals and hashCode both include it.
	 */
	@JsonProperty("signature")
	private final String signature;

	/**
	 * Jackson matches these arguments by property name, but Java callers pass them by position.
	 * Note that sendStatistics comes after configuration here, not in field order.
	 */
	public LicenseFile(@JsonProperty("product") final String product,
			@JsonProperty("licensee") final Licensee licensee,
			@JsonProperty("key") final String key,
			@JsonProperty("creationDate") final String creationDate,
			@JsonProperty("expirationDate") final String expirationDate,
			@JsonProperty("onExpiration") final OnExpirationStrategy onExpiration,
			@JsonProperty("gracePeriod") final String gracePeriod,
			@JsonProperty("platform") final Platform platform,
			@JsonProperty("licenseType") final LicenseType licenseType,
			@JsonProperty("deploymentType") final DeploymentType deploymentType,
			@JsonProperty("productVersion") final ProductVersion productVersion,
			@JsonProperty("limits") final Map<String, Limit> limits,
			@JsonProperty("eventReporting") final EventReporting eventReporting,
			@JsonProperty("producerLine") final String producerLine,
			@JsonProperty("comment") final String comment,
			@JsonProperty("licenseVersion") final String licenseVersion,
			@JsonProperty("configuration") final Map<String, String> configuration,
			@JsonProperty("sendStatistics") SendStatistics sendStatistics,
			@JsonProperty("signature") final String signature) {
		this.product = product;
		this.licensee = licensee;
		this.key = key;
		this.creationDate = creationDate;
		this.expirationDate = expirationDate;
		this.onExpiration = onExpiration;
		this.gracePeriod = gracePeriod;
		this.platform = platform;
		this.licenseType = licenseType;
		this.deploymentType = deploymentType;
		this.productVersion = productVersion;
		this.sendStatistics = sendStatistics;
		// The TreeMap copy detaches this object from the caller's map, but the Limit values
		// themselves are still shared with the caller; null stays null rather than becoming an
		// empty map.
		if (limits == null) {
			this.limits = null;
		} else {
			this.limits = new TreeMap<>(limits);
		}
		this.eventReporting = eventReporting;
		this.producerLine = producerLine;
		this.comment = comment;
		this.licenseVersion = licenseVersion;
		if (configuration == null) {
			this.configuration = null;
		} else {
			this.configuration = new TreeMap<>(configuration);
		}
		this.signature = signature;
	}

	/**
	 * Builds a deeper copy than the constructor alone: each Limit value, the licensee,
	 * productVersion and eventReporting get their own copy(), while strings and the other field
	 * values are passed as is.
	 */
	private LicenseFile copy(final boolean includeSignature) {
		final Map<String, Limit> newLimits;
		if (limits != null) {
			newLimits = new TreeMap<>();
			for (final Map.Entry<String, Limit> e : limits.entrySet()) {
				// A null Limit value is kept under its key instead of being copied.
				newLimits.put(e.getKey(), e.getValue() == null ? null : e.getValue().copy());
			}
		} else {
			newLimits = null;
		}
		// configuration needs no copy here because the constructor already wraps it in a new
		// TreeMap; when includeSignature is false, null is passed for the signature.
		return new LicenseFile(product,
				licensee == null ? null : licensee.copy(),
				key,
				creationDate,
				expirationDate,
				onExpiration,
				gracePeriod,
				platform,
				licenseType,
				deploymentType,
				productVersion == null ? null : productVersion.copy(),
				newLimits,
				eventReporting == null ? null : eventReporting.copy(),
				producerLine,
				comment,
				licenseVersion,
				configuration,
				sendStatistics,
				includeSignature ? signature : null);
	}

	/**
	 * Copy with the signature kept; the private copy decides which parts are duplicated.
	 */
	public LicenseFile copy() {
		return copy(true);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;

		if (o == null || LicenseFile.class != o.getClass()) return false;

		final LicenseFile that = (LicenseFile) o;

		// Strings and nested objects match when both are null or both are equal. The fields
		// checked with != below match only when they are the same reference or both are null.
		if (getProduct() != null ? !getProduct().equals(that.getProduct()) : that.getProduct() != null) return false;
		if (getLicensee() != null ? !getLicensee().equals(that.getLicensee()) : that.getLicensee() != null)
			return false;
		if (getKey() != null ? !getKey().equals(that.getKey()) : that.getKey() != null) return false;
		if (getCreationDate() != null ? !getCreationDate().equals(that.getCreationDate()) : that.getCreationDate() != null)
			return false;
		if (getExpirationDate() != null ? !getExpirationDate().equals(that.getExpirationDate()) : that.getExpirationDate() != null)
			return false;
		if (getOnExpiration() != that.getOnExpiration()) return false;
		if (getGracePeriod() != null ? !getGracePeriod().equals(that.getGracePeriod()) : that.getGracePeriod() != null)
			return false;
		if (getPlatform() != that.getPlatform()) return false;
		if (getLicenseType() != that.getLicenseType()) return false;
		if (getDeploymentType() != that.getDeploymentType()) return false;
		if (getSendStatistics() != that.getSendStatistics()) return false;
		if (getProductVersion() != null ? !getProductVersion().equals(that.getProductVersion()) : that.getProductVersion() != null)
			return false;
		// Maps are compared through MapUtil.equals on fresh copies taken from the getters.
		if (!MapUtil.equals(getLimits(), that.getLimits())) return false;
		if (getEventReporting() != null ? !getEventReporting().equals(that.getEventReporting()) : that.getEventReporting() != null)
			return false;
		if (getProducerLine() != null ? !getProducerLine().equals(that.getProducerLine()) : that.getProducerLine() != null)
			return false;
		if (getComment() != null ? !getComment().equals(that.getComment()) : that.getComment() != null) return false;
		if (getLicenseVersion() != null ? !getLicenseVersion().equals(that.getLicenseVersion()) : that.getLicenseVersion() != null)
			return false;
		if (!MapUtil.equals(getConfiguration(), that.getConfiguration())) return false;
		// Because the signature takes part, an unsignedCopy of a signed file is never equal to it.
		return getSignature() != null ? getSignature().equals(that.getSignature()) : that.getSignature() == null;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Returns a new TreeMap on each call, so changes to the result never reach this object;
	 * returns null when no configuration was set.
	 */
	public Map<String, String> getConfiguration() {
		if (configuration == null) {
			return null;
		}
		return new TreeMap<>(configuration);
	}

	public String getCreationDate() {
		return creationDate;
	}

	public DeploymentType getDeploymentType() {
		return deploymentType;
	}

	public EventReporting getEventReporting() {
		return eventReporting;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public String getGracePeriod() {
		return gracePeriod;
	}

	public String getKey() {
		return key;
	}

	public LicenseType getLicenseType() {
		return licenseType;
	}

	public String getLicenseVersion() {
		return licenseVersion;
	}

	public Licensee getLicensee() {
		return licensee;
	}

	/**
	 * The map is new on each call, but its Limit values are the stored objects.
	 */
	public Map<String, Limit> getLimits() {
		if (limits == null) {
			return null;
		}
		return new TreeMap<>(limits);
	}

	public OnExpirationStrategy getOnExpiration() {
		return onExpiration;
	}

	public Platform getPlatform() {
		return platform;
	}

	public String getProducerLine() {
		return producerLine;
	}

	public String getProduct() {
		return product;
	}

	public ProductVersion getProductVersion() {
		return productVersion;
	}

	public SendStatistics getSendStatistics() {
		return sendStatistics;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public int hashCode() {
		// Fields fold in as 31*result plus each hash, with 0 for null. The order nearly follows
		// equals, except that sendStatistics sits near the end, so moving lines here changes the
		// hash values produced.
		int result = getProduct() != null ? getProduct().hashCode() : 0;
		result = 31 * result + (getLicensee() != null ? getLicensee().hashCode() : 0);
		result = 31 * result + (getKey() != null ? getKey().hashCode() : 0);
		result = 31 * result + (getCreationDate() != null ? getCreationDate().hashCode() : 0);
		result = 31 * result + (getExpirationDate() != null ? getExpirationDate().hashCode() : 0);
		result = 31 * result + (getOnExpiration() != null ? getOnExpiration().hashCode() : 0);
		result = 31 * result + (getGracePeriod() != null ? getGracePeriod().hashCode() : 0);
		result = 31 * result + (getPlatform() != null ? getPlatform().hashCode() : 0);
		result = 31 * result + (getLicenseType() != null ? getLicenseType().hashCode() : 0);
		result = 31 * result + (getDeploymentType() != null ? getDeploymentType().hashCode() : 0);
		result = 31 * result + (getProductVersion() != null ? getProductVersion().hashCode() : 0);
		// Maps are hashed with MapUtil.getHashCode on a fresh copy, pairing with MapUtil.equals in
		// equals.
		result = 31 * result + (getLimits() != null ? MapUtil.getHashCode(getLimits()) : 0);
		result = 31 * result + (getEventReporting() != null ? getEventReporting().hashCode() : 0);
		result = 31 * result + (getProducerLine() != null ? getProducerLine().hashCode() : 0);
		result = 31 * result + (getComment() != null ? getComment().hashCode() : 0);
		result = 31 * result + (getLicenseVersion() != null ? getLicenseVersion().hashCode() : 0);
		result = 31 * result + (getConfiguration() != null ? MapUtil.getHashCode(getConfiguration()) : 0);
		result = 31 * result + (getSendStatistics() != null ? getSendStatistics().hashCode() : 0);
		result = 31 * result + (getSignature() != null ? getSignature().hashCode() : 0);
		return result;
	}

	/**
	 * Same as copy() except that the signature is null, so the result can equal this object only
	 * when it had no signature.
	 */
	public LicenseFile unsignedCopy() {
		return copy(false);
	}
}
