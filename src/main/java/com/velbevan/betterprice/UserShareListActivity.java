/*
 * Shows a paged list of user-shared photos from the server as thumbnail rows in a custom scroll
 * view, filtered by area and by whether only followed friends are included. requestUserShareList
 * starts each request, and the request reports back through the delegate callbacks
 * willBeginRequest, didSuccessFinishRequest, didFailRequest and didEndRequest. The isFirstRequest
 * flag tells those callbacks whether a fresh first page or a further page is loading. Each
 * received item goes to fetchLayout, which downloads its thumbnail on a single worker thread and
 * hands it to addLayout on the UI thread. The scroll view calls doAction, which asks for the next
 * page while pageNo, totalCount and currentTotalCount show more items remain.
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.betterprice.communication.UserShareRequest;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.betterprice.delegate.UserShareListCallBack;
import com.velbevan.betterprice.model.UserShareItem;
import com.velbevan.betterprice.util.LogUtils;
import com.velbevan.betterprice.util.SharedPreferencesSettings;
import com.velbevan.betterprice.view.TopMenuView;
import com.velbevan.betterprice.view.UserShareScrollView;
import com.velbevan.betterprice.view.helper.ViewHelper;
import com.velbevan.util.IOUtil;
import com.velbevan.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserShareListActivity extends Activity implements View.OnClickListener, BetterPriceServerRequestDelegate,
        UserShareListCallBack {
    Button buttonArea;
    Button buttonOnliFriend;
    ImageButton rightButton;
    Button shareButton;
    UserShareScrollView userShareScrollView;
    LinearLayout moreLayout;

    /**
     * Labels for the friend filter; index 0 maps to request parameter "no" and index 1 to "yes".
     */
    String[] friendArray;

    /**
     * Soft references to every scaled thumbnail put on screen, so onDestroy can recycle whichever
     * ones have not yet been cleared.
     */
    List<SoftReference<Bitmap>> bitmapList = new ArrayList<SoftReference<Bitmap>>();
    /**
     * Rebuilt on every successful response: the no-limit entry sits at index 0, and the user's
     * city or province is at index 1 when known; currentChoiseArea indexes this list.
     */
    List<String> areaList = new ArrayList<String>();
    String userProvince;
    String userCity;
    /**
     * -1 means nothing chosen yet, so a dialog opened at that point shows no checked item.
     */
    int currentChoiseFriend = -1;
    int currentChoiseArea = -1;
    boolean reuqestAction = false;
    /**
     * Filter values sent with every request: friend "no" means all users, and area is "" by
     * default and "yes" after the first area entry is picked.
     */
    String requestParameterFriend = "no";
    String requestParameterArea = "";
    /**
     * 1-based page; reset to 1 for each fresh list, raised by doAction and lowered again when a
     * later page fails.
     */
    int pageNo = 1;
    /**
     * totalCount comes from the server's total_count, and currentTotalCount counts items queued
     * since the last first-page request; with 25 in total and two pages of 10 received,
     * hasMoreData is still true.
     */
    int totalCount = 0;
    int currentTotalCount = 0;
    /**
     * Holds only the row most recently inflated by addLayout; each call overwrites it.
     */
    View convertView;
    /**
     * Set by requestUserShareList and read by the delegate callbacks; didEndRequest clears it
     * after a first page.
     */
    boolean isFirstRequest = false;
    /**
     * Read it through getLoadingView, which inflates it on first use.
     */
    View _loadingView;
    /**
     * One worker thread, so thumbnails download one at a time in the order they were queued.
     */
    ExecutorService fetchExecutor = Executors.newSingleThreadExecutor();

    /**
     * Unpacks what fetchLayout's worker sent: obj is the item, a nonzero arg1 marks the page's
     * last item, and the "bitmap" extra is the downloaded thumbnail; zoomBitmap substitutes a
     * default image when it is null.
     */
    private Handler fetchImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            UserShareItem userShareItem = (UserShareItem) msg.obj;
            boolean isLastItem = msg.arg1 != 0;
            addLayout(userShareItem, (Bitmap) msg.getData().getParcelable("bitmap"), isLastItem);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usershare);
        LogUtils.i("x", "oncreat");

        TopMenuView topMenuView = (TopMenuView) findViewById(R.id.top_menu);
        topMenuView.getCenterTextView().setText("周边分享");
        rightButton = topMenuView.getRightImageButton();
        rightButton.setImageResource(R.drawable.refresh_bg);
        rightButton.setOnClickListener(this);
        // The intro dialog is shown once, because the preference flag is cleared right after it
        // appears.
        if (SharedPreferencesSettings.isFirstInUserShare(this)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("全民抗通胀！");
            alertDialog.setIcon(R.drawable.icon);
            alertDialog.setMessage("您可以：\n(^_^)\t逛街时随手拍下商店的折扣活动，帮大家一起省钱\n(^_^)\t晒下您精挑细选的宝贝，让大家分享下您的百家成果");
            alertDialog.setButton("我知道了", (DialogInterface.OnClickListener) null);
            alertDialog.show();
            SharedPreferencesSettings.setFirstInUserShare(this, false);
        }

        friendArray = new String[] { "所有用户", "关注好友" };

        buttonArea = (Button) findViewById(R.id.usershare_button_area);
        buttonOnliFriend = (Button) findViewById(R.id.usershare_button_onlyfriend);
        buttonArea.setOnClickListener(this);
        buttonOnliFriend.setOnClickListener(this);

        // Index 0 matches the initial requestParameterFriend value of "no".
        currentChoiseFriend = 0;
        buttonOnliFriend.setText(friendArray[0]);

        shareButton = (Button) findViewById(R.id.usershare_sharebutton);
        shareButton.setOnClickListener(this);
        userShareScrollView = (UserShareScrollView) findViewById(R.id.usershare_scroll_view);
        // Registers this activity so the scroll view can call doAction.
        userShareScrollView.setCallBack(this);
        moreLayout = (LinearLayout) findViewById(R.id.usershare_more);

        // The first load is a first-page request for page 1, using the default empty area and "no"
        // friend values.
        requestUserShareList(requestParameterArea, requestParameterFriend, true, pageNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared soft references return null and are skipped, and the isRecycled check prevents
        // recycling a bitmap twice.
        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bitmap = bitmapList.get(i).get();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapList.clear();
        // Queued fetch tasks still run, but no new ones are accepted.
        fetchExecutor.shutdown();
    }

    @Override
    public void onClick(View v) {

        if (v == shareButton) {
            Intent takePictureActivityIntent = new Intent(this, TakePictureActivity.class);
            startActivity(takePictureActivityIntent);
        }

        // Refresh keeps the current filters and restarts at page 1; the old rows are cleared only
        // when the new list arrives in didSuccessFinishRequest.
        if (rightButton == v) {
            pageNo = 1;
            requestUserShareList(requestParameterArea, requestParameterFriend, true, pageNo);
        }

        if (v == buttonArea) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog needs an array, and its checked item is currentChoiseArea.
            String[] areaArray = new String[areaList.size()];
            for (int i = 0; i < areaList.size(); i++) {
                areaArray[i] = new String(areaList.get(i));
            }

            builder.setSingleChoiceItems(areaArray, currentChoiseArea, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LogUtils.i("y", "currentChoiseArea:" + currentChoiseArea);
                    // Choosing the entry already selected only closes the dialog; any other choice
                    // clears the rows, reloads from page 1, and then records the new index and
                    // label.
                    if (currentChoiseArea != which) {
                        pageNo = 1;
                        // The first entry sends "yes", and the city entry sends "".
                        requestParameterArea = areaList.get(which).equals("不限") ? "yes" : "";
                        LogUtils.i("y", requestParameterArea);
                        userShareScrollView.clearData();
                        requestUserShareList(requestParameterArea, requestParameterFriend, true, pageNo);
                        currentChoiseArea = which;
                        LogUtils.i("y", "areaList.get(which):" + areaList.get(which));
                        buttonArea.setText(areaList.get(which));
                    }
                    dialog.dismiss();
                    LogUtils.i("y", "buttonArea:" + buttonArea.getText().toString());
                }
            });
            builder.create().show();
        }

        if (v == buttonOnliFriend) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setSingleChoiceItems(friendArray, currentChoiseFriend, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (currentChoiseFriend != which) {
                        // Index 0 sends "no", and index 1 sends "yes".
                        requestParameterFriend = friendArray[which].equals("所有用户") ? "no" : "yes";
                        pageNo = 1;
                        userShareScrollView.clearData();
                        requestUserShareList(requestParameterArea, requestParameterFriend, true, pageNo);
                        currentChoiseFriend = which;

                        buttonOnliFriend.setText(friendArray[which]);
                    }
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * The pageNo parameter shadows the field, so the field is not changed here. A first request
     * also zeroes currentTotalCount, so that hasMoreData counts from the new list's start.
     */
    public void requestUserShareList(String parameterArea, String parameterFriend, boolean isFirstRequest, int pageNo) {
        this.isFirstRequest = isFirstRequest;
        if (isFirstRequest) {
            currentTotalCount = 0;
        }

        LogUtils.i("x", "one request");
        UserShareRequest userShareRequest = new UserShareRequest(this, this, new Handler(), parameterArea,
                parameterFriend);
        userShareRequest.setPageNo(pageNo);
        userShareRequest.doRequest();
        LogUtils.i("x", "one request end");
    }

    @Override
    public void didEndRequest() {
        if (isFirstRequest) {
            isFirstRequest = false;
        } else {
            moreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void didFailRequest(JSONObject errorJSON) {
        // A later page that failed is asked for again on the next scroll.
        if (!isFirstRequest) {
            pageNo--;
        }
        // The overlay is hidden here because no addLayout call will follow a failure.
        getLoadingView().setVisibility(View.GONE);
        ViewHelper.popupErrorAlertDialog(this, "错误", errorJSON);
    }

    @Override
    public void didSuccessFinishRequest(JSONObject responseJSON) {
        LogUtils.i("z", "responseJSON:" + responseJSON.toString());
        // A missing total_count reads as 0, which leads to the no-data dialog below.
        totalCount = responseJSON.optInt("total_count");
        areaList.clear();
        areaList.add("不限");
        if (responseJSON.has("user_city")) {
            userCity = responseJSON.optString("user_city");
        }
        if (responseJSON.has("user_province")) {
            userProvince = responseJSON.optString("user_province");
        }

        // Falls back to the province when the response gives no usable city.
        if (StringUtil.isBlank(userCity)) {
            userCity = userProvince;
        }

        LogUtils.i("z", "userCity:" + userCity);
        LogUtils.i("z", "userProvince:" + userProvince);
        // The literal text "null" is excluded as well as blank values.
        if (!StringUtil.isBlank(userCity) && !userCity.equals("null")) {
            areaList.add(userCity);
            // On the first response with the default area, the city is preselected at index 1;
            // once the first entry has been chosen ("yes"), index 0 is kept; otherwise the
            // selection is left alone.
            if (currentChoiseArea == -1 && requestParameterArea.equals("")) {
                currentChoiseArea = 1;
                buttonArea.setText(userCity);
            } else {
                if (requestParameterArea.equals("yes")) {
                    {
                        currentChoiseArea = 0;
                        buttonArea.setText("不限");
                    }
                }
            }
        } else if (currentChoiseArea == -1) {
            currentChoiseArea = 0;
            buttonArea.setText("不限");
        }

        if (responseJSON.has("share_image_list")) {

            // Old rows are cleared only when a response that carries a list arrives while
            // isFirstRequest is still set, so a refresh leaves the previous rows in place until
            // then.
            if (isFirstRequest) {
                LogUtils.i("z", "clear");
                userShareScrollView.clearData();
            }

            JSONArray array = responseJSON.optJSONArray("share_image_list");

            // Items are counted when they are queued, not when they are shown; in a page of 10,
            // only i = 9 is flagged as last.
            for (int i = 0; i < array.length(); i++) {
                UserShareItem userShareItem = new UserShareItem(array.optJSONObject(i));
                fetchLayout(userShareItem, i == array.length() - 1);
                currentTotalCount++;
            }
        }

        // With nothing to list, addLayout never runs, so the overlay is hidden here.
        if (totalCount == 0) {
            getLoadingView().setVisibility(View.GONE);
            fetchViewForNodata();
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. The first button widens the area to "yes"
     * and reloads as a first page with the current pageNo; the second opens the photo screen and
     * closes this one.
     */
    public void fetchViewForNodata() {

        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle("提示！");

        alert.setMessage("恭喜您抢到了沙发，马上去分享吧！");
        alert.setButton("我再看看", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestParameterArea = "yes";
                requestUserShareList(requestParameterArea, requestParameterFriend, true, pageNo);
            }
        });
        alert.setButton2("我要分享", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent takePictureActivityIntent = new Intent(UserShareListActivity.this, TakePictureActivity.class);
                startActivity(takePictureActivityIntent);
                finish();
            }
        });
        alert.setCancelable(false);
        alert.show();

    }

    /**
     * With totalCount 25, currentTotalCount 20 gives true, and 25 gives false.
     */
    public boolean hasMoreData() {
        LogUtils.i("y", "currentTotalCount:" + currentTotalCount);
        return totalCount > currentTotalCount;
    }

    /**
     * The worker thread fetches the thumbnail and posts it with the item to fetchImageHandler. That
     * handler was created on the UI thread, so addLayout's view work runs on the UI thread. One
     * worker takes the items in turn, so rows are added in the list's order and the last one last.
     */
    public void fetchLayout(final UserShareItem userShareItem, final boolean isLastItem) {
        fetchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String imagePath = userShareItem.getUploadPhotoThumbnail();
                // The cache name is the prefix plus the last path segment, so ".../a/b.jpg"
                // becomes "usershare_img_b.jpg"; a path with no "/" is used whole.
                String imageName = "usershare_img_"
                        + imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
                Message msg = new Message();
                msg.obj = userShareItem;
                // Message carries the flag as an int, 1 or 0, and the handler reads it back as
                // arg1 != 0.
                msg.arg1 = isLastItem ? 1 : 0;
                msg.getData().putParcelable("bitmap", IOUtil.imageOfURL(imagePath, imageName, UserShareListActivity.this));
                fetchImageHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void willBeginRequest() {
        // The overlay is attached with addContentView only once; the null-parent check stops it
        // from being added again on later first requests. Further pages show moreLayout instead,
        // which blocks doAction until didEndRequest hides it.
        if (isFirstRequest) {
            getLoadingView().setVisibility(View.VISIBLE);
            if (getLoadingView().getParent() == null) {
                addContentView(getLoadingView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            }
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    public View getLoadingView() {
        // Every caller gets the same instance, so visibility changes apply to the attached
        // overlay.
        if (_loadingView == null) {
            _loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
        }

        return _loadingView;
    }

    /**
     * Runs on the UI thread through fetchImageHandler, once per item and in queue order.
     */
    public void addLayout(final UserShareItem userShareItem, Bitmap dealBitmap, final boolean isLastItem) {

        convertView = LayoutInflater.from(this).inflate(R.layout.usershare_item_row, null);

        ImageView image = (ImageView) convertView.findViewById(R.id.usershare_item_image);
        TextView text = (TextView) convertView.findViewById(R.id.usershare_item_text);

        image.setAdjustViewBounds(true);
        // Thumbnails are a third of the display width minus 10 px; a 480 px display gives 150.
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth() / 3 - 10;
        LogUtils.i("infoo", "displayWidth:" + displayWidth);
        Bitmap bitmap = zoomBitmap(dealBitmap, displayWidth);
        LogUtils.i("x", "bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
        SoftReference<Bitmap> srf = new SoftReference<Bitmap>(bitmap);

        // The soft reference can already be cleared here, in which case the image is left empty
        // and not tracked.
        if (srf.get() != null) {
            image.setImageBitmap(srf.get());
            bitmapList.add(srf);
        }

        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An item with a null comment list opens the view screen, and any other item opens
                // the comment screen; both receive the item under "usershareitem".
                if (userShareItem.getCommentList() == null) {
                    Intent intent = new Intent(UserShareListActivity.this, UserShareViewActivity.class);
                    intent.putExtra("usershareitem", userShareItem);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserShareListActivity.this, UserShareCommentActivity.class);
                    intent.putExtra("usershareitem", userShareItem);
                    startActivity(intent);
                }
            }
        });

        // An alpha of 80 out of 255 makes the label background translucent.
        text.getBackground().setAlpha(80);
        text.setText(userShareItem.getDisplayName());
        convertView.setPadding(0, 5, 0, 5);
        // The scaled height lets the scroll view place the row, and 0 is passed if the bitmap
        // reference was cleared.
        userShareScrollView.addLayout(convertView, srf.get() == null ? 0 : srf.get().getHeight(), isLastItem);
        // The overlay comes down as soon as the first row is added.
        getLoadingView().setVisibility(View.GONE);
    }

    /**
     * Scales the bitmap to width w, keeping its aspect ratio, and recycles the source bitmap unless
     * it is the result itself (a source already w wide). With a 200x300 source and w = 150:
     * h = 200 / 150 ≈ 1.333, nh = 300 / 1.333 = 225, so both scale factors are 0.75 and the result
     * is 150x225. A null source yields the bundled default product image instead.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, float w) {

        SoftReference<Bitmap> srf;

        if (bitmap != null) {
            // Scale to width w, keeping the aspect ratio
            int width = bitmap.getWidth();
            float h = width / w;
            int height = bitmap.getHeight();
            float nh = height / h;
            Matrix matrix = new Matrix();
            float scaleWidht = (w / width);
            float scaleHeight = (nh / height);
            matrix.postScale(scaleWidht, scaleHeight);

            LogUtils.i("DATA", "width:" + width);
            LogUtils.i("DATA", "height:" + height);

            // The final true argument applies filtering while scaling.
            Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            // An identity scale gives back the source itself, which then stays in use.
            if (bitmap != null && !bitmap.isRecycled() && newbmp != bitmap) {
                bitmap.recycle();
            }

            srf = new SoftReference<Bitmap>(newbmp);

        } else {
            // The default image is returned at its own size, without being scaled to w.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_product_80);
            srf = new SoftReference<Bitmap>(bmp);
        }

        return srf.get();
    }

    @Override
    public void doAction() {
        // Requiring moreLayout to be GONE stops a second page request while one is in flight; the
        // pre-increment asks for page 2 right after page 1.
        if (hasMoreData() && moreLayout.getVisibility() == View.GONE) {
            LogUtils.i("y", "doAction");
            requestUserShareList(requestParameterArea, requestParameterFriend, false, ++pageNo);
        }
    }
}
