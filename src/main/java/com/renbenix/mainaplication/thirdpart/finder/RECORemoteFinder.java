/*
 * Holds an account name and the MD5 digest of its password, and sends a GET request whose only
 * parameter is the token field.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import com.iii360.sup.common.utl.MD5;
import com.iii360.sup.common.utl.net.httpConnectUtil;

import java.io.IOException;
import java.util.HashMap;

class RECORemoteFinder {

    private final String account;
    private final String passwordHash;
    final String baseUrl = "http://api.reco4life.com/v/api.1.1/";
    private String token;

    public RECORemoteFinder(String accout, String password) {
        this.account = accout;
        // Only the digest is kept; the plain password is not stored.
        this.passwordHash = MD5.getMd5(password);
    }

    public void reset() {

    }

    /**
     * An IOException is printed and swallowed, so callers get neither a result nor an error.
     */
    public void sendRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        try {
            httpConnectUtil.readContentFromGet("", params);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
