/*
 * A plain data object holding three public strings (album id, title and cover path), set by its
 * one constructor.
 */
package com.garlaren.guanyun.bean.photo;

public class LocalDirectoryBean {
    public String id;// 相册标识
    public String title;// 相册名称
    public String path;// 封面图片路径

    public LocalDirectoryBean(String id, String title, String path) {
        this.id = id;
        this.title = title;
        this.path = path;
    }
}
