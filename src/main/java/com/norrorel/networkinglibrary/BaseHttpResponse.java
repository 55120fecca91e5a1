/*
 * Raw HTTP outcome: the status code and body bytes of a received response, or failure.
 */
package com.norrorel.networkinglibrary;

public interface BaseHttpResponse {
    public void onSuccess(int responseCode, byte[] data);

    public void onFailure();
}
