/*
 * Immutable holder of the company, name and email fields that Jackson fills through the annotated
 * constructor. copy, equals and hashCode all use the same three fields, so a copy is equal to its
 * source and hashes alike.
 */
package com.itextpdf.licensing.base.licensefile;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class Licensee {
	@JsonProperty("company")
	private final String company;

	@JsonProperty("name")
	private final String name;

	@JsonProperty("email")
	private final String email;

	public Licensee(@JsonProperty("company") final String company, @JsonProperty("name") final String name,
			@JsonProperty("email") final String email) {
		this.company = company;
		this.name = name;
		this.email = email;
	}

	public Licensee copy() {
		return new Licensee(company, name, email);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;

		if (o == null || Licensee.class != o.getClass()) return false;

		final Licensee licensee = (Licensee) o;

		// Two nulls match; a null against a value does not.
		if (getCompany() != null ? !getCompany().equals(licensee.getCompany()) : licensee.getCompany() != null)
			return false;
		if (getName() != null ? !getName().equals(licensee.getName()) : licensee.getName() != null) return false;
		return getEmail() != null ? getEmail().equals(licensee.getEmail()) : licensee.getEmail() == null;
	}

	public String getCompany() {
		return company;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	/**
	 * Null fields count as 0. With only name "a" set, the result goes 0, then 31*0+97 = 97, then
	 * 31*97+0 = 3007.
	 */
	@Override
	public int hashCode() {
		int result = getCompany() != null ? getCompany().hashCode() : 0;
		result = 31 * result + (getName() != null ? getName().hashCode() : 0);
		result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
		return result;
	}
}
