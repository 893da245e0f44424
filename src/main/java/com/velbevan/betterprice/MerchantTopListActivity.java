/*
 * One activity with three layouts, chosen by the "chooser" extra. In list mode it shows
 * MerchantTopListAdapter rows for the current category and promotion type, and its two title
 * buttons open new instances of itself as choosers. The category chooser's pick comes back through
 * onActivityResult and reloads the list, while the type chooser is started without a result.
 * chartsList_id is static, so every instance shares it, including choosers started without
 * "list_id".
 */
package com.velbevan.betterprice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velbevan.betterprice.adapter.ChoosePromotionCategoryAdapter;
import com.velbevan.betterprice.adapter.ChoosePromotionTypeAdapter;
import com.velbevan.betterprice.adapter.MerchantTopListAdapter;
import com.velbevan.betterprice.view.TopMenuView;

/**
 * The promotions of a merchant's top list. MerchantGoodiesAdapter starts it with "list_id",
 * ChoosePromotionTypeAdapter with "promotion_type_id"; the list id stays in chartsList_id for the
 * requests. With "chooser" it is a chooser instead: "category" lists the category tree and answers
 * the pick with result code 101, "type" lists the promotion types.
 */
public class MerchantTopListActivity extends Activity {

	public static boolean threadRun;

	/**
	 * Written only when an intent carries "list_id", so the last list id carries over to later
	 * instances until another arrives. getChartsList_id gives other classes access to it.
	 */
	private static String chartsList_id;

	/**
	 * Both filters default to "" when the intent does not carry them.
	 */
	private String category_id = "";
	private String promotion_type_id = "";
	private ListView listView;
	private Button categoryButton;

	public static String getChartsList_id() {
		return chartsList_id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra keeps the current value instead of clearing it.
		if (intent.getStringExtra("list_id") != null) {
			chartsList_id = intent.getStringExtra("list_id");
		}
		if (intent.getStringExtra("category_id") != null) {
			category_id = intent.getStringExtra("category_id");
		}
		if (intent.getStringExtra("promotion_type_id") != null) {
			promotion_type_id = intent.getStringExtra("promotion_type_id");
		}
		String chooser = intent.getStringExtra("chooser");
		// The constant comes first, so a missing "chooser" falls through to list mode.
		if ("category".equals(chooser)) {
			setContentView(R.layout.merchant_categorytree_list);
			((TopMenuView) findViewById(R.id.top_menu)).getCenterTextView().setText("选择分类");
			listView = (ListView) findViewById(R.id.merchant_category_categorytree_list);
			// The chooser gets the category and type that the list passed in.
			ChoosePromotionCategoryAdapter categoryAdapter = new ChoosePromotionCategoryAdapter(this, new Handler(),
					category_id, promotion_type_id, false);
			listView.setAdapter(categoryAdapter);
			listView.setOnItemClickListener(categoryAdapter);
		} else if ("type".equals(chooser)) {
			setContentView(R.layout.merchant_promotion_type_list);
			((TopMenuView) findViewById(R.id.top_menu)).getCenterTextView().setText("促销类型");
			listView = (ListView) findViewById(R.id.merchant_promotion_type_list);
			ChoosePromotionTypeAdapter typeAdapter = new ChoosePromotionTypeAdapter(this, new Handler(), null);
			listView.setAdapter(typeAdapter);
			listView.setOnItemClickListener(typeAdapter);
		} else {
			setContentView(R.layout.merchant_top_list);
			((TopMenuView) findViewById(R.id.top_menu)).getCenterTextView().setText("促销榜");
			listView = (ListView) findViewById(R.id.merchant_top_list_ListView);
			// categoryButton exists only in list mode, and onActivityResult uses it.
			categoryButton = (Button) findViewById(R.id.merchant_top_left);
			if (intent.getStringExtra("categoryname") != null) {
				categoryButton.setText(intent.getStringExtra("categoryname"));
			}
			categoryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent chooserIntent = new Intent(MerchantTopListActivity.this, MerchantTopListActivity.class);
					chooserIntent.putExtra("chooser", "category");
					chooserIntent.putExtra("category_id", category_id);
					chooserIntent.putExtra("promotion_type_id", promotion_type_id);
					// Request code 101 opens the category chooser, and its pick comes back with
					// result code 101 as well.
					startActivityForResult(chooserIntent, 101);
				}
			});
			findViewById(R.id.merchant_top_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent chooserIntent = new Intent(MerchantTopListActivity.this, MerchantTopListActivity.class);
					chooserIntent.putExtra("chooser", "type");
					// Not started for a result, so this instance gets no answer from the type
					// chooser.
					startActivity(chooserIntent);
				}
			});
			loadList(true);
		}
	}

	private void loadList(boolean firstRequest) {
		// A new adapter each time, handling both the rows and the clicks; firstRequest is true
		// only for the load from onCreate.
		MerchantTopListAdapter adapter = new MerchantTopListAdapter(this, new Handler(), category_id, promotion_type_id, firstRequest);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A category picked in the chooser: the list reloads with it, in the same promotion type.
		if (resultCode == 101 && data != null) {
			// Any answer with result code 101 and data counts here, whichever request it answers,
			// and the button then shows the chosen category's name.
			category_id = data.getStringExtra("category_id");
			categoryButton.setText(data.getStringExtra("categoryname"));
			loadList(false);
		}
	}

}
