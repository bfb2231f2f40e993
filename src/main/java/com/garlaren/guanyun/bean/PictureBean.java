/*
 * Carries a picture's local path, a URL and a server response; the constructor sets only path,
 * leaving the others null.
 */
package com.garlaren.guanyun.bean;

import com.garlaren.guanyun.platform.http.Response;

import java.io.Serializable;

public class PictureBean implements Serializable {
    public String path;
    public String url;
    public Response<BaseResult<String>> response;

    public PictureBean(String path) {
        this.path = path;
    }
}
