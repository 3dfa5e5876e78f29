/*
 * Static helpers that launch the system camera, the video recorder and the crop screen through
 * startActivityForResult. Each launch uses one of four request codes so that onActivityResult can
 * tell the replies apart. takePhoto and takeCamera store the generated file name in static fields
 * before launching, and later calls read it back. autoClipPhoto and the startPhotoZoom overload
 * without a path both rebuild the photo path from photoName, so they assume takePhoto ran first.
 * Because the state is one static name per kind, a second takePhoto replaces the name of the
 * earlier photo.
 */
package com.norvonix.parent.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.norvonix.parent.common.file.FileMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CameraUtil {

    /**
     * The four codes are distinct so a single onActivityResult can switch on them; both crop
     * overloads share CLIP_REQUEST_CODE.
     */
    public  static final int PHOTO_REQUEST_CODE = 0;//调用相机进行拍照
    public  static final int CAREMA_REQUEST_CODE = 1;//调用手机录像
    public  static final int SELECT_REQUEST_CODE = 2;//从图库选择照片
    public  static final int CLIP_REQUEST_CODE = 3;//裁剪图片

    /**
     * Starts empty, so before any takePhoto the rebuilt path is FileMgr.cameraPath with no file
     * name.
     */
    private static String photoName = "";// 相机拍摄的图片文件名
    private static String videoName = "";// 录像文件名


    public static void takePhoto(Activity activity) {
        // 调用系统相机进行拍照
        if (activity != null) {
            // A null activity skips everything, leaving photoName unchanged and launching nothing.
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 创建文件名称
            photoName = buildPhotoName();
            // 根据文件地址创建文件
            Uri uri = Uri.fromFile(new File(FileMgr.cameraPath, photoName));
            // With EXTRA_OUTPUT set, the camera writes the full-size image to this file instead of
            // returning only a thumbnail in the result intent.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // 开启一个带有返回值的Activity
            activity.startActivityForResult(openCameraIntent, PHOTO_REQUEST_CODE);
        }
    }

    /**
     * Shrinks the last captured photo in place by decoding it at reduced size and writing it back
     * over the same file.
     */
    public static void autoClipPhoto() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 4 divides width and height by 4, so a 4000x3000 photo decodes to 1000x750,
        // about one sixteenth of the pixels.
        int temp = 4;   //缩小倍数
        opts.inSampleSize = temp;
        // Plain string concatenation, so it matches the file takePhoto created only when
        // FileMgr.cameraPath ends with a path separator.
        String imageAbsPath = FileMgr.cameraPath + CameraUtil.getPhotoName();
        // decodeFile returns null when the file cannot be decoded. The file is then left
        // untouched.
        Bitmap bmp = BitmapFactory.decodeFile(imageAbsPath, opts);
        if (bmp == null)
            return;
        try {
            // 第一步：建立输出流，如果已经存在文件名叫做imageAbsPath的文件，那么该文件会被覆盖
            FileOutputStream fos;
            // Opening the stream truncates the original file, so from here on the only copy of the
            // image is the decoded bitmap.
            fos = new FileOutputStream(imageAbsPath);
            // 第二步：压缩格式为JPEG；质量为100，表示不压缩；把压缩后的数据存放到fos中
            if (bmp != null)
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // 第三步，回收bmp占用的内存空间
            if (bmp != null)
                bmp.recycle();
            // 第四步，关闭输出流
            fos.close();
        } catch (Exception e) {
            // Any I/O failure is logged with the path and swallowed; the caller gets no signal
            // that the file may be incomplete.
            Log.e("CameraUtil", "autoClipPhoto failed for " + imageAbsPath, e);
        }
    }


    /**
     * Asks the system crop activity for a square crop of a file; a null filePath falls back to the
     * last photo named by takePhoto.
     */
    public static void startPhotoZoom(Activity activity, String filePath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (filePath == null) {
            filePath = FileMgr.cameraPath + CameraUtil.getPhotoName();
        }
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setDataAndType(uri, "image/*");
        // crop为ture是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With aspect 1:1 and output 120 by 120, the crop result is a small square image.
        intent.putExtra("outputX", 120);//X方向上的分辨率
        intent.putExtra("outputY", 120);//Y方向上的分辨率
        intent.putExtra("scale", true);//是否保留比例
        // return-data为true时,会直接返回bitmap数据
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, CLIP_REQUEST_CODE);
    }


    /**
     * Name is a 14-digit yyyyMMddHHmmss timestamp, then a random int that may be negative, then
     * .jpg. A random value of -42 gives a name ending in -42.jpg, and the random part keeps two
     * photos in the same second apart.
     */
    public static String buildPhotoName() {
        Date currentDate = new Date();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String date = timeStampFormat.format(currentDate);
        date += new Random().nextInt() + ".jpg";
        return date;
    }

    /**
     * 创建录像文件名称
     *
     * @return String
     */
    private static String buildVideoName() {
        // Has no random part, so two recordings started within the same second get the same name.
        Date currentDate = new Date();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String date = timeStampFormat.format(currentDate);
        date += ".mp4";
        return date;
    }

    public static void takeCamera(Activity activity) {
        // 调用系统相机进行录像
        Intent vIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 创建文件名称
        videoName = buildVideoName();
        // 根据文件地址创建文件
        Uri uri = Uri.fromFile(new File(FileMgr.videoPath, videoName));
        // The recorder writes the video to this file in FileMgr.videoPath, and getVideoName later
        // returns the same name.
        vIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // 开启一个带有返回值的Activity
        activity.startActivityForResult(vIntent, CAREMA_REQUEST_CODE);
    }


    /**
     * Same crop request for an already known Uri, but larger at 480 by 480 and without the scale,
     * format and face-detection extras of the other overload.
     */
    public static void startPhotoZoom(Uri uri, Activity activity) {
        Intent intent = new Intent(
                "com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为ture是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);//X方向上的分辨率
        intent.putExtra("outputY", 480);//Y方向上的分辨率
        // Also returns the bitmap in the result intent, and the reply arrives under the same
        // CLIP_REQUEST_CODE as the other overload.
        intent.putExtra("return-data", true);
        // 开启剪切图片的Activity
        activity.startActivityForResult(intent, CLIP_REQUEST_CODE);
    }


    /**
     * 获取照片文件名称
     */
    public static String getPhotoName() {
        // Returns the name from the latest takePhoto, or an empty string if none has run.
        return photoName;
    }

    /**
     * Returns the name from the latest takeCamera, or an empty string if none has run.
     */
    public static String getVideoName() {
        return videoName;
    }
}
