/*
 * Base for list adapters that fetch data page by page and add one status row after the data rows.
 * Subclasses supply data through the abstract hooks and start requests in startLoading; the
 * subclasses shown pass themselves as the request delegate. willBeginRequest,
 * didSuccessFinishRequest or didFailRequest, and didEndRequest update the shared flags _started,
 * _loading and _errorOccured. getCount, getItem and getView read those flags to choose whether the
 * extra row shows a loading message, an error or a count, and a click on a row holding
 * moreDataHintText asks for the next page.
 */
package com.velbevan.betterprice.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.adapter.delegate.LoadableAdapterDelegate;
import com.velbevan.betterprice.communication.delegate.BetterPriceServerRequestDelegate;
import com.velbevan.util.StringUtil;

import org.json.JSONObject;

abstract class LoadableAdapter
    extends BaseAdapter
    implements BetterPriceServerRequestDelegate,
               AdapterView.OnItemClickListener {
    /**
     * Set by willBeginRequest. Once it is true, getCount no longer starts loads and the loading
     * view is no longer shown; restore does not clear it.
     */
    private boolean _started = false;
    private boolean _loading = false;
    private boolean _errorOccured = false;
    private String _errorMessage;

    /**
     * One-based page number, advanced only in onOperationItemClick before the next request.
     */
    private int _page = 1;
    /**
     * Taken from "rowcount" and -1 when absent; hasMore uses it only when it is above zero.
     */
    private int _totalCount = -1;
    private View _loadingView;

    private static final String DEFAULT_LOADING_MESSAGE = "搜索中, 请稍候...";
    private String _loadingMessage;

    protected LoadableAdapterDelegate delegate;
    protected Activity activity;
    protected Handler handler;

    public LoadableAdapter(Activity context, Handler handler) {
        activity  = context;
        this.handler = handler;
    }

    /**
     * Resets paging and error state; _started, _loading and the subclass's already loaded data are
     * left as they are.
     */
    public void restore() {
        _errorOccured = false;
        _errorMessage = null;
        _page = 1;
        _totalCount = -1;
    }

    @Override
    public int getCount() {
        int alreadyDataCount = 0;
        if (numberOfDataList() > 0) {
            alreadyDataCount = numberOfDataList();
        }
        
        // With no rows yet the first page is started from here; the _started check keeps later
        // layout passes from starting it again once willBeginRequest has run.
        if ((alreadyDataCount == 0 || forceLoading()) && _started == false) {
            startLoading(_page, handler);
        }

        // One extra row shows loading, an error or more data. For example, with 20 rows loaded of
        // 50 and no request running, the count is 21.
        if (_loading) {
            ++alreadyDataCount;
        } else if (_errorOccured || hasMore()) {
            ++alreadyDataCount;
        }
        return alreadyDataCount;
    }
    
    @Override
    public Object getItem(int position) {
        // Data positions return the item; the extra row returns the loading text (default if
        // blank), the error message, or the counts text, in that priority.
        return position < numberOfDataList() ? itemOfDataList(position)
                                             : _loading ? (StringUtil.isBlank(_loadingMessage) ? DEFAULT_LOADING_MESSAGE : _loadingMessage)
                                                        : _errorOccured ? _errorMessage
                                                                        : hasMore() ? getMoreInfoDisplay() : null;
    }

    public String getMoreInfoDisplay() {
        return "当前已显示: " + alreadyDataCount() + "笔, 总数: " + totalDataCount() + "笔";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewFrom = null;
        if (position < numberOfDataList()) {
            viewFrom = viewOfListRows(position, convertView, parent);
        } else if (_loading || _errorOccured) {
            viewFrom  = LayoutInflater.from(activity).inflate(R.layout.indicator_row, parent, false);

            ProgressBar indicatorBar = (ProgressBar)viewFrom.findViewById(R.id.indicatorBar);
            // On error the progress bar is hidden, so the same row layout shows only the message.
            if (_errorOccured) {
                indicatorBar.setVisibility(View.GONE);
            } else {
                indicatorBar.setVisibility(View.VISIBLE);
            }
            TextView indicatorTextView = (TextView) viewFrom.findViewById(R.id.indicatorText);
            indicatorTextView.setText((String) getItem(position));

        } else if (hasMore()) {
            viewFrom  = LayoutInflater.from(activity).inflate(R.layout.more_data_row, parent, false);
            TextView dataInfoTextView = (TextView) viewFrom.findViewById(R.id.dataInfoText);
            dataInfoTextView.setText((String) getItem(position));
        }
        return viewFrom;
    }

    protected boolean hasMore() {
        boolean result = false;
        // Example: with no "rowcount" _totalCount is -1, so a subclass's totalDataCount decides,
        // and 20 loaded of 50 gives true while 50 of 50 gives false. Without an override it
        // returns -1, so the result is false.
        if (_totalCount > 0) {
            result = (alreadyDataCount() >= _totalCount ? false : true);
        } else {
            result = (alreadyDataCount() >= totalDataCount() ? false : true);
        }
        return result;
    }

    protected boolean forceLoading() {
        return false;
    }

    protected int totalDataCount() {
        return _totalCount;
    }

    /**
     * Inflated once per adapter and reused, so willBeginRequest and didEndRequest show and hide
     * the same view.
     */
    public View getLoadingView() {
        if (_loadingView == null) {
            _loadingView = LayoutInflater.from(activity).inflate(R.layout.loading, null);
        }

        return _loadingView;
    }

    @Override
    public void willBeginRequest() {
        if (_started == false) {
            getLoadingView().setVisibility(View.VISIBLE);
            // Attached only if it has no parent, so showing it again does not add it twice.
            if (getLoadingView().getParent() == null) {
                activity.addContentView(getLoadingView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        _started = true;
        _loading = true;
        _errorOccured = false;
    }

    @Override
    public void didEndRequest() {
        _loading = false;
        // The list is refreshed before the loading view is hidden, so the new rows or error row
        // are in place when it goes.
        notifyDataSetChanged();
        getLoadingView().setVisibility(View.GONE);
    }

    @Override
    public void didFailRequest(JSONObject errorJSON) {
        _errorOccured = true;
        _errorMessage = errorJSON.optString("errorMessage");
    }

    @Override
    public void didSuccessFinishRequest(JSONObject responseJSON) {
        // _totalCount is set before the subclass parses, and the delegate is notified only after
        // the data is added.
        _totalCount = responseJSON.optInt("rowcount", -1);
        fetchDataFromResponseJSON(responseJSON);
        if(delegate != null) {
            delegate.didSuccessLoaded();
        }
    }

    protected abstract void fetchDataFromResponseJSON(JSONObject responseJSON);
    protected abstract View viewOfListRows(int position, View convertView, ViewGroup parent);
    protected abstract Object itemOfDataList(int position);
    protected abstract int numberOfDataList();
    protected abstract void startLoading(int page, Handler handler);
    protected abstract void onDataItemClick(AdapterView<?> parent, View view, int position, long id);
    protected abstract int alreadyDataCount();

    public void setDelegate(LoadableAdapterDelegate loadableAdapterDelegate) {
        delegate = loadableAdapterDelegate;
    }

    public String getErrorMessgae() {
       return _errorMessage;
    }

    public void setLoadingMessage(String loadingMessage) {
       _loadingMessage = loadingMessage;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Positions below the data count are data rows; the status row goes to
        // onOperationItemClick.
        if (position < numberOfDataList()) {
            onDataItemClick(parent, view, position, id);
        } else {
            onOperationItemClick(parent, view, position, id);
        }

    }

    protected void onOperationItemClick(AdapterView<?> parent, View view, int position, long id) {
        View loadView = view.findViewById(R.id.moreDataHintText);
        if (loadView != null) {
            // The page is incremented before the request, so after page 1 the next request asks
            // for page 2.
            startLoading(++_page, handler);
            notifyDataSetChanged();
        }
    }

}
