/*
 * Builds chat media URLs by putting the fixed https scheme and a media host in front of the
 * FETCH_CHAT_MEDIA path.
 */
package com.cytavo.base.api;

public class DefaultChatMediaUrlGenerator implements ChatMediaUrlGenerator {

    private final String mediaHost;

    public DefaultChatMediaUrlGenerator(String mediaHost) {
        super();
        this.mediaHost = mediaHost;
    }

    @Override
    public String urlForMediaFile(String filename) {
        // The path comes from ApiMethod.FETCH_CHAT_MEDIA with the file name as its argument.
        return "https://" + mediaHost + ApiMethod.FETCH_CHAT_MEDIA.buildPath(filename);
    }
}
