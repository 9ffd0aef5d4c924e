/*
 * Gson fills the three fields by their JSON names, so renaming a Java field does not change the
 * key read; data is null when absent.
 */
package com.drarorix.business.base;

import com.google.gson.annotations.SerializedName;

/**
 * Server response with a single data object; code 1 means success.
 */
public class BaseEntity<T> {

    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public T data;
}
