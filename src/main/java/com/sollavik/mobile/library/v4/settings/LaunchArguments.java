/*
 * Holds the launch arguments in one shared instance and returns the first four by position.
 */
package com.sollavik.mobile.library.v4.settings;

public class LaunchArguments {
	private static LaunchArguments instance;
	
	private String[] args;
	
	public static LaunchArguments getInstance() {
		if (instance == null) {
			instance = new LaunchArguments();
		}
		
		return instance;
	}
	
	public void setArgs(String[] values) {
		args = values;
	}
	
	public String getFirstArg() {
		return getArg(0);
	}
	
	public String getSecondArg() {
		return getArg(1);
	}
	
	public String getThirdArg() {
		return getArg(2);
	}
	
	public String getFourthArg() {
		return getArg(3);
	}
	
	/**
	 * Returns an empty string when no array has been set or the index is past its end. An element
	 * that is itself null is returned as null.
	 */
	private String getArg(int index) {
		String value = "";
		
		if (args != null) {
			if (args.length > index) {
				value = args[index];
			}
		}
		
		return value;
	}
}
