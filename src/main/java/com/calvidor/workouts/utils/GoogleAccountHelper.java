/*
 * Returns the name of the first account of type "com.google" listed by AccountManager. It returns
 * an empty string when the GET_ACCOUNTS permission is missing or no such account exists.
 */
package com.calvidor.workouts.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.calvidor.workouts.refactoring.util.PermissionUtils;

public class GoogleAccountHelper {
    public static String getGoogleAccountName(Context context) {
        if (PermissionUtils.hasPermissions(context, new String[]{Manifest.permission.GET_ACCOUNTS})) {
            for (Account account : AccountManager.get(context).getAccounts()) {
                if (TextUtils.equals(account.type, "com.google")) {
                    return account.name;
                }
            }
        }
        return "";
    }
}
