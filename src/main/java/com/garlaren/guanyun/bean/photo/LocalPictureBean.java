/*
 * Pairs an image file's path with the album name it was grouped under.
 */
package com.garlaren.guanyun.bean.photo;

public class LocalPictureBean {
    public String path;// 图片路径
    public String directory;// 图片分组

    public LocalPictureBean(String path, String directory) {
        this.path = path;
        this.directory = directory;
    }
}
