/*
 * A singleton that builds a filter by reflection. It appends the type name to the filters
 * subpackage of Filter's own package and calls the no-argument constructor.
 */
package com.normelia.core;

/**
 * Makes filters from their type names in the preset file, the simple names of the classes in
 * com.normelia.core.filters.
 */
public class FilterFactory {

	private static final FilterFactory instance = new FilterFactory();

	public static FilterFactory getInstance() {
		return instance;
	}

	public Filter createFilter(String type) throws Exception {
		// An unknown type throws ClassNotFoundException, and a class that isn't a Filter fails the
		// cast.
		return (Filter) Class.forName(Filter.class.getPackage().getName() + ".filters." + type).newInstance();
	}
}
