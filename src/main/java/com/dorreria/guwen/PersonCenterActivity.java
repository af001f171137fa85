/*
 * Shows the signed-in user's profile, lets them edit single fields in another screen, and replaces
 * their avatar with a photo from the camera or the gallery. The stored user from DAO fills the
 * text rows on create and on every resume, and each fill also starts a background request for the
 * invite count. Avatar changes run as a chain of activity results: a CROP result launches the
 * cropper, and a CROP_PICTURE result re-encodes the cropped image and uploads it. The upload reply
 * comes back through the shared handler, which stores the new image paths and reloads the avatar.
 */
package com.dorreria.guwen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorreria.connect.ConnectHTTPClientGetThread;
import com.dorreria.connect.ConnectHTTPClientUploadThread;
import com.dorreria.db.DAO;
import com.dorreria.domain.UploadImg;
import com.dorreria.domain.User;
import com.dorreria.utils.Constants;
import com.dorreria.utils.GsonUtil;
import com.dorreria.utils.StringUtil;
import com.dorreria.utils.ToastUtil;
import com.dorreria.utils.URLUtil;
import com.dorreria.view.roundhead.CircularImage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PersonCenterActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;

	private CircularImage headIv;
	private LinearLayout headLl;
	private LinearLayout nameLl;
	private LinearLayout levelLl;
	private LinearLayout phoneLl;
	private LinearLayout companyLl;
	private LinearLayout workLl;
	private LinearLayout inviteLl;

	private TextView nameTv;
	private TextView levelTv;
	private TextView phoneTv;
	private TextView companyTv;
	private TextView workTv;
	private TextView inviteTv;
	private TextView tv9;
	private TextView tv10;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Request code for both the camera and the gallery pick, so either source comes back to the
	 * same branch that starts cropping.
	 */
	private static final int CROP = 2;
	/**
	 * Request code for the cropper's result, which triggers re-encoding and upload.
	 */
	private static final int CROP_PICTURE = 3;
	private static final int TAKE_PICTURE = 4;
	/**
	 * Target file of the camera and of the cropper; the crop-result branch reads the image back
	 * from this path first.
	 */
	private Uri imageUri = null;
	/**
	 * Folder under external storage that holds captured and cropped photos; it is created on
	 * demand when the picker opens.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), "cytDownload");
	/**
	 * Name of the photo file inside tempFile, chosen when a source is picked and used again in
	 * both result branches.
	 */
	private String fileName;
	
	/**
	 * Refreshed from DAO by initData on every setData call, so the text rows follow the latest
	 * stored profile.
	 */
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center);
		context = this;
		// Restores the photo file name so that an activity recreated while the camera or cropper
		// was in front still finds the file.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
		}
		initView();
		setData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}
	
	/**
	 * Reloads the stored user and starts the invite-count request; its reply arrives later in the
	 * handler as INVITE_NUM.
	 */
	private void initData(){
		user = DAO.getUser(context);
		ConnectHTTPClientGetThread connectThread = new ConnectHTTPClientGetThread(context, "http://www.portal.example//app/member/inviterCount.json?token="+user.getToken(), handler, Constants.INVITE_NUM);
		connectThread.start();
	}
	
	private void initView(){
		headIv = (CircularImage) findViewById(R.id.headp_iv);
		// Relative image path from the stored user, prefixed with the portal host; the offline
		// drawable shows until loading finishes.
		Picasso.with(context).load("http://www.portal.example/"+DAO.getUser(context).getUserImg()).placeholder(R.drawable.offline)
		.into(headIv);
		headLl = (LinearLayout) findViewById(R.id.head_ll);
		nameLl = (LinearLayout) findViewById(R.id.name_ll);
		levelLl = (LinearLayout) findViewById(R.id.level_ll);
		phoneLl = (LinearLayout) findViewById(R.id.phone_ll);
		companyLl = (LinearLayout) findViewById(R.id.company_ll);
		workLl = (LinearLayout) findViewById(R.id.work_ll);
		inviteLl = (LinearLayout) findViewById(R.id.invite_ll);
		
		headLl.setOnClickListener(this);
		nameLl.setOnClickListener(this);
		companyLl.setOnClickListener(this);
		workLl.setOnClickListener(this);
		inviteLl.setOnClickListener(this);
		
		nameTv = (TextView) findViewById(R.id.namep_tv);
		levelTv = (TextView) findViewById(R.id.level_tv);
		phoneTv = (TextView) findViewById(R.id.phone_tv);
		companyTv = (TextView) findViewById(R.id.company_tv);
		workTv = (TextView) findViewById(R.id.work_tv);
		inviteTv = (TextView) findViewById(R.id.invite_tv);
		tv9 = (TextView) findViewById(R.id.textView9);
		tv10 = (TextView) findViewById(R.id.textView10);
		
		
		// The invite row and its two labels show only for a signed-in user whose group priority
		// parses to 80 or more; every other case hides them.
		if(DAO.getUser(context) == null){
			inviteLl.setVisibility(View.GONE);
			tv9.setVisibility(View.GONE);
			tv10.setVisibility(View.GONE);
		}else if(DAO.getUser(context).getGroupPriority()!=null) {
			// For example, a priority of "80" shows the invite rows and "79" hides them.
			if(Integer.valueOf(DAO.getUser(context).getGroupPriority())>=80){
				inviteLl.setVisibility(View.VISIBLE);
				tv9.setVisibility(View.VISIBLE);
				tv10.setVisibility(View.VISIBLE);
			}else{
				inviteLl.setVisibility(View.GONE);
				tv9.setVisibility(View.GONE);
				tv10.setVisibility(View.GONE);
			}
		}else {
			inviteLl.setVisibility(View.GONE);
			tv9.setVisibility(View.GONE);
			tv10.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setData();
	}
	
	public void onLeftMenu(View v){
		this.finish();
	}
	
	/**
	 * Called from onCreate and again from onResume, so edits saved in UpdatePersonCenterActivity
	 * appear when the user returns.
	 */
	private void setData(){
		initData();
		nameTv.setText(user.getRealname());
		levelTv.setText(user.getGroupName());
		phoneTv.setText(user.getUsername());
		companyTv.setText(user.getCompany());
		workTv.setText(user.getPositions());
		// Placeholder in the form inviterNum/licenseNum, replaced by the raw server text when the
		// INVITE_NUM reply arrives.
		inviteTv.setText(user.getInviterNum()+"/"+user.getLicenseNum());
	}

	@Override
	public void onClick(View v) {
		// Stays null for the avatar row and for unknown views, so only the branches that build an
		// intent start an activity.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.head_ll:
			
			showPicturePicker(this);
			break;
			
		// The name, company and job rows each open the same editor, passing the field's display
		// label as title and the current text as value.
		case R.id.name_ll:
			intent = new Intent(context,UpdatePersonCenterActivity.class);
			intent.putExtra("title", "姓名");
			intent.putExtra("value", nameTv.getText().toString());
			break;
			
		case R.id.company_ll:
			intent = new Intent(context,UpdatePersonCenterActivity.class);
			intent.putExtra("title", "单位");
			intent.putExtra("value", companyTv.getText().toString());
			break;
			
		case R.id.work_ll:
			intent = new Intent(context,UpdatePersonCenterActivity.class);
			intent.putExtra("title", "职务");
			intent.putExtra("value", workTv.getText().toString());
			break;
			
		case R.id.invite_ll:
			intent = new Intent(context,MyInviteActivity.class);
			
			break;

		default:
			break;
		}
		if(intent != null)
			startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed camera, gallery or crop steps are ignored without any message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CROP:
				// The crop output always goes to tempFile/fileName, whichever source the image
				// came from.
				imageUri = Uri.fromFile(new File(tempFile, fileName));
				Uri uri = null;
				// A gallery pick returns its content URI in data; a camera capture with
				// EXTRA_OUTPUT may return no data, so the file it wrote is used as the crop
				// source.
				if (data != null) {
					uri = data.getData();
					System.out.println("Data");
				} else {
					System.out.println("File");
					uri = Uri.fromFile(new File(tempFile, fileName));
				}

				// Asks for a square 1000 by 1000 crop written over the output file; its result
				// returns here as CROP_PICTURE.
				cropImage(uri, imageUri, 1000, 1000, CROP_PICTURE);
				break;

			case CROP_PICTURE:
				Bitmap image = null;
				Uri pictureUri = null;
				// Prefers the file the cropper was told to write; a URI in the result is the
				// second choice.
				if (imageUri != null) {
					pictureUri = imageUri;
				} else if (data != null) {
					pictureUri = data.getData();
				}
				if (pictureUri != null) {
					image = BitmapFactory.decodeFile(pictureUri.getPath());
				}

				// If no file could be decoded, falls back to a bitmap passed back in the "data"
				// extra.
				if (image == null && data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						image = (Bitmap) extras.get("data");
					}
				}

				File icon = new File(tempFile, fileName);
				FileOutputStream fos = null;
				if (image == null) {
					ToastUtil.showShortToast(context, "上传失败，请重试！");
					break;
				}
				try {
					// Re-encodes the bitmap as JPEG at quality 100 into tempFile/fileName,
					// overwriting the crop output, and that file is what gets uploaded.
					fos = new FileOutputStream(icon);
					System.out.println(image+"~");
					image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(context, "上传失败，请重试！");
					break;
				}
				
				// The upload carries the stored session token as its only form field, and its
				// reply returns to the handler as UPLOAD_IMG.
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", DAO.getUser(context).getToken());
				new ConnectHTTPClientUploadThread(PersonCenterActivity.this, URLUtil.uploadImg(),
						Constants.UPLOAD_IMG, handler, params,
						icon.getAbsolutePath()).start();
				break;
			}
		}
	}
	
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.INVITE_NUM:
				// Shows the server reply text unchanged, replacing the count pair written by
				// setData.
				String numStr = msg.obj.toString();
				inviteTv.setText(numStr);
				break;
			case Constants.UPLOAD_IMG:
				// An empty reply is treated as a network failure.
				if (StringUtil.isNull(msg.obj.toString())) {
					ToastUtil.showShortToast(context, "网络异常，请稍后再试！");
					break;
				} else {
					// Every occurrence of "100x100" in the reply is rewritten to "smallImg" before
					// GsonUtil parses it into UploadImg.
					String erroString = msg.obj.toString().replace("100x100", "smallImg");
					UploadImg ui = GsonUtil.getObj(erroString, UploadImg.class);
					
					// Code 105 only logs; it is neither 106 nor empty, so it also reaches the
					// final else and shows the retry toast.
					if ("105".equals(ui.getErrorCode())) {
						Log.i("user_center_pic", "user_pic_erro_105");
					}
					if ("106".equals(ui.getErrorCode())) {//token不可用
						Log.i("user_center_pic", "user_pic_erro_106");
						Intent intent = new Intent(context,
								LoginActivity.class);
						startActivity(intent);
						break;
					}else if (StringUtil.isNull(ui.getErrorCode())) { //上传成功
						DAO.updateHeadImg(context, ui.getSmallImg(), ui.getRaw());
						Picasso.with(context).load("http://www.portal.example/"+ui.getRaw()).into(headIv);
					}else {
						Log.i("user_center_pic", "user_pic");
						ToastUtil.showShortToast(context, "请重试！");
					}
				}
				break;
			// What -1 signals is not shown here; this branch shows the same upload-failure toast
			// as the local errors.
			case -1:
				ToastUtil.showShortToast(context, "上传失败，请重试！");
				break;
			}
		}
	};
	
	/**
	 * Launches the system crop action with a 1:1 aspect ratio, scaling to outputX by outputY, a
	 * JPEG output format and face detection off.
	 */
	public void cropImage(Uri uri, Uri outUri, int outputX, int outputY, int requestCode){  
//       通过 Intent 传递 URI 和 output 额外信息，开启 intent  
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", outUri);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// With return-data off, the cropped image is expected in outUri rather than as a bitmap
		// extra.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); 
		
		startActivityForResult(intent, requestCode);
	} 
	
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}
	
	/**
	 * Offers two sources, camera and album, and sends both to startActivityForResult with the CROP
	 * request code.
	 */
	public void showPicturePicker(Context context) {
		// mkdir creates only the last folder level, inside the external storage root.
		if (!tempFile.exists()) {
			tempFile.mkdir();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					int REQUEST_CODE;

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// The camera writes straight to tempFile/fileName through EXTRA_OUTPUT,
						// and imageUri is set before launch to match.
						case 0:
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							REQUEST_CODE = CROP;
							fileName = PersonCenterActivity.this.getPhotoFileName()
									+ ".jpg";

							// 指定调用相机拍照后照片的储存路径
							imageUri = Uri.fromFile(new File(tempFile, fileName));
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(openCameraIntent,
									REQUEST_CODE);
							break;
						// Any item other than the first opens the image picker; fileName is still
						// chosen here so the cropper has an output file.
						default:
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							REQUEST_CODE = CROP;
							fileName = PersonCenterActivity.this.getPhotoFileName()
									+ ".jpg";
							openAlbumIntent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(openAlbumIntent, REQUEST_CODE);
							break;
						}
					}
				});
		builder.create().show();
	}

}
