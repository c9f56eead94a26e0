package app.model;

/**
 * One verse row as the screens use it; selected and highlighted are screen state, not stored.
 */
public class Verse {
    public int id;
    public int book;
    public int chapter;
    public int verseNumber;
    public String text;
    public String bookName;
    public int favorite;
    public int noteColor;
    public String note;
    public int selected;
    public int highlighted;
    /**
     * Day label such as "Versículo del día 02/12/2026", written here by AlarmReceiver.
     */
    public String daily;
}
