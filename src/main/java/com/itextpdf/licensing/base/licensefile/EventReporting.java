/*
 * Holds the reporting types that Jackson binds from JSON, and guards the array with copies. The
 * constructor and getReportingType each clone the array, so neither the caller's array nor a
 * returned one can change this object.
 */
package com.itextpdf.licensing.base.licensefile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.itextpdf.licensing.base.util.ArraysUtil;

public final class EventReporting {
	@JsonProperty("reportingType")
	private final ReportingType[] reportingType;

	/**
	 * A null array stays null rather than becoming empty.
	 */
	public EventReporting(@JsonProperty("reportingType") final ReportingType[] reportingType) {
		if (reportingType == null) {
			this.reportingType = null;
		} else {
			this.reportingType = new ReportingType[reportingType.length];
			System.arraycopy(reportingType, 0, this.reportingType, 0, reportingType.length);
		}
	}

	public EventReporting copy() {
		return new EventReporting(reportingType);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;

		if (o == null || EventReporting.class != o.getClass()) return false;

		final EventReporting that = (EventReporting) o;

		return ArraysUtil.equals(getReportingType(), that.getReportingType());
	}

	public ReportingType[] getReportingType() {
		if (reportingType == null) {
			return null;
		}
		final ReportingType[] ret = new ReportingType[reportingType.length];
		System.arraycopy(reportingType, 0, ret, 0, reportingType.length);
		return ret;
	}

	@Override
	public int hashCode() {
		// Each element folds in as 31*result plus its hash, 0 for null: elements hashing to 2 and
		// 5 give 31*2+5 = 67. A null array and an empty array both give 0.
		int result = 0;
		final ReportingType[] rt = getReportingType();
		if (rt != null) {
			for (ReportingType t : getReportingType()) {
				result = 31 * result + (t == null ? 0 : t.hashCode());
			}
		}
		return result;
	}
}
