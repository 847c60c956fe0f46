package com.dradelio.raapi.structures;

/**
 * The special command part of an MB1 bridge mapping: the command and a byte that qualifies it.
 */
public interface MB1Special {

    MB1SpecialCommand getSpecialCommand();

    void setSpecialCommand(MB1SpecialCommand command);

    byte getSpecialSubCommand();

    void setSpecialSubCommand(byte subCommand);
}
