/*
 * Contract for a command that reports a count and three collections of users, grouped by day, week
 * and month.
 */
package com.cytavo.base.api.command;

import com.cytavo.base.api.Command;
import com.cytavo.base.model.AppUser;

import java.util.Collection;

public interface UsersThat extends Command {

	int count();

	Collection<AppUser> today();

	Collection<AppUser> thisWeek();

	Collection<AppUser> thisMonth();

}
