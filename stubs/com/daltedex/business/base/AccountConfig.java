// Stand-in for the maker's account configuration: the ad slots (materials) the maker's service assigns.
package com.daltedex.business.base;

import java.util.List;

public class AccountConfig {

    /** The ad slots: the exit slot and the others by position. */
    public static class Material {
        private final List<MaterialBean> others;
        private final MaterialBean exit;

        public Material(List<MaterialBean> others, MaterialBean exit) {
            this.others = others;
            this.exit = exit;
        }

        public List<MaterialBean> getOthers() {
            return others;
        }

        public MaterialBean getExit() {
            return exit;
        }
    }

    /** One ad slot. */
    public static class MaterialBean {
        private final int davinciId;

        public MaterialBean(int davinciId) {
            this.davinciId = davinciId;
        }

        public int getDavinciId() {
            return davinciId;
        }
    }
}
