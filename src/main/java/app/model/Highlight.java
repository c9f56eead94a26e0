package app.model;

/**
 * start and end are kept as strings.
 */
public class Highlight {
    public String start;
    public String end;
    public String color;
    public String note;
    public int id;
}
