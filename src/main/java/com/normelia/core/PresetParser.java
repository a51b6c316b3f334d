/*
 * Turns the preset JSON into Presets. For each entry of "cameras" and of "processing" it sets the
 * names, the optional header and footer fields, the three description enums when present, and the
 * picture count. It builds each filter through the factory, then copies every key of the filter
 * object into it as a string param. A missing required key, a bad enum or colour, or an unknown
 * filter type throws, and parse passes that on, so one bad entry fails the whole file.
 */
package com.normelia.core;

import android.graphics.Color;

import com.normelia.CameraProperties;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the preset file: an object with the arrays "cameras" and "processing". Each preset names
 * its images by drawable name and lists its filters, each with a "type" and its settings.
 */
public class PresetParser {

	private final FilterFactory filterFactory;

	public PresetParser(FilterFactory filterFactory) {
		this.filterFactory = filterFactory;
	}

	public Presets parse(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		return new Presets(parsePresets(root.getJSONArray("cameras")), parsePresets(root.getJSONArray("processing")));
	}

	private Preset[] parsePresets(JSONArray array) throws Exception {
		Preset[] presets = new Preset[array.length()];
		for (int i = 0; i < presets.length; i++) {
			JSONObject object = array.getJSONObject(i);
			Preset preset = new Preset();
			preset.setName(object.getString("name"));
			preset.setImageResourceName(object.getString("image"));
			// optString with a null fallback leaves an absent image as null rather than an empty
			// string.
			preset.setNameResourceName(object.optString("nameImage", null));
			preset.setHeaderImageResourceNamePortrait(object.optString("header", null));
			preset.setHeaderImageResourceNameLandscape(object.optString("headerLandscape", null));
			if (object.has("footer")) {
				preset.setFooterBackgroundColor(Color.parseColor(object.getString("footer")));
			}
			// Only "contrast" is tested. When it is present, "scratches" and "vignette" are
			// required too, and each value must match an enum constant name exactly.
			if (object.has("contrast")) {
				preset.setContrastResourceName(CameraProperties.Contrast.valueOf(object.getString("contrast")));
				preset.setScratchesResourceName(CameraProperties.Scratches.valueOf(object.getString("scratches")));
				preset.setVignetteResourceName(CameraProperties.Vignette.valueOf(object.getString("vignette")));
			}
			preset.setPicturesCount(object.optInt("pictures", 1));
			JSONArray filters = object.getJSONArray("filters");
			Filter[] result = new Filter[filters.length()];
			for (int j = 0; j < result.length; j++) {
				JSONObject filterObject = filters.getJSONObject(j);
				result[j] = filterFactory.createFilter(filterObject.getString("type"));
				Iterator<String> keys = filterObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// The "type" key is copied as well. Numbers arrive in string form, so 0.5
					// becomes "0.5", which getFloat parses back.
					result[j].addParam(key, filterObject.getString(key));
				}
			}
			preset.setFilters(result);
			presets[i] = preset;
		}
		return presets;
	}
}
