// Stand-in for the maker's audience data: the genders it records.
package com.daltedex.business.func.dmp;

public class DmpData {
    public enum Gender {
        FEMALE, MALE, UNKNOWN
    }
}
