// Stand-in for the business library's ITemplate (not served; ads): a layout template an ad is drawn with.
package com.daltedex.business.func.hades;

public interface ITemplate {
}
