/*
 * Opens the camera as soon as it is created, asking it to write a JPEG named from the current time
 * into the BetterPrice/takepicture folder on external storage, then hands the resulting path to
 * TakePictureShareActivity. The path survives recreation through onSaveInstanceState, so
 * onActivityResult can still find the photo. If the file is missing there, it falls back to the
 * newest image in the media library. Each handled camera result ends with finish.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Toast;

import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.util.IOUtil;
import com.velbevan.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 拍照页面
 */
public class TakePictureActivity extends Activity{
	/**
	 * Any non-negative code works here, because startActivityForResult delivers no result for a
	 * negative request code.
	 */
	final int TAKE_PICTURE = 1999;//拍照回调识别 为非负值,返回结果RESULT_OK = -1

    private File imageFile;
	/**
	 * Built once when the class loads, from the external storage path at that moment.
	 */
	private static final String LOCAL_IMAGE_CACHE_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/BetterPrice/takepicture/";
	
	String imagePath,imageName;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Recreated while the camera app was in front: the camera already has the saved path, and
    	// its result comes back to this screen.
    	if (savedInstanceState != null) {
    		imagePath = savedInstanceState.getString("imagePath");
    		return;
    	}
    	// 直接启动了照相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name follows the time pattern down to seconds, with .jpg appended.
        imageName = StringUtil.formatTime("yyyy-MM-dd_HH_mm_ss") + ".jpg";
        imagePath = LOCAL_IMAGE_CACHE_DIRECTORY + imageName;
        imageFile = new File(imagePath);
        // The camera app can only write to the path if the folder exists, so missing parent
        // folders are created first.
        if (!imageFile.getParentFile().exists()) { 
        	LogUtils.i("info", "不存在 父目录 需要创建");
        	imageFile.getParentFile().mkdirs();
        }
        // EXTRA_OUTPUT asks the camera app to save the full-size photo to this file rather than
        // only returning a small image in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path is kept; onActivityResult rebuilds imageFile from it.
		outState.putString("imagePath", imagePath);
	}

	@Override 
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onStart(){
		super.onStart();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == TAKE_PICTURE) {
				if(resultCode == RESULT_OK){
					LogUtils.i("z", "RESULT_OK");
					// A camera app that ignored EXTRA_OUTPUT saved the photo to the media library: take its newest image.
					if (!new File(imagePath).exists()) {
						// String.valueOf turns a null query result into the text "null", which the
						// check below catches.
						imagePath = String.valueOf(getLatestImage());
					}
					if(StringUtil.isBlank(imagePath) || imagePath.equals("null")){
						Toast.makeText(this, "相机出了点问题，请重新拍照！", Toast.LENGTH_LONG).show();
						finish();
						return;
					}
					LogUtils.i("DATA", "lastImagePath:" + imagePath);
					imageFile = new File(imagePath);
				    BufferedInputStream bis = null;
				    try {
				        bis = new BufferedInputStream(new FileInputStream(imageFile), 8192);
				    } catch (FileNotFoundException e1) {
				        e1.printStackTrace();
				        Toast.makeText(this, "相机出了点问题，请重新拍照！", Toast.LENGTH_LONG).show();
				        finish();
				        return;
				    }
				    IOUtil.dataFromInputStream(bis);
				    try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The photo path goes on as the "imagePath" extra, and this screen closes so
					// that going back does not return to it.
					Intent intent=new Intent(this,TakePictureShareActivity.class);
					intent.putExtra("imagePath", imagePath);
					startActivity(intent);
					finish();
	        	}else{
			        LogUtils.i("z", "RESULT_OK else");
	        		finish();
	        	}
			}
		}
	
	@Override
	protected void onStop(){
		super.onStop();
		
	}

    /**
     * 获取媒体库中最新一张图片的地址
     */
    protected String getLatestImage(){
            String latestImage = null;
            String[] items = new String[]{MediaStore.Images.Media._ID ,MediaStore.Images.Media.DATA};  
            // Sorting by _ID descending puts the most recently added image in the first row.
            // managedQuery leaves the cursor's lifecycle to the activity.
            Cursor cursor = managedQuery( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,items, null,null, MediaStore.Images.Media._ID + " desc");   
            if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    cursor.moveToFirst();
                    if(!cursor.isAfterLast()){
                        // Column 1 is DATA, the image's file path, following the order of the
                        // projection above.
                        latestImage = cursor.getString(1); 
                    }
            }    
            // Shows the chosen path in a dialog, whether a path was found or it is still null,
            // before the path is returned.
            android.app.AlertDialog dlg=new AlertDialog.Builder(this).create();
            dlg.setMessage("保存路径 ： " + latestImage);
            dlg.show();
            return latestImage;  
    }
}
