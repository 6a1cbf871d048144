package com.tuya.smart.login.base.view;

import android.content.Intent;

/**
 * What a login screen's controller offers its host activity.
 */
public interface ILoginHelperView {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
