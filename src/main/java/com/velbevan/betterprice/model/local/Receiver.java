/*
 * A shipping receiver that can come from two JSON layouts or from the local "receiver" table, and
 * goes back to that table as ContentValues. initialWithJSONData reads the long-form keys first and
 * then lets short-form keys override them. popToContentValues and fillWithCursor use the same
 * column names, so a written row reads back into the same fields. validate checks the required
 * fields in a fixed order and reports the first blank one through a string resource id.
 */
package com.velbevan.betterprice.model.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velbevan.betterprice.R;
import com.velbevan.betterprice.exception.InvalidReceiverException;
import com.velbevan.util.StringUtil;

import org.json.JSONObject;

public class Receiver extends LocalModel {
    private String receiverName;
    private String province;
    private String city;
    private String district;
    private String shippingAddress;
    private String postcode;
    private String cellPhoneNumber;
    /**
     * Row id in the "receiver" table, set by fillWithCursor or after DataManager inserts;
     * DataManager updates when it is non-null and inserts when it is null.
     */
    private Integer _localId;

    public Receiver(){
        super();
    }

    public Receiver(JSONObject jsonData){
        super(jsonData);
    }

    @Override
    protected void initialWithJSONData(JSONObject jsonData) {
        // optString turns each missing key into an empty string, so these six fields are never
        // null after this block; district has no long-form key and is handled below.
        this.receiverName = jsonData.optString("receivename");
        this.province = jsonData.optString("province");
        this.city = jsonData.optString("city");
        this.shippingAddress = jsonData.optString("receiveaddress");
        this.postcode = jsonData.optString("receivezip");
        this.cellPhoneNumber = jsonData.optString("receivephone");

        // A short-form key, when present, overrides the long-form value read above:
        // {"receivename":"A","name":"B"} gives receiverName "B".
        if(jsonData.has("province"))    this.province = jsonData.optString("province");
        if(jsonData.has("zip"))         this.postcode = jsonData.optString("zip");
        if(jsonData.has("district"))    this.district = jsonData.optString("district");
        if(jsonData.has("address"))     this.shippingAddress = jsonData.optString("address");
        if(jsonData.has("mobile"))      this.cellPhoneNumber = jsonData.optString("mobile");
        if(jsonData.has("name"))        this.receiverName = jsonData.optString("name");
        if(jsonData.has("city"))        this.city = jsonData.optString("city");
        // Without a "district" key the field would stay null, so it is set to an empty string like
        // the other fields.
        if(district == null)            this.district = "";
    }

    @Override
    protected ContentValues popToContentValues() {
        ContentValues insertValues = new ContentValues();
        // The id goes into the values too; on DataManager's update path it equals the id used in
        // the WHERE clause, so the row keeps its id.
        insertValues.put(BaseColumns._ID, this._localId);
        insertValues.put("name", this.receiverName);
        insertValues.put("shipping_address", this.shippingAddress);
        insertValues.put("postcode", this.postcode);
        insertValues.put("cell_phone", this.cellPhoneNumber);
        insertValues.put("province", this.province);
        insertValues.put("city", this.city);
        insertValues.put("district", this.district);
        return insertValues;
    }

    @Override
    protected void fillWithCursor(Cursor c) {
        // The id column is read as text and parsed, so it must hold a number; a NULL there makes
        // the Integer constructor throw.
        this._localId = new Integer(c.getString(c.getColumnIndex(BaseColumns._ID)));
        this.receiverName = c.getString(c.getColumnIndex("name"));
        this.shippingAddress = c.getString(c.getColumnIndex("shipping_address"));
        this.postcode = c.getString(c.getColumnIndex("postcode"));
        this.cellPhoneNumber = c.getString(c.getColumnIndex("cell_phone"));
        this.province = c.getString(c.getColumnIndex("province"));
        this.city = c.getString(c.getColumnIndex("city"));
        this.district= c.getString(c.getColumnIndex("district"));
    }

    /**
     * Checks run in a fixed order and stop at the first field that StringUtil.isBlank rejects, so
     * a receiver missing both name and city reports only the name message; district is not
     * checked.
     */
    public void validate() throws InvalidReceiverException{
        if(StringUtil.isBlank(this.receiverName)){
            throw new InvalidReceiverException(R.string.kReceiverNameMustNotEmpty);
        }
        if(StringUtil.isBlank(this.province)){
            throw new InvalidReceiverException(R.string.kReceiverProvinceMustNotEmpty);
        }
        if(StringUtil.isBlank(this.city)){
            throw new InvalidReceiverException(R.string.kReceiverCityMustNotEmpty);
        }
        if(StringUtil.isBlank(this.shippingAddress)){
            throw new InvalidReceiverException(R.string.kReceiverShippingAddressMustNotEmpty);
        }
        if(StringUtil.isBlank(this.postcode)){
            throw new InvalidReceiverException(R.string.kReceiverPostcodeMustNotEmpty);
        }
        if(StringUtil.isBlank(this.cellPhoneNumber)){
            throw new InvalidReceiverException(R.string.kReceiverCellPhoneMustNotEmpty);
        }
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCellPhoneNumber() {
        return cellPhoneNumber;
    }

    public void setCellPhoneNumber(String cellPhoneNumber) {
        this.cellPhoneNumber = cellPhoneNumber;
    }

    public Integer get_localId() {
        return _localId;
    }

    public void set_localId(Integer _localId) {
        this._localId = _localId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
