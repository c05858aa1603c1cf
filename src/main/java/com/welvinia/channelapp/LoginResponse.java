/*
 * An immutable result that LoginXmlParser builds and SignUpActivity reads; an empty token there
 * means failure.
 */
package com.welvinia.channelapp;

/**
 * The subscriber server's answer to login or signup: a token on success, otherwise an error.
 */
public class LoginResponse {
    private final String mAuthToken;
    private final String mError;

    /**
     * Takes both values as given, so the "" default of the token comes from the parser.
     */
    LoginResponse(String authToken, String error) {
        mAuthToken = authToken;
        mError = error;
    }

    /**
     * Never null: "" when the response holds no token.
     */
    public String getAuthToken() {
        return mAuthToken;
    }

    /**
     * The server's message, or null when the response holds none.
     */
    public String getError() {
        return mError;
    }
}
