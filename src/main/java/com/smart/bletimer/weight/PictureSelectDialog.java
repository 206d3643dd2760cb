/*
 * Offers a choice between the camera and the gallery and asks for storage write permission through
 * Dexter. It then launches the matching system activity and turns its result into a file path for
 * the OnPicSelectedListener given to show. For the camera, the target path is chosen before launch
 * and kept in picPath, which onActivityResult reads back. For the gallery, the path is looked up
 * from the returned content Uri. The dialog closes after any activity result, whether or not a
 * path was delivered.
 */
package com.smart.bletimer.weight;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.smart.bletimer.R;

import java.io.File;
import java.util.List;

public class PictureSelectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Request codes that tell the two activity results apart in onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY =  123;
    private static final int TAKE_PHOTO = 321;
    private String sdPath;
    /**
     * Set by openTakePhoto and read back when the capture result comes in.
     */
    private String picPath;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view= LayoutInflater.from(getContext()).inflate(R.layout.panel_dialog_picture_selector,null);

        ImageButton reButton= view.findViewById(R.id.take_photo_btn);
        ImageButton toButton= view.findViewById(R.id.take_picture_btn);

        reButton.setOnClickListener(this);
        toButton.setOnClickListener(this);

        builder.setView(view);

        return builder.create();
    }



    /**
     * Only a granted request continues; a denial shows a toast and nothing launches. The rationale
     * callback continues straight away, so no explanation is shown first.
     */
    private void checkPermission(final boolean isCamera){
        Dexter.withActivity(getActivity()).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if(multiplePermissionsReport.areAllPermissionsGranted()){
                            if(isCamera){
                                openTakePhoto();
                            }else{
                                gallery();
                            }
                        }else{
                            Toast.makeText(getActivity(), "你拒绝了权限", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    private void openTakePhoto() {
        // 判断内存卡是否可用
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // The file goes in the external storage root, named by the current millisecond plus
            // temp1.png; a time of 123 gives sdPath + "/123temp1.png".
            sdPath = Environment.getExternalStorageDirectory().getPath();
            picPath= sdPath + "/" + System.currentTimeMillis() + "temp1.png";

            Log.e("openTakePhoto", "openTakePhoto: "+picPath );

            if(Build.VERSION.SDK_INT < 24){
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
            }else{
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, new File(picPath).getAbsolutePath());
                Uri uri = getContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

            startActivityForResult(intent, TAKE_PHOTO);

        } else {
            Toast.makeText(getContext(), "sdcard不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 接收从系统图库中返回图片的数据
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case PHOTO_REQUEST_GALLERY: {
                        Uri originalUri = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // The gallery returns a content Uri, so its DATA column is queried for a
                        // file path. A null cursor, an empty result or a missing column leaves the
                        // switch with no result posted.
                        Cursor cursor = getContext().getContentResolver()
                                .query(originalUri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (!cursor.moveToFirst() || columnIndex < 0) {
                                cursor.close();
                                break;
                            }
                            String path = cursor.getString(columnIndex);
                            cursor.close(); // 关闭cursor,防止游标泄漏
                            postResult(path);
                            Log.e("anthero", "onActivityResult: "+path);
                            break;
                        }
                    }
                }
            }
        }

        // Kept outside the data check because a camera writing to EXTRA_OUTPUT may return no
        // Intent; the path used is the one chosen before launch.
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            Log.e("onActivityResult", "onActivityResult: "+picPath );
            postResult(picPath);
        }

        // Runs on every result, so a cancelled or failed pick also closes the dialog.
        dismiss();
    }
    /**
     * Without a listener the path is dropped, but the dialog is still dismissed.
     */
    void postResult(String path)
    {
        if (onPicSelectedListener!=null)
            onPicSelectedListener.onSelected(path);
        dismiss();
    }
    @Override
    public void onClick(View view) {
        // Only take_photo_btn means camera; any other clicked view, here take_picture_btn, opens
        // the gallery.
        checkPermission(view.getId()==R.id.take_photo_btn);
    }

    public interface OnPicSelectedListener
    {
        void onSelected(String path);
    }

    OnPicSelectedListener onPicSelectedListener;

    /**
     * The listener is set after super.show, which only schedules the fragment, so it is in place
     * before any result can arrive.
     */
    public  void show(FragmentManager fragmentManager,OnPicSelectedListener onPicSelectedListener)
    {
        super.show(fragmentManager,"");
        this.onPicSelectedListener =onPicSelectedListener;
    }
}
