/*
 * Lets the user caption a photo handed over in the "imagePath" intent extra with a tag, price,
 * store and contacts, upload it, and then repost it to the bound social networks. onCreate wires
 * the widgets, starts a background read and decode of the photo, and fires a store lookup. That
 * lookup shares the delegate callbacks with the upload, and the isRequestAddress flag tells them
 * apart. Dialogs opened from onClick and onCheckedChanged write the chosen tag, priceText,
 * currentAddressSelect and contact checks into fields, which the upload button reads when it
 * builds the request. A successful upload response starts one worker thread per checked network,
 * whose result texts come back through mHandler, and then switches to the share list.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.velbevan.betterprice.communication.ImageUploadRequest;
import com.velbevan.betterprice.communication.SearchPoiRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.model.PoiItem;
import com.velbevan.betterprice.share.util.KaixinWeiBoUtil;
import com.velbevan.betterprice.share.util.RenrenWeiboUtil;
import com.velbevan.betterprice.share.util.ShareSetting;
import com.velbevan.betterprice.share.util.SinaWeiBoUtil;
import com.velbevan.betterprice.share.util.TencentWeiBoUtil;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.util.IOUtil;
import com.velbevan.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TakePictureShareActivity extends Activity implements
		BetterPriceServerRequestDelegate, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Created anew by willBeginRequest for each upload and dismissed by didEndRequest; stays null
	 * until the first upload starts.
	 */
	ProgressDialog uploadProgressDialog;
	private ImageButton uploadButton;
	/**
	 * The six tag choices: radioButton1 to radioButton5 carry fixed tags and radioButton6 a custom
	 * one; toggleRadio unchecks the others by hand.
	 */
	RadioButton radioButton1;
	RadioButton radioButton2;
	RadioButton radioButton3;
	RadioButton radioButton4;
	RadioButton radioButton5;
	RadioButton radioButton6;

	/**
	 * When checked the upload goes out as public (privateTag "no"); unchecking asks for
	 * confirmation first.
	 */
	CheckBox goupianyiShareButton;
	CheckBox kaixinShareButton;
	CheckBox sinaShareButton;
	CheckBox qqShareButton;
	CheckBox renrenShareButton;

	CheckBox storeCheckBox;
	CheckBox priceCheckBox;

	/**
	 * Tag text sent with the upload and the reposts; replaced by the fixed radios or by the
	 * custom-tag dialog.
	 */
	String tag = "值得买";
	String desc = "暂无描述";
	ImageButton shareToButton;
	/**
	 * Stores parsed from a poi_list response; addressListData holds their names in the same order,
	 * and the store dialog lists and indexes that list.
	 */
	List<PoiItem> poiList;
	List<String> addressListData;
	List<String> targetListData;

	/**
	 * Position in addressListData of the store picked from the list, or -1 when none is picked or
	 * the name was typed.
	 */
	int currentAddressIndex = -1;
	/**
	 * Store name sent with the upload; set to an empty string when the store box is unchecked.
	 */
	String currentAddressSelect;
	String currentTargetSelect;
	String imagePath;
	/**
	 * Raw bytes of the photo file, set by the loading thread and posted as they are to Sina.
	 */
	byte[] imageData;
	/**
	 * Price typed in the price dialog, without the ￥ sign; empty after the price box is unchecked
	 * and null before first use.
	 */
	String priceText;
	Bitmap mBitmap;
	/**
	 * Phone contacts, loaded on the first open of the contact dialog and then kept, together with
	 * each one's check state; null until then.
	 */
	List<Contact> contactList;
	boolean isRequestAddress = false;

	/**
	 * Taps made in the open contact dialog, as index/check string pairs, held until the dialog is
	 * confirmed or cancelled.
	 */
	List<HashMap<String, String>> tempContactStatus = new ArrayList<HashMap<String, String>>();

	/**
	 * Created with the activity on the main thread, so the bitmap is set on the view there. What 0
	 * means the bitmap is ready; what 1 is sent when the extra is missing and changes nothing.
	 */
	private Handler loadPicHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ImageView imageView = (ImageView) findViewById(R.id.take_picture_share_image);

			if (msg.what == 0) {
				imageView.setImageBitmap(mBitmap);
			} else if (msg.what == 1) {

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_picture_share);

		uploadButton = (ImageButton) findViewById(R.id.take_picture_share_upload);
		uploadButton.setOnClickListener(this);

		radioButton1 = (RadioButton) findViewById(R.id.take_picture_share_tag_1);
		radioButton2 = (RadioButton) findViewById(R.id.take_picture_share_tag_2);
		radioButton3 = (RadioButton) findViewById(R.id.take_picture_share_tag_3);
		radioButton4 = (RadioButton) findViewById(R.id.take_picture_share_tag_4);
		radioButton5 = (RadioButton) findViewById(R.id.take_picture_share_tag_5);
		radioButton6 = (RadioButton) findViewById(R.id.take_picture_share_tag_6);

		// radioButton1 is checked before its listener is attached, so this does not run
		// onCheckedChanged and tag keeps its initial value until a radio is chosen.
		radioButton1.setChecked(true);
		radioButton1.setOnCheckedChangeListener(this);
		radioButton2.setOnCheckedChangeListener(this);
		radioButton3.setOnCheckedChangeListener(this);
		radioButton4.setOnCheckedChangeListener(this);
		radioButton5.setOnCheckedChangeListener(this);
		// The custom tag opens its dialog on click rather than on check, so tapping it while it is
		// already checked still reopens the dialog.
		radioButton6.setOnClickListener(this);

		priceCheckBox = (CheckBox) findViewById(R.id.usershare_takepicture_share_price_check);
		storeCheckBox = (CheckBox) findViewById(R.id.usershare_takepicture_share_store_check);
		{
			priceCheckBox.setSingleLine(true);
			storeCheckBox.setSingleLine(true);
			priceCheckBox.setOnCheckedChangeListener(this);
			storeCheckBox.setOnCheckedChangeListener(this);
		}

		goupianyiShareButton = (CheckBox) findViewById(R.id.usershare_takepicture_share_from_goupianyi);
		kaixinShareButton = (CheckBox) findViewById(R.id.usershare_takepicture_share_from_kaixin);
		sinaShareButton = (CheckBox) findViewById(R.id.usershare_takepicture_share_from_sina);
		qqShareButton = (CheckBox) findViewById(R.id.usershare_takepicture_share_from_qq);
		renrenShareButton = (CheckBox) findViewById(R.id.usershare_takepicture_share_from_renren);
		goupianyiShareButton.setOnCheckedChangeListener(this);
		kaixinShareButton.setOnCheckedChangeListener(this);
		sinaShareButton.setOnCheckedChangeListener(this);
		qqShareButton.setOnCheckedChangeListener(this);
		renrenShareButton.setOnCheckedChangeListener(this);

		shareToButton = (ImageButton) findViewById(R.id.take_picture_shareto_button);
		shareToButton.setOnClickListener(this);

		addressListData = new ArrayList<String>();

		targetListData = new ArrayList<String>();
		targetListData.add("完全公开");
		targetListData.add("限好友");

		TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
		Button leftButton = topMenuView.getLeftButton();
		leftButton.setText("重拍");

		// Retake: returns to the camera screen and finishes this one, dropping the current photo
		// and choices.
		leftButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(TakePictureShareActivity.this,
						TakePictureActivity.class);
				startActivity(intent);
				finish();

			}
		});

		// Read here on the main thread before the loader starts, so the loader and the share
		// methods use the same path; null when the extra is absent.
		imagePath = getIntent().getStringExtra("imagePath");
		loadPicFromTakePicture();

		{
			// Set only while the lookup's callbacks run (willBeginRequest within doRequest, the
			// rest through its own handler), so that they skip the upload dialog, toasts and
			// sharing, and an upload started before the lookup ends is handled as an upload.
			isRequestAddress = true;

			// Overriding dispatchMessage rather than handleMessage makes the flag hold for every
			// message this handler delivers, posted Runnables included.
			SearchPoiRequest searchPoiRequest = new SearchPoiRequest(this, this,
					new Handler() {
						public void dispatchMessage(Message msg) {
							isRequestAddress = true;
							super.dispatchMessage(msg);
							isRequestAddress = false;
						}
					}, null, null);
			searchPoiRequest.doRequest();
			isRequestAddress = false;
		}

	}

	/**
	 * Reads the photo file and decodes a preview off the main thread, then hands the result to
	 * loadPicHandler. It also fills imageData, which shareToSina uses later; if the file cannot be
	 * opened, imageData and mBitmap both stay null and nothing is shown.
	 */
	public void loadPicFromTakePicture() {
		// 预览图片
		Thread thread = new Thread(new Runnable() {
			public void run() {

				Intent intent = getIntent();

				// 只有是从摄像里面选图片才能预览
				if (intent.getExtras() == null
						|| intent.getExtras().isEmpty()) {
					return;
				}

				// With extras but no imagePath key, message 1 is sent, and loadPicHandler ignores
				// it.
				if (!intent.getExtras().containsKey("imagePath")) {
					Message msg = new Message();
					msg.what = 1;
					loadPicHandler.sendMessage(msg);
					return;
				}

				File imageFile = new File(imagePath);
				BufferedInputStream bis = null;
				try {
					bis = new BufferedInputStream(new FileInputStream(
							imageFile), 1024 * 8);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}
				// The whole file is read into memory; this array, not the decoded bitmap, is what
				// shareToSina posts.
				imageData = IOUtil.dataFromInputStream(bis);
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				mBitmap = IOUtil.decodeBitmap(imageData, 300,
						TakePictureShareActivity.this);

				mBitmap.getWidth();
				mBitmap.getHeight();

				LogUtils.i("DATA", "处理后的w:" + mBitmap.getWidth());
				LogUtils.i("DATA", "处理后的h:" + mBitmap.getHeight());

				// mBitmap is written on this thread and read on the main thread only after this
				// message arrives.
				Message msg = new Message();
				msg.what = 0;
				loadPicHandler.sendMessage(msg);

			}
		});
		thread.start();

	}

	/**
	 * Runs on every start, including the return from ShareSettingActivity, so the network boxes
	 * follow the current bindings. A box is only set checked when its network is bound, so the
	 * unbound prompt in onCheckedChanged never fires from here.
	 */
	protected void onStart() {
		super.onStart();

		// 初始化默认勾选值
		if (ShareSetting.isHasBindFromType(this, "sina")) {
			sinaShareButton.setChecked(true);
		} else {
			sinaShareButton.setChecked(false);
		}

		if (ShareSetting.isHasBindFromType(this, "qq")) {
			qqShareButton.setChecked(true);
		} else {
			qqShareButton.setChecked(false);
		}

		if (ShareSetting.isHasBindFromType(this, "kaixin")) {
			kaixinShareButton.setChecked(true);
		} else {
			kaixinShareButton.setChecked(false);
		}

		if (ShareSetting.isHasBindFromType(this, "renren")) {
			renrenShareButton.setChecked(true);
		} else {
			renrenShareButton.setChecked(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the preview's pixel memory once the screen is gone; the null check covers a load
		// that never finished.
		if (mBitmap != null) {
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
		}
		mBitmap = null;
	}

	/**
	 * The store lookup's end only clears the flag; an upload's end dismisses its progress dialog.
	 */
	public void didEndRequest() {
		if (isRequestAddress) {
			isRequestAddress = false;
			return;
		}

		if (uploadProgressDialog != null) {
			uploadProgressDialog.dismiss();
		}

	}

	/**
	 * A failed store lookup is ignored silently; only an upload failure is reported to the user.
	 */
	public void didFailRequest(JSONObject errorJSON) {
		if (isRequestAddress) {
			return;
		}

		Toast toast = Toast.makeText(this, "对不起，图片上传失败！",
				Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Handles both responses. A poi_list, from either request, replaces the store names only when
	 * it has entries, so an empty list keeps the earlier names. Only a response with a successed
	 * field and outside the lookup goes on; its value counts as true after trimming and
	 * lowercasing, so " TRUE " succeeds and anything else is a failure.
	 */
	public void didSuccessFinishRequest(JSONObject responseJSON) {

		if (responseJSON.has("poi_list")) {
			poiList = new ArrayList<PoiItem>();
			JSONArray poiArray = responseJSON.optJSONArray("poi_list");
			for (int i = 0; i < poiArray.length(); i++) {
				PoiItem poiItem = new PoiItem(poiArray.optJSONObject(i));
				poiList.add(poiItem);
			}

			if (poiList != null && poiList.size() > 0) {
				addressListData.clear();
				for (int i = 0; i < poiList.size(); i++) {
					addressListData.add(poiList.get(i).getName());
				}
			}
		}

		// A response without successed ends here, after any store list has been taken from it.
		if (responseJSON.has("successed") == false) {
			return;
		}
		if (isRequestAddress) {
			return;
		}

		boolean isSuccess = responseJSON.optString("successed").trim()
				.toLowerCase().equals("true") ? true : false;
		if (isSuccess) {
			Toast toast = Toast.makeText(this, "恭喜您，图片上传成功！",
					Toast.LENGTH_LONG);
			toast.show();

			// Each checked network gets its own thread; none is waited for before the screen
			// switches below.
			if (sinaShareButton.isChecked()) {
				shareToSina();
			}

			if (qqShareButton.isChecked()) {
				shareToQQ();
			}

			if (kaixinShareButton.isChecked()) {
				shareToKaixin();
			}

			if (renrenShareButton.isChecked()) {
				shareToRenren();
			}

			// 转到UserShareListActivity
			{
				Intent intent = new Intent(TakePictureShareActivity.this,
						UserShareListActivity.class);
				// If UserShareListActivity is already in the task, the screens above it are closed
				// rather than a new copy stacked on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		} else {
			Toast toast = Toast.makeText(this, "对不起，图片上传失败！",
					Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * Shows a fresh progress dialog for each upload, which didEndRequest dismisses; the lookup
	 * started in onCreate gets none.
	 */
	public void willBeginRequest() {
		if (isRequestAddress) {
			return;
		}

		uploadProgressDialog = new ProgressDialog(this);
		uploadProgressDialog.setMessage("正在上传图片，请稍后！");
		uploadProgressDialog.show();

	}

	/**
	 * Handles three views: the upload button builds and sends the request, the contact button
	 * opens the contact picker, and radioButton6 opens the custom-tag dialog.
	 */
	public void onClick(View v) {
		if (v == uploadButton) {

			String privateTag = "";
			// A checked goupianyi box makes the share public, so privateTag is "no"; unchecked
			// gives "yes".
			privateTag = goupianyiShareButton.isChecked() ? "no" : "yes";

			// 获取选中的通讯录
			List<HashMap<String, String>> emails = new ArrayList<HashMap<String, String>>();

			// Each address of each checked contact becomes a one-entry map from the contact name
			// to that address, so a contact with two addresses yields two entries; with no
			// contacts loaded the loop does nothing.
			for (int i = 0; contactList != null && i < contactList.size(); i++) {
				if (!contactList.get(i).isCheck()) {
					continue;
				}
				String name = contactList.get(i).getName();

				List<String> emailList = contactList.get(i).getEmailList();

				for (int j = 0; j < emailList.size(); j++) {
					String email = emailList.get(j);
					HashMap<String, String> emailHashMap = new HashMap<String, String>();
					emailHashMap.put(name, email);
					emails.add(emailHashMap);
				}

			}

			JSONArray array = new JSONArray();

			for (int i = 0; i < emails.size(); i++) {
				for (String key : emails.get(i).keySet()) {
					String value = emails.get(i).get(key);

					{
						try {

							JSONObject emailJson = new JSONObject();
							emailJson.put("name", key);
							emailJson.put("email", value);

							// put(i, ...) writes the object for emails index i; each map has one
							// key, so the array keeps the same order with no gaps.
							array.put(i, emailJson);

						} catch (JSONException e) {
						}
					}

				}

			}

			JSONObject jsonObject = new JSONObject();
			// An empty array prints as "[]", two characters, so the emails key is added only when
			// at least one address exists.
			if (array.toString().length() > 3) {
				try {
					jsonObject.put("emails", array);
				} catch (JSONException e) {

				}
			}
			// Stays empty when no address was collected; otherwise it carries the object with its
			// emails array, e.g. one contact with one address gives a one-element array holding
			// that name and address.
			String emailParame = ("");

			if (emails != null && emails.size() > 0) {

				if (jsonObject.toString().length() > 3) {
					emailParame = jsonObject.toString();
				} else {
					emailParame = "";
				}
			}

			// A null imagePath sends no file. Tokens and secrets go as the comma-joined strings
			// from getFormatToken and getFormatSecret, and the request's callbacks come back to
			// this activity.
			ImageUploadRequest imageUploadRequest = new ImageUploadRequest(
					this, this, new Handler(), imagePath == null ? null : new File(imagePath),
					currentAddressSelect, tag, desc, priceText,
					getFormatSecret(), getFormatToken(), privateTag, emailParame);
			imageUploadRequest.doRequest();

		}

		if (v == shareToButton) {
			// The contacts load synchronously on the main thread between show and dismiss, and
			// only on the first open; later opens reuse the list and its check states.
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.show();
			progressDialog.setCancelable(false);
			if (contactList == null) {
				GetLocalContact();
			}
			progressDialog.dismiss();

			// Both arrays are rebuilt from contactList each time, so contacts confirmed earlier
			// show as checked; a null name is listed as an empty string.
			String[] contactName = new String[contactList.size()];
			boolean[] contactIsCheck = new boolean[contactList.size()];

			for (int i = 0; i < contactList.size(); i++) {
				Contact contact = contactList.get(i);
				contactName[i] = new String(contact.getName() == null ? ""
						: contact.getName());
				contactIsCheck[i] = contact.isCheck();
			}
			AlertDialog.Builder alertBuilder = new AlertDialog
					.Builder(this)
					.setTitle("请选择您手机上的联系人")
					.setMultiChoiceItems(contactName,
							contactIsCheck,
							new DialogInterface.OnMultiChoiceClickListener() {

								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {

									// Taps are only recorded here; contactList changes when the
									// dialog is confirmed.
									HashMap<String, String> tempStatus = new HashMap<String, String>();
									tempStatus.put("index", "" + which);
									tempStatus.put("check", "" + isChecked);

									tempContactStatus.add(tempStatus);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Cancelling drops the recorded taps, so every contact keeps
									// its earlier check state.
									tempContactStatus.clear();
								}

							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Replays the taps in order, so for a contact tapped twice the
									// last tap wins; e.g. taps (2, true) then (2, false) leave
									// contact 2 unchecked.
									for (int i = 0; i < tempContactStatus
											.size(); i++) {
										HashMap<String, String> temp = tempContactStatus
												.get(i);
										int index = Integer.parseInt(temp
												.get("index"));
										boolean check = Boolean
												.parseBoolean(temp.get("check"));
										contactList.get(index).setCheck(check);
									}

									tempContactStatus.clear();
									for (int i = 0; i < contactList.size(); i++) {
										if (contactList.get(i).isCheck() == true) {
											List<String> emails = contactList
													.get(i).getEmailList();

											for (int j = 0; j < emails.size(); j++) {

											}

										}
									}

								}
							});
			alertBuilder.create();
			alertBuilder.setCancelable(false);
			alertBuilder.show();

		}

		// 自定义标签
		if (v == radioButton6) {

			// Only the first five radios are scanned for otherSelect.
			RadioButton[] radioButtons = { radioButton1, radioButton2,
					radioButton3, radioButton4, radioButton5, radioButton6, };

			boolean otherSelect = false;
			for (int i = 0; i < radioButtons.length - 1; i++) {
				if (radioButtons[i].isChecked()) {
					otherSelect = true;
					break;
				}
			}

			// True when the custom tag was the current choice; cancel or empty input restores
			// radioButton6 to this state.
			final boolean wasSelected = radioButton6.isChecked() && !otherSelect;

			final EditText edit = new EditText(this);
			edit.setHint("您也可在此输入自定义标签");

			// The ten preset tag strings, shown as a single-choice list in the dialog.
			int[] tagIds = {

			R.string.usershare_takepicture_tag_1,
					R.string.usershare_takepicture_tag_2,
					R.string.usershare_takepicture_tag_3,
					R.string.usershare_takepicture_tag_4,
					R.string.usershare_takepicture_tag_5,
					R.string.usershare_takepicture_tag_6,
					R.string.usershare_takepicture_tag_7,
					R.string.usershare_takepicture_tag_8,
					R.string.usershare_takepicture_tag_9,
					R.string.usershare_takepicture_tag_10

			};

			// existTagIndex ends as the last preset equal to the current tag, or -1, so the dialog
			// preselects it when the tag is one of them.
			int existTagIndex = -1;
			final String[] tagStrings = new String[tagIds.length];
			for (int i = 0; i < tagIds.length; i++) {
				tagStrings[i] = (getResources().getString(tagIds[i]));

				if (tag.equals(tagStrings[i])) {
					existTagIndex = i;
				}

			}
			// The box is prefilled with tag only when no fixed radio is checked.
			if (!otherSelect) {
				edit.setText(tag);
			}
			edit.setSingleLine(true);
			edit.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					isEquals(tagStrings, edit.getText().toString());

				}
			});

			AlertDialog.Builder selectAlertDialog = new AlertDialog
					.Builder(TakePictureShareActivity.this)
					.setTitle("请选择输入您的自定义标签")
					.setView(edit)
					.setSingleChoiceItems(tagStrings, existTagIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Picking a preset copies it into the text box; the confirm
									// button reads the box's text, not the selection.
									edit.setText(tagStrings[which]);

								}

							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Blank input leaves tag unchanged and only restores the
									// radio's former state.
									if (edit.getText().toString().trim()
											.equals("")) {

										radioButton6.setChecked(wasSelected);
										return;
									}

									tag = edit.getText().toString().trim();
									// The label shows at most three characters, e.g. "Hold不住!"
									// becomes "Hol...", while tag keeps the full text.
									String displayString = (tag.length() > 3) ? (tag
											.substring(0, 3) + "...") : tag;

									radioButton6.setTextSize(15);
									radioButton6.setPadding(10, 10, 0, 10);
									radioButton6.setText(displayString);

									// Checks radioButton6 and unchecks the fixed ones; their
									// handlers do nothing on uncheck, so tag keeps the custom
									// text.
									toggleRadio(6);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									radioButton6.setChecked(wasSelected);
								}
							});

			selectAlertDialog.create();
			selectAlertDialog.setCancelable(false);
			selectAlertDialog.show();

		}
	}

	/**
	 * Joins the stored token secrets of sina, qq and kaixin, in that order, with commas, skipping
	 * any that is null; e.g. sina null, qq "a", kaixin "b" gives "a,b", and nothing stored gives
	 * an empty string. Renren is not part of it.
	 */
	public String getFormatSecret() {

		String formatString = "";
		if (ShareSetting.getAccessTokenSecretFromType(this, "sina") != null) {
			formatString = formatString
					+ ShareSetting.getAccessTokenSecretFromType(this, "sina");
		}

		if (ShareSetting.getAccessTokenSecretFromType(this, "qq") != null) {
			if (formatString.equals("")) {
				formatString = formatString
						+ ShareSetting.getAccessTokenSecretFromType(this, "qq");
			} else {
				formatString = formatString + ","
						+ ShareSetting.getAccessTokenSecretFromType(this, "qq");
			}

		}

		if (ShareSetting.getAccessTokenSecretFromType(this, "kaixin") != null) {
			if (formatString.equals("")) {
				formatString = formatString
						+ ShareSetting.getAccessTokenSecretFromType(this,
								"kaixin");
			} else {
				formatString = formatString
						+ ","
						+ ShareSetting.getAccessTokenSecretFromType(this,
								"kaixin");
			}

		}

		return formatString;
	}

	/**
	 * Same joining as getFormatSecret but over the access token keys, so the two strings line up
	 * position by position as long as each network stores both or neither.
	 */
	public String getFormatToken() {

		String formatString = "";
		if (ShareSetting.getAccessTokenKeyFromType(this, "sina") != null) {
			formatString = formatString
					+ ShareSetting.getAccessTokenKeyFromType(this, "sina");
		}

		if (ShareSetting.getAccessTokenKeyFromType(this, "qq") != null) {
			if (formatString.equals("")) {
				formatString = formatString
						+ ShareSetting.getAccessTokenKeyFromType(this, "qq");
			} else {
				formatString = formatString + ","
						+ ShareSetting.getAccessTokenKeyFromType(this, "qq");
			}

		}

		if (ShareSetting.getAccessTokenKeyFromType(this, "kaixin") != null) {
			if (formatString.equals("")) {
				formatString = formatString
						+ ShareSetting.getAccessTokenKeyFromType(this, "kaixin");
			} else {
				formatString = formatString
						+ ","
						+ ShareSetting.getAccessTokenKeyFromType(this, "kaixin");
			}

		}

		return formatString;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only checking a fixed radio acts; the uncheck callbacks that toggleRadio causes for the
		// others fall through.
		if (radioButton1 == buttonView) {
			// 如果是打开了一个新的，其他就关闭
			if (isChecked) {
				toggleRadio(1);
				tag = "值得买!";

			}
		}

		if (radioButton2 == buttonView) {
			// 如果是打开了一个新的，其他就关闭
			if (isChecked) {
				toggleRadio(2);
				tag = "Hold不住!";
			}
		}

		if (radioButton3 == buttonView) {
			// 如果是打开了一个新的，其他就关闭
			if (isChecked) {
				toggleRadio(3);
				tag = "快来抢!";
			}
		}

		if (radioButton4 == buttonView) {
			// 如果是打开了一个新的，其他就关闭
			if (isChecked) {
				toggleRadio(4);
				tag = "好看吗?";
			}
		}

		if (radioButton5 == buttonView) {
			// 如果是打开了一个新的，其他就关闭
			if (isChecked) {
				toggleRadio(5);
				tag = "求搭配?";
			}
		}

		if (radioButton6 == buttonView) {
			if (isChecked) {

			}

		}

		// Checking opens the price dialog; unchecking, by the user or by the dialog's own buttons,
		// clears priceText and restores the label.
		if (priceCheckBox == buttonView) {
			if (isChecked) {
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setCancelable(false);
				alert.setTitle("请输入您自定义的价格");

				// Digits only, with a decimal point allowed and no sign, at most six characters,
				// e.g. "129.50".
				DigitsKeyListener digitsKeyListener = new DigitsKeyListener(
						false, true);
				final EditText edit = new EditText(this);
				edit.setHint("请输入价格");
				edit.setKeyListener(digitsKeyListener);
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						6) });
				edit.setSingleLine(true);
				edit.onWindowFocusChanged(true);
				edit.clearFocus();

				edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					public void onFocusChange(View v, boolean hasFocus) {
						LogUtils.i("y", "hasFocus:" + hasFocus);
					}
				});

				alert.setView(edit);
				alert.setButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String price = edit.getText().toString().trim();
						// An empty price unchecks the box, which re-enters this method and resets
						// the label.
						if (!price.equals("")) {
							priceCheckBox.setText("￥" + price);
							priceText = price;
						} else {
							priceCheckBox.setChecked(false);
						}
					}
				});
				alert.setButton2("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The box is checked while this dialog is open, so cancel unchecks it and
						// the unchecked branch resets the price.
						if (priceCheckBox.isChecked()) {
							priceCheckBox.setChecked(false);
						} else {
							priceCheckBox.setChecked(true);
						}

					}
				});
				alert.show();
			} else {
				priceText = "";
				priceCheckBox.setText("价格");
			}

		}

		if (storeCheckBox == buttonView) {
			if (isChecked) {
				// Lists the names from the last non-empty lookup; when none arrived the list is
				// empty and only the text box can supply a store.
				String[] addressNames = new String[addressListData.size()];

				for (int i = 0; i < addressListData.size(); i++) {
					addressNames[i] = new String(addressListData.get(i));
				}

				final EditText storeEdit = new EditText(this);

				if (addressListData.size() > 0) {
					storeEdit.setHint("或请输入商店名");
				} else {
					storeEdit.setHint("请输入商店名");
				}

				AlertDialog.Builder selectDialog = new AlertDialog.Builder(this)
						.setTitle("所在地点")
						.setSingleChoiceItems(addressNames,
								currentAddressIndex,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										// A pick is stored at once, before confirm; cancelling
										// later unchecks the box, which empties
										// currentAddressSelect but leaves this index.
										currentAddressIndex = whichButton;
										currentAddressSelect = addressListData
												.get(currentAddressIndex);

									}
								})
						.setView(storeEdit)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										// Typed text wins over a list pick.
										if (StringUtil.isBlank(storeEdit
												.getText().toString())) {
											// The entry preselected from an earlier pick counts
											// as picked, though unchecking blanked its name.
											if (currentAddressIndex != -1) {
												currentAddressSelect = addressListData.get(currentAddressIndex);
											}
											// No usable pick: the box is unchecked again, which
											// resets the store fields through the unchecked
											// branch.
											if (currentAddressSelect == null
													|| currentAddressIndex == -1) {
												if (storeCheckBox.isChecked()) {
													storeCheckBox
															.setChecked(false);
												} else {
													storeCheckBox
															.setChecked(true);
												}
												return;
											}

											// Labels show at most four characters, e.g. "Central
											// Park" becomes "Cent...".
											storeCheckBox
													.setText(currentAddressSelect
															.length() > 4 ? (currentAddressSelect
															.substring(0, 4) + "...")
															: currentAddressSelect);
										} else {
											currentAddressSelect = storeEdit
													.getText().toString().trim();
											storeCheckBox
													.setText(currentAddressSelect
															.length() > 4 ? (currentAddressSelect
															.substring(0, 4) + "...")
															: currentAddressSelect);
											// A typed name clears the list index, so the next
											// dialog preselects nothing.
											currentAddressIndex = -1;
										}

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										if (storeCheckBox.isChecked()) {
											storeCheckBox.setChecked(false);
										} else {
											storeCheckBox.setChecked(true);
										}
									}
								});

				selectDialog.create();
				selectDialog.setCancelable(false);
				selectDialog.show();

			} else {
				// The index is kept, so reopening the dialog preselects the earlier pick.
				currentAddressSelect = "";
				storeCheckBox.setText("商店");
			}
		}
		// Unchecking asks whether only the user may see the share; the first button keeps it
		// unchecked, the second checks it again. Checking needs no confirmation.
		if (buttonView == goupianyiShareButton) {
			if (isChecked) {

			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();

				alertDialog.setTitle("提示");
				alertDialog.setMessage("是否只允许自己查看这个分享？");
				alertDialog.setButton("是的",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {
								goupianyiShareButton.setChecked(false);
							}
						});

				alertDialog.setButton2("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								goupianyiShareButton.setChecked(true);

							}
						});
				alertDialog.setCancelable(false);
				alertDialog.show();
			}

		}
		// Checking a network that is not bound shows the setup prompt and unchecks the box at
		// once, so only bound networks stay checked for the repost step.
		if (buttonView == sinaShareButton) {
			if (isChecked) {
				if (ShareSetting.isHasBindFromType(this, "sina") == false) {
					checkWeiboAlert("新浪微博");
					sinaShareButton.setChecked(false);
				}
			}
		}
		if (buttonView == qqShareButton) {
			if (isChecked) {
				if (ShareSetting.isHasBindFromType(this, "qq") == false) {
					checkWeiboAlert("腾讯微博");
					qqShareButton.setChecked(false);
				}
			}
		}
		if (buttonView == kaixinShareButton) {
			if (isChecked) {
				if (ShareSetting.isHasBindFromType(this, "kaixin") == false) {
					checkWeiboAlert("开心网");
					kaixinShareButton.setChecked(false);
				}
			}
		}
		if (buttonView == renrenShareButton) {
			if (isChecked) {
				if (ShareSetting.isHasBindFromType(this, "renren") == false) {
					checkWeiboAlert("人人网");
					renrenShareButton.setChecked(false);
				}
			}
		}

	}

	/**
	 * Checks the radio at 1-based selectIndex and unchecks the other five; radioButton6's label is
	 * cleared whenever it is unchecked, so a custom tag's text disappears once a fixed one is
	 * chosen. E.g. toggleRadio(2) checks array index 1; an index outside 1 to 6 unchecks all six.
	 */
	public void toggleRadio(int selectIndex) {
		RadioButton[] radioButtons = { radioButton1, radioButton2,
				radioButton3, radioButton4, radioButton5, radioButton6, };

		for (int i = 0; i < radioButtons.length; i++) {
			if (i == selectIndex - 1) {
				radioButtons[i].setChecked(true);
			} else {
				radioButtons[i].setChecked(false);
				if (i == radioButtons.length - 1) {
					radioButtons[i].setText("");

				}
			}
		}
	}

	/**
	 * True when any element equals content after both are trimmed, e.g. " 快来抢! " matches "快来抢!";
	 * an empty array gives false.
	 */
	public boolean isEquals(String[] contents, String content) {
		for (int i = 0; i < contents.length; i++) {
			if (content.trim().equals(contents[i].trim())) {
				return true;

			}
		}
		return false;
	}

	/**
	 * Shows the share threads' result texts on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Every message sent to this handler carries a String result text from a share thread.
			String displayContent = (String) msg.obj;
			Toast.makeText(TakePictureShareActivity.this, displayContent, Toast.LENGTH_SHORT)
					.show();

		}
	};

	// 上传到新浪微博
	public void shareToSina() {
		// Posts tag with the imageData bytes read by the loader thread; the binding is checked
		// again on the worker thread.
		Thread thread = new Thread(new Runnable() {

			public void run() {
				if (ShareSetting.isHasBindFromType(
						TakePictureShareActivity.this, "sina")) {
					try {
						SinaWeiBoUtil.uploadImage(TakePictureShareActivity.this,
								tag, imageData);
						Message message = new Message();
						message.obj = "新浪微博分享成功！";
						mHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						Message message = new Message();
						message.obj = "新浪微博分享失败！";
						mHandler.sendMessage(message);
					}

				} else {
					Message message = new Message();
					message.obj = "没有绑定新浪微博！";
					mHandler.sendMessage(message);
				}

			}
		});
		thread.start();
	}

	// 上传到QQ
	public void shareToQQ() {
		// Tencent gets the file path rather than the bytes read earlier.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (ShareSetting.isHasBindFromType(
						TakePictureShareActivity.this, "qq")) {
					try {
						TencentWeiBoUtil.uploadImage(TakePictureShareActivity.this,
								tag, imagePath);
						Message message = new Message();
						message.obj = "腾讯微博分享成功！";
						mHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						Message message = new Message();
						message.obj = "腾讯微博分享失败！";
						mHandler.sendMessage(message);
					}

				} else {
					Message message = new Message();
					message.obj = "没有绑定腾讯微博！";
					mHandler.sendMessage(message);
				}
			}

		});
		thread.start();
	}

	// 上传到开心
	public void shareToKaixin() {
		// As in the other share methods, any exception becomes a failure toast; this one prints no
		// stack trace.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (ShareSetting.isHasBindFromType(
						TakePictureShareActivity.this, "kaixin")) {
					try {
						KaixinWeiBoUtil.addStatusAndPic(
								TakePictureShareActivity.this, tag, imagePath);
						Message message = new Message();
						message.obj = "开心网分享成功！";
						mHandler.sendMessage(message);
					} catch (Exception e) {
						Message message = new Message();
						message.obj = "开心网分享失败！";
						mHandler.sendMessage(message);
					}
				} else {
					Message message = new Message();
					message.obj = "没有绑定开心网！";
					mHandler.sendMessage(message);
				}
			}
		});
		thread.start();

	}

	// 上传到人人
	public void shareToRenren() {
		// Catches Throwable, so errors as well as exceptions end as a failure toast.
		Thread thread = new Thread(new Runnable() {
			public void run() {

				if (ShareSetting.isHasBindFromType(
						TakePictureShareActivity.this, "renren")) {
					try {
						RenrenWeiboUtil.uploadPic(TakePictureShareActivity.this,
								new File(imagePath), tag);
						Message message = new Message();
						message.obj = "人人网分享成功！";
						mHandler.sendMessage(message);
					} catch (Throwable e) {
						Message message = new Message();
						message.obj = "人人网分享失败！";
						mHandler.sendMessage(message);
					}
				} else {
					Message message = new Message();
					message.obj = "没有绑定人人网！";
					mHandler.sendMessage(message);
				}

			}
		});
		thread.start();
	}

	/**
	 * Offers to open ShareSettingActivity for the named network; declining only closes the prompt.
	 * The calling box is unchecked right after this returns, and onStart checks it again if the
	 * binding was made in the meantime.
	 */
	public void checkWeiboAlert(String targetName) {
		AlertDialog error = new AlertDialog.Builder(this).create();
		error.setTitle("提示");
		error.setMessage("您尚未设置" + targetName + "账号，是否立即设置？");
		error.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(TakePictureShareActivity.this,
						ShareSettingActivity.class);
				startActivity(intent);
			}

		});

		error.setButton2("暂时不设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}

		});

		error.show();
		error.setCancelable(false);
	}

	/**
	 * Back asks before leaving, and only the second button finishes the activity; the first just
	 * dismisses. super.onKeyDown is never called, so the handling in Activity.onKeyDown is skipped
	 * for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent arg1) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setTitle("离开？");
			alert.setMessage("当前相片内容将会丢失？");
			alert.setButton("继续分享", (DialogInterface.OnClickListener) null);
			alert.setButton2("离开", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			alert.show();
		}
		return false;
	}

	/**
	 * Rebuilds contactList from the phone book. For each person in the legacy People table it
	 * reads the name, number and id, then queries the email table with that id as contact_id and
	 * reads column data1. People with a blank name or number are skipped after their emails are
	 * read, and each email cursor is closed before the next person.
	 */
	private void GetLocalContact() {

		if (contactList == null) {
			contactList = new ArrayList<Contact>();

		}
		contactList.clear();
		// 得到ContentResolver对象
		ContentResolver cr = getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor cursor = cr.query(Contacts.People.CONTENT_URI, null, null, null, null);

		while (cursor.moveToNext()) {
			Contact contact = new Contact();

			// 取得联系人姓名
			int nameFieldColumnIndex = cursor.getColumnIndex("name");
			contact.setName(cursor.getString(nameFieldColumnIndex));

			// 取得电话号码
			int numberFieldColumnIndex = cursor
					.getColumnIndex("number");
			contact.setPhoneNo(cursor.getString(numberFieldColumnIndex));

			// 取得联系人ID
			String peopleId = cursor.getString(cursor
					.getColumnIndex("_id"));
			Cursor c_email = cr.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					"contact_id=" + peopleId, null, null);
			while (c_email.moveToNext()) {
				String email = c_email.getString(c_email
						.getColumnIndex("data1"));

				contact.getEmailList().add(email);
			}
			c_email.close();

			if (contact.getName() == null || contact.getName().trim().equals("")
					|| contact.getPhoneNo() == null
					|| contact.getPhoneNo().trim().equals("")) {
				continue;
			}
			contactList.add(contact);

		}
		cursor.close();
	}

	/**
	 * One phone-book entry plus its check state in the contact dialog; emailList starts empty and
	 * GetLocalContact appends to it.
	 */
	class Contact {
		String name;
		String phoneNo;
		boolean isCheck;
		List<String> emailList = new ArrayList<String>();

		public List<String> getEmailList() {
			return emailList;
		}

		public void setEmailList(List<String> emailList) {
			this.emailList = emailList;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhoneNo() {
			return phoneNo;
		}

		public void setPhoneNo(String phoneNo) {
			this.phoneNo = phoneNo;
		}

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

	}
}
