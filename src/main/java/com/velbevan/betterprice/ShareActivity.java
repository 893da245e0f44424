/*
 * Posts user-editable text about a product to one of four share services, chosen by the "type"
 * extra. onStart reads the product and type, offers the share-settings screen when the chosen
 * service has no saved account, shows the account name and icon, and fills the text box from the
 * product. Both the top-menu button and the in-page button call request(). request() sends on a
 * worker thread and reports to sendHandler, which shows a progress dialog and then a success or
 * failure toast on the UI thread.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renren.api.connect.android.exception.RenrenException;
import com.velbevan.betterprice.share.util.KaixinWeiBoUtil;
import com.velbevan.betterprice.share.util.RenrenWeiboUtil;
import com.velbevan.betterprice.share.util.ShareSetting;
import com.velbevan.betterprice.share.util.ShareStringUtil;
import com.velbevan.betterprice.share.util.SinaWeiBoUtil;
import com.velbevan.betterprice.share.util.TencentWeiBoUtil;
import com.velbevan.betterprice.view.TopMenuView;

import weibo4android.WeiboException;

public class ShareActivity extends Activity{
	ImageView imageView;
	TextView nickName;
	EditText content;
	Button button;
	/**
	 * type and product are set from the intent extras in onStart; type then selects the service in
	 * every later branch.
	 */
	String type;
	Button rightButton;
	String productName;
	String productUrl;
	Object product;
	// the dialog shown while sending, so later messages dismiss the same one
	ProgressDialog progressDialog;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		TopMenuView topMenuView = (TopMenuView) this.findViewById(R.id.top_menu);
		rightButton = topMenuView.getRightButton();
		rightButton.setText("发送");
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		
        Intent intent = getIntent();
        // Extras are read again on every start. When there are none, the values from an earlier
        // start are kept.
        if (intent.getExtras() != null) {
        	product=intent.getExtras().get("product");
        	type=intent.getExtras().getString("type");
        }
        // For "sina" the check needs a non-null, non-empty user id. The other three types need
        // only a non-null user name, and "tencent" is looked up under the key "qq".
        if(type.equals("sina")&&(ShareSetting.getUserIdFromType(this, "sina")==null|| ShareSetting.getUserIdFromType(this, "sina").equals(""))
        	||(type.equals("tencent")&&!(ShareSetting.getUserNameFromType(this, "qq")!=null))
        	||(type.equals("kaixin")&&!(ShareSetting.getUserNameFromType(this, "kaixin")!=null))	
        ||(type.equals("renren")&&!(ShareSetting.getUserNameFromType(this, "renren")!=null))){
        	AlertDialog error=new AlertDialog.Builder(ShareActivity.this)
			.create();
			error.setTitle("提示");
			error.setMessage("您尚未设置分享信息，是否立即设置？");
			error.setButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent(ShareActivity.this,ShareSettingActivity.class);
					ShareActivity.this.startActivity(intent);
				}
			});
			error.setButton2("返回上一页", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ShareActivity.this.finish();
				}
			});
			// Once shown, the dialog cannot be dismissed with back. It either opens the settings
			// screen or finishes this activity.
			error.show();
			error.setCancelable(false);
        }
		// Showing the dialog does not stop onStart, so the share form behind it is still filled
		// in.
		imageView=(ImageView) findViewById(R.id.share_imageview);
		nickName=(TextView)findViewById(R.id.share_nickname);
		content=(EditText)findViewById(R.id.share_content);
		button=(Button)findViewById(R.id.share_send);
		// A type that matches none of the four leaves the layout's default name and image.
		if(type.equals("sina")){
			nickName.setText("@"+ShareSetting.getUserNameFromType(this, "sina"));
			imageView.setImageResource(R.drawable.sina_icon);
		}else if(type.equals("tencent")){
			nickName.setText("@"+ShareSetting.getUserNameFromType(this, "qq"));
			imageView.setImageResource(R.drawable.tencent_icon);
		}else if(type.equals("kaixin")){
			nickName.setText("@"+ShareSetting.getUserNameFromType(this, "kaixin"));
			imageView.setImageResource(R.drawable.kaixin);
		}else if(type.equals("renren")){
			nickName.setText("@"+ShareSetting.getUserNameFromType(this, "renren"));
			imageView.setImageResource(R.drawable.renren);
		}
		// The text box is refilled from the product on every start, replacing any edits made
		// before the activity was stopped.
		content.setText(ShareStringUtil.formatFromContent(product));
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				request();
			}
		});
	}
	
	/**
	 * Created with the activity on the UI thread, so messages from the worker thread are handled
	 * there. Message 0 opens the progress dialog. Message 1 reports success and closes the screen.
	 * Message 2 reports failure and leaves the screen open to retry. Any other code closes the
	 * screen quietly.
	 */
	Handler sendHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog = new ProgressDialog(ShareActivity.this);
				progressDialog.setTitle("正在分享中...");
				progressDialog.setMessage("请稍后...");
				progressDialog.show();
				break;
			case 1:
				Toast.makeText(ShareActivity.this, "分享成功！", Toast.LENGTH_LONG)
						.show();
				dismissProgressDialog();
				ShareActivity.this.finish();
				break;
			case 2:
				Toast.makeText(ShareActivity.this, "分享失败！",
						Toast.LENGTH_LONG).show();
				dismissProgressDialog();
				break;
			default:
				dismissProgressDialog();
				ShareActivity.this.finish();
				break;
			}

		}
	};

	/**
	 * The null check lets this run when no dialog is showing. Clearing the field keeps a second
	 * call from dismissing the same dialog again.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void request() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The text is read and trimmed on the worker thread at send time. A type matching
				// no branch below posts no message, so nothing is shown.
				String contentStr = content.getText().toString().trim();
				if (type.equals("sina")) {
					try {
						// Message 0 is posted before the blocking call and message 1 only after it
						// returns, so the dialog covers the whole request. An exception skips
						// message 1 and posts message 2 instead.
						sendHandler.sendEmptyMessage(0);
						SinaWeiBoUtil.addStatus(ShareActivity.this,contentStr);
						sendHandler.sendEmptyMessage(1);
					} catch (WeiboException e) {
						e.printStackTrace();
						sendHandler.sendEmptyMessage(2);
					}

				} else if (type.equals("tencent")) {
					try {
						sendHandler.sendEmptyMessage(0);
						TencentWeiBoUtil.addStatus(ShareActivity.this,contentStr);
						sendHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
						sendHandler.sendEmptyMessage(2);
					}

				} else if (type.equals("kaixin")) {
					try {
						sendHandler.sendEmptyMessage(0);
						KaixinWeiBoUtil.addStatus(ShareActivity.this,contentStr);
						sendHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
						sendHandler.sendEmptyMessage(2);
					}
				}else if (type.equals("renren")){
					try {
						sendHandler.sendEmptyMessage(0);
						RenrenWeiboUtil.addStatus(ShareActivity.this,contentStr);
						sendHandler.sendEmptyMessage(1);
					}
					catch (RenrenException e) {
						sendHandler.sendEmptyMessage(2);
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
						sendHandler.sendEmptyMessage(2);
					}
				}
			}
		});
		thread.start();
	}
}
