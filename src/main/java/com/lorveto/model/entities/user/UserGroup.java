/*
 * Sorts users into four timeline buckets, none, today, week and month, each a Timeline wrapping a
 * list of users. The bucket fields stay null until set, while each new Timeline starts with an
 * empty list.
 */
package com.lorveto.model.entities.user;

import java.util.ArrayList;
import java.util.List;

public class UserGroup {
    private Timeline none;
    private Timeline today;
    private Timeline week;
    private Timeline month;

    public Timeline getNone() {

        return none;
    }

    public void setNone(Timeline none) {

        this.none = none;
    }

    public Timeline getToday() {

        return today;
    }

    public void setToday(Timeline today) {

        this.today = today;
    }

    public Timeline getWeek() {

        return week;
    }

    public void setWeek(Timeline week) {

        this.week = week;
    }

    public Timeline getMonth() {

        return month;
    }

    public void setMonth(Timeline month) {

        this.month = month;
    }

    public static class Timeline {

        /**
         * Starts empty rather than null; setUsers replaces the list reference.
         */
        private List<User> users = new ArrayList<>();

        public List<User> getUsers() {

            return users;
        }

        public void setUsers(List<User> users) {

            this.users = users;
        }
    }

}
