/*
 * Lists the two table themes, each with its asset folder name and a stable index that fromIndex
 * maps back; any unknown index falls back to BLUE.
 */
package com.brisaro.offlineblackjack.utilities;

public enum Theme {
	BLUE("blue_theme",0), SALOON("saloon_theme",1);
	private final String folderName;
	private final int ordinal;
	private Theme(String folderName, int ordinal) {
		this.folderName = folderName;
		this.ordinal = ordinal;
	}

	public static Theme fromIndex(int index){
		switch (index){
			case 0: return Theme.BLUE;
			case 1: return Theme.SALOON;
		}
		return Theme.BLUE;
	}

	public String getFolderName() {
		return folderName;
	}

	public int getOrdinal(){return ordinal;}
}
