package com.daltedex.veeu.network.bean;

/**
 * The body of a post report: why it is reported.
 */
public class DocReportRequest {
    private String reason;

    public DocReportRequest(String reason) {
        this.reason = reason;
    }
}
