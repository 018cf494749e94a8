// Stand-in for the business library's BBaseTemplate (not served; ads): the named ad layout templates.
package com.daltedex.business.func.hades;

public enum BBaseTemplate implements ITemplate {
    feeds_strip_v2
}
