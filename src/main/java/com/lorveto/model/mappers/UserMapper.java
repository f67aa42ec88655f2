/*
 * Converts between the app's Grid model and API response entities, in both directions. Users sit
 * in a UserGroup either in a single undivided timeline (getNone) for the guys and friends lists,
 * or in today, week and month timelines for the viewed-me and faved-me lists. getGridWithUsers and
 * getGridFromViewedFavedMe build Grids, and the three methods ending in FromGrids read them back,
 * marking friends and timeline results as having no more pages.
 */
package com.lorveto.model.mappers;

import com.lorveto.apiV2.entities.response.FriendsResponseEntity;
import com.lorveto.apiV2.entities.response.GuysGridResponseEntity;
import com.lorveto.apiV2.entities.response.ViewedFavedMeResponseEntity;
import com.lorveto.model.entities.user.Grid;
import com.lorveto.model.entities.user.User;
import com.lorveto.model.entities.user.UserGroup;

import java.util.List;

public class UserMapper {

    /**
     * A Grid without a user group yields an empty entity; otherwise the group's getNone() timeline
     * must be set, as it is in grids built by getGridWithUsers.
     */
    public static GuysGridResponseEntity getGuysEntityFromGrids(Grid grids) {
        GuysGridResponseEntity responseEntity = new GuysGridResponseEntity();
        if (grids.getUserGroup() != null) {
            responseEntity.setUsers(grids.getUserGroup().getNone().getUsers());
        }
        return responseEntity;
    }

    public static FriendsResponseEntity getFriendsResponseEntityFromGrids(Grid grids) {
        FriendsResponseEntity responseEntity = new FriendsResponseEntity();
        if (grids.getUserGroup() != null) {
            responseEntity.setFriends(grids.getUserGroup().getNone().getUsers());
            responseEntity.setHasMore(false);
        }
        return responseEntity;
    }

    public static ViewedFavedMeResponseEntity getViewedFavedMeResponseEntityFromGrids(Grid grids) {
        ViewedFavedMeResponseEntity responseEntity = new ViewedFavedMeResponseEntity();
        if (grids.getUserGroup() != null) {

            // Each timeline object is created even when its period is missing, but it is attached
            // to the response only when present.
            ViewedFavedMeResponseEntity.Timeline today = new  ViewedFavedMeResponseEntity.Timeline();
            if (grids.getUserGroup().getToday() != null) {
                today.setUsers(grids.getUserGroup().getToday().getUsers());
                today.setHasMore(false);
                responseEntity.setToday(today);
            }

            ViewedFavedMeResponseEntity.Timeline week = new  ViewedFavedMeResponseEntity.Timeline();
            if (grids.getUserGroup().getWeek() != null) {
                week.setUsers(grids.getUserGroup().getWeek().getUsers());
                week.setHasMore(false);
                responseEntity.setWeek(week);
            }

            ViewedFavedMeResponseEntity.Timeline month = new  ViewedFavedMeResponseEntity.Timeline();
            if (grids.getUserGroup().getMonth() != null) {
                month.setUsers(grids.getUserGroup().getMonth().getUsers());
                month.setHasMore(false);
                responseEntity.setMonth(month);
            }

            // The count sums the three local timelines, including any not attached to the
            // response; for example 2 today, 0 week and 5 month users give 7.
            responseEntity.setCount(today.getUsers().size() + week.getUsers().size() + month.getUsers().size());

        }
        return responseEntity;
    }

    /**
     * A null entity returns a bare Grid without type or user group; otherwise each period present
     * in the entity is copied, and absent periods stay unset on the UserGroup.
     */
    public static Grid getGridFromViewedFavedMe(int category, ViewedFavedMeResponseEntity entity) {
        Grid grid = new Grid();
        if (entity != null) {
            grid.setType(category);
            UserGroup userGroup = new UserGroup();
            if (entity.getToday() != null){
                UserGroup.Timeline today = new UserGroup.Timeline();
                today.setUsers(entity.getToday().getUsers());
                userGroup.setToday(today);
            }
            if (entity.getWeek() != null){
                UserGroup.Timeline week = new UserGroup.Timeline();
                week.setUsers(entity.getWeek().getUsers());
                userGroup.setWeek(week);
            }
            if (entity.getMonth() != null){
                UserGroup.Timeline month = new UserGroup.Timeline();
                month.setUsers(entity.getMonth().getUsers());
                userGroup.setMonth(month);
            }
            grid.setUserGroup(userGroup);
        }
        return grid;
    }

    /**
     * Wraps a flat user list in the none timeline, the shape getGuysEntityFromGrids and
     * getFriendsResponseEntityFromGrids read back; a null list gives a Grid without type or group
     * set.
     */
    public static Grid getGridWithUsers(int category, List<User> users) {
        Grid grid = new Grid();
        if (users != null) {
            grid.setType(category);
            UserGroup userGroup = new UserGroup();
            UserGroup.Timeline none = new UserGroup.Timeline();
            none.setUsers(users);
            userGroup.setNone(none);
            grid.setUserGroup(userGroup);
        }
        return grid;
    }

}
