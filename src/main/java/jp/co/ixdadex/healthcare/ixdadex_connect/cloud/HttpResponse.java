package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

/**
 * Status code, media type and body of one cloud server response, as OgscCloudHttpClient reads them.
 */
class HttpResponse {
    private final int statusCode;
    private final String mediaType;
    private final String body;

    HttpResponse(final int statusCode, final String mediaType, final String body) {
        this.statusCode = statusCode;
        this.mediaType = mediaType;
        this.body = body;
    }

    int getStatusCode() {
        return statusCode;
    }

    String getBody() {
        return body;
    }
}
