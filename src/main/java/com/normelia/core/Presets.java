/*
 * Pairs the camera presets and processing presets of one parsed file. The arrays are handed out
 * directly, so all callers share them.
 */
package com.normelia.core;

/**
 * The camera presets and the processing presets of one preset file.
 */
public class Presets {

	private final Preset[] cameraPresets;

	private final Preset[] processingPresets;

	public Presets(Preset[] cameraPresets, Preset[] processingPresets) {
		this.cameraPresets = cameraPresets;
		this.processingPresets = processingPresets;
	}

	public Preset[] getCameraPresets() {
		return cameraPresets;
	}

	public Preset[] getProcessingPresets() {
		return processingPresets;
	}
}
