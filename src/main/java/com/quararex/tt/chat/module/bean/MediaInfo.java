/*
 * Holds a response string, an int status code, a success flag, a URL and an int cookie, each set
 * independently through its own setter.
 */
package com.quararex.tt.chat.module.bean;

import java.io.Serializable;

/**
 * Serializable transfer result. Fields are package-private, so classes in this package can read
 * them without the accessors.
 */
public class MediaInfo implements Serializable {
    /**
     * response has a setter but no getter, so code outside this package can only write it.
     */
    String response;
    int status;
    boolean success;
    String url;
    int cookie;

    public int getCookie() {
        return cookie;
    }

    public void setCookie(int cookie) {
        this.cookie = cookie;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

}
