/*
 * Gson fills authorize_code by field name from the server's data.
 */
package com.zk.chameleon.server.login;

/**
 * The union server's answer to a login, read from its data.
 */
public class LoginResponse {
    private String authorize_code;

    public String getAuthorizeCode() {
        return authorize_code;
    }
}
