package com.daltedex.veeu.network.bean;

/**
 * The body of POST me/inviter: the code of the user who invited this one.
 */
public class InviteInfo {
    private String code;

    public InviteInfo(String code) {
        this.code = code;
    }
}
