/*
 * Pairs a Command with the outcome of running it, using the static factories for each of the three
 * statuses.
 */
package com.cytavo.base.api;

/**
 * Represents a result from a Command. Each result tracks the status of the Command and the Command
 * itself.
 */
public class CommandResult {

    /**
     * OneShotCommandExecutor passes SUCCESS to the success callback and both FAILURE and SUSPEND
     * to the failure callback.
     */
    public enum Status {
        SUCCESS, FAILURE, SUSPEND
    }
    private final Command command;
    private final Status status;

    public CommandResult(Command command, Status status) {
        this.command = command;
        this.status = status;
    }

    public Command getCommand() {
        return command;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Needs a non-null command, since its toString is called.
        return "Result for " + command.toString();
    }

    public static CommandResult success(Command command) {
        return new CommandResult(command, Status.SUCCESS);
    }

    public static CommandResult suspend(Command command) {
        return new CommandResult(command, Status.SUSPEND);
    }

    public static CommandResult failure(Command command) {
        return new CommandResult(command, Status.FAILURE);
    }
}
