/*
 * Maps a chat media file name to the URL it is fetched from.
 */
package com.cytavo.base.api;

public interface ChatMediaUrlGenerator {

    String urlForMediaFile(String filename);

}
