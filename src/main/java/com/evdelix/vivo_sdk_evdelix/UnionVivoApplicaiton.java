/*
 * Hooks the application's creation so the shared AssembleEnter instance receives the create and
 * application-lifecycle calls.
 */
package com.evdelix.vivo_sdk_evdelix;

import android.app.Application;

import com.seldalor.dlhm_base.AssembleEnter;

public class UnionVivoApplicaiton extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AssembleEnter.share().onApplicationCreate( this );
        AssembleEnter.share().openApplicationLife( this);
    }
}
