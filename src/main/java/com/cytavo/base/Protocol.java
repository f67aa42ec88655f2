package com.cytavo.base;

/**
 * Protocol related helper methods
 */
public class Protocol {

    private final String apiUrl;

    public Protocol(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * @param endOfUrl eg. The file name
     */
    public String buildChatMediaUrl(String endOfUrl) {
        // Only a case-sensitive ".mov" suffix adds "mp4/": "a.mov" gives /v1/cm/mp4/a.mov, while
        // "a.jpg" gives /v1/cm/a.jpg.
        String pathSectionDir = endOfUrl.endsWith(".mov") ? "mp4/" : "";
        return "https://" + apiUrl + "/v1/cm/" + pathSectionDir + endOfUrl;
    }

}
