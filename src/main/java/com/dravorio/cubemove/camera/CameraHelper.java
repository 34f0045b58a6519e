/*
 * Starts either a gallery pick or a camera capture from the Cocos activity, each gated by runtime
 * permissions for camera and external storage. When permissions are missing, ensurePermissions
 * asks for them and the action returns, so the caller must start it again after the grant. A
 * capture writes into a freshly emptied JPEG file whose URI is kept in photoUri, while a pick
 * clears photoUri. Results come back to the activity under request code 1000 for capture and 2000
 * for pick.
 */
package com.dravorio.cubemove.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dravorio.cubemove.ContextProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CameraHelper {
    /**
     * Target URI of the latest capture. It is null after a pick, after a failed preparation, or
     * when no camera app resolves.
     */
    private Uri photoUri = null;

    private File createImageFile() {
        // Names follow JPEG_yyyyMMdd_HHmmss.jpg, so two captures in the same second share one
        // file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getStorageDir(Cocos2dxHelper.getActivity(), "takephoto");
        File image = new File(storageDir.getPath(), imageFileName + ".jpg");
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (Exception e) {

            }
        }
        return image;
    }

    private File getStorageDir(Context ctx, String name) {
        File rslt = null;
        // External storage is used only when it is mounted and write permission is granted with no
        // pending rationale. Otherwise, or when the takephoto folder cannot be created, the app
        // cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            rslt = new File(Environment.getExternalStorageDirectory(), name);
        }

        if (rslt == null || ((!rslt.exists() && ! rslt.mkdirs()))) {
            rslt = ctx.getCacheDir();
        }

        return rslt;
    }

    private Uri prepareOutputUri() {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = createImageFile();
        } else {
            Toast.makeText(Cocos2dxHelper.getActivity().getApplicationContext(), "sdcard state error", Toast.LENGTH_SHORT).show();
        }

        if (file == null) {
            return null;
        }

        // Deleting and recreating the file leaves it empty for the camera app to fill; any failure
        // is only logged.
        try {
            if (file.exists())
                file.delete();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri fileUri;
        // From Android N on, file URIs cannot be handed to other apps, so a FileProvider URI is
        // used, with the package name plus .provider as the authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(Cocos2dxHelper.getActivity(), Cocos2dxHelper.getPackageName() + ".provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        return fileUri;
    }

    public boolean hasPermissions(String[] permissions) {
        int result;

        // 小于API23版本，没有动态权限的概念
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // 没有权限，或需要向用户说明权限用途时返回false
        for (String perm : permissions) {
            result = ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), perm);
            // A granted permission still counts as missing while a rationale should be shown; an
            // empty array returns true.
            if (result != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(Cocos2dxHelper.getActivity(), perm)) {
                return false;
            }
        }

        return true;
    }

    public void pickImage() {
        // Permission request code 2 marks the pick flow and code 1 marks the capture flow.
        if (!ensurePermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2)) {
            return;
        }

        photoUri = null;
        Intent pickPhotoIntent = new Intent();
        pickPhotoIntent.setAction(Intent.ACTION_PICK);
        pickPhotoIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        final int PICK_PHOTO_CODE = 2000;
        Cocos2dxHelper.getActivity().startActivityForResult(pickPhotoIntent, PICK_PHOTO_CODE);
    }

    public void captureImage() {
        if (!ensurePermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1)) {
            return;
        }

        photoUri = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles the capture intent, nothing starts and photoUri stays null.
        if (takePictureIntent.resolveActivity(Cocos2dxHelper.getActivity().getPackageManager()) != null) {
            photoUri = prepareOutputUri();
            if (photoUri == null)
                return;

            //将拍取的照片保存到指定URI
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            final int TAKE_PHOTO_CODE = 1000;
            Cocos2dxHelper.getActivity().startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
        }
    }

    public boolean ensurePermissions(String[] permissions, int requestCode) {
        if (!hasPermissions(permissions)) {
            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), permissions, requestCode);
            return false;
        }
        return true;
    }

    public void attach(ContextProvider owner) {

    }
}
