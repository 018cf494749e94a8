// Stand-in for the maker's app-wall Product: a product the app wall can promote.
package com.gbmx.aw.bean;

public class Product {
}
