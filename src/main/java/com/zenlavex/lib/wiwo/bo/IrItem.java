/*
 * Serializable record holding company, command and url strings and an int match, each with an
 * unchecked getter and setter, all four printed by toString.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

public class IrItem implements Serializable {
    /**
     * Fixed stream version id; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = 5400442680715000341L;
    private String company;
    private String command;
    private String url;
    private int match;

    public String getCommand() {
        return command;
    }

    public String getCompany() {
        return company;
    }

    public int getMatch() {
        return match;
    }

    public String getUrl() {
        return url;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "IrItem [company=" + company + ", command=" + command
                + ", url=" + url + ", match=" + match + "]";
    }
}
