package model;

/**
 * A map type the user can choose: its type number (map type of the server), its label, and its
 * position in the list of choices.
 */
public class AlarmItem {
    public int type;
    public String title;
    public int index;
}
