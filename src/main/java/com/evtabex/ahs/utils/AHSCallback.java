/*
 * Declares a no-argument callback interface that reports completion without passing any result.
 */
package com.evtabex.ahs.utils;

public class AHSCallback {
	
	public interface GeneralCallback {
		void onSuccess();
	}
}
