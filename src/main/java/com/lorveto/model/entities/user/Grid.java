/*
 * Plain holder that pairs an int type code with a UserGroup, with no logic, JSON mapping or Room
 * annotations.
 */
package com.lorveto.model.entities.user;

public class Grid {
    private int type;
    private UserGroup userGroup;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }
}
