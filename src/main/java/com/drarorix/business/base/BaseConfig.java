/*
 * Subclasses add codeId and requestTime; adDownloadType stays 0 until assigned.
 */
package com.drarorix.business.base;

/**
 * Shared part of the per-code-id load configs: the download type from the slot's config.
 */
public class BaseConfig {
    public int adDownloadType;
}
