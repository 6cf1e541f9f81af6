/*
 * Holds a folder's display name and path as two mutable strings, set together by the constructor
 * and read or replaced one at a time through the accessors.
 */
package com.cytevia.musicplayersky.model;

public class FolderModel {
	private String rootFolderName;
	private String rootFolderPath;

	public FolderModel(String rootFolderName, String rootFolderPath) {
		this.rootFolderName = rootFolderName;
		this.rootFolderPath = rootFolderPath;
	}

	public String getRootFolderName() {
		return rootFolderName;
	}

	public void setRootFolderName(String rootFolderName) {
		this.rootFolderName = rootFolderName;
	}

	public String getRootFolderPath() {
		return rootFolderPath;
	}

	public void setRootFolderPath(String rootFolderPath) {
		this.rootFolderPath = rootFolderPath;
	}
}
