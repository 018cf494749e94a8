// Stand-in for the litesuits ORM's AssignType: who gives a primary key its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The entity carries its own key. */
    BY_MYSELF,
    /** SQLite assigns the key on insert, and the ORM writes it back into the entity. */
    AUTO_INCREMENT
}
