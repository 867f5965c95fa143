/*
 * Builds the key of an original picture in Glide's disk cache from two other Glide keys. equals
 * and hashCode compare both parts, so keys made from equal source and signature keys are one
 * entry. updateDiskCacheKey feeds both into the digest that names the cache file.
 */
package com.lannotor.eyed.common.utils;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Disk cache key of a picture's original data as Glide builds it (source key, then signature), so
 * that a picture Glide already fetched can be found in its disk cache.
 */
public class DataCacheKey implements Key {

    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal source and signature keys give equal hashes.
        return 31 * sourceKey.hashCode() + signature.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Source first, then signature; swapping them feeds a different byte stream, names a
        // different file and misses what Glide wrote.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
