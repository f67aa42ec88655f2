/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.lorveto.model.entities.user;

public class UserFilter {
}
