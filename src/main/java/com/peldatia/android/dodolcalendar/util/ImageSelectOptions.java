/*
 * Holds the settings for picking an image: whether to crop, the crop aspect and output size, and a
 * prefix for temporary files. Builder sets fields on the single instance it creates, and build()
 * returns that same instance, so builder calls made after build() still change the returned
 * object.
 */
package com.peldatia.android.dodolcalendar.util;

public class ImageSelectOptions {
    
    /**
     * Shared instance with needsCrop false, all crop values 0 and prefix "default"; its setters
     * are public, so any change to it is seen by every caller that uses DEFAULT.
     */
    public static final ImageSelectOptions DEFAULT = new ImageSelectOptions();
    
    public static class Builder {
	ImageSelectOptions options = new ImageSelectOptions();
	
	public Builder needsCrop() {
	    options.setNeedsCrop(true);
	    return this;
	}
	
	public Builder cropAspectX(int aspectX) {
	    options.setCropAspectX(aspectX);
	    return this;
	}
	
	public Builder cropAspectY(int aspectY) {
	    options.setCropAspectY(aspectY);
	    return this;
	}
	
	public Builder cropOutputX(int outputX) {
	    options.setCropOutputX(outputX);
	    return this;
	}
	
	public Builder cropOutputY(int outputY) {
	    options.setCropOutputY(outputY);
	    return this;
	}
	
	public Builder tempFilePrefix(String prefix) {
	    options.setTempFilePrefix(prefix);
	    return this;
	}
	
	public ImageSelectOptions build() {
	    return options;
	}
    }
    
    private boolean needsCrop;
    private int cropAspectX;
    private int cropAspectY;
    private int cropOutputX;
    private int cropOutputY;
    /**
     * Stays "default" unless tempFilePrefix() or the setter replaces it; the crop ints default to
     * 0.
     */
    private String tempFilePrefix = "default";
    
    public boolean isNeedsCrop() {
        return needsCrop;
    }
    
    public void setNeedsCrop(boolean needsCrop) {
        this.needsCrop = needsCrop;
    }

    public String getTempFilePrefix() {
        return tempFilePrefix;
    }

    public void setTempFilePrefix(String tempFilePrefix) {
        this.tempFilePrefix = tempFilePrefix;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public void setCropAspectX(int cropAspectX) {
        this.cropAspectX = cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }

    public void setCropAspectY(int cropAspectY) {
        this.cropAspectY = cropAspectY;
    }

    public int getCropOutputX() {
        return cropOutputX;
    }

    public void setCropOutputX(int cropOutputX) {
        this.cropOutputX = cropOutputX;
    }
    
    public int getCropOutputY() {
        return cropOutputY;
    }
    
    public void setCropOutputY(int cropOutputY) {
        this.cropOutputY = cropOutputY;
    }
}
