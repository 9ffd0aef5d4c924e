/*
 * Gson model of a list response, mapping the msg, code and data JSON fields.
 */
package com.drarorix.business.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseListEntity<T> {

    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public int code;
    
    @SerializedName("data")
    public List<T> data;
}
