package com.daltedex.dmp.ui.models;

import java.io.Serializable;

/** The profile the picker collects; either part may be missing. */
public class DmpInfo implements Serializable {
    private final DmpGender gender;
    private final DmpBirthday birthday;

    public DmpInfo(DmpGender gender, DmpBirthday birthday) {
        this.gender = gender;
        this.birthday = birthday;
    }

    public DmpGender getGender() {
        return gender;
    }

    public DmpBirthday getBirthday() {
        return birthday;
    }
}
