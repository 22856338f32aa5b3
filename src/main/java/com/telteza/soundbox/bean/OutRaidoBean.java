/*
 * Wraps a list of OutRaidoItem stations behind a getter and setter. SearchRadioBean's conversion
 * constructor reads getStations to build its radio entries, so the list must be set before that
 * conversion runs.
 */
package com.telteza.soundbox.bean;

import java.util.List;

public class OutRaidoBean {
    private List<OutRaidoItem> stations;

    public List<OutRaidoItem> getStations() {
        return stations;
    }

    public void setStations(List<OutRaidoItem> stations) {
        this.stations = stations;
    }

    /**
     * String concatenation renders the list through its own toString, so each station appears as
     * its class prints it, and a list that was never set prints as null.
     */
    @Override
    public String toString() {
        return "OutRaidoBean{" +
                "stations=" + stations +
                '}';
    }
}
