package com.velvera.ipmi.blade;

/**
 * One failure found in the chassis data: the module it comes from, what failed and how.
 */
public class FailureEntity {
	private String source;
	private String failureItem;
	private String failureDetail;

	/**
	 * Values are stored as given, with no null check. BladeSystemEntity passes names such as
	 * "Blade 3" as source.
	 */
	public FailureEntity(String source, String failureItem, String failureDetail) {
		this.source = source;
		this.failureItem = failureItem;
		this.failureDetail = failureDetail;
	}

	public String getSource() {
		return source;
	}

	public String getFailureItem() {
		return failureItem;
	}

	public String getFailureDetail() {
		return failureDetail;
	}
}
