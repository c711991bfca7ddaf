package com.prilebex.teddydaycoverphotoeditor.Model;

/**
 * One promoted app: its tile image (a URL, or a drawable id as a decimal string offline) and its
 * package name.
 */
public class AppModel {
    private String imageUrl;
    private String pkgName;

    public AppModel(String imageUrl, String pkgName) {
        this.imageUrl = imageUrl;
        this.pkgName = pkgName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPkgName() {
        return pkgName;
    }
}
