/*
 * Typed result callback, where onSuccess carries a value of T and onError carries no details.
 */
package com.norrorel.networkinglibrary;

public interface IHttpResponse<T> {
    public void onSuccess(T data);

    public void onError();
}
