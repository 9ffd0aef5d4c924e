package com.drarorix.business.interfaces;

/**
 * Set through BusinessConfig.Builder.setAdClickListener; it has one method, so a lambda serves.
 */
public interface IAdClickListener {
    /**
     * Called on the click that reaches the day's click limit ("ad_click_max_count").
     */
    void reachAdMaxClick();
}
