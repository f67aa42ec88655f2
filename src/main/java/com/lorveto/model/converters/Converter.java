/*
 * Static Room type converters that store list, map and group fields as JSON text through Gson, and
 * turn a loosely typed value into a boolean. Each pair runs in opposite directions for one Java
 * type. The to-String method produces the column value. The from-String method rebuilds the field
 * with a TypeToken so the generic element type survives erasure. Every call builds its own Gson,
 * so the methods share no state.
 */
package com.lorveto.model.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.model.entities.user.UserGroup;
import com.lorveto.model.entities.user.UserLikes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class Converter {

    @TypeConverter
    public static ArrayList<AppUser.AppUserImage> fromStringToAppUserImageList(String value) {
        // The anonymous TypeToken subclass keeps ArrayList<AppUser.AppUserImage> at runtime; with
        // a bare ArrayList.class Gson would parse elements as generic maps rather than
        // AppUserImage objects.
        Type listType = new TypeToken<ArrayList<AppUser.AppUserImage>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromAppUserImageList(ArrayList<AppUser.AppUserImage> list) {
        Gson gson = new Gson();
        // Gson writes an empty list as [] and a null list as the text null.
        return gson.toJson(list);
    }

    @TypeConverter
    public static ArrayList<String> fromStringToArray(String value) {
        Type listType = new TypeToken<ArrayList<String>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromArrayList(ArrayList<String> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    @TypeConverter
    public static ArrayList<User.Image> fromStringToImageArray(String value) {
        Type listType = new TypeToken<ArrayList<User.Image>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromImageArrayList(ArrayList<User.Image> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    @TypeConverter
    public static ArrayList<UserLikes.Image> fromStringToLikesImageArray(String value) {
        Type listType = new TypeToken<ArrayList<UserLikes.Image>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromLikesImageArrayList(ArrayList<UserLikes.Image> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    @TypeConverter
    public static HashMap<Integer, String> fromStringToHashMap(String value) {
        // Gson writes Integer keys as JSON strings, e.g. {1="a"} is stored as {"1":"a"}; the
        // Integer key type in this token lets parsing turn "1" back into 1.
        Type mapType = new TypeToken<HashMap<Integer, String>>() {}.getType();
        return new Gson().fromJson(value, mapType);
    }

    @TypeConverter
    public static String fromHashMap(HashMap<Integer, String> map) {
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    @TypeConverter
    public static boolean fromObjectToBoolean(Object value) {
        // A Double or Integer counts as true only above zero, e.g. 2.0 gives true while 0 and -3
        // give false; a Boolean passes through, and any other type, including null, gives false.
        if(value instanceof Double) {
            double thisValue = (double) value;
            return thisValue > 0;
        }
        else if(value instanceof Integer) {
            int thisValue = (int) value;
            return thisValue > 0;
        }
        else if(value instanceof Boolean) {
            return (Boolean) value;
        }
        return false;
    }
    @TypeConverter
    public static Object fromBooleanToObject(boolean value) {
        // The boolean is autoboxed to Boolean, which fromObjectToBoolean reads back unchanged.
        return value;
    }

    @TypeConverter
    public static UserGroup fromStringToUserGroup(String value) {
        Type listType = new TypeToken<UserGroup>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromUserGroupToString(UserGroup group) {
        Gson gson = new Gson();
        return gson.toJson(group);
    }


}
