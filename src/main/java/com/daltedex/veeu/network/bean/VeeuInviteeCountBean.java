package com.daltedex.veeu.network.bean;

/**
 * A request or answer that nothing in the SDK reads yet.
 */
public class VeeuInviteeCountBean {
}
