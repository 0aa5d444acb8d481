/*
 * Supplies the base application with a new ProductHandler, built on the application context,
 * whenever its component is requested.
 */
package com.cyroria.signatus.product;

import unnamed.BaseApplication;
import unnamed.SignatusHandler;

public class ProductApplication extends BaseApplication {

    @Override
    public SignatusHandler getComponent() {
        return new ProductHandler(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
