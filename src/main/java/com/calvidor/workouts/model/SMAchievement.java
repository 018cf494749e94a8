package com.calvidor.workouts.model;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * One row per badge in table "achievement". p_id names the badge (for example COMBO3), type is
 * its AchievementType group (TYPE_COMBOS, TYPE_DAYS, TYPE_WORKOUTS).
 */
@Table("achievement")
public class SMAchievement implements Serializable {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    @NotNull
    public String p_id;
    public String name;
    public String type;
    public boolean isComplete;
    /**
     * Unlocked and not yet looked at.
     */
    public boolean newTag;
    /**
     * The unlock animation has been played.
     */
    public boolean anim;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isNewTag() {
        return newTag;
    }

    public void setNewTag(boolean newTag) {
        this.newTag = newTag;
    }

    public boolean isAnim() {
        return anim;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
    }
}
