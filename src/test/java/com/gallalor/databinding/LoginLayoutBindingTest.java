/*
 * Inflates the two login layouts through their generated view bindings with the application's
 * inflater, then checks the text of one bound view in each, so a renamed view id, a dropped view
 * or a changed string fails here.
 */
package com.gallalor.databinding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginLayoutBindingTest {

    @Test
    public void loginLayoutsInflateIntoTheirBindings() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        EmptyLoginLayoutBinding login = EmptyLoginLayoutBinding.inflate(inflater);
        assertEquals("随便逛逛", login.tvWanderAround.getText().toString());
        EmptyDialogLoginLayoutBinding dialog = EmptyDialogLoginLayoutBinding.inflate(inflater);
        assertEquals("其他方式登录", dialog.tvOtherWaysLogin.getText().toString());
    }
}
