/*
 * Serializable holder for a list of switch entries, each carrying a type string and an on_sale
 * flag.
 */
package com.calvidor.workouts.bean;

import java.io.Serializable;
import java.util.List;

public class FitSwitchConfig implements Serializable {


    /**
     * Null until setSwitches is called; the getter hands back the same list reference that was
     * set.
     */
    private List<SwitchesBean> switches;

    public List<SwitchesBean> getSwitches() {
        return switches;
    }

    public void setSwitches(List<SwitchesBean> switches) {
        this.switches = switches;
    }

    public static class SwitchesBean implements Serializable{

        /**
         * Primitive, so an entry whose flag was never set reads as false.
         */
        private boolean on_sale;
        private String type;

        public boolean isOn_sale() {
            return on_sale;
        }

        public void setOn_sale(boolean on_sale) {
            this.on_sale = on_sale;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
