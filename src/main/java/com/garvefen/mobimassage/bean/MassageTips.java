/*
 * Carries one newpress row as nine fields that the constructor fills in parameter order, and the
 * getters hand back the stored values unchanged.
 */
package com.garvefen.mobimassage.bean;

/**
 * Plain value holder for one row of table newpress.
 */
public class MassageTips {
	private int _id = 0;
	private int type_id = 1;
	private int num = 1;
	private String title_pic = "";
	private String content_pic = "";
	private String share_pic = "";
	private String point1 = "";
	private String point2 = "";
	private String point3 = "";

	/**
	 * Each argument replaces its field's initial value, so those defaults hold for no instance
	 * built here, and a null argument is stored as null.
	 */
	public MassageTips(int id, int typeId, int anum, String titlePic,
			String contentPic, String sharePic, String apoint1, String apoint2,
			String apoint3) {
		_id = id;
		type_id = typeId;
		num = anum;
		title_pic = titlePic;
		content_pic = contentPic;
		share_pic = sharePic;
		point1 = apoint1;
		point2 = apoint2;
		point3 = apoint3;
	}
	public int getId() {
		return _id;
	}
	public String getTitlePic() {
		return title_pic;
	}
	public String getSharePic() {
		return share_pic;
	}
	public String getPoint1() {
		return point1;
	}
	public String getPoint2() {
		return point2;
	}
	public String getPoint3() {
		return point3;
	}
}
