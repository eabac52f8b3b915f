/*
 * Stand-in for Facebook login's LoginButton: a button whose click opens the login screen (the intent action
 * LOGIN_ACTION) for a result on its activity; no such screen ships here.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    public static final String LOGIN_ACTION = "com.facebook.login.LOGIN";
    private List<String> permissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(view -> {
            Intent login = new Intent(LOGIN_ACTION).putExtra("permissions", permissions.toArray(new String[0]));
            ((Activity) getContext()).startActivityForResult(login, CallbackManager.LOGIN_REQUEST_CODE);
        });
    }

    public void setPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
