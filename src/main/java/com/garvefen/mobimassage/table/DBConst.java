/*
 * Constants for the database directory and file inside the app's private data area, the image
 * folder names, and the keys for each mode's control points. The file path is the directory path
 * plus the file name.
 */
package com.garvefen.mobimassage.table;

/**
 * DB相关的常数
 * 
 */
public class DBConst {

    public static final String APP_NAME = "mobimassage";
    public static final String PACKAGE_NAME = "com.garvefen.mobimassage";
    /** DB文件路径 */
    public static final String PATH_DB_DIR =  "/data/data/"+PACKAGE_NAME+"/databases";
    /**
     * TableCollection copies the bundled database to this path when no file exists there yet.
     */
    public static final String PATH_DB_FILE =  "/data/data/"+PACKAGE_NAME+"/databases/data.db";
    /** 图片文件路径 */
    public static final String PATH_IMAGE = APP_NAME + "/Image",
            TITLE_PIC = "title_pic", CONTENT_PIC = "content_pic",
            SHARE_PIC = "share_pic";
    
    /**
     * 各个模式对应的控制点
     */
    public static final String POINT2 = "point2";
    public static final String POINT1 = "point1";
    public static final String POINT3 = "point3";

}
