// Stand-in for the image picker library's settings (outside library).
// Cropping and the camera are left to the device apps: those settings are only stored.
package com.yancy.imageselector;

import java.util.ArrayList;

public class ImageConfig {
    private final ImageLoader loader;
    private final String filePath;
    private final int titleBgColor;
    private final int titleTextColor;
    private final int steepToolBarColor;
    private final int titleSubmitTextColor;
    private final boolean mutiSelect;
    private final boolean crop;
    private final int maxSize;
    private final ArrayList<String> pathList;
    private final boolean showCamera;

    private ImageConfig(Builder b) {
        loader = b.loader;
        filePath = b.filePath;
        titleBgColor = b.titleBgColor;
        titleTextColor = b.titleTextColor;
        steepToolBarColor = b.steepToolBarColor;
        titleSubmitTextColor = b.titleSubmitTextColor;
        mutiSelect = b.mutiSelect;
        crop = b.crop;
        maxSize = b.maxSize;
        pathList = b.pathList;
        showCamera = b.showCamera;
    }

    public ImageLoader getImageLoader() {
        return loader;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public static class Builder {
        private ImageLoader loader;
        private String filePath = "";
        private int titleBgColor;
        private int titleTextColor;
        private int steepToolBarColor;
        private int titleSubmitTextColor;
        private boolean mutiSelect = true;
        private boolean crop = false;
        private int maxSize = 9;
        private ArrayList<String> pathList = new ArrayList<>();
        private boolean showCamera = false;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder singleSelect() {
            mutiSelect = false;
            return this;
        }

        public Builder crop() {
            crop = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            maxSize = size;
            return this;
        }

        public Builder pathList(ArrayList<String> list) {
            pathList = list;
            return this;
        }

        public Builder showCamera() {
            showCamera = true;
            return this;
        }

        public Builder filePath(String path) {
            filePath = path;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
