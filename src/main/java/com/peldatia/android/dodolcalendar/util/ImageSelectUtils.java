package com.peldatia.android.dodolcalendar.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageSelectUtils {
    /**
     * TEMP IMAGE URI 를 생성한다.
     */
    public static Uri newTempImageUri(File dir) {
        // The name is tmp_ plus the current millisecond count with no extension, so two calls in
        // the same millisecond for the same directory give the same Uri.
        return newTempImageUri(dir, "tmp_" + String.valueOf(System.currentTimeMillis()));
    }

    public static Uri newTempImageUri(File dir, String fileName) {
        return Uri.fromFile(new File(dir, fileName));
    }

    /**
     * 카메라로 사진찍기 IntentAction
     */
    public static Intent getCameraIntent(Uri imageCaptureUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app where to write the picture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
        return intent;
    }

    /**
     * 사진앨범에서 가져오기 IntentAction
     */
    public static Intent getGalleryIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * crop intent 를 생성한다.
     */
    public static Intent getCropIntent(Uri before, Uri after, ImageSelectOptions options) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(before, "image/*");

        String newFilePath = after.toString();
        // FileUtil.delete receives the output Uri's full string form before that Uri is set as
        // EXTRA_OUTPUT.
        FileUtil.delete(newFilePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, after);

        intent.putExtra("scale", true);

        // Each extra is sent only for a positive value; for example, aspect 1 by 0 sends aspectX
        // alone.
        if (options.getCropAspectX() > 0) {
            intent.putExtra("aspectX", options.getCropAspectX());
        }
        if (options.getCropAspectY() > 0) {
            intent.putExtra("aspectY", options.getCropAspectY());
        }

        if (options.getCropOutputX() > 0) {
            intent.putExtra("outputX", options.getCropOutputX());
        }

        if (options.getCropOutputY() > 0) {
            intent.putExtra("outputY", options.getCropOutputY());
        }

        return intent;
    }
}
