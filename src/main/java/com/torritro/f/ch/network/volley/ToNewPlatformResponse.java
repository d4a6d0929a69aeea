package com.torritro.f.ch.network.volley;

/**
 * The old platform's hand-over to the new one: the token that the new platform's requests carry.
 */
public class ToNewPlatformResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
