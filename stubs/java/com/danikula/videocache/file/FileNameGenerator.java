/*
 * Stand-in for AndroidVideoCache's FileNameGenerator (com.danikula.videocache.file; not served on
 * Maven Central): names the cache file of a URL.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
