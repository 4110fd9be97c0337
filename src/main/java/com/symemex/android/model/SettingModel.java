/*
 * Label and int image value for one settings row, fixed by the constructor, with no setters.
 */
package com.symemex.android.model;

public class SettingModel {
	private String name;
	private int image;

	public SettingModel(final String name, final int image) {
		this.name = name;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public int getImage() {
		return image;
	}
}
