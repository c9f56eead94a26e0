package app.model;

/**
 * One book of the list: its name, chapter label, category and category color ("#RRGGBB").
 */
public class Highlight {
    public String chapterLabel;
    public String category;
    public String name;
    public String categoryColor;
    public int id;
}
