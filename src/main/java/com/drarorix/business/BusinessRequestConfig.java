/*
 * Static, process-wide values shared by all requests; a later init overwrites them for every
 * following request.
 */
package com.drarorix.business;

/**
 * Values BusinessSdk.init copies from BusinessConfig for BusCommonParamsIntercept to send with
 * every business request.
 */
public class BusinessRequestConfig {
    public static boolean isVisitor;
    public static String signCity;
}
