package com.pelnefen.app.engine;

/**
 * What the native views of a running mini app reach: its files.
 */
public class AppEngine2 {
    private final AppFileSystem fileSystem;

    public AppEngine2(AppFileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public AppFileSystem getFileSystem() {
        return fileSystem;
    }
}
