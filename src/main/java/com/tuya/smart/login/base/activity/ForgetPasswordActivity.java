package com.tuya.smart.login.base.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ActivityRouter;

/**
 * Shows the title that ActivityRouter hands it; the template named in its extras is the engine's to render.
 */
public class ForgetPasswordActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(ActivityRouter.EXTRA_TITLE));
    }
}
