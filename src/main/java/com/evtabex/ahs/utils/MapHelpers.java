/*
 * Finds the center of the bounding box around a list of locations, skipping null entries.
 */
package com.evtabex.ahs.utils;

import android.location.Location;

import java.util.List;

public final class MapHelpers {
	
	/**
	 * Returns null for an empty or all-null list, and throws NullPointerException if the list
	 * itself is null.
	 */
	public static final Location findCenterPoint(List<Location> coordinateList) {
		Location centerPoint = null;
		boolean containValidCoordinates = false;
		// instanceof is false for null, so this loop only checks whether at least one non-null
		// location exists.
		for (int i = 0; i < coordinateList.size(); i++) {
			if (coordinateList.get(i) instanceof Location) {
				containValidCoordinates = true;
				break;
			}
		}
		if (containValidCoordinates) {
			// Starting values lie outside the valid ranges (±90 and ±180), so the first location
			// replaces all four.
			float minLatitude = 200;
			float maxLatitude = -200;
			float maxLongitude = -200;
			float minLongitude = 200;
			for (Location l : coordinateList) {
				// Null entries are skipped, as in the check above.
				if (l == null) {
					continue;
				}
				if (l.getLatitude() < minLatitude) {
					minLatitude = (float) l.getLatitude();
				}
				if (l.getLongitude() < minLongitude) {
					minLongitude = (float) l.getLongitude();
				}
				if (l.getLatitude() > maxLatitude) {
					maxLatitude = (float) l.getLatitude();
				}
				if (l.getLongitude() > maxLongitude) {
					maxLongitude = (float) l.getLongitude();
				}
			}
			
			// Creating a center point
			centerPoint = new Location("Center Point");
			// Takes the midpoint of each extreme pair, e.g. latitudes 10 and 20 give 15. The
			// bounds were kept as floats, so precision is reduced.
			centerPoint.setLatitude((maxLatitude + minLatitude) / 2);
			centerPoint.setLongitude((maxLongitude + minLongitude) / 2);
		}

		return centerPoint;
	}
}
