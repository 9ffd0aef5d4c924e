package com.qq.e.comm.util;

/**
 * Stand-in for the tencent (GDT) ad SDK's video ad validity: whether a loaded reward video can
 * still be shown.
 */
public enum VideoAdValidity {
    VALID,
    NOT_LOADED,
    SHOWN
}
