package com.yx.basic.common.album.data;

import java.util.ArrayList;

/**
 * A named group of images (one device folder, or all images).
 */
public class AlbumFolder {
    private final String name;
    private final ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    public AlbumFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public void addAlbumFile(AlbumFile file) {
        albumFiles.add(file);
    }
}
