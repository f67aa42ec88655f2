/*
 * A command that returns one page of results and can build the command that fetches the next page.
 */
package com.cytavo.base.api.command;

import com.cytavo.base.api.Command;

import java.util.List;

public interface PaginatedCommand<T> extends Command {

    PaginatedCommand<T> nextPageCommand();
    List<T> results();
}
