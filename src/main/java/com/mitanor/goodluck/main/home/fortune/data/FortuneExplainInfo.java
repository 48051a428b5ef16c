package com.mitanor.goodluck.main.home.fortune.data;

/**
 * The Data of /Fortune/GetFortuneExplain: the lucky direction, colour, number and thing of an
 * hour, and what to do in it.
 */
public class FortuneExplainInfo {

    private String Position;
    private String Color;
    /**
     * An int, so it reads as 0 when never set.
     */
    private int Number;
    private String LuckyThing;
    private String[] Actions;

    public String getPosition() {
        return Position;
    }

    public String getColor() {
        return Color;
    }

    public int getNumber() {
        return Number;
    }

    public String getLuckyThing() {
        return LuckyThing;
    }

    /**
     * Hands back the array itself, not a copy, and may be null.
     */
    public String[] getActions() {
        return Actions;
    }
}
