/*
 * A plain holder filled by PresetParser. It adds three things to the inherited camera description:
 * the drawable name of the name image, how many photos the preset takes, and the filters to run in
 * order.
 */
package com.normelia.core;

import com.normelia.CameraProperties;

/**
 * A camera or processing preset as read from the preset file: the camera's description plus the
 * name image, the number of pictures it takes and the filters it applies in order.
 */
public class Preset extends CameraProperties {

	private String nameResourceName;

	/**
	 * Comes from the file's "pictures" value, and is 1 when that value is absent.
	 */
	private int picturesCount;

	/**
	 * Stored and returned as the same array, which ImageProcessing runs front to back.
	 */
	private Filter[] filters;

	public String getNameResourceName() {
		return nameResourceName;
	}

	public void setNameResourceName(String nameResourceName) {
		this.nameResourceName = nameResourceName;
	}

	public int getPicturesCount() {
		return picturesCount;
	}

	public void setPicturesCount(int picturesCount) {
		this.picturesCount = picturesCount;
	}

	public Filter[] getFilters() {
		return filters;
	}

	public void setFilters(Filter[] filters) {
		this.filters = filters;
	}
}
