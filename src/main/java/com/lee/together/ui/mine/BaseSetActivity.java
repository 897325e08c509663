/*
 * Lets the user replace a profile picture and upload it, and loads the user's info when the screen
 * opens. Tapping the icon opens a dialog with camera, gallery and cancel choices. Either image
 * source is copied and sent to a crop, and each step comes back through onActivityResult under its
 * own request code. The crop result sets save_path, shows the bitmap in the icon and calls
 * setUpImg. setUpImg builds a body of a JSON header plus the image bytes and hands it to
 * uploadImage, which posts it through postOnService on a background thread.
 */
package com.lee.together.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.attr.DialogUtil;
import com.attr.navbar.NavigationBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.http.HttpHelper;
import com.http.exception.BizException;
import com.http.webservice.ServiceAsynTask;
import com.http.webservice.ServiceHelper;
import com.http.webservice.ServiceHost;
import com.welvetec.Config;
import com.welvetec.ImageUtil;
import com.welvetec.StringUtil;
import com.welvetec.ToastUtil;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.model.CommonBody;
import com.model.ResultBean;
import com.model.req.ImgPathInfo;
import com.model.req.UserReq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

public class BaseSetActivity extends BaseActivity {

	private Context context;

	/**
	 * Picture-source dialog, built once in setupImgDialog and reused; each choice in onClick
	 * dismisses it.
	 */
	private Dialog dl;

	private ImageView company_info_icon;

	/**
	 * Image file that the camera or gallery result works from; onClick resets it to null before
	 * each camera launch, so a failed launch leaves nothing for the RQ_TAKE_A_PHOTO branch to use.
	 */
	private File headFile = null;

	private Uri selectedImageUri;
	
	/**
	 * Path of the saved cropped image; setUpImg uploads only when this is non-empty.
	 */
	private String save_path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_set_layout);

		// context must be set before initBar and setupImgDialog, because both inflate or build
		// views with it.
		context = this;
		initBar();
		setupImgDialog();
		initAttr();
		
		user();
	}

	// 初始化图像相关
	private void setupImgDialog() {
		dl = DialogUtil.showImg(context);
		dl.findViewById(R.id.tv_takephoto)
				.setOnClickListener(BaseSetActivity.this);
		dl.findViewById(R.id.tv_choosepic)
				.setOnClickListener(BaseSetActivity.this);
		dl.findViewById(R.id.tv_cancel)
				.setOnClickListener(BaseSetActivity.this);

		// Hidden right after its buttons are wired, so it appears only when company_info_icon is
		// tapped.
		dl.dismiss();
	}

	private void initAttr() {
		company_info_icon = (ImageView) findViewById(R.id.company_info_icon);
		company_info_icon.setOnClickListener(this);
	}

	private void initBar() {
		View left_view = LayoutInflater.from(context).inflate(
				R.layout.navigation_bar_left, null);

		NavigationBar nb = (NavigationBar) findViewById(R.id.navigation_top_bar);
		nb.setLeftView(left_view);

		TextView titleLabel = (TextView) LayoutInflater.from(context).inflate(
				R.layout.navigation_bar_title, null);
		titleLabel.setText("信息设置");
		nb.setMiddleView(titleLabel);

		left_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// The dialog's three buttons also land here, since setupImgDialog registers this activity
		// as their listener.
		switch (v.getId()) {
		case R.id.company_info_icon:
			dl.show();
			break;
		case R.id.tv_takephoto:
			headFile = null;
			choiceFromCamera();
			dl.dismiss();
			break;
		case R.id.tv_choosepic:
			selectedImageUri = null;
			pickAPicture();
			dl.dismiss();
			break;
		case R.id.tv_cancel:
			dl.dismiss();
			break;
		}
	}

	/** 图片选择跳转 */
	private void pickAPicture() {
		ImageUtil.pickAPicture(BaseSetActivity.this);
	}

	/** 拍照获取图片 */
	private void choiceFromCamera() {
		// The camera needs mounted external storage, because the photo file goes into
		// Config.IMAGE_DISK_CACHE_DIR.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ToastUtil.toast(context, "SD卡不可用");
		} else {
			if (!Config.IMAGE_DISK_CACHE_DIR.exists()) {
				Config.IMAGE_DISK_CACHE_DIR.mkdirs();
			}
			// A second check catches a mkdirs call that could not create the directory.
			if (!Config.IMAGE_DISK_CACHE_DIR.exists()) {
				ToastUtil.toast(context, "SD卡不可用");
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Naming the file after the current time in milliseconds gives each shot its own file.
			File file = new File(Config.IMAGE_DISK_CACHE_DIR,
					System.currentTimeMillis() + ".jpg");
			headFile = file;
			Uri imageUri = Uri.fromFile(file);
			// With EXTRA_OUTPUT the camera writes the image into headFile, so the RQ_TAKE_A_PHOTO result
			// reads that file rather than the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// If no activity can take the capture intent, the exception is printed and no result
			// ever arrives.
			try {
				startActivityForResult(intent, Config.RQ_TAKE_A_PHOTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 拍照返回
		case Config.RQ_TAKE_A_PHOTO:
			if (RESULT_OK == resultCode) {
				if (headFile != null) {
					// saveCamera writes a copy of the bitmap and returns its path, and the crop
					// works on that copy rather than on headFile.
					String save_file = ImageUtil.saveCamera(context,
							ImageUtil.getBitmap(context, headFile), true);
					// Both camera and gallery results go through the same crop at 300x300. The
					// crop reports back under RQ_CROP_PIC.
					ImageUtil.doCropPhoto(BaseSetActivity.this, new File(save_file), Config.WIDTH, Config.HEIGHT, Config.RQ_CROP_PIC);
				}
			}
			break;
		// 相册选图返回
		case Config.RQ_PICK_A_PICTURE:
			if (RESULT_OK == resultCode) {
				// The gallery returns a content URI; ImageUtil.getPath turns it into a file path
				// so both sources end up as a File.
				selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					String selectedImagePath = ImageUtil.getPath(
							BaseSetActivity.this, selectedImageUri);
					headFile = new File(selectedImagePath);
					String save_file = ImageUtil.saveCamera(context,
							ImageUtil.getBitmap(context, headFile), true);
					ImageUtil.doCropPhoto(BaseSetActivity.this, new File(save_file), Config.WIDTH, Config.HEIGHT, Config.RQ_CROP_PIC);
				} else {
					ToastUtil.toast(context, "没有获得图片，请检查SD卡是否正常！");
				}
			}
			break;
		// 裁剪返回
		case Config.RQ_CROP_PIC:
			if (RESULT_OK == resultCode) {
				// The crop returns its bitmap in the "data" extra. It is saved with the flag
				// false, unlike the true used before cropping, and then shown before the upload
				// starts.
				Bitmap bmp = data.getParcelableExtra("data");
				save_path = ImageUtil.saveCamera(context, bmp, false);
				company_info_icon.setImageBitmap(bmp);
				setUpImg();
			}
			break;
		}
	}
	
	private void setUpImg(){
		if(!StringUtil.isEmptyOrNull(save_path)){
			showDialog();
			// The body is one JSON header line, a blank line, the image bytes, then a blank line.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();   
	        byte[] buf = new byte[8 * 1024];   
	        try { 
	        	// 构建说明文档
	        	CommonBody body = new CommonBody();
	        	body.setCommand(1);
	        	body.setVersion(App.getInstance().getVersion());
	        	body.setLoginname(App.getInstance().getPreUtils().username.getValue());
	        	body.setFile("jpg");
	        	
	        	Gson gson = new Gson();
	    		String request = gson.toJson(body);
	        	
	        	// Encoded as ISO-8859-1 to match the charset headers that postOnService sends.
	        	bos.write(request.concat("\r\n\r\n").getBytes("ISO-8859-1"));
				FileInputStream fis = new FileInputStream(save_path);
	            int readNum = fis.read(buf);   
	            // Reading stops once the buffer holds 100000 bytes. The length is checked before
	            // each write, so the last 8 KB chunk can go past the limit: at 99000 bytes one
	            // more 8192-byte chunk is added, giving 107192.
	            while (readNum != -1 && bos.toByteArray().length < 100000) {   
	                 bos.write(buf, 0, readNum);   
	                 readNum = fis.read(buf);    
	            }   
	            bos.write("\r\n\r\n".getBytes("ISO-8859-1"));
	            fis.close();   
			} catch (IOException e) {
				e.printStackTrace();
				// a body cut short is not sent
				hidDialog();
				return;
			}
	        // Reached only when the whole body was built without an IOException.
	        uploadImage(bos.toByteArray());   
		}
	}
	
	
	/**
	 *  上传图片
	 */
	private void uploadImage(final byte[] bb) {
	    // The post runs in doInBackground off the UI thread. onPostExecute runs on the UI thread
	    // and hides the loading dialog that setUpImg showed.
	    new AsyncTask<Void, Void, ImgPathInfo>() {

	        @Override
	        protected ImgPathInfo doInBackground(Void... params) {
	            ImgPathInfo info ;
	            try {
	                String string = postOnService(bb);
	                Gson gson = new Gson();
	                // Any exception, from the network or from parsing, turns into a null result,
	                // which onPostExecute reports with linkError.
	                info = gson.fromJson(string, ImgPathInfo.class);
	            } catch (Exception e) {
	                e.printStackTrace();
	                info = null;
	            }
	            return info;
	        }

	        @Override protected void onPostExecute(final ImgPathInfo result) {
	        	hidDialog();
	        	if (result == null) {
	        		linkError();
	        	}
	        }
	    }.execute();
	}
	
	protected String postOnService(byte[] bb) throws MalformedURLException, IOException, BizException {
		HttpHelper http = new HttpHelper(bb.length);
		// Both the connect and the read timeout are set to 40 seconds.
		http.setCONNECTION_TIMEOUT(40 * 1000);
		http.setREAD_TIMEOUT(40 * 1000);
		try {
			http.createMode().url(ServiceHost.uploadImage()).header("Content-Type", "charset=ISO-8859-1").header("Accept-Charset", "ISO-8859-1");
			http.body(new ByteArrayInputStream(bb)).send();
		} catch (UnsupportedEncodingException e) {
		}
		// On success the body is cut at the first "\r\n\r\n". For "head\r\n\r\n{..}" this returns
		// "\r\n\r\n{..}". With no separator, indexOf gives -1, Math.max makes it 0, and the whole
		// string is kept.
		String responseBody = "";
		if (http.isSuccessful()) {
			responseBody = http.getBodyAsString();
			Log.e("TAG", "bodyString === "+responseBody);
			if (responseBody != null)
				responseBody = responseBody.substring(Math.max(responseBody.indexOf("\r\n\r\n"), 0), responseBody.length());
			else
				responseBody = "";
		} else {
			// If the first send fails, the request is sent once more. A second failure throws
			// BizException with the response code, which doInBackground turns into null.
			responseBody = "";
			http.send();
			if (!http.isSuccessful()) {
				int code = http.getResponseCode();
				throw new BizException(code);
			} else {
				responseBody = http.getBodyAsString();
				if (responseBody == null)
					responseBody = "";
			}
		}
		return responseBody;
	}

	
	/**
	 *  获取用户信息
	 */
	private void user() {
		// Both callbacks hide this loading dialog, and the error path also calls linkError.
		showDialog();
		new ServiceAsynTask<ResultBean>() {

			@Override
			protected ResultBean callService() throws IOException, JsonParseException, AssertionError, BizException, Exception {
				UserReq bean = new UserReq();
				// The login name comes from the stored username, the same value setUpImg puts in
				// the upload header.
				bean.loginname = App.getInstance().getPreUtils().username.getValue();
				return ServiceHelper.getInstance().postData(ServiceHost.user(), new Gson().toJson(bean), ResultBean.class);
			}

			@Override
			protected void runWithResult(ResultBean result) throws Exception {
				hidDialog();
			}

			@Override
			protected void runWithError(final ResultBean result, int iErrorCode) throws Exception {
				hidDialog();
				linkError();
			}

		}.execute();
	}
}
