package com.dradelio.raapi;

/**
 * An issue found when testing a device: how bad it is, the text to show, and the circuit
 * it is about.
 */
public class QueryReturnState {

    private QueryReturnStateType type;
    private String htmlText;
    private int circuit = -1;

    public QueryReturnStateType getType() {
        return type;
    }

    /** Raises the type to the given one; a lower type leaves it as it is. */
    public QueryReturnState setTypeIncreaseOnly(QueryReturnStateType newType) {
        if (newType != null && (type == null || newType.ordinal() > type.ordinal())) {
            type = newType;
        }
        return this;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public QueryReturnState setHtmlText(String htmlText) {
        this.htmlText = htmlText;
        return this;
    }

    /** The circuit the issue is about, or -1. */
    public int getCircuit() {
        return circuit;
    }

    public void setCircuit(int circuit) {
        this.circuit = circuit;
    }
}
