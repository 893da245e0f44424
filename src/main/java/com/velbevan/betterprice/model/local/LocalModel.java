/*
 * Base for models that also live in SQLite: subclasses write their fields to ContentValues for
 * insert or update and refill them from the cursor's current row.
 */
package com.velbevan.betterprice.model.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbevan.betterprice.model.BaseModel;

import org.json.JSONObject;

abstract class LocalModel extends BaseModel {
    public LocalModel(){
        super();
    }

    public LocalModel(JSONObject jsonData){
        super(jsonData);
    }

    protected abstract ContentValues popToContentValues();

    protected abstract void fillWithCursor(Cursor c);
}
