// Stand-in for the downloader library's request builder: a() makes the request.
package com.downloader;

public class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public com.downloader.g.a a() {
        return new com.downloader.g.a(url, dirPath, fileName, d_2.a().listeners());
    }
}
