package com.peldatia.android.dodolcalendar.database;

/**
 * 
 * tblImage 테이블 정보
 * 
 */
public class ImageVO {
    /**
     * 이미지 컬럼 : _id
     */
    private int mId;

    /**
     * 이미지 컬럼 : tImageURI
     */
    private String mImageURI = ""; // 이미지 URI

    /**
     * 이미지 컬럼 : iWidgetID
     * 
     * 위젯 아이디
     */
    private int mWidgetID = 0;
 
    /**
     * 이미지 컬럼 : iWidgetType
     * 
     * 위젯 타입
     */
    private int mWidgetType = 0;

    /**
     * 이미지 컬럼 : tType
     * 
     * 이미지 타입
     */
    private String mType = ""; 
 
    /**
     * 이미지 컬럼 : isCPData
     * 
     * CP Data 인지 여부(0:아니면 , 1:이면)
     */
    private boolean mIsCPData = false; 

    /**
     * Empty constructor; fields keep their defaults: empty strings, zeros and false.
     */
    public ImageVO() {}

    /**
     * ImageVO 필수 값만 넣어주는 생성자
     */
    public ImageVO(int iWidgetID, int iWidgetType, String strType, String strImageURI, boolean isCPData) {
        // This constructor does not set mId, which stays 0; use the six-argument form for a row
        // read from the database.
        super();
        this.mWidgetID = iWidgetID;
        this.mWidgetType = iWidgetType;
        this.mType = strType;
        this.mImageURI = strImageURI;
        this.mIsCPData = isCPData;
    }
    
    /**
     * 모든 필드를 넣어주는 생성자
     */
    public ImageVO(int _ID, int iWidgetID, int iWidgetType, String strType, String strImageURI, boolean isCPData) {
        // Assigns the shared fields through the five-argument constructor, then adds the row id.
        this(iWidgetID, iWidgetType, strType, strImageURI, isCPData);
        this.mId = _ID;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getImageURI() {
        return mImageURI;
    }

    public void setImageURI(String imageURI) {
        this.mImageURI = imageURI;
    }

    public int getWidgetID() {
        return mWidgetID;
    }

    public void setWidgetID(int widgetID) {
        this.mWidgetID = widgetID;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    public void setWidgetType(int widgetType) {
        this.mWidgetType = widgetType;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    /**
     * The value is stored as 1 or 0 in isCPData by ImageBO.
     */
    public boolean isCPData() {
        return mIsCPData;
    }

    public void setCPData(boolean isCPData) {
        this.mIsCPData = isCPData;
    }

}
