/*
 * Mutable holder for a timeout flag and a countdown subscription.
 */
package com.drarorix.business.helper;

import io.reactivex.disposables.Disposable;

public class GAdHelper {
    public boolean timeout;
    public Disposable countdown;
}
