/*
 * Holds one tips entry's id, type id, title and file name, fixed by the four-argument constructor;
 * the empty constructor keeps the defaults 0, 1 and empty strings.
 */
package com.garvefen.mobimassage.bean;

public class MassageTipsItem {
	private int _id = 0;
	private int type_id = 1;
	private String title = "";
	private String filename = "";
	
	public MassageTipsItem() {
	}
	public MassageTipsItem(int id, int typeId, String atitle, String afilename) {
		_id = id;
		type_id = typeId;
		title = atitle;
		filename = afilename;
	}
	public int getId() {
		return _id;
	}
	public int getTypeId() {
		return type_id;
	}
	public String getTitle() {
		return title;
	}
	public String getFileName() {
		return filename;
	}
}
