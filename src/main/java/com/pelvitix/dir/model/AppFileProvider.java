package com.pelvitix.dir.model;

import androidx.core.content.FileProvider;

/**
 * Adds no behaviour; onCreate defers entirely to FileProvider.
 */
public class AppFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
