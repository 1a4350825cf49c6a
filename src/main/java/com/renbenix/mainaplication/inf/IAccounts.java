package com.renbenix.mainaplication.inf;

import android.app.Activity;

/**
 * Only login and logout need an Activity; the other members take none.
 */
public interface IAccounts {
    void login(Activity activity);

    String getToken();

    int getStatus();

    boolean isLoggedIn();

    void logout(Activity activity);

    String getAccountName();

    void onClick();
}
