/*
 * A user-entered price, built by handing the JSON object to the PriceAtDealer constructor.
 */
package com.velbevan.betterprice.model;

import org.json.JSONObject;

/**
 * UserPrice  用户所填写的价格信息
 */
public class UserPrice extends PriceAtDealer{
    public UserPrice(ProductItem productItem, Dealer dealer, JSONObject jsonData){
        super(jsonData);
    }
}
