/*
 * Holds the six strings of one recommended entry, filled from the JSON fields by the list fetch
 * threads. The getters expose the same strings under several names: getName, getTitle and getKey
 * all return name, getSubtitle returns general, getDetail returns description, getInfo returns
 * size and getIconFile returns photo.
 */
package com.cloud.android.weather;

import java.io.Serializable;

/**
 * One entry of the recommended app or game list.
 */
public final class AppBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String photo;
	private String size;
	private String general;
	private String url;
	private String description;

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setGeneral(String general) {
		this.general = general;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public String getKey() {
		// Because the key is the name, two entries with the same name share a key.
		return name;
	}

	public String getSubtitle() {
		return general;
	}

	public String getDetail() {
		return description;
	}

	public String getInfo() {
		return size;
	}

	public String getIconFile() {
		return photo;
	}

	public String getUrl() {
		return url;
	}
}
